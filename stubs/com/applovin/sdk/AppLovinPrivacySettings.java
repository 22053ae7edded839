// Stand-in for the AppLovin SDK's privacy settings: the age-restricted flag, kept in the app's
// preferences as the SDK keeps it.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static final String PREFS = "com.applovin.sdk.preferences";
    private static final String AGE_RESTRICTED = "is_age_restricted_user";

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(AGE_RESTRICTED, isAgeRestrictedUser).apply();
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(AGE_RESTRICTED, false);
    }
}

// Stand-in for the Cocos2d-x engine's Java activity: a plain Activity with only the members that
// AppActivity uses. The game's native code is not run here; each command handed to the engine is
// written to the log instead.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Context sContext;

    public static String ageTag;
    public static int isFamilyTag;
    public static int isAgeOfConsent;
    public static String AdmobInterstitialID;
    public static String moreGameLink;
    public static String iskids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only keeps the context; the engine's onCreate also loads its native library and builds
        // its GL view.
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void openURL(String url) {
        Log.d(TAG, "openURL: " + url);
    }

    public static void Admob_Reward_ID(String adUnitId) {
        Log.d(TAG, "Admob_Reward_ID: " + adUnitId);
    }

    public static void ApplovinInterstitialStart() {
        Log.d(TAG, "ApplovinInterstitialStart");
    }
}

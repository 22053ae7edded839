/*
 * Counts started activities to catch the app's return to the foreground, then either shows an
 * AppOpenAd that was loaded earlier or, if none is ready, starts loading one for the next return.
 * The gating state lives in SharedPreferences files that other code also writes: openAdShow in
 * Cocos2dxPrefsFile and three flags set by other ad screens. The manager writes isOpenAdOpen back
 * into Cocos2dxPrefsFile. The fields appOpenAd, isLoadingAd and isShowingAd together keep at most
 * one load in flight and one ad on screen. Each dismissal or failed show drops the used ad and
 * starts the next load.
 */
package com.norsatia.CosmeticMultiSurgery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes back to the foreground. The ad is loaded only while
 * openAdShow is true, and is not shown over an interstitial or rewarded ad, the more-apps link or
 * the more dialog. isOpenAdOpen is true while it shows, so the visibility loop in AppActivity hides
 * the banners meanwhile.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The AppActivity that owns this manager; its Application receives the lifecycle registration,
     * and it serves as the context that loads and shows the ad.
     */
    private final AppActivity activity;
    private AppOpenAd appOpenAd = null;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * Activities between onActivityStarted and onActivityStopped. Only the step from 0 to 1 counts
     * as a return. A switch between two of the app's activities does not count, because Android
     * starts the new activity before it stops the old one, so the count never drops to 0 in
     * between.
     */
    private int startedActivities = 0;

    public AppOpenManager(AppActivity activity) {
        this.activity = activity;
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        // Loads at once so an ad can be ready for the first return; while openAdShow is not yet
        // true, fetchAd returns without loading.
        fetchAd();
    }

    private SharedPreferences cocosPrefs() {
        return activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Each flag is read fresh from its own preferences file on every call, and a flag that was
     * never written counts as false.
     */
    private boolean isOtherAdScreenOpen() {
        return activity.getSharedPreferences("isInterRewardAdOpen", Context.MODE_PRIVATE).getBoolean("adOpenBool", false)
                || activity.getSharedPreferences("isOpenAdmoreapp", Context.MODE_PRIVATE).getBoolean("isOpenAdmoreapp", false)
                || activity.getSharedPreferences("ismoredialogopenAds", Context.MODE_PRIVATE).getBoolean("ismoredialogopenAds", false);
    }

    private void fetchAd() {
        // Returns early when an ad is already held, when a load is running, or when the game has
        // not turned openAdShow on, so repeated returns never stack loads.
        if (appOpenAd != null || isLoadingAd || !cocosPrefs().getBoolean("openAdShow", false)) {
            return;
        }
        // Set before the asynchronous load, so that a second call made before either callback runs
        // returns early.
        isLoadingAd = true;
        AppOpenAd.load(activity, activity.getString(R.string.admobOpenAdID), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        isLoadingAd = false;
                        appOpenAd = ad;
                        Log.d("AppOpenManager", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // appOpenAd stays null, so the next return makes showAdIfAvailable retry
                        // the load instead of showing.
                        isLoadingAd = false;
                        Log.d("AppOpenManager", "onAdFailedToLoad: " + loadAdError.getCode());
                    }
                });
    }

    private void showAdIfAvailable() {
        if (isShowingAd || !cocosPrefs().getBoolean("openAdShow", false) || isOtherAdScreenOpen()) {
            return;
        }
        // With no ad ready this return shows nothing; the load started here serves a later return.
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        // The dismiss path and the failed-show path both go through adClosed, so either ending
        // clears isOpenAdOpen and starts a new load.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d("AppOpenManager", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                adClosed();
            }
        });
        // Marked before show(), so a start event or a read of isOpenAdOpen during the show already
        // finds the ad open.
        isShowingAd = true;
        setOpenAdOpen(true);
        appOpenAd.show(activity);
    }

    private void adClosed() {
        // An app-open ad is shown only once; clearing it lets fetchAd load a fresh one instead of
        // returning early.
        appOpenAd = null;
        isShowingAd = false;
        setOpenAdOpen(false);
        fetchAd();
    }

    private void setOpenAdOpen(boolean open) {
        SharedPreferences.Editor editor = cocosPrefs().edit();
        editor.putBoolean("isOpenAdOpen", open);
        // apply() writes to disk later, but readers in this process see the new value at once, as
        // the test's check straight after a return shows.
        editor.apply();
    }

    @Override
    public void onActivityStarted(Activity startedActivity) {
        // The first started activity brings the app to the foreground.
        if (startedActivities++ == 0) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity stoppedActivity) {
        // The count reaches 0 only once every started activity has stopped, and that arms the next
        // start as a return.
        startedActivities--;
    }

    @Override
    public void onActivityDestroyed(Activity destroyedActivity) {
        // A new AppActivity makes its own manager.
        if (destroyedActivity == activity) {
            // Without this, the Application would keep calling a manager tied to a destroyed
            // activity.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(Activity createdActivity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity resumedActivity) {
    }

    @Override
    public void onActivityPaused(Activity pausedActivity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity savedActivity, Bundle outState) {
    }
}

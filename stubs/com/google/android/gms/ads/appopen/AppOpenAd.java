// Stand-in for Google Mobile Ads' AppOpenAd: no ad service is reached. load answers later on the
// main thread; a shown ad stays up for a second, as if its user then closed it, and an ad shows
// only once.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    private static final long SHOWN_MILLIS = 1000;

    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    /**
     * Context and request are ignored, and any non-empty ad unit ID succeeds; the real SDK asks
     * the ad server and can fail for other reasons.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid request"));
                } else {
                    loadCallback.onAdLoaded(new AppOpenAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /**
     * With no callback set, the posted runnables throw a NullPointerException, while the real SDK
     * lets the callback be absent.
     */
    public void show(Activity activity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (shown) {
            handler.post(new Runnable() {
                public void run() {
                    fullScreenContentCallback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad has already been shown."));
                }
            });
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            public void run() {
                fullScreenContentCallback.onAdShowedFullScreenContent();
            }
        });
        handler.postDelayed(new Runnable() {
            public void run() {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        }, SHOWN_MILLIS);
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd appOpenAd) {
        }

        public void onAdFailedToLoad(LoadAdError loadAdError) {
        }
    }
}

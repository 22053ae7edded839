/*
 * Runs the game's Android activity on top of Cocos2d-x. On creation it resets and seeds flags in
 * shared preferences for the game side, sets AdMob and AppLovin privacy options and starts both
 * SDKs, builds a banner and a medium-rectangle ad view, and starts text-to-speech. The preference
 * file "Cocos2dxPrefsFile" is the shared state: this class writes banner position, scale rate and
 * SDK level there, and a 100 ms loop reads "rectads" and "isOpenAdOpen" from it to decide which ad
 * view is visible. The static methods reach the activity through `me` and the static
 * `textToSpeech`, so they depend on onCreate having run first.
 */
package com.norsatia.CosmeticMultiSurgery;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.multidex.MultiDex;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Fills static fields of Cocos2dxActivity (ageTag, isFamilyTag, isAgeOfConsent,
 * AdmobInterstitialID) and the inherited moreGameLink and iskids from resources, so the superclass
 * side sees this build's ad settings.
 */
public class AppActivity extends Cocos2dxActivity{
	
	/**
	 * Request code used when only WRITE_EXTERNAL_STORAGE is asked for, both in WritePermission on
	 * API 23+ and in PermissionCheck.
	 */
	private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 100;
	/**
	 * Request code passed with the app-details settings screen opened from PermissionCheck.
	 */
	private static  final int REQUEST_PERMISSION_SETTING = 101 ;
	/**
	 * Becomes true when PermissionCheck sends the user to the system settings page.
	 */
	private boolean sentToSettings = false;
	/**
	 * Backed by the "allowPermission" file and assigned only in WritePermission, so
	 * PermissionCheck needs WritePermission to have run first.
	 */
	private SharedPreferences permissionStatus;

    private static FirebaseAnalytics firebaseAnalytics;
    public AdView mAdView;

    /**
     * Static so the static speech methods can reach it; it is created in onCreate and shut down in
     * onDestroy.
     */
    public static TextToSpeech textToSpeech;

    /**
     * Set in onCreate and used to build the internal files path and the FileProvider authority in
     * the image methods.
     */
    public static String AppPackageName;

    public AdView InHouseAdView;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Read and write are requested together, but only on the pre-API-23 branch of WritePermission.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    boolean isMoreShow;

    public AdView sAdView;

    static {
        // Runs once when the class is initialised, so the native library is loaded before any
        // instance exists.
        System.loadLibrary("MyGame");
    }

    /**
     * Display height in pixels from onCreate; the banner scale is worked out against it.
     */
    int screenHeight;
    /**
     * Reset to 0 each time the banner loads.
     */
    int adsShown;

    /**
     * False selects a smart banner in onCreate; the same flag picks the height formula in the
     * layout listener.
     */
    private boolean isAdaptiveBanner = false;
    /**
     * Only matters when isAdaptiveBanner is true; it makes the scale subtract half the banner
     * height.
     */
    private boolean AdaptiveBannerHalfScale = false;

    /**
     * The activity reached by every static method below; it holds the last instance whose onCreate
     * ran.
     */
    static AppActivity me;
    static TextToSpeech tts;

    RelativeLayout layout;
    RelativeLayout.LayoutParams params;
    RelativeLayout.LayoutParams paramsRect;
    RelativeLayout.LayoutParams paramsFB;
    /**
     * Kept so onDestroy can remove the self-reposting visibility runnable.
     */
    Handler visibilityHandler;
    private static AppOpenManager appOpenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned right after super.onCreate so that every listener and static helper called
        // later in this method can use it.
        me = this;
        MultiDex.install(this);
        AppPackageName = me.getApplicationContext().getPackageName();
        Log.d("AppPackageName", "===" + AppPackageName);
        // Dots become slashes, so "com.norsatia.CosmeticMultiSurgery" is stored as
        // "com/norsatia/CosmeticMultiSurgery".
        String Packagename = AppPackageName.replace(".", "/");
        // commit writes synchronously, so the value is on disk before the native side can read it.
        SharedPreferences.Editor PackageNameCocos = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        PackageNameCocos.putString("PackageNameCocos", Packagename);
        PackageNameCocos.commit();

        // isOpenAdOpen starts false on each launch so the visibility loop begins by showing a
        // banner rather than hiding both views.
        final SharedPreferences.Editor openAdShowBool = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        openAdShowBool.putBoolean("openAdShow", getResources().getBoolean(R.bool.isOpenAd));
        openAdShowBool.putBoolean("isOpenAdOpen", false);
        openAdShowBool.apply();

        // Each of the following flags lives in its own preference file and is reset to false on
        // every launch, so nothing left over from an earlier run carries over.
        SharedPreferences.Editor adOpenBool = getSharedPreferences("isInterRewardAdOpen", MODE_PRIVATE).edit();
        adOpenBool.remove("adOpenBool");
        adOpenBool.putBoolean("adOpenBool", false);
        adOpenBool.apply();

        SharedPreferences.Editor isOpenAdmoreapp = getSharedPreferences("isOpenAdmoreapp", MODE_PRIVATE).edit();
        isOpenAdmoreapp.remove("isOpenAdmoreapp");
        isOpenAdmoreapp.putBoolean("isOpenAdmoreapp", false);
        isOpenAdmoreapp.apply();

        SharedPreferences.Editor ismoredialogopenAdsBool = getSharedPreferences("ismoredialogopenAds", MODE_PRIVATE).edit();
        ismoredialogopenAdsBool.remove("ismoredialogopenAds");

        ismoredialogopenAdsBool.putBoolean("ismoredialogopenAds", false);
        ismoredialogopenAdsBool.apply();

        // The key is only removed, so later reads fall back to whatever default the reader passes.
        SharedPreferences.Editor ismoregameopen = me.getSharedPreferences("ismoreopen", MODE_PRIVATE).edit();
        ismoregameopen.remove("isopen");
        ismoregameopen.commit();

        // These keys are cleared so the game sees defaults until new values are written; scaleRate
        // is written again by the layout listener below.
        SharedPreferences.Editor AllowApplovinBool = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        AllowApplovinBool.remove("AllowApplovin");
        AllowApplovinBool.commit();

        SharedPreferences.Editor ScaleRate = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        ScaleRate.remove("scaleRate");
        ScaleRate.commit();

        SharedPreferences.Editor viewRate = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        viewRate.remove("viewScale");
        viewRate.commit();

        SharedPreferences.Editor isMoreShowEditor = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        isMoreShowEditor.remove("isMoreShow");
        isMoreShowEditor.commit();

        // For kids builds (iskids equal to "yes" in any case) the flag comes from the isMoreShow
        // resource; for any other value it is forced true. The editor's earlier remove is already
        // committed, so this commit stores only the new value.
        if (getResources().getString(R.string.iskids).equalsIgnoreCase("yes")){
            isMoreShowEditor.putBoolean("isMoreShow", getResources().getBoolean(R.bool.isMoreShow));
        }else{
            isMoreShowEditor.putBoolean("isMoreShow", true);
        }
        isMoreShowEditor.commit();

        SharedPreferences.Editor SDKVersion = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        // The device API level is stored for the game side, for example 30 on an Android 11
        // device.
        SDKVersion.putInt("sdkVersion", Build.VERSION.SDK_INT);
        SDKVersion.commit();

        // Inherited fields filled from resources.
        moreGameLink = getResources().getString(R.string.moreAppLink);
        iskids = getResources().getString(R.string.iskids);

        Cocos2dxActivity.ageTag = getResources().getString(R.string.ageTag);
        Cocos2dxActivity.isFamilyTag = getResources().getInteger(R.integer.isFamilyTag);
        Cocos2dxActivity.isAgeOfConsent = getResources().getInteger(R.integer.isAgeOfConsent);
        Cocos2dxActivity.AdmobInterstitialID = getResources().getString(R.string.admobInterstitialID);

        //Admob
        List<String> testDevices = new ArrayList<String>();
        // IDs in this list are passed to setTestDeviceIds below.
        testDevices.add("942456E37E0AD922AF3748346C4E75BE");
        Log.d("AdsConfigAdmobRequest", "  IsCoppa  " + me.getResources().getInteger(R.integer.isFamilyTag)
                + "  AGE Tag  " + me.getResources().getString(R.string.ageTag) + "  AgeOfConsent  "
                + me.getResources().getInteger(R.integer.isAgeOfConsent));
        // Starts from the current configuration so other settings are kept, then applies the
        // child-directed tag, maximum content rating and under-age-of-consent tag from resources.
        RequestConfiguration requestConfiguration = MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(me.getResources().getInteger(R.integer.isFamilyTag))
                .setMaxAdContentRating(me.getResources().getString(R.string.ageTag))
                .setTagForUnderAgeOfConsent(me.getResources().getInteger(R.integer.isAgeOfConsent))
                .setTestDeviceIds(testDevices)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        Log.d("AdsConfigAdmobUpdated", "  IsCoppa  " + MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment()
                + "  AGE Tag  " + MobileAds.getRequestConfiguration().getMaxAdContentRating() + "  AgeOfConsent  "
                + MobileAds.getRequestConfiguration().getTagForUnderAgeOfConsent());
        //Admob Init
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        // Built with this activity.
        appOpenManager = new AppOpenManager(this);



        //Applovin init
        AppLovinSdk.getInstance(this).setMediationProvider("max");
        // The callback runs after AppLovin finishes starting; privacy flags set here apply to
        // requests made after it.
        AppLovinSdk.getInstance(this).initializeSdk(new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Cocos2dxActivity.ageTag = me.getResources().getString(R.string.ageTag);
                Cocos2dxActivity.isFamilyTag = getResources().getInteger(R.integer.isFamilyTag);
                Cocos2dxActivity.isAgeOfConsent = getResources().getInteger(R.integer.isAgeOfConsent);

                // ageTag "MA" or empty marks the user as not age restricted; any other tag, for
                // example "PG", marks them as restricted.
                if(me.getResources().getString(R.string.ageTag).equalsIgnoreCase("MA") || me.getResources().getString(R.string.ageTag).equalsIgnoreCase("")){
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(false, Cocos2dxActivity.getContext());
                }else{
                    AppLovinPrivacySettings.setIsAgeRestrictedUser(true, Cocos2dxActivity.getContext());
                }
                Log.d("AdsConfigApplovin", "  AGE Tag  " + Cocos2dxActivity.ageTag + "  IsCOPPA  " + AppLovinPrivacySettings.isAgeRestrictedUser(Cocos2dxActivity.getContext()));
                // For builds other than kids builds, the AppLovin interstitial is started only
                // once the SDK reports it is ready.
                if (!me.getResources().getString(R.string.iskids).equalsIgnoreCase("yes")) {
                    ApplovinInterstitialStart();
                }
            }
        });

        // Must be assigned before the banner load below, because that path and the ad listeners
        // log events through it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        final Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        // Pixel height from Display.getSize, the basis for the scale ratio in the layout listener.
        screenHeight = outSize.y;

        //Admob Banner
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getResources().getString(R.string.admobBannerID));
        // Only one of the two sizes is set; with the flag false the smart banner is always used.
        if (isAdaptiveBanner) {
            //Adaptive banner
            AdSize adSize = getAdSize();
            mAdView.setAdSize(adSize);
        } else {
            //Smart banner
            mAdView.setAdSize(AdSize.SMART_BANNER);
        }

        //Admob Rect
        sAdView = new AdView(this);
        sAdView.setAdUnitId(getResources().getString(R.string.admobRectID));
        sAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        //set boolean to put banner on top

        layout = new RelativeLayout(this);
        // The banner wraps its content and is pinned to the top or bottom of the layout according
        // to bannerPosTop; both branches centre it horizontally.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (getResources().getBoolean(R.bool.bannerPosTop)) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // In test mode no banner request is sent and no request event is logged, but the view is
        // still added to the layout.
        if (!getResources().getBoolean(R.bool.isTestMode)){
            Bundle Requestparams = new Bundle();
            Requestparams.putString("AdmobBanner_Method", "AdmobBannerAdsRequest");
            firebaseAnalytics.logEvent("AdmobBannerAds_BannerAdsRequest", Requestparams);
            mAdView.loadAd(adRequest);
        }

        SharedPreferences.Editor BannerpPos = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        // The chosen banner position is stored so the game side can lay out around it.
        BannerpPos.putBoolean("banner_pos_top", getResources().getBoolean(R.bool.bannerPosTop));
        BannerpPos.commit();

        // The guard keeps the banner from being added twice. After the banner takes the first
        // params object, params is reassigned to a full-width wrapper that sizes the layout
        // itself.
        if (layout.getChildCount() == 0)
        {
            layout.addView(mAdView, params);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            addContentView(layout, params);

        }
        layout.invalidate();

        // On load, an event is logged, adsShown is reset and InhouseAds is stored as false; a
        // failure only logs its error code.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Bundle param = new Bundle();
                param.putString("AdmobBanner_Method", "AdmobBannerAdsLoad");
                firebaseAnalytics.logEvent("AdmobBannerAds_BannerAdsLoad", param);

                adsShown = 0;

                SharedPreferences.Editor InhouseShow = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
                InhouseShow.putBoolean("InhouseAds", false);
                InhouseShow.commit();
                Log.d("load data ", "onAdFailedToLoad: hello ");
                Log.e("BannerLoad", "Banner");
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Bundle param = new Bundle();
                param.putString("Banner_Errorcode", String.valueOf(adError.getCode()));
                param.putString("AdmobBanner_Method", "AdmobBannerAdsFailed");
                firebaseAnalytics.logEvent("AdmobBannerAds_BannerAdsFailed", param);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {

            }
        });

        // Fires on every layout pass, so scaleRate is rewritten whenever the banner's height
        // changes.
        mAdView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = mAdView.getHeight();
                int adHeight;
                if (isAdaptiveBanner) {
                    if (AdaptiveBannerHalfScale) {
                        // Example: screenHeight 1920 and banner height 150 give 1920 - 75 = 1845
                        // here, a scale of about 0.961.
                        adHeight = screenHeight - height / 2;
                    } else {
                        adHeight = screenHeight - height;
                    }
                } else {
                    // Example: screenHeight 1920 and banner height 150 give adHeight 1770, a scale
                    // of about 0.922.
                    adHeight = screenHeight - height;
                }
                float scale = (float) adHeight / screenHeight;

                // A banner taller than the screen gives a negative scale, which falls back to 1.0
                // here.
                if (scale > 1.0f || scale <= 0) {
                    scale = 1.0f;
                }
                SharedPreferences.Editor spe = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
                // Removed and committed, then written and committed, so the stored scaleRate is
                // always the value just computed.
                spe.remove("scaleRate");
                spe.commit();
                spe.putFloat("scaleRate", scale);
                spe.commit();
                Log.e("Height : ", String.valueOf(height));
                Log.e("Scale : ", String.valueOf(scale));

            }

        });

        // The rectangle's container is added to the content view only when the rectangle first
        // loads.
        final RelativeLayout layoutSecond = new RelativeLayout(this);

        paramsRect = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


        // In landscape the rectangle goes to the top-left corner; in portrait it goes to the top,
        // centred by the layout's gravity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        } else {
            paramsRect.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutSecond.setGravity(Gravity.CENTER_HORIZONTAL);

        }

        AdRequest RectadRequest = new AdRequest.Builder().build();
        // As with the banner, test mode sends no rectangle request.
        if (!getResources().getBoolean(R.bool.isTestMode))
            sAdView.loadAd(RectadRequest);


        sAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Bundle param = new Bundle();
                param.putString("AdmobRectBanner_Method", "AdmobRectBannerAdsLoad");
                firebaseAnalytics.logEvent("AdmobRectBannerAds_RectBannerAdsLoad", param);
                super.onAdLoaded();

                // On the first load the rectangle is attached with a wrap-content params object,
                // and paramsRect is then replaced by a full-width wrapper for the container. Later
                // loads only invalidate.
                if (layoutSecond.getChildCount() == 0)
                {
                    layoutSecond.addView(sAdView, paramsRect);
                    paramsRect = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                    addContentView(layoutSecond, paramsRect);

                }
                layoutSecond.invalidate();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                Bundle param = new Bundle();
                param.putString("AdmobRectBanner_Errorcode", String.valueOf(adError.getCode()));
                param.putString("AdmobRectBanner_Method", "AdmobRectBannerAdsFailed");
                firebaseAnalytics.logEvent("AdmobRectBannerAds_RectBannerAdsFailed", param);

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {

            }
        });

        new Thread().run();

        // The handler is created on the UI thread, so the runnable can change view visibility.
        // Every branch reposts itself, so the loop runs every 100 ms until onDestroy removes it.
        final Handler h = new Handler();
        visibilityHandler = h;
        final int delay = 100; //milliseconds
        h.postDelayed(new Runnable() {
            public void run() {
                // Both flags are read again on each tick. isOpenAdOpen takes priority and hides
                // both views; otherwise rectads true shows only the rectangle and false shows only
                // the banner.
                boolean isRectAd = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).getBoolean("rectads", false);
                boolean isOpenAdOpen = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).getBoolean("isOpenAdOpen", false);

                if (isOpenAdOpen) {
                    mAdView.setVisibility(View.GONE);
                    sAdView.setVisibility(View.GONE);
                    h.postDelayed(this, delay);
                } else {
                    if (isRectAd) {
                        mAdView.setVisibility(View.GONE);
                        sAdView.setVisibility(View.VISIBLE);
                        h.postDelayed(this, delay);
                    } else {
                        mAdView.setVisibility(View.VISIBLE);
                        sAdView.setVisibility(View.GONE);
                        h.postDelayed(this, delay);
                    }
                }
            }
        }, delay);

        // On successful start the language is set to US English; an unsupported or missing
        // language is only logged, and a failed start leaves the language unset.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {

                    //if there is no error then set language
                    int result = textToSpeech.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.i("TTS", "Language Supported.");
                    }
                    Log.i("TTS", "Initialization success.");
                }
            }
        });

        // Issues the interstitial and, if enabled, rewarded preloads right after the views are set
        // up.
        cacheAds();

        // Storage permission is requested only for builds with isPhotoSave set.
        if(me.getResources().getBoolean(R.bool.isPhotoSave)){
            WritePermission();
        }

    }
    /**
     * Switches mAdView to the adaptive size from getAdSize and requests a new ad.
     */
    private void loadBanner() {
        // Create an ad request.

        AdRequest adRequest = new AdRequest.Builder().build();
        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        mAdView.setAdSize(adSize);
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);


    }

    /**
     * Width in dp is widthPixels divided by density, truncated; for example 1080 px at density
     * 2.75 gives 392. That width yields an anchored adaptive size for the current orientation.
     */
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        Log.d("Ads Scale", "outMetrics" + outMetrics.widthPixels + "outMetrics" + outMetrics.heightPixels + "density" + outMetrics.density + "== adwidth" + adWidth);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The interstitial preload always runs, subject to test mode inside cacheInterstitial; the
     * rewarded unit ID is passed on only when isRewardedAds is true.
     */
    public static void cacheAds() {
        cacheInterstitial();
        if (me.getResources().getBoolean(R.bool.isRewardedAds)) {
            Admob_Reward_ID(me.getResources().getString(R.string.admobRewardID));
        }
    }


    /**
     * Passes the keyword "native_more" to openURL.
     */
    public static void showMore() {
        Log.d("moregames", "moregames showmore");
        openURL("native_more");
    }

    /**
     * Does nothing in test mode; otherwise passes the keyword "Admob_Intertitial" to openURL.
     */
    public static void showInterstitial() {
        if (!me.getResources().getBoolean(R.bool.isTestMode)) {
            openURL("Admob_Intertitial");
        }
    }

    /**
     * Unlike the other callers, this passes the interstitial unit ID string itself to openURL, and
     * does nothing in test mode.
     */
    public static void cacheInterstitial() {
        if (!me.getResources().getBoolean(R.bool.isTestMode)){
            Log.e("cacheInterstitial", "cache");
            openURL(me.getString(R.string.admobInterstitialID));
        }
    }

    /**
     * In test mode no video is requested; AllowApplovin is set true at once instead.
     */
    public static void ShowRewardedVideo(){
        if (!me.getResources().getBoolean(R.bool.isTestMode)) {
            openURL("Applovin_Video");
        }
        else {
            SharedPreferences.Editor editor = me.getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
            editor.putBoolean("AllowApplovin", true);
            editor.commit();
        }
    }

    /**
     * QUEUE_FLUSH drops anything being spoken or queued, so each call replaces the previous
     * speech. It needs textToSpeech from onCreate, and an ERROR result is only logged.
     */
    public static void PlayTextToSpeech(String SpeechText){
        Log.d("PlayTextToSpeech",""+SpeechText);
        Log.i("TTS", "button clicked: " +SpeechText);
        int speechStatus = textToSpeech.speak(SpeechText, TextToSpeech.QUEUE_FLUSH, null);
        if (speechStatus == TextToSpeech.ERROR) {
            Log.e("TTS", "Error in converting Text to Speech!");
        }
    }
    /**
     * Halts the current utterance and clears the queue.
     */
    public static void StopTextToSpeech(){
        Log.d("PlayTextToSpeech",": Stop");
        Log.i("TTS", "button clicked: Stop" );
        textToSpeech.stop();
    }

    /**
     * Reads the PNG that sits in the app's files directory, named after app_name with spaces
     * removed, so "My Game" reads "MyGame.png". It writes a timestamped copy under a folder of the
     * same name on external storage, then also inserts the bitmap into MediaStore. Any exception
     * that reaches the outer catch ends the method with a failure toast.
     */
    public static void SaveImageAndroidJNI(final boolean isSave) {

        try {
            Log.v("main", "made it to method writeElement");

            final String Pkg = AppPackageName;
            String appname = me.getResources().getString(R.string.app_name);
            appname = appname.replace(" ", "");
            String ImgPath = "/data/data/" + Pkg + "/files/" + appname + ".png";
            System.out.println("Path to check --" + ImgPath);
            // decodeFile returns null when the file is missing or cannot be decoded.
            final Bitmap image = BitmapFactory.decodeFile(new File(ImgPath).getAbsolutePath());

            File sdCardDirectory = Environment.getExternalStorageDirectory();
            File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + appname + "/");
            // mkdirs returns false when the folder already exists, and the result is not checked,
            // so an existing folder is simply reused.
            boolean success = dir.mkdirs();

            // Names differ only to the second, so two saves within the same second write to the
            // same file.
            @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String file = appname + timeStamp + ".png";
            File file1 = new File(dir, file);

            System.out.println("Path to check dir --" + dir);

            // A failed file write is only printed. The MediaStore insert still runs and decides the toast.
            try (OutputStream fOut = new FileOutputStream(file1)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // insertImage returns null when the picture did not reach the gallery.
            if (MediaStore.Images.Media.insertImage(me.getContentResolver(), image, appname, appname) == null) {
                throw new IOException("Image not saved to the gallery");
            }
            // runOnUiThread posts the toast to the main thread whichever thread calls this method.
            me.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText( me, "Image Saved Successfully" , Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            me.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText( me, "Image Not Saved" , Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Writes the internal PNG to a fixed file under external storage and offers it in a send
     * intent. Unlike SaveImageAndroidJNI, spaces in app_name are kept here, so "My Game" reads "My
     * Game.png", and each share overwrites the same file.
     */
    public static void Open_Share_Sheet() {
        final String Pkg = AppPackageName;
        String appname = me.getResources().getString(R.string.app_name);
        String ImgPath = "/data/data/" + Pkg + "/files/" + appname + ".png";
        System.out.println("Path to check --" + ImgPath);
        final Bitmap image = BitmapFactory.decodeFile(new File(ImgPath).getAbsolutePath());

        final File sdCardDirectory = Environment.getExternalStorageDirectory();
        final File dir = new File(sdCardDirectory.getAbsolutePath() + "/" + appname + "/");
        boolean success = dir.mkdirs();
        File file1 = new File(dir, appname + ".png");
        System.out.println("Paht to check dir --" + dir);

        // A failed write is only printed; the share intent is still built for file1.
        try (final OutputStream fOut = new FileOutputStream(file1)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        String imagepath = file1.getPath();
        System.out.println("imagepath --" + imagepath);
        // Android 7 and later refuse file:// URIs in intents, so the copy goes out through the FileProvider.
        Uri screenShotUri = FileProvider.getUriForFile(me, Pkg + ".fileprovider", file1);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, screenShotUri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("image/png");

        // The send intent is started directly, with no chooser wrapped around it.
        me.startActivity(shareIntent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        Log.d("DestroyClick", "onDestroy: ");
        // Removing all pending callbacks stops the 100 ms loop, which would otherwise keep
        // touching the ad views after destruction; both objects are created in onCreate.
        visibilityHandler.removeCallbacksAndMessages(null);
        textToSpeech.shutdown();

        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so the extra dex files are ready before any class in them is
        // loaded.
        MultiDex.install(this);
    }

    /**
     * Clears isCameraShow, then stores it true on API 23 and later and false below. On API 23+ it
     * requests write permission if missing and records in "allowPermission" that a request was
     * made.
     */
    public void WritePermission(){

        permissionStatus = getSharedPreferences("allowPermission", MODE_PRIVATE);
        permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,false);

        SharedPreferences.Editor isCameraShow = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit();
        isCameraShow.remove("isCameraShow");
        isCameraShow.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runtime permissions exist only from API 23, which is why the request is made on this
            // branch.
            if (ContextCompat.checkSelfPermission(me,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                // The flag is stored as soon as the request is issued, not when the user answers;
                // PermissionCheck later reads it as "already asked once".
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                editor.commit();
            }
            Log.d("ANDROID API LEVEL", "value: IN "+ Build.VERSION.SDK_INT);

            isCameraShow.putBoolean("isCameraShow",true);
            isCameraShow.commit();

        }else{

            isCameraShow.putBoolean("isCameraShow",false);
            isCameraShow.commit();

            // Below API 23 permissions are granted at install time, so this check normally passes
            // and no request is made.
            if(ActivityCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE );
            }
            Log.d("ANDROID API LEVEL", "value: OUT "+ Build.VERSION.SDK_INT);
        }
        // A missing grant is only logged; no path here stops on it.
        if(ActivityCompat.checkSelfPermission(me ,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            Log.d("PerWrite ","Write Per not granted");
        }
    }

    /**
     * When write permission is missing, one of three routes is taken: a rationale dialog that asks
     * again, a dialog that opens the app's settings page once a request has been recorded before,
     * or a plain request. Afterwards the "asked" flag is stored true. It reads permissionStatus,
     * so WritePermission must have run first.
     */
    public void PermissionCheck(){
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Need Storage Permission");
                alertDialogBuilder.setMessage("This app needs storage permission.");
                alertDialogBuilder.setPositiveButton("Grant",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();


                                ActivityCompat.requestPermissions(AppActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        EXTERNAL_STORAGE_PERMISSION_CONSTANT);
                            }
                        });

                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialogBuilder.show();
            } else if (permissionStatus.getBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE, false)) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Need Storage Permission");
                alertDialogBuilder.setMessage("This app needs storage permission.");
                alertDialogBuilder.setPositiveButton("Grant",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                sentToSettings = true;
                                // Opens this app's own details page by giving the package name as
                                // the URI; the result arrives with REQUEST_PERMISSION_SETTING.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                Toast.makeText(getBaseContext(), "Go to Permissions to Grant Storage", Toast.LENGTH_LONG).show();
                            }
                        });

                alertDialogBuilder.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                alertDialogBuilder.show();
            } else {
                //just request the permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},EXTERNAL_STORAGE_PERMISSION_CONSTANT);
            }

            // Recorded on every route, so the next call with the permission still missing and no
            // rationale takes the settings-dialog branch.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(Manifest.permission.WRITE_EXTERNAL_STORAGE,true);
            editor.commit();
        }
    }
}

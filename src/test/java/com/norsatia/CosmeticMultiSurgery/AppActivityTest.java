package com.norsatia.CosmeticMultiSurgery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private static final String PKG = "com.norsatia.CosmeticMultiSurgery";
    /**
     * The directory from which AppActivity takes the game's pictures; the save and share tests
     * depend on it.
     */
    private static final File GAME_FILES = new File("/data/data/" + PKG + "/files");

    private ActivityController<? extends android.app.Activity> controller;
    private AppActivity activity;
    /**
     * Every file made by writeGamePicture, so that removePictures can delete them after each test.
     */
    private final List<File> pictures = new ArrayList<>();

    @Before
    public void launch() throws Exception {
        // setup() in AppLauncher takes the activity all the way to visible, so every test starts
        // from a fully launched app.
        controller = AppLauncher.launch();
        activity = (AppActivity) controller.get();
        idle(0);
    }

    @After
    public void removePictures() {
        for (File picture : pictures) {
            picture.delete();
        }
        // The directories are removed leaf first, because File.delete returns false and leaves in
        // place a directory that still holds files.
        GAME_FILES.delete();
        GAME_FILES.getParentFile().delete();
    }

    private static void idle(long millis) {
        // Advances Robolectric's paused main looper by the given time and runs every task due by
        // then; 0 runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private SharedPreferences cocos() {
        return activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    /**
     * Joins every message logged under the tag, one per line, so that tests can search the events
     * with contains().
     */
    private static String log(String tag) {
        StringBuilder messages = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.append(item.msg).append('\n');
        }
        return messages.toString();
    }

    /**
     * Stop followed by restart takes AppOpenManager's started count down to 0 and back up to 1,
     * which it treats as a return to the foreground.
     */
    private void backgroundAndForeground() {
        controller.pause().stop();
        controller.restart().resume();
    }

    /** Writes the game's picture, a red square, where the game leaves it. */
    private void writeGamePicture(String name) throws Exception {
        GAME_FILES.mkdirs();
        File picture = new File(GAME_FILES, name + ".png");
        pictures.add(picture);
        // A 4x4 all-red bitmap, so that any copy of it can be checked through a single pixel.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void assertRedPicture(File file) {
        // decodeFile gives null for a file that is not an image, hence the message; pixel (2,2) is
        // red anywhere in a copy of the square.
        Bitmap copy = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(file + " is no picture", copy);
        assertEquals(Color.RED, copy.getPixel(2, 2));
    }

    @Test
    public void launchWritesWhatTheGameReadsAndClearsPerLaunchFlags() throws Exception {
        // Flags left over from an earlier session are written before a second launch, which must
        // clear them; the first launch, from @Before, has already run.
        activity.getSharedPreferences("isInterRewardAdOpen", Context.MODE_PRIVATE).edit().putBoolean("adOpenBool", true).commit();
        activity.getSharedPreferences("ismoreopen", Context.MODE_PRIVATE).edit().putBoolean("isopen", true).commit();
        cocos().edit().putBoolean("AllowApplovin", true).putFloat("viewScale", 2f).putBoolean("isMoreShow", false).commit();
        // The field is replaced, so cocos() and the checks below read through the second activity.
        activity = (AppActivity) AppLauncher.launch().get();

        // The package name in slash form: com.norsatia.CosmeticMultiSurgery becomes
        // com/norsatia/CosmeticMultiSurgery.
        assertEquals(PKG.replace('.', '/'), cocos().getString("PackageNameCocos", null));
        assertTrue(cocos().getBoolean("openAdShow", false));
        assertFalse(cocos().getBoolean("isOpenAdOpen", true));
        assertTrue(cocos().getBoolean("isMoreShow", false));
        assertEquals(35, cocos().getInt("sdkVersion", 0));
        assertFalse(cocos().getBoolean("banner_pos_top", true));
        // The launch removes these keys entirely, so contains() is checked instead of a default
        // value.
        assertFalse(cocos().contains("AllowApplovin") || cocos().contains("viewScale"));
        assertFalse(activity.getSharedPreferences("isInterRewardAdOpen", Context.MODE_PRIVATE).getBoolean("adOpenBool", true));
        assertFalse(activity.getSharedPreferences("ismoreopen", Context.MODE_PRIVATE).contains("isopen"));
        assertEquals("G", Cocos2dxActivity.ageTag);
        assertEquals(1, Cocos2dxActivity.isFamilyTag);
        assertEquals(0, Cocos2dxActivity.isAgeOfConsent);
        assertEquals(activity.getString(R.string.admobInterstitialID), Cocos2dxActivity.AdmobInterstitialID);
    }

    @Test
    public void adSetUpTagsRequestsAndMarksTheUserAgeRestricted() {
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(1, configuration.getTagForChildDirectedTreatment());
        assertEquals("G", configuration.getMaxAdContentRating());
        assertEquals(0, configuration.getTagForUnderAgeOfConsent());
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity));
        assertTrue(log("Cocos2dxActivity").contains("ApplovinInterstitialStart"));
    }

    @Test
    public void bannerIsRequestedAtTheBottomAndReportsLoadAndFailure() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.mAdView.getLayoutParams();
        // The array holds RelativeLayout.TRUE, which is -1, for the bottom rule only if the banner
        // was aligned to the parent's bottom.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(activity.mAdView.isAttachedToWindow());
        String events = log("FirebaseAnalytics");
        assertTrue(events.contains("AdmobBannerAds_BannerAdsRequest"));
        assertTrue(events.contains("AdmobBannerAds_BannerAdsLoad"));
        assertFalse(cocos().getBoolean("InhouseAds", true));

        activity.mAdView.setAdUnitId("");
        activity.mAdView.loadAd(new AdRequest.Builder().build());
        idle(0);
        String failure = log("FirebaseAnalytics");
        assertTrue(failure.contains("AdmobBannerAds_BannerAdsFailed") && failure.contains("Banner_Errorcode=1"));
    }

    @Test
    public void bannerScaleIsTheScreenLeftBesideTheBanner() {
        Point screen = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screen);
        int bannerHeight = activity.mAdView.getHeight();
        assertTrue(bannerHeight > 0);
        // scaleRate is the share of the screen height left beside the banner; for example a 1920
        // px screen with a 150 px banner gives (1920 - 150) / 1920 = 0.921875. A delta of 0
        // requires exactly the same float arithmetic.
        assertEquals((float) (screen.y - bannerHeight) / screen.y, cocos().getFloat("scaleRate", 0f), 0f);
    }

    @Test
    public void rectangleIsAttachedOnItsFirstLoadOnly() {
        assertTrue(activity.sAdView.isAttachedToWindow());
        assertTrue(log("FirebaseAnalytics").contains("AdmobRectBannerAds_RectBannerAdsLoad"));
        // A second load runs the load callback again. Attaching only on the first load avoids
        // addView's IllegalStateException for a view that already has a parent.
        activity.sAdView.loadAd(new AdRequest.Builder().build());
        idle(0);
        assertTrue(activity.sAdView.isAttachedToWindow());
    }

    @Test
    public void visibilityLoopHidesAdsWhileTheOpenAdShowsElseShowsOneOfThem() {
        // Each step waits 100 ms of looper time so that AppActivity's visibility loop can read the
        // flags just written.
        idle(100);
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
        assertEquals(View.GONE, activity.sAdView.getVisibility());

        // With rectads true the rectangle takes the banner's place.
        cocos().edit().putBoolean("rectads", true).commit();
        idle(100);
        assertEquals(View.GONE, activity.mAdView.getVisibility());
        assertEquals(View.VISIBLE, activity.sAdView.getVisibility());

        cocos().edit().putBoolean("isOpenAdOpen", true).commit();
        idle(100);
        assertEquals(View.GONE, activity.mAdView.getVisibility());
        assertEquals(View.GONE, activity.sAdView.getVisibility());
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBack() {
        backgroundAndForeground();
        // True with no idle, because onActivityStarted calls setOpenAdOpen synchronously. That
        // needs an ad loaded since the launch; otherwise showAdIfAvailable would only start a
        // load.
        assertTrue(cocos().getBoolean("isOpenAdOpen", false));
        idle(200);
        assertEquals(View.GONE, activity.mAdView.getVisibility());
        assertEquals(View.GONE, activity.sAdView.getVisibility());

        // The test expects the open ad to end within another second of looper time, after which
        // adClosed has cleared isOpenAdOpen and the loop shows the banner again.
        idle(1000);
        assertFalse(cocos().getBoolean("isOpenAdOpen", true));
        idle(100);
        assertEquals(View.VISIBLE, activity.mAdView.getVisibility());
    }

    @Test
    public void appOpenAdIsNotShownOverAnotherAdOrWhenTurnedOff() {
        SharedPreferences interRewardAd = activity.getSharedPreferences("isInterRewardAdOpen", Context.MODE_PRIVATE);
        // Another ad's flag blocks the show even with openAdShow on and an ad loaded.
        interRewardAd.edit().putBoolean("adOpenBool", true).commit();
        backgroundAndForeground();
        assertFalse(cocos().getBoolean("isOpenAdOpen", true));

        interRewardAd.edit().putBoolean("adOpenBool", false).commit();
        // The flags are written before each return, because showAdIfAvailable reads them again on
        // every start.
        cocos().edit().putBoolean("openAdShow", false).commit();
        backgroundAndForeground();
        assertFalse(cocos().getBoolean("isOpenAdOpen", true));
    }

    @Test
    public void cacheAdsCachesTheInterstitialAndTheRewardedAd() {
        // Drops the launch's log lines, so only the commands from this call are searched.
        ShadowLog.clear();
        AppActivity.cacheAds();
        String commands = log("Cocos2dxActivity");
        // Each command reaches the engine's openURL, and the engine's log line for it is what is
        // checked.
        assertTrue(commands.contains("openURL: " + activity.getString(R.string.admobInterstitialID)));
        assertTrue(commands.contains("Admob_Reward_ID: " + activity.getString(R.string.admobRewardID)));
    }

    @Test
    public void showInterstitialHandsItsCommandToTheEngine() {
        AppActivity.showInterstitial();
        assertTrue(log("Cocos2dxActivity").contains("openURL: Admob_Intertitial"));
    }

    @Test
    public void showRewardedVideoHandsItsCommandToTheEngine() {
        AppActivity.ShowRewardedVideo();
        assertTrue(log("Cocos2dxActivity").contains("openURL: Applovin_Video"));
        assertFalse(cocos().contains("AllowApplovin"));
    }

    @Test
    public void showMoreHandsItsCommandToTheEngine() {
        AppActivity.showMore();
        assertTrue(log("Cocos2dxActivity").contains("openURL: native_more"));
    }

    @Test
    public void textToSpeechSpeaksUsEnglishAndStops() {
        ShadowTextToSpeech speech = shadowOf(AppActivity.textToSpeech);
        // Calling the stored init listener with SUCCESS runs AppActivity's language set-up, as the
        // engine would once it is bound.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, speech.getCurrentLanguage());

        AppActivity.PlayTextToSpeech("Scalpel please");
        assertEquals("Scalpel please", speech.getLastSpokenText());
        // QUEUE_FLUSH makes new text cut off anything still being spoken.
        assertEquals(TextToSpeech.QUEUE_FLUSH, speech.getQueueMode());
        AppActivity.StopTextToSpeech();
        assertTrue(speech.isStopped());
    }

    @Test
    public void saveImageCopiesTheGamePictureIntoTheGalleryAndToasts() throws Exception {
        // The name is given without .png, which writeGamePicture adds.
        writeGamePicture("CosmeticMultiSurgery");
        AppActivity.SaveImageAndroidJNI(true);
        idle(0);

        File[] copies = new File(Environment.getExternalStorageDirectory(), "CosmeticMultiSurgery").listFiles();
        assertEquals(1, copies.length);
        // The copy's name is the picture name followed by eight digits, an underscore, six more
        // digits and .png.
        assertTrue(copies[0].getName().matches("CosmeticMultiSurgery\\d{8}_\\d{6}\\.png"));
        assertRedPicture(copies[0]);
        // The first insert registers the copy in the MediaStore's external images table, with the
        // bare picture name as its display name.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertEquals("CosmeticMultiSurgery", inserts.get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSheetSendsACopyOfTheGamePicture() throws Exception {
        // Sharing reads a picture whose name has spaces, unlike saving.
        writeGamePicture("Cosmetic Multi Surgery");
        AppActivity.Open_Share_Sheet();

        File copy = new File(Environment.getExternalStorageDirectory(), "Cosmetic Multi Surgery/Cosmetic Multi Surgery.png");
        assertRedPicture(copy);
        // The share intent is started directly rather than wrapped in a chooser, which would have
        // ACTION_CHOOSER as its action.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        // A content URI from the FileProvider, readable by the app that takes it: Android 7 and
        // later refuse a file:// URI.
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver shows that the FileProvider maps the URI back to
        // the copy.
        try (InputStream in = activity.getContentResolver().openInputStream(shared)) {
            assertEquals(Color.RED, BitmapFactory.decodeStream(in).getPixel(2, 2));
        }
    }

    @Test
    public void launchAsksForStoragePermission() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The settings screen below uses 101, so the two results can be told apart by their code.
        assertEquals(100, request.requestCode);
        assertTrue(cocos().getBoolean("isCameraShow", false));
    }

    @Test
    public void permissionCheckAsksAgainWithRationaleSendsToSettingsOrRequests() {
        ShadowActivity shadowActivity = shadowOf(activity);
        // With a rationale due, PermissionCheck shows a dialog whose positive button requests the
        // permission again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        ShadowActivity.PermissionsRequest before = shadowActivity.getLastRequestedPermission();
        activity.PermissionCheck();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The shadow keeps the last request object, so a different object means a new request was
        // made since before.
        assertNotSame(before, shadowActivity.getLastRequestedPermission());
        // Draining the for-result queue makes the settings intent below the next one read.
        while (shadowActivity.getNextStartedActivityForResult() != null) {
            // Skips the permission requests' own screens.
        }

        // Asked for before, and no rationale due: Grant opens the app's settings screen.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        before = shadowActivity.getLastRequestedPermission();
        activity.PermissionCheck();
        AlertDialog settingsDialog = ShadowAlertDialog.getLatestAlertDialog();
        settingsDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.IntentForResult settings = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(Uri.fromParts("package", PKG, null), settings.intent.getData());
        assertEquals(101, settings.requestCode);
        // The same request object as before: this path opened settings without requesting again.
        assertSame(before, shadowActivity.getLastRequestedPermission());

        // Never asked for: a plain request, no dialog.
        activity.getSharedPreferences("allowPermission", Context.MODE_PRIVATE).edit().clear().commit();
        // Clearing allowPermission erases the record that the permission was asked for before, and
        // that record is what sends PermissionCheck down this branch.
        activity.PermissionCheck();
        // The latest dialog is still the settings one, so no new dialog appeared.
        assertSame(settingsDialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNotSame(before, shadowActivity.getLastRequestedPermission());
    }
}

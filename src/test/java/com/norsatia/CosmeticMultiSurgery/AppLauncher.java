/*
 * Finds the launcher activity through the launch intent that the packaged manifest yields, loads
 * its class by name and drives it through Robolectric's lifecycle; AppActivityTest calls launch()
 * before each of its tests, so both see the same start.
 */
package com.norsatia.CosmeticMultiSurgery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does Android's launcher's part under Robolectric, the app's host here. It launches the
 * manifest's launcher activity to visible, lets the main looper run a few seconds, and prints the
 * values that the game reads from Cocos2dxPrefsFile. Run it with mvn -q test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /** Launches the launcher activity as Android's launcher does, through its lifecycle to visible. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no MAIN/LAUNCHER
        // activity, and getComponent() below would then throw.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherActivity =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The launch intent is passed on to the activity, and setup() runs create, start,
        // postCreate, resume and visible in that order.
        return Robolectric.buildActivity(launcherActivity, intent).setup();
    }

    @Test
    public void start() throws Exception {
        // Sends all Log output to standard output, so the run shows each step as it happens.
        ShadowLog.stream = System.out;
        Activity activity = launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // A TreeMap sorts the keys, so the printout comes in a stable order.
        Map<String, ?> prefs = new TreeMap<>(activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll());
        System.out.println("Cocos2dxPrefsFile: " + prefs);
    }
}

/*
 * Runs SplashActivity and the game activity under Robolectric to test the splash screen. When
 * launched with the package's launch intent, the splash shows an image picked by orientation and
 * later starts UnityPlayerActivity. When started without that intent, it shows nothing. Missing
 * start_activity meta-data, or a channel that cannot be loaded, throws. The two tests that edit
 * package meta-data restore it in finally, so a failed assertion does not leave the edit for later
 * code.
 */
package com.melrodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;

import com.calbevo.mwzx.MainSDKHelper;
import com.calbevo.mwzx.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * This is the package's launch intent, the one the launcher uses. The splash only shows when
     * it is started with this intent, as internalStartShowsNoSplash checks.
     */
    private static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static Bitmap splash(SplashActivity activity) {
        // This assumes the image view holds a BitmapDrawable. It throws ClassCastException for any
        // other drawable and NullPointerException when no splash view was made.
        return ((BitmapDrawable) activity._splashImageView.getDrawable()).getBitmap();
    }

    @Test
    public void splashShowsForTheOrientationThenStartsTheGame() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        SplashActivity splash = controller.get();
        // The bitmap width tells which splash image is showing: 36 in the starting configuration,
        // and 64 after the switch to landscape.
        assertEquals(36, splash(splash).getWidth());
        Configuration landscape = new Configuration(splash.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The test keeps reading the old splash reference. It only sees the new image if the
        // activity handles the configuration change itself instead of being recreated.
        controller.configurationChange(landscape);
        assertEquals(64, splash(splash).getWidth());

        Intent next = null;
        // This polls at most 100 times with 100 ms sleeps, about 10 s in all. The start waits on
        // real time, so each pass sleeps, runs whatever was posted to the main looper, and stops
        // once a started activity is recorded. If none ever is, next stays null and the assertion
        // below throws NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void internalStartShowsNoSplash() {
        // Without the launch intent, no splash view is created at all, so the field stays null.
        assertNull(Robolectric.buildActivity(SplashActivity.class).setup().get()._splashImageView);
    }

    @Test
    public void missingStartActivityStopsTheSplash() throws Exception {
        // The test relies on later lookups returning this same Bundle, so removing the key here is
        // seen by the activity built below.
        Bundle metaData = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class),
                PackageManager.GET_META_DATA).metaData;
        String start = metaData.getString("start_activity");
        metaData.remove("start_activity");
        try {
            RuntimeException e = assertThrows(RuntimeException.class,
                    () -> Robolectric.buildActivity(SplashActivity.class, launcher()).setup());
            // The message must match exactly, wording included.
            assertEquals("Manifest main activity not declare start_activity", e.getMessage());
        } finally {
            metaData.putString("start_activity", start);
        }
    }

    @Test
    public void channelThatCannotBeLoadedStopsInit() throws Exception {
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // This Bundle is the application meta-data that package lookups return, so editing it
        // changes the channel_name that init reads.
        Bundle metaData = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // With channel NONE, init looks for SDK_NONE, finds nothing and throws. The value is put
        // back to UC afterwards, because the other tests run on that channel.
        metaData.putString("channel_name", "NONE");
        try {
            RuntimeException e = assertThrows(RuntimeException.class, () -> new MainSDKHelper().init(game));
            assertTrue(e.getMessage(), e.getMessage().contains("SDK_NONE not exists"));
        } finally {
            metaData.putString("channel_name", "UC");
        }
    }
}

/*
 * Checks the game activity's query methods through AppHost.call: the channel code and token from
 * meta-data or the conf, the network status from the active network, asset reads by path,
 * low-memory forwarding and key input. Tests that change the shared package meta-data put "UC"
 * back in finally, so later tests see the default again.
 */
package com.calbevo.mwzx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class QueriesTest extends GameTest {
    @Test
    public void channelCodeAndAdjustTokenComeFromMetaDataOrConfCid() throws Exception {
        // With the default channel_name "UC", the code is "UC" itself and the token is the default
        // constant.
        assertEquals("UC", AppHost.call(activity, "SDK_GetChannelCode", null));
        assertEquals("ADJUST_TOKEN_DEFAULT", AppHost.call(activity, "SDKGetAdjustToken", null));
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // Setting channel_name to "melrodor" makes the code "2" and the token "ADJUST_TOKEN_2", so
        // the token follows the channel code.
        metaData.putString("channel_name", "melrodor");
        try {
            assertEquals("2", AppHost.call(activity, "SDK_GetChannelCode", null));
            assertEquals("ADJUST_TOKEN_2", AppHost.call(activity, "SDKGetAdjustToken", null));
        } finally {
            metaData.putString("channel_name", "UC");
        }
    }

    /** The game's activity with assets that hold only the given ICC_SDK.conf. */
    public static class ConfActivity extends UnityPlayerActivity {
        /**
         * The test fills this in before it calls the method under test; until then getAssets
         * returns null.
         */
        AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    @Test
    public void channelIdIsTheSecondQueryParameterOfAStringRemoteUrl() throws Exception {
        // Built but never created, so onCreate does not run while assets is still null.
        ConfActivity game = Robolectric.buildActivity(ConfActivity.class).get();
        Path apk = Files.createTempFile("conf", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/ICC_SDK.conf"));
            // The only asset is a conf whose remoteUrl is a string rather than an array; its
            // second query parameter, ver=1540, supplies the expected code.
            zip.write("{\"remoteUrl\":\"http://127.0.0.1/sdk?cid=2&ver=1540\"}".getBytes("UTF-8"));
        }
        // AssetManager's no-argument constructor is hidden, so reflection makes an empty manager,
        // and addAssetPath adds the temporary zip as its only source.
        Constructor<AssetManager> create = AssetManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        game.assets = create.newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(game.assets, apk.toString());
        Bundle metaData = shadowOf(game.getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
        // With channel_name removed, the code has to come from the conf's remoteUrl.
        metaData.remove("channel_name");
        try {
            assertEquals("1540", game.SDK_GetChannelCode());
        } finally {
            metaData.putString("channel_name", "UC");
        }
    }

    @Test
    public void networkStatusFollowsTheActiveNetwork() throws Exception {
        // Robolectric's default active network gives status 2, and setting the active network to
        // null gives 0.
        assertEquals(2, AppHost.call(activity, "GetNetworkStatus", null));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, AppHost.call(activity, "GetNetworkStatus", null));
    }

    @Test
    public void resourceLoadReadsAssetsAfterTheAssetsFolder() throws Exception {
        // The part of the path after the assets folder is read from the app's assets, so the bytes
        // match the source conf file; a name with no matching asset gives null.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/ICC_SDK.conf")),
                (byte[]) AppHost.call(activity, "ResourceLoad", "/data/app/base.apk/assets/ICC_SDK.conf"));
        assertNull(AppHost.call(activity, "ResourceLoad", "/data/app/base.apk/assets/none.bin"));
    }

    @Test
    public void lowMemoryAndCriticalTrimReachUnity() throws Exception {
        assertTrue(unity("onLowMemory", null).contains("Game.lowMem()"));
        // The level is passed as text, which call converts to int. RUNNING_CRITICAL makes the
        // activity print Game.lowMem(), and RUNNING_LOW does not.
        assertTrue(unity("onTrimMemory", "" + ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL).contains("Game.lowMem()"));
        assertFalse(unity("onTrimMemory", "" + ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW).contains("lowMem"));
    }

    @Test
    public void inputReachesTheUnityPlayer() throws Exception {
        // The key event given to dispatchKeyEvent shows up in the output as an injectEvent call on
        // the Unity player.
        assertTrue(seen(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))
                .contains("UnityPlayer.injectEvent(KeyEvent { action=ACTION_DOWN"));
    }
}

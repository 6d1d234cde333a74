/*
 * Base for the activity tests. Before each test it makes sure the PayVerifyServer is running
 * (started once per JVM) and launches a new game activity through AppHost.launch; after each test
 * it tears the activity down unless it is already destroyed. seen captures stdout while an action
 * runs, and unity calls a method by name the way the host does.
 */
package com.calbevo.mwzx;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Launches the game as the start does; calls from the Unity side go through AppHost.call, and
 * what they print (what reaches the Unity stand-in among it) is returned.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected ActivityController<? extends Activity> game;
    protected UnityPlayerActivity activity;

    public interface Action {
        void run() throws Exception;
    }

    @Before
    public void launchGame() throws Exception {
        AppHost.payServer();
        game = AppHost.launch();
        activity = (UnityPlayerActivity) game.get();
    }

    @After
    public void destroyGame() {
        // When a test has already destroyed the activity, there is nothing left to pause, stop or
        // destroy.
        if (!activity.isDestroyed())
            game.pause().stop().destroy();
    }

    /** What is printed while the action runs, and what it threw. */
    protected static String seen(Action action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true, "UTF-8"));
        try {
            action.run();
        } catch (Throwable e) {
            // A failure in the action becomes printed text instead of propagating, so a test can
            // assert on "threw ..." in the returned output.
            System.out.println("threw " + e);
        } finally {
            // Restored in finally, so output after the action no longer goes into the buffer.
            System.setOut(out);
        }
        // Echoes the captured text to the real stdout so it still shows in the test log.
        out.print(seen.toString("UTF-8"));
        return seen.toString("UTF-8");
    }

    protected String unity(String method, String argument) throws Exception {
        return seen(() -> AppHost.call(activity, method, argument));
    }
}

/*
 * Test harness run as a program: main runs the single JUnit test under Robolectric and exits with
 * 0 or 1. The test starts the PayVerifyServer, launches the launcher activity and follows it to
 * the game activity. It then reads standard input, taking each line as a method name and an
 * optional argument, invokes that public method by reflection and prints what it returned. launch,
 * payServer and call are static so GameTest can reuse them; call drains the main looper and waits
 * for new threads, so asynchronous work finishes before the next line is read.
 */
package com.calbevo.mwzx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrodor.sdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import payverify.PayVerifyServer;

/**
 * The start: plays the Android host under Robolectric and the Unity side on standard input.
 * It starts the pay-verify stand-in, launches the manifest's launcher activity as Android would,
 * follows the intent that it starts to the game's activity, then reads lines
 * {@code METHOD [ARGUMENT]} and calls that public method of the activity by name, as Unity's C#
 * does, printing what it returned. Run from main (see README.md), not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    /**
     * Static, so within one JVM the server outlives each test and is started only once.
     */
    private static PayVerifyServer payServer;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // The process exit code follows the test result, so a calling script can check for
        // success.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends the android.util.Log output that Robolectric captures, including ICC_Logger's, to
        // stdout alongside the printed replies.
        ShadowLog.stream = System.out;
        payServer();
        UnityPlayerActivity activity = (UnityPlayerActivity) launch().get();
        System.out.println("started " + activity.getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty())
                continue;
            // Splits only at the first run of whitespace, so a line of pay followed by a JSON text
            // gives the method "pay" and the JSON as one argument with its inner spaces intact.
            String[] words = line.trim().split("\\s+", 2);
            try {
                Object answer = call(activity, words[0], words.length > 1 ? words[1] : null);
                System.out.println(words[0] + " returned "
                        + (answer instanceof byte[] ? ((byte[]) answer).length + " bytes" : answer));
            } catch (Exception e) {
                // Reflection wraps the method's own exception in an InvocationTargetException, so
                // the cause is printed when there is one.
                System.out.println(words[0] + " failed: " + (e.getCause() != null ? e.getCause() : e));
            }
        }
    }

    /**
     * The pay-verify stand-in, started once at the port of ICC_SDK.conf's remoteUrl.
     */
    public static synchronized PayVerifyServer payServer() throws Exception {
        // synchronized together with the null check means that concurrent callers share one
        // server.
        if (payServer == null) {
            // Here remoteUrl must be an array; the port comes from its first URL, and a URL
            // without an explicit port gives -1 from getPort.
            String url = Utils.readConf(RuntimeEnvironment.getApplication()).getJSONArray("remoteUrl").getString(0);
            payServer = new PayVerifyServer(new URL(url).getPort());
        }
        return payServer;
    }

    /**
     * Launches the launcher activity and returns the activity that it hands over to, set up.
     */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the activity that the manifest marks as the
        // launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // The content view's first child is taken as the launcher's stage, and the stage's first
        // child must be an ImageView or the cast throws.
        ViewGroup stage = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        Drawable image = ((ImageView) stage.getChildAt(0)).getDrawable();
        System.out.println("launched " + splash.getClass().getName() + (image == null ? " with no splash image"
                : " showing a " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight() + " splash image"));
        Intent next;
        long deadline = System.currentTimeMillis() + 30000;
        // Polls for up to 30 s, idling the main looper so that posted and delayed work runs, until
        // the launcher starts its next activity. If the deadline passes, next stays null and the
        // buildActivity call below throws NullPointerException.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // setup drives the game activity through its create, start and resume steps with the
        // intent the launcher sent, so that intent's extras reach it.
        return Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
    }

    /**
     * Calls the activity's public method by name, with the argument where it takes one, then runs
     * the main looper until the work that the call started, there and on threads of its own, is done.
     */
    public static Object call(Activity activity, String name, String argument) throws Exception {
        for (Method method : activity.getClass().getMethods()) {
            // getMethods lists public methods, inherited ones included. Methods with two or more
            // parameters are skipped, and the first name match with zero or one parameters is
            // called.
            if (!method.getName().equals(name) || method.getParameterCount() > 1)
                continue;
            Object[] args = method.getParameterCount() == 0 ? new Object[0]
                    : new Object[]{method.getParameterTypes()[0] == int.class ? Integer.valueOf(argument) : argument};
            // Takes a snapshot of the live threads before the call, so that working can tell which
            // threads appeared during it.
            Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
            Object answer = method.invoke(activity, args);
            long deadline = System.currentTimeMillis() + 30000;
            do {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            } while (working(before) && System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            return answer;
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Daemon threads are not waited for, and any non-daemon thread that started during the call
     * counts, whoever started it.
     */
    private static boolean working(Set<Thread> before) {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (!before.contains(thread) && thread.isAlive() && !thread.isDaemon())
                return true;
        return false;
    }
}

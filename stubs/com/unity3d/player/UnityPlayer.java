/*
 * Stand-in for the Unity engine's player: a plain View that the activity shows. It prints each
 * message sent to the Unity side and each lifecycle and input call that it gets.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View {
    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
    }

    /**
     * Unity delivers this message to the named method on the named GameObject. This stub delivers
     * nothing and only prints the call.
     */
    public static void UnitySendMessage(String gameObject, String method, String argument) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + argument + ")");
    }

    private static void log(String call) {
        System.out.println("UnityPlayer." + call);
    }

    public void destroy() { log("destroy()"); }

    public void pause() { log("pause()"); }

    public void resume() { log("resume()"); }

    public void start() { log("start()"); }

    public void stop() { log("stop()"); }

    public void lowMemory() { log("lowMemory()"); }

    public void configurationChanged(Configuration config) { log("configurationChanged(" + config + ")"); }

    public void windowFocusChanged(boolean hasFocus) { log("windowFocusChanged(" + hasFocus + ")"); }

    public boolean injectEvent(InputEvent event) {
        log("injectEvent(" + event + ")");
        return true;
    }
}

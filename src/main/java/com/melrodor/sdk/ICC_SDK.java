/*
 * Keeps a single SDK object and sets it up on the first getInstance(Activity) call. That call
 * reads the channel_name meta-data, loads the matching channel class by reflection and installs
 * its instance with setChannel. Later calls return the same object. getInstance() only returns
 * what that setup produced, so the Activity overload must run first. login, pay, logout, exit and
 * center wrap the caller's callback in ICC_CallbackHelpers, tagged with an operation constant, and
 * pass it to the base class. The stored Activity is later used by remoteUrlOverride.
 */
package com.melrodor.sdk;

import android.app.Activity;

import com.melrodor.sdk.listener.ICC_SDKInterface;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.utils.ICC_HTTPParamsUtils;
import com.melrodor.sdk.utils.Utils;

import java.lang.reflect.Method;

public class ICC_SDK extends ICC_SDK_BASE {
    /**
     * Set only by getInstance(Activity), and put back to null when the channel lookup fails, so
     * the next call repeats the whole setup.
     */
    protected static ICC_SDK _instance;
    /**
     * Stored before the channel lookup and not cleared when it fails; a later successful setup
     * overwrites it.
     */
    protected static Activity mActivity;

    public static synchronized ICC_SDK getInstance() {
        // Returns null after logging an error until getInstance(Activity) has succeeded; this
        // overload never creates the instance.
        if (_instance == null) {
            ICC_Logger.error("First call must use ICC_SDK.getInstance(Activity activity).");
        }

        return _instance;
    }

    /**
     * First call must pass an Activity. The channel class is "com.melrodor.sdk.listener.SDK_" plus
     * the "channel_name" meta-data (default "MELRODOR"), so "UC" loads SDK_UC. Its static
     * getInstance(Activity) is invoked reflectively, and any lookup failure drops the instance and
     * becomes a RuntimeException.
     */
    public static synchronized ICC_SDK getInstance(Activity activity) {
        // Only the first successful call does any work; once an instance exists, the activity
        // argument of later calls is ignored.
        if (_instance == null) {
            mActivity = activity;
            // Assigned before the channel is loaded, but both getInstance methods lock the class,
            // so another thread cannot read it half set up.
            _instance = new ICC_SDK();

            String channelName = Utils.getStringMetaData(activity, "channel_name", "MELRODOR");

            String clzName = "com.melrodor.sdk.listener.SDK_" + channelName;
            ICC_Logger.info(String.format("ICC_SDK::getInstance(Activity) invoke %s", clzName));

            try {
                Class<?> channelCLZ = Class.forName(clzName);
                Method getInstance = channelCLZ.getDeclaredMethod("getInstance", Activity.class);
                // invoke(null, ...) works because the target method is static; a result that is
                // not an ICC_SDKInterface throws ClassCastException, which the generic catch below
                // handles.
                _instance.setChannel((ICC_SDKInterface) getInstance.invoke(null, activity));
            } catch (NoSuchMethodException e) {
                _instance = null;
                throw new RuntimeException(String.format("Method %s::getInstance(Activity) not exists", clzName));
            } catch (ClassNotFoundException e) {
                _instance = null;
                throw new RuntimeException(String.format("Class %s not exists", clzName));
            } catch (Exception e) {
                e.printStackTrace();
                _instance = null;
                throw new RuntimeException(String.format("Method %s::getInstance(Activity) not access", clzName));
            }
        }

        return _instance;
    }

    @Override
    public void login(ICC_Callback fn) {
        // Each operation wraps fn with its own code.
        super.login(new ICC_CallbackHelpers(ICC_CallbackHelpers.LOGIN, fn));
    }

    @Override
    public void pay(final String payData, ICC_Callback fn) {
        super.pay(payData, new ICC_CallbackHelpers(ICC_CallbackHelpers.PAY, fn));
    }

    @Override
    public void logout(ICC_Callback fn) {
        super.logout(new ICC_CallbackHelpers(ICC_CallbackHelpers.LOGOUT, fn));
    }

    @Override
    public void exit(ICC_Callback fn) {
        super.exit(new ICC_CallbackHelpers(ICC_CallbackHelpers.EXIT, fn));
    }

    @Override
    public void center(ICC_Callback fn) {
        super.center(new ICC_CallbackHelpers(ICC_CallbackHelpers.CENTER, fn));
    }

    public void remoteUrlOverride() {
        // Uses the Activity stored during the first setup, not the one passed to any later
        // getInstance call.
        ICC_HTTPParamsUtils.setInterfaceUrl(mActivity);
    }
}

/*
 * Base for a channel adapter. Each public operation builds an ICC_SDKChannelResult from the
 * operation's JSON, tagged with the channel name, plus a wrapper callback, and hands it to the
 * subclass's start hook. When the subclass calls setValue, the wrapper runs the matching success
 * hook on code 0 and then the caller's callback; pay and center have no success hook. Lifecycle
 * methods only log, and putAcctData keeps the latest account data before passing it on.
 */
package com.melrodor.sdk.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;
import com.melrodor.sdk.util.ICC_Logger;
import com.melrodor.sdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Consumer;

/**
 * The base of a channel adapter. Each operation hands the channel an ICC_SDKChannelResult through
 * its start hook, and the channel ends it with setValue once its own SDK has answered.
 */
public abstract class ICC_SDKChannel implements ICC_SDKInterface {
    /** The code of an operation that fails here, or whose call to the channel's SDK throws. */
    public static final int FAIL = -1;

    /** The channel's code for a pay or exit that the player cancelled. */
    public static final int CANCEL = -3102;

    /**
     * Static, so it is shared by every channel object; nothing in this class assigns it, and
     * destroy clears it.
     */
    protected static ICC_SDKInterface instance;

    protected Activity activity;
    protected String channelName;
    /**
     * The last data given to putAcctData; null until the first call, and replaced by each later
     * call.
     */
    protected ICC_AcctData acctData;
    /**
     * Changed only through setIsInit, which also logs the outcome.
     */
    protected boolean isInit = false;

    public ICC_SDKChannel(Activity activity, String channelName) {
        this.activity = activity;
        this.channelName = channelName;
    }

    /**
     * The channel's entry of assets/ICC_SDK.conf (GAME_ID, CP_ID, ...), or an empty object.
     */
    public JSONObject getChannelParams() {
        try {
            // The whole conf is read and parsed on every call. A missing file or bad JSON goes to
            // the catch, and a conf without this channel's key yields null; both paths end with an
            // empty object.
            JSONObject params = Utils.readConf(activity).optJSONObject(channelName);
            if (params != null)
                return params;
        } catch (Exception e) {
            ICC_Logger.error("ICC_SDK.conf not read: " + e.getMessage());
        }
        ICC_Logger.warn("ICC_SDK.conf has no params for " + channelName);
        // A new empty object on each call, so a channel's optString lookups give "" instead of
        // throwing.
        return new JSONObject();
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
        ICC_Logger.info(channelName + " init " + (isInit ? "succeeded" : "failed"));
    }

    public abstract void onInit(ICC_SDKChannelResult callback);

    public abstract void onLoginStart(ICC_SDKChannelResult callback);

    public abstract void onLoginSuccess(JSONObject loginData);

    public abstract void onPay(ICC_SDKChannelResult callback);

    public abstract void onLogoutStart(ICC_SDKChannelResult callback);

    public abstract void onLogoutSuccess();

    public abstract void onExitStart(ICC_SDKChannelResult callback);

    public abstract void onExitSuccess();

    public abstract void onPutAcctData(ICC_AcctData data, int trigger);

    /**
     * A result that tells the callback, after onSuccess has run when the code is 0.
     */
    private ICC_SDKChannelResult result(final ICC_Callback callback, JSONObject data,
                                        final Consumer<JSONObject> onSuccess) {
        try {
            // The channel name is added before the start hook sees the data, so every result
            // carries "channel".
            data.put("channel", channelName);
        } catch (JSONException e) {
            ICC_Logger.error(e.getMessage());
        }
        return new ICC_SDKChannelResult(new ICC_Callback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                // onSuccess runs before the caller hears the result, so when a login success
                // reaches ICC_SDKHelper, onLoginSuccess has already seen the data; a non-zero code
                // skips it. This data is the object that setValue filled with code and msg.
                if (code == 0 && onSuccess != null)
                    onSuccess.accept(data);
                callback.onFinished(code, data);
            }
        }, data);
    }

    /**
     * Starts the channel's login. showLoading asks for a loading view over the game meanwhile;
     * this shell packs no loading view, so it is taken and nothing is shown. So for each operation.
     */
    public void login(ICC_Callback callback, boolean showLoading) {
        // onLoginSuccess receives the login result data, including the code and msg that setValue
        // wrote.
        onLoginStart(result(callback, new JSONObject(), this::onLoginSuccess));
    }

    /**
     * params: the game's pay JSON, which the channel reads with getString.
     */
    public void pay(String params, ICC_Callback callback, boolean showLoading) {
        try {
            // The result's data is the parsed pay JSON itself, so the channel reads the game's
            // fields with getString, and setParam, code and msg all land in the object the caller
            // receives.
            onPay(result(callback, new JSONObject(params), null));
        } catch (JSONException e) {
            // Pay data that is not JSON never reaches onPay: the callback hears FAIL (-1) at once,
            // on the calling thread, with a new object holding channel, code and msg.
            result(callback, new JSONObject(), null).setValue(FAIL, "pay data is no JSON: " + params);
        }
    }

    public void logout(ICC_Callback callback, boolean showLoading) {
        // The data is ignored here because onLogoutSuccess takes no argument; exit below works the
        // same way.
        onLogoutStart(result(callback, new JSONObject(), data -> onLogoutSuccess()));
    }

    public void exit(ICC_Callback callback, boolean showLoading) {
        onExitStart(result(callback, new JSONObject(), data -> onExitSuccess()));
    }

    /**
     * A channel with a user centre overrides this; without one, the callback hears that it failed.
     */
    @Override
    public void center(ICC_Callback callback) {
        // Ends synchronously with FAIL, so the caller's callback runs before center returns.
        result(callback, new JSONObject(), null).setValue(FAIL, channelName + " has no user center");
    }

    @Override
    public void putAcctData(ICC_AcctData data, int trigger) {
        // Stored before the hook runs, so onPutAcctData can also read the data from the field.
        acctData = data;
        onPutAcctData(data, trigger);
    }

    @Override
    public void onNewIntent(Intent intent) { ICC_Logger.info(channelName + " onNewIntent " + intent); }

    @Override
    public void onPause() { ICC_Logger.info(channelName + " onPause"); }

    @Override
    public void onResume() { ICC_Logger.info(channelName + " onResume"); }

    @Override
    public void onStart() { ICC_Logger.info(channelName + " onStart"); }

    @Override
    public void onRestart() { ICC_Logger.info(channelName + " onRestart"); }

    @Override
    public void onStop() { ICC_Logger.info(channelName + " onStop"); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ICC_Logger.info(String.format("%s onActivityResult %d %d", channelName, requestCode, resultCode));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { ICC_Logger.info(channelName + " onSaveInstanceState"); }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        ICC_Logger.info(channelName + " onRestoreInstanceState");
    }

    /**
     * Drops the channel, so that the next ICC_SDK.getInstance(Activity) makes a new one.
     */
    @Override
    public void destroy() {
        // Clears only the static; activity, acctData and isInit stay on this object.
        instance = null;
        ICC_Logger.info(channelName + " destroyed");
    }
}

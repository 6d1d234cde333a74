/*
 * Base class the game extends: each command method forwards to the ICC_SDK singleton and passes
 * one shared callback for results, and the lifecycle methods forward the activity's events. init
 * is the only method that hands ICC_SDK.getInstance an Activity; every other method uses the
 * no-argument form. The shared callback reads the result's "type", "channel" and code, then calls
 * one of the abstract handlers with the whole result as JSON text.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.content.Intent;

import com.melrodor.sdk.listener.ICC_SDKChannel;

import org.json.JSONObject;

/**
 * The game's side of the SDK: starts each operation on ICC_SDK and turns its result into the
 * named success, fail or cancel method, by the operation that ICC_CallbackHelpers tagged it with.
 */
public abstract class ICC_SDKHelper {
    /**
     * One callback serves every operation, so the operation is known only from the "type" field. A
     * result without that field gets optInt's 0, and a type with no case (CENTER among them) calls
     * no handler.
     */
    private final ICC_Callback results = new ICC_Callback() {
        @Override
        public void onFinished(int code, JSONObject data) {
            String channel = data.optString("channel");
            String text = data.toString();
            switch (data.optInt("type")) {
                case ICC_CallbackHelpers.LOGIN:
                    // Code 0 means success and CANCEL (-3102) goes to the cancel handler; any
                    // other code, for example FAIL (-1), goes to the fail handler along with that
                    // code.
                    if (code == 0) onLoginSuccess(channel, text);
                    else if (code == ICC_SDKChannel.CANCEL) onLoginCancel(text);
                    else onLoginFail(channel, code, text);
                    break;
                case ICC_CallbackHelpers.PAY:
                    // The value passed as transId is the result's "cpOrderId": ICC_SDKChannel.pay
                    // builds the result data from the game's pay JSON, so that field comes from
                    // there, and optString gives "" if it is absent.
                    if (code == 0) onPaySuccess(text, channel, data.optString("cpOrderId"));
                    else if (code == ICC_SDKChannel.CANCEL) onPayCancel(text);
                    else onPayFail(channel, code, text);
                    break;
                // Logout and exit have no cancel branch, so a CANCEL code reaches onLogoutFail or
                // onExitFail.
                case ICC_CallbackHelpers.LOGOUT:
                    if (code == 0) onLogoutSuccess(text);
                    else onLogoutFail(channel, code, text);
                    break;
                case ICC_CallbackHelpers.EXIT:
                    if (code == 0) onExitSuccess(text);
                    else onExitFail(channel, code, text);
                    break;
            }
        }
    };

    /**
     * Loads the channel, points the SDK's server requests at ICC_SDK.conf's remoteUrl and inits
     * the channel.
     */
    public void init(Activity activity) {
        ICC_SDK sdk = ICC_SDK.getInstance(activity);
        // Runs before sdk.init, so the URL is already set while the channel inits.
        sdk.remoteUrlOverride();
        sdk.init(activity);
    }

    public void login() { ICC_SDK.getInstance().login(results); }

    public void logout() { ICC_SDK.getInstance().logout(results); }

    public void exit() { ICC_SDK.getInstance().exit(results); }

    public void pay(String payData) { ICC_SDK.getInstance().pay(payData, results); }

    /**
     * trigger is passed through unchanged to the channel's onPutAcctData.
     */
    public void putAcctData(ICC_AcctData data, int trigger) { ICC_SDK.getInstance().putAcctData(data, trigger); }

    public void onNewIntent(Intent intent) { ICC_SDK.getInstance().onNewIntent(intent); }

    public void onPause() { ICC_SDK.getInstance().onPause(); }

    public void onResume() { ICC_SDK.getInstance().onResume(); }

    public void onStart() { ICC_SDK.getInstance().onStart(); }

    public void onRestart() { ICC_SDK.getInstance().onRestart(); }

    public void onStop() { ICC_SDK.getInstance().onStop(); }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ICC_SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void destroy() { ICC_SDK.getInstance().destroy(); }

    public abstract void onLoginSuccess(String channel, String loginData);

    public abstract void onLoginFail(String channel, int code, String loginData);

    public abstract void onLoginCancel(String loginData);

    public abstract void onPaySuccess(String payData, String channel, String transId);

    public abstract void onPayFail(String channel, int code, String payData);

    public abstract void onPayCancel(String payData);

    public abstract void onLogoutSuccess(String logoutData);

    public abstract void onLogoutFail(String channel, int code, String logoutData);

    public abstract void onExitSuccess(String exitData);

    public abstract void onExitFail(String channel, int code, String exitData);
}

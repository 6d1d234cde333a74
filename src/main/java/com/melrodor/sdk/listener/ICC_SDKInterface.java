/*
 * The operations and Activity lifecycle events that a channel receives. Operations report their
 * results through an ICC_Callback rather than a return value, and destroy ends the channel.
 * ICC_SDK_BASE implements it by forwarding, and ICC_SDKChannel implements it as a base for
 * adapters.
 */
package com.melrodor.sdk.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrodor.sdk.ICC_AcctData;
import com.melrodor.sdk.ICC_Callback;

/**
 * What a channel offers ICC_SDK.
 */
public interface ICC_SDKInterface {
    void init(Activity activity);

    void login(ICC_Callback callback);

    void pay(String params, ICC_Callback callback);

    void logout(ICC_Callback callback);

    void exit(ICC_Callback callback);

    void center(ICC_Callback callback);

    /**
     * trigger is passed to the channel unchanged.
     */
    void putAcctData(ICC_AcctData data, int trigger);

    void onNewIntent(Intent intent);

    void onPause();

    void onResume();

    void onStart();

    void onRestart();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void destroy();
}

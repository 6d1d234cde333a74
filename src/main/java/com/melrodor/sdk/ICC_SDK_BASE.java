/*
 * Forwards every ICC_SDKInterface call unchanged to the channel given to setChannel, so setChannel
 * must run before any other call. destroy ends the channel first and then clears ICC_SDK's static
 * instance.
 */
package com.melrodor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrodor.sdk.listener.ICC_SDKInterface;

/**
 * Hands each call on to the channel that ICC_SDK loaded.
 */
public class ICC_SDK_BASE implements ICC_SDKInterface {
    /**
     * Null until setChannel runs; every method dereferences it.
     */
    protected ICC_SDKInterface channel;

    public void setChannel(ICC_SDKInterface channel) {
        this.channel = channel;
    }

    @Override
    public void init(Activity activity) { channel.init(activity); }

    @Override
    public void login(ICC_Callback fn) { channel.login(fn); }

    @Override
    public void pay(String payData, ICC_Callback fn) { channel.pay(payData, fn); }

    @Override
    public void logout(ICC_Callback fn) { channel.logout(fn); }

    @Override
    public void exit(ICC_Callback fn) { channel.exit(fn); }

    @Override
    public void center(ICC_Callback fn) { channel.center(fn); }

    @Override
    public void putAcctData(ICC_AcctData data, int trigger) { channel.putAcctData(data, trigger); }

    @Override
    public void onNewIntent(Intent intent) { channel.onNewIntent(intent); }

    @Override
    public void onPause() { channel.onPause(); }

    @Override
    public void onResume() { channel.onResume(); }

    @Override
    public void onStart() { channel.onStart(); }

    @Override
    public void onRestart() { channel.onRestart(); }

    @Override
    public void onStop() { channel.onStop(); }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) { channel.onSaveInstanceState(outState); }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        channel.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Ends the channel and drops ICC_SDK's instance, so that the next activity starts anew.
     */
    @Override
    public void destroy() {
        // For an ICC_SDKChannel subclass this clears ICC_SDKChannel.instance, and the next line
        // clears ICC_SDK._instance, so both statics are reset; if channel.destroy throws,
        // _instance stays set.
        channel.destroy();
        ICC_SDK._instance = null;
    }
}

/*
 * Static wrappers over android.util.Log at info, warn and error levels, all under the tag
 * "ICC_SDK", so one logcat filter shows the whole SDK layer.
 */
package com.melrodor.sdk.util;

import android.util.Log;

/**
 * The SDK layer's log, under one tag.
 */
public class ICC_Logger {
    public static final String TAG = "ICC_SDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}

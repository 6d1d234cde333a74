/*
 * Conf and device helpers. readConf parses assets/ICC_SDK.conf as UTF-8 JSON on every call with no
 * caching; the channel params, the interface URL and the tests all read it this way.
 * getStringMetaData hands the lookup to the game activity's static reader.
 */
package com.melrodor.sdk.utils;

import android.content.Context;

import com.calbevo.mwzx.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
    public static final String CONF_FILE = "ICC_SDK.conf";

    /**
     * The application's string meta-data, or defaultValue; the game activity already reads it.
     */
    public static String getStringMetaData(Context context, String key, String defaultValue) {
        return UnityPlayerActivity.getStringMetaData(context, key, defaultValue);
    }

    /**
     * One of Configuration.ORIENTATION_*.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * assets/ICC_SDK.conf as JSON.
     */
    public static JSONObject readConf(Context context) throws IOException, JSONException {
        InputStream in = context.getAssets().open(CONF_FILE);
        try {
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            // A missing asset throws IOException from open, and bad JSON throws JSONException;
            // both reach the caller.
            return new JSONObject(new String(bytes, "utf8"));
        } finally {
            // The stream is closed whether parsing succeeds or throws.
            in.close();
        }
    }
}

/*
 * Holds one operation's JSON and the callback that hears its result. The channel adds fields with
 * setParam, reads them with getString and ends the operation with setValue, which writes "code"
 * and "msg" into the same object and then calls the callback.
 */
package com.melrodor.sdk.listener;

import com.melrodor.sdk.ICC_Callback;
import com.melrodor.sdk.util.ICC_Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One operation under way on a channel: its params, and the callback that hears its result.
 */
public class ICC_SDKChannelResult {
    private final ICC_Callback callback;
    private final JSONObject data;

    public ICC_SDKChannelResult(ICC_Callback callback, JSONObject data) {
        this.callback = callback;
        this.data = data;
    }

    public void setParam(String key, String value) {
        try {
            data.put(key, value);
        } catch (JSONException e) {
            ICC_Logger.error(e.getMessage());
        }
    }

    public String getString(String key) {
        // optString returns "" for a missing key instead of throwing.
        return data.optString(key);
    }

    /**
     * Ends the operation with code (0 on success) and a message for it.
     */
    public void setValue(int code, String msg) {
        try {
            // Each call rewrites code and msg and calls the callback again; there is no guard
            // against a second call.
            data.put("code", code).put("msg", msg);
        } catch (JSONException e) {
            ICC_Logger.error(e.getMessage());
        }
        callback.onFinished(code, data);
    }
}

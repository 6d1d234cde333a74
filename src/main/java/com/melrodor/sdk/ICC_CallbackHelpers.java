/*
 * Wraps a callback so that each result is logged, stamped with an operation "type" constant and
 * passed on with its code unchanged. The constants are distinct powers of two, and ICC_SDKHelper
 * switches on the stamped type to pick its handler.
 */
package com.melrodor.sdk;

import com.melrodor.sdk.util.ICC_Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tags a result with the operation that it answers (its "type"), so that one callback can tell
 * the operations apart.
 */
public class ICC_CallbackHelpers implements ICC_Callback {
    public static final int LOGIN = 2;
    public static final int PAY = 4;
    public static final int CENTER = 8;
    public static final int LOGOUT = 16;
    public static final int EXIT = 32;

    private final int type;
    private final ICC_Callback fn;

    public ICC_CallbackHelpers(int type, ICC_Callback fn) {
        this.type = type;
        this.fn = fn;
    }

    @Override
    public void onFinished(int code, JSONObject data) {
        ICC_Logger.info(String.format("operation %d finished with %d", type, code));
        try {
            // Writes into the caller's object, so fn receives the same JSONObject instance with
            // "type" added, or replaced if it was already there.
            data.put("type", type);
        } catch (JSONException e) {
            ICC_Logger.error(e.getMessage());
        }
        fn.onFinished(code, data);
    }
}

package com.melrodor.sdk;

import org.json.JSONObject;

/**
 * Hears the result of one SDK operation.
 */
public interface ICC_Callback {
    /**
     * @param code 0 on success, else the channel's failure or cancel code
     * @param data the operation's data, with "code", "msg" and "channel"
     */
    void onFinished(int code, JSONObject data);
}

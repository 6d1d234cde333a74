/*
 * Sets ICC_HTTPNet's static request URL from the conf's remoteUrl, which is either an array, whose
 * first element is used, or a string. Any failure is only logged and leaves the previous URL in
 * place, which is null if none was set.
 */
package com.melrodor.sdk.utils;

import android.app.Activity;

import com.melrodor.sdk.util.ICC_Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ICC_HTTPParamsUtils {
    /**
     * Points ICC_HTTPNet at the remoteUrl of assets/ICC_SDK.conf: an array, whose first element
     * is used, or a plain string.
     */
    public static void setInterfaceUrl(Activity activity) {
        try {
            JSONObject conf = Utils.readConf(activity);
            JSONArray urls = conf.optJSONArray("remoteUrl");
            // An empty array or a missing remoteUrl key throws into the catch.
            ICC_HTTPNet.interfaceUrl = urls != null ? urls.getString(0) : conf.getString("remoteUrl");
            ICC_Logger.info("interface url " + ICC_HTTPNet.interfaceUrl);
        } catch (Exception e) {
            ICC_Logger.error("remoteUrl not read: " + e.getMessage());
        }
    }
}

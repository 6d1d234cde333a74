/*
 * A subclass sets form params and then calls call. request URL-encodes the params in insertion
 * order as the POST body to the shared static interfaceUrl, parses the answer as JSON and
 * dispatches it. Any exception along the way (no URL set, a network failure, a timeout or a body
 * that is not JSON) goes to onError with code -1 and the exception text. With async true,
 * onSuccess and onError run on the new thread, not the caller's.
 */
package com.melrodor.sdk.utils;

import com.melrodor.sdk.util.ICC_Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the SDK's server: the params go as a form POST to the interface URL, and an
 * answer with code 0 goes to onSuccess with its "data", any other answer to onError.
 */
public abstract class ICC_HTTPNet {
    /** Set by ICC_HTTPParamsUtils.setInterfaceUrl. */
    static String interfaceUrl;

    /**
     * Insertion-ordered and keyed by name, so setting a key twice keeps its first position with
     * the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    protected abstract void onSuccess(JSONObject data);

    protected abstract void onError(JSONObject resp);

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * @param async true sends from a new thread, false from the caller's
     */
    public void call(boolean async) {
        if (async) {
            new Thread(this::request).start();
        } else {
            request();
        }
    }

    private void request() {
        JSONObject resp;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0)
                    body.append('&');
                // String.valueOf turns a null value into the text "null". For example, key "a b"
                // with value "x&y" is encoded as a+b=x%26y.
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(interfaceUrl).openConnection();
            // Up to 5 s to connect and up to 10 s for each read; either timeout throws and ends in
            // onError.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or above carries its body on the error stream, so a server error
            // that still answers with JSON is parsed and dispatched by its "code" like any other
            // answer.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // A null stream leaves the body empty, which fails to parse and ends in onError.
            for (int n; in != null && (n = in.read(buf)) > 0; )
                bytes.write(buf, 0, n);
            resp = new JSONObject(bytes.toString("UTF-8"));
        } catch (Exception e) {
            ICC_Logger.error("request failed: " + e);
            onError(new JSONObject(Map.of("code", -1, "msg", String.valueOf(e))));
            return;
        }
        // A missing or non-numeric "code" counts as -1, so only an explicit 0 is success;
        // onSuccess then gets "data", or null if that field is absent or not an object.
        if (resp.optInt("code", -1) == 0) {
            onSuccess(resp.optJSONObject("data"));
        } else {
            onError(resp);
        }
    }
}

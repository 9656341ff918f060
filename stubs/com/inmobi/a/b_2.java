/*
 * Stand-in for the InMobi SDK class com.inmobi.a.b (the CARB fetch request; the InMobi SDK is not
 * served by any registry here). It carries the URL, the retry settings, the ids from o.d() and:
 *   v  the largest reply body accepted, in bytes (0 or less: no limit);
 *   r  the connect timeout and s the read timeout, in milliseconds.
 * e.a sends it as an HTTP POST with the JSON body {"ids":{...}}.
 */
package com.inmobi.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class b_2 {

    final String url;
    final int maxRetries;
    final int retryIntervalSeconds;
    final Map<String, String> ids;

    public long v;
    public int r = 60000;
    public int s = 60000;

    public b_2(String url, int maxRetries, int retryIntervalSeconds, Map<String, String> ids) {
        this.url = url;
        this.maxRetries = maxRetries;
        this.retryIntervalSeconds = retryIntervalSeconds;
        this.ids = ids;
    }

    /** The JSON sent as the POST body. */
    JSONObject body() throws JSONException {
        JSONObject body = new JSONObject();
        JSONObject idsJson = new JSONObject();
        if (ids != null) {
            for (Map.Entry<String, String> entry : ids.entrySet()) {
                idsJson.put(entry.getKey(), entry.getValue());
            }
        }
        body.put("ids", idsJson);
        return body;
    }

    /** Whether the reply carries the package list (see c). */
    boolean readsEntries() {
        return true;
    }
}

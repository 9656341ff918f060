/*
 * Stand-in for the InMobi SDK class com.inmobi.a.f (the CARB report request; the InMobi SDK is not
 * served by any registry here). A b_2 whose POST body also names the packages that are not
 * installed and how many entries the fetch returned:
 *   {"ids":{...},"fetched":3,"notInstalled":["com.example.one","com.example.two"]}
 * Its reply only needs a 2xx status.
 */
package com.inmobi.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class f extends b_2 {

    private final List<d> notInstalled;
    private final int fetchedCount;

    public f(String url, int maxRetries, int retryIntervalSeconds, Map<String, String> ids,
             List<d> notInstalled, c fetched) {
        super(url, maxRetries, retryIntervalSeconds, ids);
        this.notInstalled = new ArrayList<>(notInstalled);
        this.fetchedCount = fetched == null ? 0 : fetched.d;
    }

    @Override
    JSONObject body() throws JSONException {
        JSONObject body = super.body();
        body.put("fetched", fetchedCount);
        JSONArray names = new JSONArray();
        for (d entry : notInstalled) {
            names.put(entry.a);
        }
        body.put("notInstalled", names);
        return body;
    }

    @Override
    boolean readsEntries() {
        return false;
    }
}

/*
 * Stand-in for the InMobi SDK class com.inmobi.a.o (the holder of the identifiers sent with each
 * request; the InMobi SDK is not served by any registry here). a() returns the single instance;
 * d() returns the fields sent as "ids" in every request body: the app's package name (when the
 * Context from com.inmobi.commons.a.a.b() is set), the OS and its version. No device id is sent.
 */
package com.inmobi.a;

import android.content.Context;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public final class o {

    private static final o INSTANCE = new o();

    private o() {
    }

    public static o a() {
        return INSTANCE;
    }

    public Map<String, String> d() {
        Map<String, String> ids = new LinkedHashMap<>();
        Context context = com.inmobi.commons.a.a.b();
        if (context != null) {
            ids.put("app", context.getPackageName());
        }
        ids.put("os", "Android");
        ids.put("osv", String.valueOf(Build.VERSION.RELEASE));
        return ids;
    }
}

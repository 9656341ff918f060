/*
 * Stand-in for the InMobi SDK class com.inmobi.a.a (the CARB store; the InMobi SDK is not served by
 * any registry here). Its field a keeps named long values in the app's SharedPreferences file
 * "carb_store", through the Context from com.inmobi.commons.a.a.b(); while that Context is null the
 * values are kept in memory for the life of the process.
 */
package com.inmobi.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class a_2 {

    public static final String STORE_NAME = "carb_store";

    public final Store a = new Store();

    public static final class Store {
        private static final Map<String, Long> MEMORY = new ConcurrentHashMap<>();

        private static SharedPreferences preferences() {
            Context context = com.inmobi.commons.a.a.b();
            return context == null ? null : context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
        }

        /** The stored value of key, or defaultValue when none is stored. */
        public long b(String key, long defaultValue) {
            SharedPreferences preferences = preferences();
            if (preferences == null) {
                Long value = MEMORY.get(key);
                return value == null ? defaultValue : value;
            }
            return preferences.getLong(key, defaultValue);
        }

        /** Stores value under key. */
        public void a(String key, long value) {
            SharedPreferences preferences = preferences();
            if (preferences == null) {
                MEMORY.put(key, value);
            } else {
                preferences.edit().putLong(key, value).commit();
            }
        }
    }
}

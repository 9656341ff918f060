/*
 * Stand-in for the InMobi SDK class com.inmobi.commons.a.a (the SDK's holder of the app Context;
 * the InMobi SDK is not served by any registry here). a(Context) records the app's Context and b()
 * returns it, or null before it is set.
 */
package com.inmobi.commons.a;

import android.content.Context;

public final class a {

    private static volatile Context appContext;

    private a() {
    }

    /** Records the application Context (a test sets the Robolectric application here). */
    public static void a(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            appContext = context.getApplicationContext();
        } else {
            appContext = context;
        }
    }

    public static Context b() {
        return appContext;
    }
}

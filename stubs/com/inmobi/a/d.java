/*
 * Stand-in for the InMobi SDK class com.inmobi.a.d (one entry of the CARB package list; the InMobi
 * SDK is not served by any registry here). a is the package name.
 */
package com.inmobi.a;

public final class d {

    public final String a;

    public d(String packageName) {
        this.a = packageName;
    }

    @Override
    public String toString() {
        return a;
    }
}

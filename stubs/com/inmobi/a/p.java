/*
 * Stand-in for the InMobi SDK class com.inmobi.a.p (the signals config; the InMobi SDK is not served
 * by any registry here). Only its nested class a, the CARB config that g reads, is kept: plain
 * public fields. The two URLs have no default and must be set by the caller.
 */
package com.inmobi.a;

public class p {

    public static class a {
        /** URL the package list is fetched from. */
        public String b;
        /** URL the packages that are not installed are reported to. */
        public String c;
        /** Seconds that must pass after a successful fetch before the next one. */
        public long d = 86400;
        /** Retries after a failed attempt (transport error or HTTP 5xx). */
        public int e = 3;
        /** Seconds to wait between attempts. */
        public int f = 60;
        /** Connect and read timeout, in seconds. */
        public int g = 60;
        /** Largest accepted reply body of the fetch, in bytes (0 or less: no limit). */
        public long h = 307200;
    }
}

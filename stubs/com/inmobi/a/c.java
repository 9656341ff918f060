/*
 * Stand-in for the InMobi SDK class com.inmobi.a.c (the reply of a CARB exchange; the InMobi SDK is
 * not served by any registry here). Built by e.a:
 *   a   true when the exchange failed (no connection, HTTP status outside 2xx after the retries,
 *       reply larger than the request's limit, or a fetch reply that is not the format below);
 *   b_3 the entries of a fetch reply (empty for a report or a failure);
 *   d   the number of entries in b_3.
 * The fetch reply is a JSON object with an array of package names:
 *   {"packages":["com.example.one","com.example.two"]}
 * A report reply only needs a 2xx status; its body is not read as entries.
 */
package com.inmobi.a;

import java.util.Collections;
import java.util.List;

public final class c {

    public final boolean a;
    public final List<d> b_3;
    public final int d;

    c(boolean failed, List<d> entries) {
        this.a = failed;
        this.b_3 = Collections.unmodifiableList(entries);
        this.d = entries.size();
    }

    static c failed() {
        return new c(true, Collections.<d>emptyList());
    }
}

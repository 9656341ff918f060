package com.inmobi.a;

import android.content.Context;
import android.content.pm.PackageManager;

import com.inmobi.commons.a.a;

import java.util.ArrayList;
import java.util.List;

public class g {
    private static final String TAG = g.class.getSimpleName();
    a_2 d;
    p.a b;
    volatile boolean c = false;
    private e client;

    g() {
        this.d = new a_2();
        this.client = new e();
    }

    /**
     * Stores the config and allows at most one background fetch at a time: c is set before the
     * thread starts and cleared when it ends.
     */
    public final synchronized void a(p.a paramsConfig) {
        this.b = paramsConfig;
        if (!this.c) {
            long lastUpdateTs = this.d.a.b("carb_last_update_ts", 0L);
            // A fetch runs on first use, when no timestamp is stored, or once b.d seconds have
            // passed since the last recorded one. For example, b.d of 300 waits 300,000 ms.
            boolean shouldFetch = lastUpdateTs == 0L || System.currentTimeMillis() - lastUpdateTs >= this.b.d * 1000;
            if (shouldFetch) {
                this.c = true;
                // The thread reads this call's config, not the field a later call replaces.
                final p.a b = this.b;
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        b_2 request = new b_2(b.b,
                                b.e, b.f, o.a().d());
                        request.v = b.h;
                        request.r = b.g * 1000;
                        request.s = b.g * 1000;
                        c response = e.a(request);
                        if (!response.a) {
                            // The timestamp is recorded only when response.a is false, so any
                            // other outcome is retried on the next call.
                            d.a.a("carb_last_update_ts", System.currentTimeMillis());
                            if (response.d != 0) {
                                // Report only the entries whose packages are not installed
                                List<d> notInstalled = new ArrayList<>();
                                List<d> entries = response.b_3;
                                for (int i = 0; i < entries.size(); ++i) {
                                    // Keeps only the entries whose package is not found on this
                                    // device.
                                    if (!a(entries.get(i).a)) {
                                        notInstalled.add(entries.get(i));
                                    }
                                }

                                f report = new f(b.c,
                                        b.e, b.f, o.a().d(), notInstalled, response);
                                report.r = b.g * 1000;
                                report.s = b.g * 1000;
                                e.a(report);
                            }
                        }
                        c = false;
                    }
                }).start();
            }
        }
    }

    /**
     * True only when the package manager finds pkgName. A missing context or any exception, such
     * as for a package that is not installed, gives false.
     */
    private static boolean a(String pkgName) {
        boolean result = false;
        Context context = a.b();
        if (context == null) {
            return false;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(pkgName, PackageManager.GET_GIDS);
            result = true;
        } catch (Exception ignored) {
        }

        return result;
    }
}

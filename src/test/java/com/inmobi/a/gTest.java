/*
 * Runs g against a local HTTP server with a /fetch and a /report endpoint, configured through a
 * p.a whose b, c and d fields hold the two URLs and the interval in seconds. Three calls are made
 * in order, each depending on the timestamp stored by the one before. A failed fetch stores no
 * timestamp and reports nothing, a successful one stores "carb_last_update_ts" and reports the
 * listed package that isn't installed, and a third call within the interval starts no fetch.
 */
package com.inmobi.a;

import static com.valrario.notebook.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class gTest {

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(HttpExchange exchange) {
        // The \A delimiter makes the whole body one token; an empty body has none, hence "".
        Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }

    @Test
    public void fetchesOncePerIntervalAndReportsMissingPackages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.inmobi.commons.a.a.a(app);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        // Only this package is installed in the shadow package manager, so the missing one is the
        // only one expected in the report.
        shadowOf(app.getPackageManager()).installPackage(installed);

        AtomicInteger fetches = new AtomicInteger();
        List<String> reports = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fetch", exchange -> {
            // The first exchange fails; later ones list one installed and one missing package.
            reply(exchange, fetches.incrementAndGet() == 1 ? 500 : 200,
                    "{\"packages\":[\"com.example.installed\",\"com.example.missing\"]}");
        });
        server.createContext("/report", exchange -> {
            reports.add(read(exchange));
            reply(exchange, 200, "{}");
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            p.a config = new p.a();
            config.b = base + "/fetch";
            config.c = base + "/report";
            config.d = 3600; // seconds between fetches
            config.e = config.f = 0; // no retries
            g carb = new g();

            carb.a(config);
            waitFor(() -> !carb.c);
            assertEquals(1, fetches.get());
            // The 500 reply leaves no timestamp, so the default 0 is returned.
            assertEquals(0L, carb.d.a.b("carb_last_update_ts", 0L));
            assertTrue(reports.isEmpty());

            long before = System.currentTimeMillis();
            carb.a(config);
            waitFor(() -> !carb.c);
            assertEquals(2, fetches.get());
            assertTrue(carb.d.a.b("carb_last_update_ts", 0L) >= before);
            assertEquals("[\"com.example.missing\"]",
                    new JSONObject(reports.get(0)).getJSONArray("notInstalled").toString());

            // Within d seconds: no fetch starts.
            carb.a(config);
            // Checked at once without waiting: the timestamp is under 3600 seconds old, so the
            // fetch counter stays at 2.
            assertFalse(carb.c);
            assertEquals(2, fetches.get());
        } finally {
            server.stop(0);
        }
    }
}

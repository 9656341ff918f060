/*
 * Stand-in for the InMobi SDK class com.inmobi.a.e (the CARB network client; the InMobi SDK is not
 * served by any registry here). a(request) really sends the request: an HTTP POST of
 * request.body() (JSON, UTF-8) to request.url with HttpURLConnection, connect timeout r and read
 * timeout s (ms). A transport error or an HTTP 5xx is retried up to request.maxRetries times,
 * waiting request.retryIntervalSeconds between attempts; any other non-2xx status, a reply larger
 * than v bytes (when v > 0), a bad URL or a fetch reply not in the format described in c gives a
 * failed reply (c.a true) at once. The reply format is documented in c.
 */
package com.inmobi.a;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class e {

    public static c a(b_2 request) {
        if (request.url == null) {
            return c.failed();
        }
        URL url;
        byte[] body;
        try {
            url = new URL(request.url);
            body = request.body().toString().getBytes(StandardCharsets.UTF_8);
        } catch (MalformedURLException | JSONException badRequest) {
            return c.failed();
        }
        int attempts = 1 + Math.max(0, request.maxRetries);
        for (int attempt = 0; attempt < attempts; attempt++) {
            if (attempt > 0 && request.retryIntervalSeconds > 0) {
                try {
                    Thread.sleep(request.retryIntervalSeconds * 1000L);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return c.failed();
                }
            }
            try {
                return exchange(url, body, request);
            } catch (IOException retryable) {
                // Transport error or HTTP 5xx: try again while attempts remain.
            }
        }
        return c.failed();
    }

    /** One attempt. Throws IOException for what is worth retrying; returns any other outcome. */
    private static c exchange(URL url, byte[] body, b_2 request) throws IOException {
        URLConnection opened = url.openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            return c.failed();
        }
        HttpURLConnection connection = (HttpURLConnection) opened;
        try {
            connection.setConnectTimeout(Math.max(0, request.r));
            connection.setReadTimeout(Math.max(0, request.s));
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            if (status >= 500) {
                throw new IOException("HTTP " + status);
            }
            if (status < 200 || status > 299) {
                return c.failed();
            }
            byte[] reply = readAtMost(connection.getInputStream(), request.v);
            if (reply == null) {
                return c.failed();
            }
            if (!request.readsEntries()) {
                return new c(false, new ArrayList<d>());
            }
            return parse(new String(reply, StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    /** The whole stream, or null when it is longer than limit bytes (limit 0 or less: no limit). */
    private static byte[] readAtMost(InputStream in, long limit) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(chunk)) != -1) {
                total += n;
                if (limit > 0 && total > limit) {
                    return null;
                }
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        } finally {
            in.close();
        }
    }

    /** {"packages":["com.a","com.b"]}: each name must be a non-empty string. */
    private static c parse(String text) {
        try {
            JSONArray packages = new JSONObject(text).getJSONArray("packages");
            List<d> entries = new ArrayList<>();
            for (int i = 0; i < packages.length(); i++) {
                Object name = packages.get(i);
                if (!(name instanceof String) || ((String) name).isEmpty()) {
                    return c.failed();
                }
                entries.add(new d((String) name));
            }
            return new c(false, entries);
        } catch (JSONException notTheFormat) {
            return c.failed();
        }
    }
}

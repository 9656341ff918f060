/*
 * A stand-in for Dropbox's servers, which cannot be reached from here. DropboxClientFactory plugs it
 * into the real SDK through its transport hook (DbxRequestConfig.Builder.withHttpRequestor) when the
 * system property "notebook.dropbox.dir" names a folder; otherwise the SDK's own transport is used.
 * It answers the calls the app makes (current account, upload, list folder, get metadata, download)
 * from that folder: the Dropbox path "/Backup/x.bak" is the file <folder>/Backup/x.bak. Sign-in is
 * not rebuilt: any access token is accepted, and the account's email is the system property
 * "notebook.dropbox.email" (default "user@example.com"). Every upload overwrites.
 */
package com.valrario.notebook.dropbox;

import com.dropbox.core.http.HttpRequestor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class LocalDropboxRequestor extends HttpRequestor {
    private final File root;

    public LocalDropboxRequestor(File root) {
        this.root = root;
    }

    @Override
    public Response doGet(String url, Iterable<Header> headers) {
        return reply(400, "text/plain", "Not served: GET " + url);
    }

    @Override
    public Uploader startPut(String url, Iterable<Header> headers) {
        return startPost(url, headers);
    }

    /**
     * Collects the request body and answers once the SDK calls finish().
     */
    @Override
    public Uploader startPost(final String url, final Iterable<Header> headers) {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        return new Uploader() {
            @Override
            public OutputStream getBody() {
                return body;
            }

            @Override
            public void close() {
            }

            @Override
            public void abort() {
            }

            @Override
            public Response finish() throws IOException {
                String arg = body.toString("UTF-8");
                for (Header header : headers) {
                    // Content calls (upload, download) carry their argument in this header.
                    if (header.getKey().equalsIgnoreCase("Dropbox-API-Arg")) arg = header.getValue();
                }
                return answer(url.replaceFirst("^https://[^/]+/2/", ""), arg, body.toByteArray());
            }
        };
    }

    private Response answer(String route, String arg, byte[] body) throws IOException {
        if (route.equals("users/get_current_account")) return json(200, account());
        String path = route.startsWith("files/") ? JsonParser.parseString(arg).getAsJsonObject().get("path").getAsString() : "";
        File file = resolve(path);
        switch (route) {
            case "files/upload":
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                }
                return json(200, metadata(file));
            case "files/list_folder":
                if (!file.isDirectory()) return notFound();
                StringBuilder entries = new StringBuilder();
                File[] children = file.listFiles();
                for (File child : children) {
                    entries.append(entries.length() == 0 ? "" : ",").append(metadata(child));
                }
                return json(200, "{\"entries\":[" + entries + "],\"cursor\":\"local\",\"has_more\":false}");
            case "files/get_metadata":
                return file.exists() ? json(200, metadata(file)) : notFound();
            case "files/download":
                if (!file.isFile()) return notFound();
                return new Response(200, new FileInputStream(file), headers("application/octet-stream", metadata(file)));
            default:
                return reply(400, "text/plain", "Not served: " + route);
        }
    }

    private static String account() {
        JsonObject name = new JsonObject();
        name.addProperty("given_name", "Notebook");
        name.addProperty("surname", "User");
        name.addProperty("familiar_name", "Notebook");
        name.addProperty("display_name", "Notebook User");
        name.addProperty("abbreviated_name", "NU");
        JsonObject rootInfo = tagged("user");
        rootInfo.addProperty("root_namespace_id", "1");
        rootInfo.addProperty("home_namespace_id", "1");
        JsonObject account = new JsonObject();
        account.addProperty("account_id", "dbid:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"); // 40 characters, as the SDK checks
        account.add("name", name);
        account.addProperty("email", System.getProperty("notebook.dropbox.email", "user@example.com"));
        account.addProperty("email_verified", true);
        account.addProperty("disabled", false);
        account.addProperty("locale", "en");
        account.addProperty("referral_link", "https://db.tt/local");
        account.addProperty("is_paired", false);
        account.add("account_type", tagged("basic"));
        account.add("root_info", rootInfo);
        return account.toString();
    }

    /**
     * The file under the folder for a Dropbox path, whose names match in any case, as in Dropbox.
     */
    private File resolve(String path) {
        File file = root;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            File match = new File(file, part);
            String[] names = file.list();
            for (int i = 0; names != null && i < names.length; i++) {
                if (names[i].equalsIgnoreCase(part)) match = new File(file, names[i]);
            }
            file = match;
        }
        return file;
    }

    /**
     * A file's or folder's metadata; times are the file's last change, and rev is derived from it.
     */
    private String metadata(File file) {
        String path = file.getPath().substring(root.getPath().length()).replace(File.separatorChar, '/');
        JsonObject metadata = tagged(file.isDirectory() ? "folder" : "file");
        metadata.addProperty("name", file.getName());
        metadata.addProperty("id", "id:" + Integer.toHexString(path.toLowerCase(Locale.ROOT).hashCode()));
        metadata.addProperty("path_lower", path.toLowerCase(Locale.ROOT));
        metadata.addProperty("path_display", path);
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String time = format.format(new Date(file.lastModified()));
            metadata.addProperty("client_modified", time);
            metadata.addProperty("server_modified", time);
            metadata.addProperty("rev", String.format("%016x", file.lastModified()));
            metadata.addProperty("size", file.length());
        }
        return metadata.toString();
    }

    private static JsonObject tagged(String tag) {
        JsonObject object = new JsonObject();
        object.addProperty(".tag", tag);
        return object;
    }

    /**
     * The 409 route error the SDK reads as a LookupError.NOT_FOUND for these calls.
     */
    private static Response notFound() {
        return json(409, "{\"error_summary\":\"path/not_found/..\",\"error\":{\".tag\":\"path\",\"path\":{\".tag\":\"not_found\"}}}");
    }

    private static Response json(int status, String json) {
        return reply(status, "application/json", json);
    }

    private static Response reply(int status, String contentType, String body) {
        InputStream in = new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
        return new Response(status, in, headers(contentType, null));
    }

    /**
     * Case-insensitive, since the SDK looks up "Content-Type" and "dropbox-api-result".
     */
    private static Map<String, List<String>> headers(String contentType, String apiResult) {
        Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        headers.put("Content-Type", Collections.singletonList(contentType));
        if (apiResult != null) headers.put("Dropbox-API-Result", Collections.singletonList(apiResult));
        return headers;
    }
}

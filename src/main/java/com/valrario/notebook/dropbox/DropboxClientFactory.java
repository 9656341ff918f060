package com.valrario.notebook.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.v2.DbxClientV2;

import java.io.File;

/**
 * Holds the one Dropbox client the app uses. When the system property "notebook.dropbox.dir"
 * names a folder, the client talks to LocalDropboxRequestor on that folder instead of Dropbox.
 */
public class DropboxClientFactory {
    private static DbxClientV2 sDbxClient;

    /**
     * Builds a new client for the token on every call, replacing the one held.
     */
    public static void init(String accessToken) {
        DbxRequestConfig.Builder config = DbxRequestConfig.newBuilder("notebook");
        String dir = System.getProperty("notebook.dropbox.dir");
        if (dir != null && !dir.isEmpty()) {
            config = config.withHttpRequestor(new LocalDropboxRequestor(new File(dir)));
        }
        sDbxClient = new DbxClientV2(config.build(), accessToken);
    }

    public static DbxClientV2 getClient() {
        if (sDbxClient == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return sDbxClient;
    }
}

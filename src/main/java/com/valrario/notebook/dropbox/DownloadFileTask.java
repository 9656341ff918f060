/*
 * Runs one Dropbox download as an AsyncTask. doInBackground writes the file's contents into a file
 * of the same name in the cache directory. onPostExecute then calls exactly one of the callback's
 * methods on the main thread. An exception caught in the background step is kept in a field and
 * decides which method that is.
 */
package com.valrario.notebook.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Downloads one Dropbox file into the app's cache folder under the same name, replacing any file
 * there, and reports the local file, or the error, on the main thread.
 */
public class DownloadFileTask extends AsyncTask<FileMetadata, Void, File> {
    private final File mDirectory;
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    /**
     * Written only in doInBackground and read in onPostExecute. AsyncTask makes the background
     * result visible to the main thread.
     */
    private Exception mException;

    public interface Callback {
        void onDownloadComplete(File result);

        void onError(Exception e);
    }

    public DownloadFileTask(Context context, DbxClientV2 dbxClient, Callback callback) {
        mDirectory = context.getCacheDir();
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected File doInBackground(FileMetadata... params) {
        // Only the first metadata is used, so execute must be given at least one.
        FileMetadata metadata = params[0];
        File file = new File(mDirectory, metadata.getName());
        // try-with-resources closes the stream on success and on failure. A failed download can
        // still leave a partial file behind.
        try (OutputStream out = new FileOutputStream(file)) {
            // Asks for the revision named by the metadata, which may not be the file's newest
            // revision.
            mDbxClient.files().download(metadata.getPathLower(), metadata.getRev()).download(out);
            return file;
        } catch (Exception e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(File result) {
        super.onPostExecute(result);
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDownloadComplete(result);
        }
    }
}

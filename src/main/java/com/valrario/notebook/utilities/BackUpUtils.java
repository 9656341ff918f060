package com.valrario.notebook.utilities;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.dropbox.core.v2.files.WriteMode;
import com.valrario.notebook.dropbox.DropboxClientFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes and reads backups: the backup list (notes, then categories) in Java serialization, the
 * same format in a document, a local file and Dropbox. Failures are logged and reported as false
 * or null.
 */
public class BackUpUtils {
    private static final String TAG = "BackUpUtils";

    public static boolean exportDataToUri(Context context, List<Object> data, Uri uri) {
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            writeData(data, out);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Export to " + uri + " failed", e);
            return false;
        }
    }

    /**
     * Returns null when the document can't be read or doesn't hold a list.
     */
    public static List<Object> importDataFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return readData(in);
        } catch (Exception e) {
            Log.e(TAG, "Import from " + uri + " failed", e);
            return null;
        }
    }

    /**
     * Uploads the data to the Dropbox backup folder, named with the current time so names sort by
     * time, through a temporary file in the cache folder.
     */
    public static boolean exportDataToDropbox(Context context, List<Object> data) {
        String name = Constants.DB_BACKUP_PREFIX_FILE_NAME + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date())
                + Constants.DB_BACKUP_SUFFIX_FILE_NAME;
        File file = new File(context.getCacheDir(), Constants.LOCAL_TEMP_BACKUP_NAME);
        try {
            try (OutputStream out = new FileOutputStream(file)) {
                writeData(data, out);
            }
            try (InputStream in = new FileInputStream(file)) {
                DropboxClientFactory.getClient().files()
                        .uploadBuilder("/" + Constants.DB_BACKUP_FOLDER_NAME + "/" + name)
                        .withMode(WriteMode.OVERWRITE)
                        .uploadAndFinish(in);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Export to Dropbox failed", e);
            return false;
        } finally {
            file.delete();
        }
    }

    /**
     * Returns null when the file can't be read or doesn't hold a list.
     */
    public static List<Object> importDataFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readData(in);
        } catch (Exception e) {
            Log.e(TAG, "Import from " + file + " failed", e);
            return null;
        }
    }

    private static void writeData(List<Object> data, OutputStream out) throws IOException {
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        objectOut.writeObject(data);
        objectOut.flush();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> readData(InputStream in) throws IOException, ClassNotFoundException {
        Object data = new ObjectInputStream(in).readObject();
        return data instanceof List ? (List<Object>) data : null;
    }
}

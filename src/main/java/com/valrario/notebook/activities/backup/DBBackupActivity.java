/*
 * Backs up the app's notes and categories to a Dropbox folder and restores them from it. Both
 * buttons first pass a storage-permission check and then a Dropbox token check. When either check
 * fails, repeatProcess records which operation was interrupted, so startPreviousProcessIfHave can
 * rerun it after the permission result or from loadData. Backup runs ExportTask after a confirm
 * dialog. Restore lists the folder with GetFolderInDBTask, confirms the picked name, looks up its
 * metadata on a worker thread, downloads it with DownloadFileTask and hands the local file to
 * ImportTask, while the progress bar is shown at the start of each chain and hidden when it stops.
 */
package com.valrario.notebook.activities.backup;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrario.notebook.R;
import com.valrario.notebook.database.AppDatabase;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.dropbox.DownloadFileTask;
import com.valrario.notebook.dropbox.DropboxActivity;
import com.valrario.notebook.dropbox.DropboxClientFactory;
import com.valrario.notebook.dropbox.GetCurrentAccountTask;
import com.valrario.notebook.preferences.Preferences;
import com.valrario.notebook.utilities.BackUpUtils;
import com.valrario.notebook.utilities.Constants;
import com.valrario.notebook.utilities.Utils;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class DBBackupActivity extends DropboxActivity {
    private final static String TAG = "BackupActivity";
    /**
     * Operation waiting to be rerun once a missing permission or Dropbox sign-in is resolved. It
     * holds one of pDone, pBackupToDropbox or pRestoreFromDropbox and starts at pDone, since 0 is
     * Java's default for an int field.
     */
    private int repeatProcess;
    private final int pDone = 0;
    private final int pBackupToDropbox = 1;
    private final int pRestoreFromDropbox =2;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.textLastBackup)
    TextView textLastBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox_backup);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Must come after ButterKnife.bind, because setLastDbBackupText writes to textLastBackup,
        // which the bind call assigns.
        setLastDbBackupText();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow simply closes this screen rather than navigating to a parent
        // activity.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if(item.getItemId() == R.id.action_information) {
            showInformationDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInformationDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dg_info_title));
        builder.setMessage(getString(R.string.dg_info_msg));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Superclass hook. It fetches the signed-in account and shows its email, then resumes any
     * pending operation. The account lookup is asynchronous, so the resume below does not wait for
     * it.
     */
    @Override
    protected void loadData() {
            new GetCurrentAccountTask(DropboxClientFactory.getClient(), new GetCurrentAccountTask.Callback() {
                @Override
                public void onComplete(FullAccount result) {
                    TextView textView = findViewById(R.id.textDbAccountName);
                    textView.setText(result.getEmail());
                }

                @Override
                public void onError(Exception e) {
                    // A failed lookup is only logged; the account name view keeps whatever text it
                    // had.
                    Log.e(getClass().getName(), "Failed to get account details.", e);
                }
            }).execute();
        // Example: a backup tap that had to start OAuth left repeatProcess at pBackupToDropbox, so
        // this call runs backupToDropbox again, now with a token.
        startPreviousProcessIfHave();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // REQUEST_WRITE_EXTERNAL_STORAGE is the request code isHasPermission uses. Only one
        // permission is asked for, so only the first grant result is checked.
        if(requestCode == Constants.REQUEST_WRITE_EXTERNAL_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPreviousProcessIfHave();
        }
    }

    /**
     * On API 23 and later the permission is checked at run time. If it is missing, the system
     * request is started and false is returned at once; the answer arrives later in
     * onRequestPermissionsResult. Below API 23, permissions are granted at install, so true is
     * returned.
     */
    private boolean isHasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQUEST_WRITE_EXTERNAL_STORAGE);
                return false;
            }
        }
        return true;
    }

    /**
     * Reruns the recorded operation from its start, so it passes the permission and token checks
     * again. pDone, or any unlisted value, does nothing because the switch has no default.
     */
    private void startPreviousProcessIfHave(){
        switch(repeatProcess){
            case pDone:
                break;
            case pBackupToDropbox:
                backupToDropbox();
                break;
            case pRestoreFromDropbox:
                restoreFromDropbox();
                break;
        }
    }

    /**
     * Each failed precondition records this operation and stops. Trace: with no permission,
     * repeatProcess becomes 1 and the request opens; a grant replays this method; with no token it
     * stays 1 and sign-in starts; the next loadData replays it again and, with both in place, the
     * confirm dialog appears.
     */
    @OnClick(R.id.btnDBBackup)
    public void backupToDropbox() {
        if(!isHasPermission()) {
            repeatProcess = pBackupToDropbox;
            return;
        }
        if (hasToken()) {
            // Cleared before the dialog, so a later loadData does not start the backup a second
            // time.
            repeatProcess = pDone;
            showConfirmBackupToDropboxDialog();
        } else {
            repeatProcess = pBackupToDropbox;
            // Sign-in leaves this screen; repeatProcess stays set so that a later loadData can
            // resume the backup.
            Auth.startOAuth2Authentication(this, "YOUR_DROPBOX_APP_KEY");
        }
    }

    private void showConfirmBackupToDropboxDialog() {
        new AlertDialog.Builder(this).setTitle(getString(R.string.dg_confirm_backup_to_db_title)).setMessage(getString(R.string.dg_confirm_backup_to_db_msg))
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    // The empty-string argument to execute is ignored by
                    // ExportTask.doInBackground.
                    progressBar.setVisibility(View.VISIBLE);
                    new ExportTask().execute("");
                }).setNegativeButton(android.R.string.no, null).show();
    }

    private void setLastDbBackupText(){
        long lastDbBackup = Preferences.getInstance().getLastDbBackup(this);
        // 0 means no backup has been recorded, and the label keeps its layout text. The pattern
        // gives a two-digit day, a short month name, a four-digit year and a 12-hour time with
        // seconds and an AM/PM marker.
        if(lastDbBackup != 0) {
            textLastBackup.setText(Utils.convertDate(lastDbBackup, "dd/MMM/yyyy hh:mm:ss a"));
        }
    }

    @OnClick(R.id.btnDBRestore)
    public void restoreFromDropbox() {
        if(!isHasPermission()) {
            repeatProcess = pRestoreFromDropbox;
            return;
        }
        if (hasToken()) {
            repeatProcess = pDone;
            progressBar.setVisibility(View.VISIBLE);
            new GetFolderInDBTask().execute("");
        } else {
            repeatProcess = pRestoreFromDropbox;
            Auth.startOAuth2Authentication(this, "YOUR_DROPBOX_APP_KEY");
        }
    }

    /**
     * Asks before overwriting local data with the chosen backup, then resolves the name to Dropbox
     * metadata and, for a file, starts the download.
     */
    private void showConfirmRestoreDialog(final String filename){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dg_confirm_restore_title))
                .setMessage(getString(R.string.dg_confirm_restore_msg))
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    progressBar.setVisibility(View.VISIBLE);
                    // The metadata request is network I/O, which Android does not allow on the
                    // main thread, so it runs on a plain Thread.
                    new Thread(() -> {
                        try {
                            // Example: filename "a.bak" yields "/" + the folder constant +
                            // "/a.bak".
                            String path = "/" + Constants.DB_BACKUP_FOLDER_NAME + "/" + filename;
                            Metadata metadata = DropboxClientFactory.getClient().files().getMetadataBuilder(path).start();
                            // A folder has nothing to restore, and ends like a failed lookup.
                            if (metadata instanceof FileMetadata) {
                                downloadFileFromDropbox((FileMetadata) metadata);
                                // Returning here skips the failure message below; the download and
                                // import report their own outcome.
                                return;
                            }
                        } catch (DbxException e) {
                            e.printStackTrace();
                        }
                        // Reached after a DbxException or a non-file entry. The progress bar and
                        // toast are view work, so they are posted back to the main thread.
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(DBBackupActivity.this, getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
                        });
                    }).start();
                }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Downloads the chosen file and passes the local File to ImportTask. A null file or an error
     * only hides the progress bar and shows no message.
     */
    private void downloadFileFromDropbox(FileMetadata metadata) {
        new DownloadFileTask(this, DropboxClientFactory.getClient(), new DownloadFileTask.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                if (result != null) {
                    new ImportTask().execute(result);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }
        }).execute(metadata);
    }

    /**
     * Lists the backup folder off the main thread and offers the names in a picker dialog, where
     * tapping a name leads to showConfirmRestoreDialog.
     */
    private class GetFolderInDBTask extends AsyncTask<Object, Integer, ListFolderResult> {
        @Override
        protected ListFolderResult doInBackground(Object... objects) {
            try {
                return DropboxClientFactory.getClient().files().listFolder("/" + Constants.DB_BACKUP_FOLDER_NAME);
            } catch (DbxException e) {
                e.printStackTrace();
            }
            // A null result makes onPostExecute only hide the progress bar, with no dialog and no
            // message.
            return null;
        }

        @Override
        protected void onPostExecute(ListFolderResult result) {
            progressBar.setVisibility(View.GONE);
            if(result != null) {
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(DBBackupActivity.this, android.R.layout.simple_list_item_1);
                List<Metadata> files = result.getEntries();
                // Every entry's name is added, folders included.
                for(Metadata metadata : files) {
                    adapter.add(metadata.getName());
                }
                // Reverse natural order: object2.compareTo(object1) puts "b" above "a", so names
                // backup_2 and backup_1 are listed as backup_2 first.
                adapter.sort(new Comparator<String>() {
                    public int compare(final String object1, final String object2) {
                        return object2.compareTo(object1);
                    }
                });
                AlertDialog.Builder builder = new AlertDialog.Builder(DBBackupActivity.this);
                builder.setTitle(getString(R.string.dg_restore_backup_title));
                builder.setNegativeButton(android.R.string.cancel, null);
                // The second argument is the tapped row's position; getItem turns
                // it into the file name.
                builder.setAdapter(adapter, (dialog, which) -> {
                    showConfirmRestoreDialog(adapter.getItem(which));
                });
                builder.show();
            }
        }
    }

    /**
     * Reads every note and category off the main thread and uploads them through BackUpUtils. A
     * null or empty note list returns false without uploading, so a database holding only
     * categories reports an export failure.
     */
    private class ExportTask extends AsyncTask<Object, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            AppDatabase db = AppDatabase.getInstance(DBBackupActivity.this);
            List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
            List<CategoryEntity> categories = db.categoryDao().getAllCategories();
            if(notes != null && notes.size() > 0) {
                List<Object> data = new ArrayList<>();
                // Notes go at index 0 and categories at index 1; ImportTask reads the same
                // positions back.
                data.add(0, notes);
                data.add(1, categories);
                return BackUpUtils.exportDataToDropbox(DBBackupActivity.this, data);
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            if(result){
                // Only a successful upload stores the time, in milliseconds since the epoch, and
                // the label is refreshed at once.
                Preferences.getInstance().setLastDbBackup(DBBackupActivity.this, System.currentTimeMillis());
                setLastDbBackupText();
                Toast.makeText(DBBackupActivity.this, getString(R.string.export_success), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(DBBackupActivity.this, getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the downloaded backup File and replaces the database contents with it, reporting the
     * outcome as a toast.
     */
    private class ImportTask extends AsyncTask<Object, Integer, Boolean>{
        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                File backupFile = (File) params[0];
                List<Object> data = BackUpUtils.importDataFromFile(backupFile);
                // Null or empty data means nothing usable was read from the file.
                if(data != null && data.size() > 0) {
                    List<NoteEntity> notes = (List<NoteEntity>)data.get(0);
                    // data.get(1) needs at least two elements; a one-element list throws here and
                    // ends in the catch below.
                    List<CategoryEntity> categories = (List<CategoryEntity>)data.get(1);
                    AppDatabase db = AppDatabase.getInstance(DBBackupActivity.this);
                    // Existing notes are cleared before insertion, so the result holds only the
                    // backup's notes and is not a merge. One transaction: a failure anywhere leaves
                    // the old data as it was.
                    db.runInTransaction(() -> {
                        db.noteDao().deleteAll();
                        for(NoteEntity note : notes) {
                            db.noteDao().insertNote(note);
                        }
                        db.categoryDao().deleteAll();
                        for(CategoryEntity category : categories) {
                            db.categoryDao().insertCategory(category);
                        }
                    });
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // Any exception, whether from parsing, list access or the transaction, becomes
                // false and shows the import-failed toast.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            if(result){
                Toast.makeText(DBBackupActivity.this, getString(R.string.import_success), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(DBBackupActivity.this, getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

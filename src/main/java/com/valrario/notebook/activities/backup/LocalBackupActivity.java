/*
 * Backs up notes and categories to a file the user picks through the system document picker, and
 * restores them from one. Each button first checks storage permission, then opens a create or an
 * open picker. onActivityResult tells the two apart by request code: it starts ExportTask at once
 * for a created file, or asks for confirmation before ImportTask for an opened one. Both tasks do
 * database and file work off the main thread, then hide the progress bar and report the outcome
 * with a toast.
 */
package com.valrario.notebook.activities.backup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valrario.notebook.R;
import com.valrario.notebook.database.AppDatabase;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.utilities.BackUpUtils;
import com.valrario.notebook.utilities.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocalBackupActivity extends AppCompatActivity {
    private final static String TAG = "BackupActivity";

    /**
     * Matched in onActivityResult to tell the open picker's result from the create picker's.
     */
    private static final int REQUEST_CODE_OPEN_FILE_TO_RESTORE = 1001;
    private static final int REQUEST_CODE_CREATE_FILE_TO_BACKUP = 1002;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_backup);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // A cancelled picker returns a code other than RESULT_OK and is ignored, as is a missing
        // result intent.
        if (requestCode == REQUEST_CODE_OPEN_FILE_TO_RESTORE && resultCode == Activity.RESULT_OK ) {
            if (resultData != null) {
                // Restore overwrites the database, so it waits for confirmation; backup below
                // starts at once.
                showConfirmRestoreDialog(resultData.getData());
            }
        }

        if (requestCode == REQUEST_CODE_CREATE_FILE_TO_BACKUP && resultCode == Activity.RESULT_OK ) {
            if (resultData != null) {
                // Uri of the newly created document, which ExportTask writes to.
                Uri uri = resultData.getData();
                progressBar.setVisibility(View.VISIBLE);
                new ExportTask().execute(uri);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
     * On API 23 and later, a missing permission starts the system request and returns false at
     * once. Nothing here handles the answer, so the interrupted tap is not replayed and the user
     * has to tap again after granting.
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

    @OnClick(R.id.btnBackup)
    public void backupLocal(){
        if(!isHasPermission()){
            return;
        }
        // ACTION_CREATE_DOCUMENT exists only from KitKat on; on older versions the tap does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            // The suggested name is "backup_" followed by the local time as yyyyMMdd_HHmmss: eight
            // date digits, an underscore and six digits of 24-hour time.
            intent.putExtra(Intent.EXTRA_TITLE, "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()));
            startActivityForResult(intent, REQUEST_CODE_CREATE_FILE_TO_BACKUP);
        }
    }

    @OnClick(R.id.btnRestore)
    public void restoreFromLocal(){
        if(!isHasPermission()){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Any MIME type can be picked, so an unsuitable file only fails later, inside
            // ImportTask.
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_TO_RESTORE);
        }
    }

    private void showConfirmRestoreDialog(final Uri uri){
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dg_confirm_restore_title))
                .setMessage(getString(R.string.dg_confirm_restore_msg))
                .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                    progressBar.setVisibility(View.VISIBLE);
                    // The confirmed Uri is passed through as the task's only parameter.
                    new LocalBackupActivity.ImportTask().execute(uri);
                }).setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Reads the backup from the chosen Uri and replaces the notes and categories with it; any
     * failure becomes false.
     */
    private class ImportTask extends AsyncTask<Object, Integer, Boolean>{
        @Override
        protected Boolean doInBackground(Object... params) {
            try {
                Uri uri = (Uri)params[0];
                List<Object> data = BackUpUtils.importDataFromUri(LocalBackupActivity.this, uri);
                if(data != null && data.size() > 0) {
                    List<NoteEntity> notes = (List<NoteEntity>)data.get(0);
                    // A list with fewer than two elements throws here and is turned into false by
                    // the catch.
                    List<CategoryEntity> categories = (List<CategoryEntity>)data.get(1);
                    AppDatabase db = AppDatabase.getInstance(LocalBackupActivity.this);
                    // Clearing first makes the restore a replacement, not a merge. One
                    // transaction: a failure anywhere leaves the old data as it was.
                    db.runInTransaction(() -> {
                        db.noteDao().deleteAll();
                        for(NoteEntity note : notes)
                            db.noteDao().insertNote(note);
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
                // Exceptions from reading, list access or the transaction all end as the
                // import-failed toast.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            if(result){
                Toast.makeText(LocalBackupActivity.this, getString(R.string.import_success), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(LocalBackupActivity.this, getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes every note and category to the chosen Uri. There is no emptiness check, so an empty
     * database is still exported, and exportDataToUri's result chooses the toast.
     */
    private class ExportTask extends AsyncTask<Object, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Object... params) {
            AppDatabase db = AppDatabase.getInstance(LocalBackupActivity.this);
            List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
            List<CategoryEntity> categories = db.categoryDao().getAllCategories();
            List<Object> data = new ArrayList<>();
            // Notes go at index 0 and categories at index 1, the layout ImportTask expects when
            // reading.
            data.add(0, notes);
            data.add(1, categories);
            Uri uri = (Uri)params[0];
            return BackUpUtils.exportDataToUri(LocalBackupActivity.this, data, uri);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            if(result){
                Toast.makeText(LocalBackupActivity.this, getString(R.string.export_success), Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(LocalBackupActivity.this, getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

}

/*
 * Exercises DBBackupActivity's backup, restore and sign-in flow. setUp points the
 * notebook.dropbox.dir system property at a JUnit temporary folder, and the tests read backups
 * from its Backup subfolder. Helpers imported from LocalBackupActivityTest seed the database, turn
 * the database and backup files into comparable JSON text, and wait for toasts. Whether a button
 * acts at once or first starts sign-in depends on the token kept in the dropbox-notebook
 * preferences.
 */
package com.valrario.notebook.activities.backup;

import static com.valrario.notebook.activities.backup.LocalBackupActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.valrario.notebook.R;
import com.valrario.notebook.TestUtil;
import com.valrario.notebook.database.AppDatabase;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;

/** Runs on the Dropbox stand-in (stubs/.../LocalDropboxRequestor) over a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class DBBackupActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(app);
    private File backups;

    @Before
    public void setUp() {
        // Cleared again in tearDown so later tests do not pick up this folder.
        System.setProperty("notebook.dropbox.dir", tmp.getRoot().getPath());
        backups = new File(tmp.getRoot(), "Backup");
        // Granting storage permission lets the buttons act instead of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("notebook.dropbox.dir");
    }

    /** Keeps a token as a finished sign-in does. */
    private void keepToken() {
        // commit() writes at once, so the activity sees the token when it next reads it.
        app.getSharedPreferences("dropbox-notebook", Context.MODE_PRIVATE).edit()
                .putString("access-token", "token").commit();
    }

    private ActivityController<DBBackupActivity> start() {
        return Robolectric.buildActivity(DBBackupActivity.class, new Intent(app, DBBackupActivity.class)).setup();
    }

    private File[] backup(DBBackupActivity a, int toast) {
        a.findViewById(R.id.btnDBBackup).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(toast);
        File[] files = backups.listFiles();
        // listFiles() returns null while the Backup folder does not exist, so an empty array
        // stands for no uploads.
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsAccountAndBacksUpAllNotesAndCategories() throws Exception {
        keepToken();
        addData(db);
        DBBackupActivity a = start().get();
        TextView account = a.findViewById(R.id.textDbAccountName);
        TestUtil.waitFor(() -> account.getText().toString().equals("user@example.com"));

        File[] files = backup(a, R.string.export_success);
        assertEquals(1, files.length);
        // For example backup_20000101_000000.bak: eight date digits, then six time digits.
        assertTrue(files[0].getName().matches("backup_\\d{8}_\\d{6}\\.bak"));
        assertEquals(dbText(db), fileText(files[0]));
        String last = ((TextView) a.findViewById(R.id.textLastBackup)).getText().toString();
        // The text itself is the failure message, so a mismatch shows what was displayed.
        assertTrue(last, last.matches("\\d\\d/\\w+/\\d{4} \\d\\d:\\d\\d:\\d\\d \\S+"));
    }

    @Test
    public void backupWithoutNotesFailsAndUploadsNothing() throws Exception {
        keepToken();
        // Only a category and no notes: backup must fail, leave no file and keep the no-backup
        // text.
        bg(() -> db.categoryDao().insertCategory(new CategoryEntity("Only")));
        DBBackupActivity a = start().get();
        assertEquals(0, backup(a, R.string.export_failed).length);
        assertEquals(app.getString(R.string.no_backup_yet),
                ((TextView) a.findViewById(R.id.textLastBackup)).getText().toString());
    }

    @Test
    public void restoreListsNewestFirstAndBringsBackTheChosenOne() throws Exception {
        keepToken();
        addData(db);
        String older = dbText(db);
        DBBackupActivity a = start().get();
        File first = backup(a, R.string.export_success)[0];
        // Renamed to the earliest possible timestamp so it sorts last in the newest-first list.
        assertTrue(first.renameTo(new File(backups, "backup_20000101_000000.bak")));
        bg(() -> db.noteDao().insertNote(new NoteEntity(new Date(), new Date(), "Later", "c", 1, 0, false, false)));
        backup(a, R.string.export_success);
        // deleteAll returns nothing, so the lambda returns null to stay a Callable.
        bg(() -> { db.noteDao().deleteAll(); return null; });

        a.findViewById(R.id.btnDBRestore).performClick();
        TestUtil.waitFor(() -> dialog().getListView() != null);
        ListAdapter list = dialog().getListView().getAdapter();
        assertEquals(2, list.getCount());
        // Two files, the newer at 0 and the renamed older one at 1.
        assertEquals("backup_20000101_000000.bak", list.getItem(1));
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.import_success);
        assertEquals(older, dbText(db));

        // a folder in the list has nothing to restore
        assertTrue(new File(backups, "backup_folder").mkdir());
        a.findViewById(R.id.btnDBRestore).performClick();
        TestUtil.waitFor(() -> dialog().getListView() != null && dialog().getListView().getCount() == 3);
        // With three entries, the folder takes position 0, ahead of both dated files.
        dialog().getListView().performItemClick(null, 0, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.import_failed);
        // Failure still hides the progress bar, and the data stays as restored before.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar).getVisibility());
        assertEquals(older, dbText(db));
    }

    @Test
    public void withoutTokenStartsSignInAndRunsTheActionOnceSignedIn() {
        ActivityController<DBBackupActivity> controller = start();
        DBBackupActivity a = controller.get();
        a.findViewById(R.id.btnDBBackup).performClick();
        // Without a token the click starts the sign-in screen and shows no confirmation dialog.
        assertEquals("com.dropbox.core.android.AuthActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        keepToken();
        // Pause and resume play a return from sign-in; with the token now kept, the pending backup
        // continues to its confirmation dialog.
        controller.pause().resume();
        assertEquals(app.getString(R.string.dg_confirm_backup_to_db_msg),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }
}

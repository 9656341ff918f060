/*
 * Tests LocalBackupActivity's backup to and restore from a file chosen in a document picker, which
 * each test answers with a temporary file's Uri. A backup file holds one serialized list: the note
 * list, then the category list. fileText reads a file and dbText reads the database into the same
 * Gson JSON, so one string comparison checks every field. The static helpers are also used by
 * DBBackupActivityTest.
 */
package com.valrario.notebook.activities.backup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.valrario.notebook.R;
import com.valrario.notebook.TestUtil;
import com.valrario.notebook.database.AppDatabase;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class LocalBackupActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDatabase db = AppDatabase.getInstance(app);

    static <T> T bg(Callable<T> job) throws Exception {
        // Runs the job on a new single thread and blocks for its result; a failure in the job is
        // rethrown wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    /** Notes and categories, every field, as text to compare the database with a backup. */
    static String text(List<NoteEntity> notes, List<CategoryEntity> categories) {
        // Gson writes every field, so a category-only database gives for example
        // [[],[{"id":1,"title":"Only"}]].
        return new Gson().toJson(Arrays.asList(notes, categories));
    }

    static String dbText(AppDatabase db) throws Exception {
        return bg(() -> text(db.noteDao().getAllNotesInDb(), db.categoryDao().getAllCategories()));
    }

    @SuppressWarnings("unchecked")
    static String fileText(File file) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // Expects a List with notes at 0 and categories at 1; a file not in that form throws
            // here.
            List<Object> data = (List<Object>) in.readObject();
            return text((List<NoteEntity>) data.get(0), (List<CategoryEntity>) data.get(1));
        }
    }

    static void addData(AppDatabase db) throws Exception {
        bg(() -> {
            // The generated id of Work becomes Plan's category, while Home has no notes; Plan is a
            // text note and List a checklist with content "[]".
            long cat = db.categoryDao().insertCategory(new CategoryEntity("Work"));
            db.categoryDao().insertCategory(new CategoryEntity("Home"));
            db.noteDao().insertNote(new NoteEntity(new Date(1000), new Date(2000), "Plan", "a", 1, (int) cat, false, true));
            // The insert result is returned only so the lambda is a Callable.
            return db.noteDao().insertNote(new NoteEntity(new Date(3000), new Date(4000), "List", "[]", 2, 0, true, false));
        });
    }

    private LocalBackupActivity start(boolean granted) {
        // Without the grant, the buttons ask for permission instead of opening a picker.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LocalBackupActivity.class,
                new Intent(app, LocalBackupActivity.class)).setup().get();
    }

    /** Clicks the button and answers the picker it opens with the file. */
    private void pick(Activity a, int button, String action, File file) {
        a.findViewById(button).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(action, picker.getAction());
        // Delivers the file as the picker's OK result, as if the user had chosen it.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void waitForToast(int text) {
        // Polls until the latest toast shows this string.
        TestUtil.waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
        // Clearing toasts stops the next wait from matching this one.
        ShadowToast.reset();
    }

    private void backup(Activity a, File file) {
        pick(a, R.id.btnBackup, Intent.ACTION_CREATE_DOCUMENT, file);
        waitForToast(R.string.export_success);
    }

    private void restore(Activity a, File file, int toast) {
        pick(a, R.id.btnRestore, Intent.ACTION_OPEN_DOCUMENT, file);
        // Restore asks for confirmation before replacing data.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(toast);
    }

    @Test
    public void backupWritesAllNotesAndCategoriesEvenWithoutNotes() throws Exception {
        LocalBackupActivity a = start(true);
        bg(() -> db.categoryDao().insertCategory(new CategoryEntity("Only")));
        File empty = tmp.newFile();
        backup(a, empty);
        // A fresh database gives the category id 1; the backup is written even with no notes.
        assertEquals("[[],[{\"id\":1,\"title\":\"Only\"}]]", fileText(empty));

        addData(db);
        File full = tmp.newFile();
        backup(a, full);
        assertEquals(dbText(db), fileText(full));
    }

    @Test
    public void restoreBringsBackExactlyTheSavedData() throws Exception {
        addData(db);
        String saved = dbText(db);
        LocalBackupActivity a = start(true);
        File file = tmp.newFile();
        backup(a, file);

        bg(() -> {
            db.noteDao().deleteNote(db.noteDao().getNoteById(1));
            db.noteDao().insertNote(new NoteEntity(new Date(), new Date(), "New", "b", 1, 0, false, false));
            // Deletes note 1, adds another note and inserts a category with id 2, so the database
            // differs from the backup.
            return db.categoryDao().insertCategory(new CategoryEntity(2, "Renamed"));
        });
        assertNotEquals(saved, dbText(db));
        restore(a, file, R.string.import_success);
        assertEquals(saved, dbText(db));
    }

    @Test
    public void fileThatIsNotABackupFailsAndLeavesDataAlone() throws Exception {
        addData(db);
        String before = dbText(db);
        File file = tmp.newFile();
        // Plain text is not an object stream, so reading it fails.
        Files.write(file.toPath(), "plain text".getBytes());
        LocalBackupActivity a = start(true);
        restore(a, file, R.string.import_failed);
        assertEquals(before, dbText(db));

        // a backup without its category list fails as a whole
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // A valid stream whose category list is null must also fail, leaving the notes as they
            // were.
            out.writeObject(Arrays.asList(new ArrayList<>(), null));
        }
        restore(a, file, R.string.import_failed);
        assertEquals(before, dbText(db));
    }

    @Test
    public void withoutPermissionButtonsAskForItAndStartNothing() {
        for (int button : new int[] {R.id.btnBackup, R.id.btnRestore}) {
            LocalBackupActivity a = start(false);
            a.findViewById(button).performClick();
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    shadowOf(a).getLastRequestedPermission().requestedPermissions);
            // Robolectric records the permission request as a started activity with this action;
            // the null after it shows nothing else was started.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                    shadowOf(a).getNextStartedActivity().getAction());
            assertNull(shadowOf(a).getNextStartedActivity());
            // Lets ButterKnife's static click debounce re-enable clicks for later tests.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

/*
 * Tests the note editor end to end: each test starts EditorActivity with an intent from
 * NavigationUtils, acts on its views and menu, and checks the Room database. A saved note shows as
 * RESULT_OK plus finishing, and a discarded one as any other result code. Database reads and
 * writes go through db on one background thread. Data that loads through LiveData is awaited with
 * TestUtil.waitFor, which also runs the main looper.
 */
package com.valrario.notebook.activities;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.valrario.notebook.R;
import com.valrario.notebook.TestUtil;
import com.valrario.notebook.database.AppDatabase;
import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.preferences.Preferences;
import com.valrario.notebook.utilities.ChecklistUtils;
import com.valrario.notebook.utilities.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestUtil.forgetViewModelFactory();
    }

    @Test
    public void newNoteSavedOnBackOrUpUnlessEmpty() {
        // Category 3 and type 1 are expected back unchanged in the saved row, and " milk " is
        // expected trimmed to "milk".
        EditorActivity a = add(3, 1);
        set(a, R.id.editNoteTitle, "Shop");
        set(a, R.id.editNoteContent, " milk ");
        a.onBackPressed();
        assertSaved(a);
        NoteEntity n = notes().get(0);
        assertEquals("Shop|milk|1|3", n.getTitle() + "|" + n.getContent() + "|" + n.getType() + "|" + n.getCategoryId());

        a = add(0, 1);
        set(a, R.id.editNoteContent, "eggs");
        // android.R.id.home is the toolbar's up button; it saves like back, and a note with
        // content but no title still counts as not empty.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertSaved(a);

        // An untouched new note of type 1 or 2 is discarded, so only the two notes above remain.
        for (int type = 1; type <= 2; type++) {
            a = add(0, type);
            a.onBackPressed();
            assertNotEquals(RESULT_OK, shadowOf(a).getResultCode());
        }
        assertEquals(2, notes().size());
    }

    @Test
    public void checklistRowsAddEnterDeleteDragCheckSavedAsJson() {
        // Trace: milk, then eggs; IME next on milk inserts a row below it, set to bread, giving
        // milk, bread, eggs. A fourth row, junk, is added and deleted, the drag gives bread, milk,
        // eggs, and the checkbox in row 1 ticks milk.
        EditorActivity a = add(0, 2);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        text(rv, 0).setText("milk");
        a.findViewById(R.id.textAddItem).performClick();
        text(rv, 1).setText("eggs");
        text(rv, 0).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        text(rv, 1).setText("bread");
        a.findViewById(R.id.textAddItem).performClick();
        text(rv, 3).setText("junk");
        row(rv, 3).findViewById(R.id.imgDelete).performClick();
        dragFirstBelowSecond(rv);
        row(rv, 1).findViewById(R.id.checkbox).performClick();
        a.onBackPressed();
        assertSaved(a);
        String json = notes().get(0).getContent();
        // Field order in the JSON follows ChecklistContent's declarations, checked before content.
        assertEquals("[{\"checked\":false,\"content\":\"bread\"},{\"checked\":true,\"content\":\"milk\"},"
                + "{\"checked\":false,\"content\":\"eggs\"}]", json);
        // Rendered text has a bullet for unchecked rows and a check mark for checked ones, one
        // line each.
        assertEquals("\u2022 bread\n\u2713 milk\n\u2022 eggs\n", ChecklistUtils.getCheckListContent(json).toString());
    }

    @Test
    public void movedChecklistRowsDeleteAndAddBelowThemselves() {
        // Trace: a, b; the drag gives b, a; IME next on a, now row 1, adds c below it, giving b,
        // a, c; deleting row 0 removes b. The expected a, c shows that a moved row acts at its new
        // position.
        EditorActivity a = add(0, 2);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        text(rv, 0).setText("a");
        a.findViewById(R.id.textAddItem).performClick();
        text(rv, 1).setText("b");
        dragFirstBelowSecond(rv);
        text(rv, 1).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        text(rv, 2).setText("c");
        row(rv, 0).findViewById(R.id.imgDelete).performClick();
        a.onBackPressed();
        assertEquals("[{\"checked\":false,\"content\":\"a\"},{\"checked\":false,\"content\":\"c\"}]",
                notes().get(0).getContent());
    }

    /**
     * Presses the first row's handle and moves down until ItemTouchHelper swaps it with the second
     * row, then releases.
     */
    private static void dragFirstBelowSecond(RecyclerView rv) {
        // drag the first row by its handle below the second
        View row = row(rv, 0), handle = row.findViewById(R.id.imgDrag);
        // handle.getTop() is relative to the row, so the row's top is added to get list
        // coordinates; the x assumes the row starts at the list's left edge.
        float x = handle.getLeft() + 5, y = row.getTop() + handle.getTop() + 5;
        for (float dy : new float[]{0, 10, row.getHeight() * 1.6f, row.getHeight() * 1.6f + 1}) {
            // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE: a 10 px move after the press, then 1.6
            // row heights, far enough to cross the second row, and one more pixel so the swap is
            // checked again after layout.
            rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, dy == 0 ? 0 : 2, x, y + dy, 0));
            TestUtil.layout(rv); // a frame passes between touch events
        }
        // ACTION_UP ends the drag, which makes ItemTouchHelper call clearView on the row.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void existingNoteKeepsEditsMadeAfterReturningAndLeavesUnloadedUnsaved() {
        // Loads a stored note, sends the editor to the background and back, edits it, then stops
        // it again: the edit is expected in the database with no back press.
        NoteEntity n = put(new NoteEntity(new Date(), new Date(), "Plan", "walk", 1, 0, false, false));
        ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class,
                NavigationUtils.createNavigationViewNoteIntent(app, n)).setup();
        TestUtil.waitFor(() -> "walk".equals(text(c.get(), R.id.editNoteContent)));
        c.pause().stop().restart().start().resume();
        set(c.get(), R.id.editNoteContent, "run");
        c.pause().stop();
        // Read right after stop() with no wait, so the test expects the write to be visible by the
        // time stop returns.
        assertEquals("run", get(n.getId()).getContent());

        // a note that has not loaded (here: is gone) is left without saving
        NoteEntity gone = new NoteEntity(999, new Date(), new Date(), "", "", 1, 0, false, false);
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class,
                NavigationUtils.createNavigationViewNoteIntent(app, gone)).setup().get();
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertNull(get(999));
    }

    @Test
    public void openedNoteShowsDetailsAndIsSavedOnlyWhenChanged() {
        // Two fixed past times, distinct from each other and from now, so the details dialog can
        // be checked and a later save shows as a newer modified date.
        Date created = new Date(1000000000000L), modified = new Date(1500000000000L);
        NoteEntity n = put(new NoteEntity(created, modified, "Plan", "walk", 1, 0, false, false));
        EditorActivity a = open(n);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_details));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        assertEquals(f.format(created), ((TextView) d.findViewById(R.id.textCreatedDate)).getText().toString());
        assertEquals(f.format(modified), ((TextView) d.findViewById(R.id.textModifiedDate)).getText().toString());
        // edits undone by revert leave the note unchanged: not saved
        set(a, R.id.editNoteTitle, "X");
        set(a, R.id.editNoteContent, "Y");
        // Revert asks first; the positive button puts back the loaded title and content.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_revert));
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Plan", text(a, R.id.editNoteTitle));
        assertEquals("walk", text(a, R.id.editNoteContent));
        a.onBackPressed();
        assertNotEquals(RESULT_OK, shadowOf(a).getResultCode());
        // The stored modified date is untouched, showing no save happened.
        assertEquals(modified, get(n.getId()).getModifiedDate());

        a = open(n);
        // Starring alone counts as a change, so up saves the note.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_star));
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertSaved(a);
        assertTrue(get(n.getId()).getStar());

        a = open(n);
        set(a, R.id.editNoteContent, "run");
        // Sharing uses the edited, unsaved content: the text is the title, a newline, then the
        // content.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_send));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Plan\nrun", send.getStringExtra(Intent.EXTRA_TEXT));
        a.onBackPressed();
        assertSaved(a);
        assertEquals("run", get(n.getId()).getContent());
        assertTrue(get(n.getId()).getModifiedDate().after(modified));
    }

    @Test
    public void categoryPickedAndRemovedFromToolbarTitle() {
        int work = category("Work"), home = category("Home");
        NoteEntity n = put(new NoteEntity(new Date(), new Date(), "Plan", "walk", 1, work, false, false));
        EditorActivity a = open(n);
        TextView title = a.findViewById(R.id.toolbarTitle);
        // The toolbar title shows the category's name only after categories load, hence the wait.
        TestUtil.waitFor(() -> "Work".equals(title.getText().toString()));
        title.performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, 0, 0); // "Home", sorted by title
        // The pick takes effect on the positive button; the title updates at once and back saves
        // the new category id.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Home", title.getText().toString());
        a.onBackPressed();
        assertSaved(a);
        assertEquals(home, get(n.getId()).getCategoryId());

        EditorActivity b = open(n);
        TestUtil.waitFor(() -> "Home".equals(((TextView) b.findViewById(R.id.toolbarTitle)).getText().toString()));
        b.findViewById(R.id.toolbarTitle).performClick();
        // The neutral button clears the category: the title shows the no-category string and the
        // note is stored with category id 0.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(app.getString(R.string.menu_un_category), text(b, R.id.toolbarTitle));
        b.onBackPressed();
        assertSaved(b);
        assertEquals(0, get(n.getId()).getCategoryId());
    }

    @Test
    public void trashThenReadOnlyRestoreAndDeleteForever() {
        // The note starts with its last flag set; after action_delete it is expected in the trash
        // and not starred.
        NoteEntity n = put(new NoteEntity(new Date(), new Date(), "Plan", "walk", 1, 0, false, true));
        EditorActivity a = open(n);
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertTrue(a.isFinishing());
        assertEquals(app.getString(R.string.note_moved_to_trash), ShadowToast.getTextOfLatestToast());
        n = get(n.getId());
        assertTrue(n.getTrash() && !n.getStar());

        // The trashed note is opened twice, first to restore it, then to delete it forever; both
        // times the editor is read-only and offers restore.
        for (boolean restore : new boolean[]{true, false}) {
            a = open(get(n.getId()));
            assertFalse(a.findViewById(R.id.editNoteTitle).isFocusable());
            assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_restore));
            if (restore) {
                a.onOptionsItemSelected(new RoboMenuItem(R.id.action_restore));
                assertFalse(get(n.getId()).getTrash());
                AppRepository.getInstance(app).insertNote(n); // trashed again
            } else {
                a.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_forever));
                click(DialogInterface.BUTTON_POSITIVE);
                int id = n.getId();
                // Deletion finishes off the main thread, so the test waits for the row to go; id
                // is a final copy because n is reassigned and can't be captured.
                TestUtil.waitFor(() -> get(id) == null);
            }
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void bannerHiddenWithoutAdAndGoneOnceAdsRemoved() {
        // With ads on, the container's first child is the AdView; once the main looper runs and no
        // ad has loaded, it is expected gone.
        View container = add(0, 1).findViewById(R.id.ad_view_container);
        View banner = ((ViewGroup) container).getChildAt(0);
        assertTrue(banner instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        // After removeAds is stored, a newly opened editor hides the whole container.
        Preferences.getInstance().setRemoveAds(app, true);
        container = add(0, 1).findViewById(R.id.ad_view_container);
        assertEquals(View.GONE, container.getVisibility());
    }

    /**
     * Opens a new-note editor for the given category and type, brought to resumed by setup().
     */
    private EditorActivity add(int category, int type) {
        return Robolectric.buildActivity(EditorActivity.class,
                NavigationUtils.createNavigationAddNoteIntent(app, category, type)).setup().get();
    }

    private EditorActivity open(NoteEntity n) {
        EditorActivity a = Robolectric.buildActivity(EditorActivity.class,
                NavigationUtils.createNavigationViewNoteIntent(app, n)).setup().get();
        // Waits until the title field shows n's title, which happens only once the note has
        // loaded.
        TestUtil.waitFor(() -> n.getTitle().equals(text(a, R.id.editNoteTitle)));
        return a;
    }

    private static void assertSaved(EditorActivity a) {
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the main looper so work posted by the button is done before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void set(EditorActivity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(EditorActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView rv, int i) {
        // Runs pending updates and lays the list out so the holder for position i exists;
        // otherwise findViewHolderForAdapterPosition returns null.
        shadowOf(Looper.getMainLooper()).idle();
        TestUtil.layout(rv);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static TextView text(RecyclerView rv, int i) {
        return row(rv, i).findViewById(R.id.textCheckboxTitle);
    }

    private NoteEntity put(NoteEntity n) {
        // Reads the note back by the id insertNote returns, so the caller gets the generated id.
        return get((int) AppRepository.getInstance(app).insertNote(n));
    }

    private int category(String title) {
        return (int) (long) db(() -> AppDatabase.getInstance(app).categoryDao().insertCategory(new CategoryEntity(title)));
    }

    private NoteEntity get(int id) {
        return db(() -> AppDatabase.getInstance(app).noteDao().getNoteById(id));
    }

    private List<NoteEntity> notes() {
        return db(() -> AppDatabase.getInstance(app).noteDao().getAllNotesInDb());
    }

    /**
     * One thread for all queries, so reads and writes run in the order the test submits them.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    /** Room refuses queries on the main thread. */
    private static <T> T db(Callable<T> c) {
        try {
            // get() blocks until the query ends; any failure, including one from the query,
            // becomes an AssertionError.
            return BACKGROUND.submit(c).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

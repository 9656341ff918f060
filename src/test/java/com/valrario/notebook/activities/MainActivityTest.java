/*
 * Drives MainActivity under Robolectric against the shared repository. Each test inserts notes and
 * categories through repo, launches the activity with the launcher intent, then acts through the
 * navigation drawer, floating buttons, action-mode bar, dialogs and back presses. It then checks
 * the list's rows, the intents started, toasts and saved preferences. The helpers all read the
 * activity field that start() sets, so start() must run before any of them. List contents arrive
 * asynchronously, so expect() polls through TestUtil.waitFor rather than asserting once.
 */
package com.valrario.notebook.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valrario.notebook.R;
import com.valrario.notebook.TestUtil;
import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.CategoryEntity;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.preferences.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** MainActivity's navigation and NoteFragment's jobs, on the real database. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private AppRepository repo;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        repo = AppRepository.getInstance(app);
        // Drops the cached view-model factory so this test's Application is used, not one left
        // from an earlier test.
        TestUtil.forgetViewModelFactory();
    }

    /**
     * Creation and modification dates both take the modified value, and the list shows newer notes
     * first by default, so notes at 1000 and 2000 show as the 2000 note, then the 1000 note. Type
     * 1 is the text type, matching the type_key checked below.
     */
    private void note(String title, long modified, int category, boolean trash) {
        repo.insertNote(new NoteEntity(new Date(modified), new Date(modified), title, "", 1,
                category, trash, false));
    }

    private MainActivity start() {
        // Launching with the package's launcher intent starts the activity as a launcher tap
        // would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The field is assigned here because every other helper reads it.
        return activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    /** Waits until the list shows exactly these titles, in this order. */
    private void expect(String... titles) {
        TestUtil.waitFor(() -> shown().equals(Arrays.asList(titles)));
    }

    private List<String> shown() {
        ArrayList<String> shown = new ArrayList<>();
        RecyclerView list = list();
        // Before the adapter is attached this returns an empty list, so a waitFor keeps polling
        // instead of throwing.
        if (list == null || list.getAdapter() == null) return shown;
        // Lays the list out first so its children match the adapter's current contents.
        TestUtil.layout(list);
        // Only attached child rows are read, so this sees just the rows that fit on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.textNoteTitle))
                    .getText().toString());
        }
        return shown;
    }

    private View row(int i) {
        TestUtil.layout(list());
        return list().getChildAt(i).findViewById(R.id.mainView);
    }

    private void navigate(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Category items join the menu only once categories load, so this waits for the item; a
        // category's id is its menu item id, as navigate(7) shows.
        TestUtil.waitFor(() -> nav.getMenu().findItem(itemId) != null);
        activity.onNavigationItemSelected(nav.getMenu().findItem(itemId));
    }

    /** Clicks an item of the action mode's bar. */
    private void action(int itemId) {
        // Idling first lets the action mode's bar appear; idling after lets the click's work
        // finish before the next check.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(itemId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses the latest dialog's positive button; its handler runs on the main looper. */
    private void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int viewId) {
        activity.findViewById(viewId).performClick();
    }

    @Test
    public void smallFabsOpenTheEditorInTheShownCategory() {
        repo.insertCategory(new CategoryEntity(7, "Work"));
        note("in work", 1000, 7, false);
        note("elsewhere", 2000, 0, false);
        start();
        expect("elsewhere", "in work");
        navigate(7);
        expect("in work");
        assertEquals("Work", activity.getTitle().toString());

        // The main button only opens the small-button menu; lyt_text becoming visible shows it
        // opened.
        click(R.id.fab);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_text).getVisibility());
        click(R.id.fab_text);
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), text.getComponent().getClassName());
        // A missing extra would read as the default 0, so 1 here (and 2 for the checklist) proves
        // the type was passed.
        assertEquals(1, text.getIntExtra("type_key", 0));
        assertEquals(7, text.getIntExtra("category_id_key", 0));
        // An OK result from the editor is what produces the note_saved toast.
        shadowOf(activity).receiveResult(text, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.note_saved), ShadowToast.getTextOfLatestToast());

        click(R.id.fab_checklist);
        Intent checklist = shadowOf(activity).getNextStartedActivity();
        assertEquals(2, checklist.getIntExtra("type_key", 0));
        assertEquals(7, checklist.getIntExtra("category_id_key", 0));
    }

    @Test
    public void speechFabTellsWhenUnsupportedAndOpensTheEditorWithTheText() {
        start();
        // With checkActivities(true), Robolectric refuses intents no activity resolves, so the
        // recognizer is missing and the not-supported toast appears.
        shadowOf(app).checkActivities(true);
        click(R.id.fab_speech);
        assertEquals(app.getString(R.string.device_not_supported),
                ShadowToast.getTextOfLatestToast());

        shadowOf(app).checkActivities(false);
        click(R.id.fab_speech);
        Intent speech = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                        new ArrayList<>(Arrays.asList("buy milk"))));
        shadowOf(Looper.getMainLooper()).idle();
        // The recognized text is offered in a dialog first; confirming it is what starts the
        // editor.
        ok();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("buy milk", editor.getStringExtra("note_content_key"));
    }

    @Test
    public void starFromTheListShowsTheNoteInStarred() {
        note("a", 1000, 0, false);
        note("b", 2000, 0, false);
        start();
        expect("b", "a");
        // Row 1 is the older note "a".
        list().getChildAt(1).findViewById(R.id.imgStar).performClick();
        navigate(R.id.nav_star_notes);
        expect("a");
    }

    @Test
    public void actionModeMovesNotesToTrashAndToACategory() {
        repo.insertCategory(new CategoryEntity(3, "Home"));
        note("a", 1000, 0, false);
        note("b", 2000, 0, false);
        note("c", 3000, 0, false);
        start();
        expect("c", "b", "a");
        // A long click on row 0 ("c") starts the action mode with that note selected.
        row(0).performLongClick();
        action(R.id.action_delete);
        expect("b", "a");
        assertEquals(app.getString(R.string.note_moved_to_trash),
                ShadowToast.getTextOfLatestToast());

        // After "c" left, row 1 is "a".
        row(1).performLongClick();
        action(R.id.action_category);
        // Picks position 0 of the category dialog; navigate(3) then showing "a" alone proves it
        // went to Home.
        dialog().getListView().performItemClick(null, 0, 0);
        navigate(3);
        expect("a");
        navigate(R.id.nav_trash);
        expect("c");
    }

    @Test
    public void trashRestoresDeletesForeverAndEmpties() {
        note("a", 1000, 0, true);
        note("b", 2000, 0, true);
        note("c", 3000, 0, true);
        start();
        navigate(R.id.nav_trash);
        expect("c", "b", "a");
        // Trash hides the floating buttons.
        assertEquals(View.GONE, activity.findViewById(R.id.llFloatingButton).getVisibility());

        row(0).performLongClick();
        action(R.id.action_restore);
        expect("b", "a");
        row(0).performLongClick();
        action(R.id.action_delete_forever);
        // Deleting forever asks for confirmation, so nothing changes until ok().
        ok();
        expect("a");
        // The toolbar's delete-forever item empties the whole trash once confirmed, leaving no
        // rows.
        shadowOf(activity).clickMenuItem(R.id.action_delete_forever);
        ok();
        expect();

        // The note restored earlier is back among all notes.
        navigate(R.id.nav_all_notes);
        expect("c");
    }

    @Test
    public void sortChoiceIsKeptAndReordersTheList() {
        note("a", 1000, 0, false);
        note("b", 2000, 0, false);
        start();
        expect("b", "a");
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        // Position 2 of the sort dialog gives ascending order here, saved as sort type 2 with
        // order 0.
        dialog().getListView().performItemClick(null, 2, 2);
        ok();
        expect("a", "b");
        assertEquals(2, Preferences.getInstance().getNoteSortType(app));
        assertEquals(0, Preferences.getInstance().getOrderBy(app));

        // Each later change must still come back in the chosen order, not the one before it.
        List<String> titles = new ArrayList<>(Arrays.asList("a", "b"));
        // Each new note is newer than all before it, so in the chosen order it must join the end
        // of the list.
        for (int i = 0; i < 6; i++) {
            note("c" + i, 3000 + i, 0, false);
            titles.add("c" + i);
            TestUtil.waitFor(() -> shown().size() == titles.size());
            // After the count matches, 300 ms more lets any late update in the old order arrive
            // before the order is checked.
            long end = System.currentTimeMillis() + 300;
            TestUtil.waitFor(() -> System.currentTimeMillis() > end);
            assertEquals(titles, shown());
        }

        // once another view replaces it, the sorted list is no longer fed
        RecyclerView.Adapter<?> old = list().getAdapter();
        // Navigating attaches a new adapter, so the old one must keep its count of eight after "d"
        // is added.
        navigate(R.id.nav_all_notes);
        note("d", 9000, 0, false);
        TestUtil.waitFor(() -> shown().size() == titles.size() + 1);
        long end = System.currentTimeMillis() + 300;
        TestUtil.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(titles.size(), old.getItemCount());
    }

    @Test
    public void backClosesTheFabMenuThenTheDrawerThenLeaves() {
        start();
        click(R.id.fab);
        activity.onBackPressed();
        // A second of idling lets the closing animation finish so the backdrop ends up gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.back_drop).getVisibility());
        assertFalse(activity.isFinishing());

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut as it is drawn; Robolectric does not draw, so scroll it here.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With nothing left open, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

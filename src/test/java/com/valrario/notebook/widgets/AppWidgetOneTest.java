/*
 * Drives the home-screen note widget through Robolectric's shadow AppWidgetManager: the tests read
 * the widget's rendered views, click them and inspect the activity intents they start. One test
 * follows the placeholder widget into the configure activity, picks a note there, and checks the
 * redrawn widget and its click targets. The other links a widget to a note through the stored
 * preference, edits that note in the editor, then deletes the widget. Widget updates and database
 * work land asynchronously, so each step waits on a view or preference state before it asserts.
 */
package com.valrario.notebook.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrario.notebook.R;
import com.valrario.notebook.TestUtil;
import com.valrario.notebook.activities.EditorActivity;
import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.preferences.AppWidgetOnePreferences;
import com.valrario.notebook.utilities.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetOneTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records the widgets created and the views they render, which text and tap read
     * back.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Runs before each test; Robolectric gives every test a new Application, so anything held from
     * an earlier one is dropped here.
     */
    @Before
    public void forgetEarlierApplication() {
        TestUtil.forgetViewModelFactory();
    }

    private String text(int widgetId, int viewId) {
        // Reads from the view the shadow last rendered for this widget, so it sees each update
        // once that update is applied.
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /** Taps a view of the widget and returns the activity it starts. */
    private Intent tap(int widgetId, int viewId) {
        widgets.getViewFor(widgetId).findViewById(viewId).performClick();
        // Returns null when the click started no activity, so a caller's getComponent call would
        // then fail the test.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void configurePicksNoteWhichTheWidgetShowsAndOpens() {
        AppRepository repo = AppRepository.getInstance(app);
        // The content is a JSON list of checklist items, one checked and one not; the widget later
        // shows it as two marked lines.
        int noteId = (int) repo.insertNote(new NoteEntity(new Date(), new Date(), "Todo",
                "[{\"checked\":true,\"content\":\"eggs\"},{\"checked\":false,\"content\":\"milk\"}]",
                2, 0, false, false));
        int widgetId = widgets.createWidget(AppWidgetOne.class, R.layout.app_widget_one);
        // The widget is drawn asynchronously; a click listener on llMain shows that the first
        // update has been applied.
        TestUtil.waitFor(() -> widgets.getViewFor(widgetId).findViewById(R.id.llMain).hasOnClickListeners());
        // With no note chosen yet, the widget shows placeholder texts, and a tap on it opens the
        // configure activity for this widget id.
        assertEquals("Title", text(widgetId, R.id.appwidget_title));
        assertEquals("Content", text(widgetId, R.id.appwidget_content));
        Intent configure = tap(widgetId, R.id.llMain);
        assertEquals(AppWidgetOneConfigureActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals(widgetId, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        // Started without a widget id, the configure activity finishes at once.
        assertTrue(Robolectric.buildActivity(AppWidgetOneConfigureActivity.class,
                new Intent(app, AppWidgetOneConfigureActivity.class)).setup().get().isFinishing());

        Activity activity = Robolectric.buildActivity(AppWidgetOneConfigureActivity.class, configure).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits for the list to load its single note, then lays the list out so there is a child
        // view to click.
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        TestUtil.layout(list);
        list.getChildAt(0).performClick();
        // Picking a note finishes the activity with RESULT_OK and returns the widget id in the
        // result intent.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        TestUtil.waitFor(() -> text(widgetId, R.id.appwidget_title).equals("Todo"));
        // Checked items get a check mark and unchecked ones a bullet, each line ending with a
        // newline.
        assertEquals("\u2713 eggs\n\u2022 milk\n", text(widgetId, R.id.appwidget_content));
        Intent open = tap(widgetId, R.id.llMain);
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        // The note id travels under the extra key note_id_key.
        assertEquals(noteId, open.getIntExtra("note_id_key", 0));
        // The change-note icon reopens the configure activity for the same widget.
        Intent change = tap(widgetId, R.id.imgChangeNote);
        assertEquals(AppWidgetOneConfigureActivity.class.getName(), change.getComponent().getClassName());
        assertEquals(widgetId, change.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    @Test
    public void editingTheNoteRedrawsTheWidgetAndRemovingItForgetsTheNote() {
        int noteId = (int) AppRepository.getInstance(app).insertNote(
                new NoteEntity(new Date(), new Date(), "Old", "body", 1, 0, false, false));
        int widgetId = widgets.createWidget(AppWidgetOne.class, R.layout.app_widget_one);
        // Stores the widget-to-note link directly, skipping the configure activity.
        AppWidgetOnePreferences.getInstance().saveIdPref(app, widgetId, noteId);

        NoteEntity note = new NoteEntity(noteId, new Date(), new Date(), "Old", "body", 1, 0, false, false);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class,
                NavigationUtils.createNavigationViewNoteIntent(app, note)).setup().get();
        TextView title = editor.findViewById(R.id.editNoteTitle);
        // The editor loads the note asynchronously, so the test waits until the loaded title is
        // shown before editing it.
        TestUtil.waitFor(() -> title.getText().toString().equals("Old"));
        title.setText("New");
        // Leaving the editor saves the change; the widget is then redrawn with the new title while
        // the body stays as it was.
        editor.onBackPressed();
        TestUtil.waitFor(() -> text(widgetId, R.id.appwidget_title).equals("New"));
        assertEquals("body", text(widgetId, R.id.appwidget_content));

        // Sends the deletion broadcast straight to the widget provider, as happens when a widget
        // is removed.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(app, AppWidgetOne.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Once the broadcast is handled, the stored note id for this widget reads back as -1,
        // which the test takes to mean no link remains.
        TestUtil.waitFor(() -> AppWidgetOnePreferences.getInstance().loadNoteIdPref(app, widgetId) == -1);
    }
}

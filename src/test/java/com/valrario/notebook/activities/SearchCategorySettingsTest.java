/*
 * Covers three screens reached from MainActivity: search, category management and settings. nav()
 * builds MainActivity, performs a drawer item and builds the target from the intent MainActivity
 * started, so screens start as a tap would start them. Dialogs, popup menus and toasts are read
 * through Robolectric shadows. Lists and editor text fill in asynchronously, so checks poll with
 * waitFor.
 */
package com.valrario.notebook.activities;

import static com.valrario.notebook.TestUtil.layout;
import static com.valrario.notebook.TestUtil.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.valrario.notebook.R;
import com.valrario.notebook.TestUtil;
import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.utilities.Constants;
import com.valrario.notebook.utilities.NavigationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SearchCategorySettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** AndroidViewModelFactory keeps the first test's Application in a static field. */
    @Before
    public void forgetOldApplication() {
        TestUtil.forgetViewModelFactory();
    }

    /** Opens a navigation drawer item as a tap does and builds the screen it starts. */
    private <T extends Activity> T nav(int item, Class<T> screen) {
        // A fresh MainActivity is built on each call, so calls share nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity returns null if the item started nothing, and building the screen
        // would then fail.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static boolean marked(CharSequence text, int start) {
        // True only when exactly one TextAppearanceSpan covers the single character at start.
        return text instanceof Spanned && ((Spanned) text).getSpans(start, start + 1, TextAppearanceSpan.class).length == 1;
    }

    @Test
    public void searchListsHighlightsAndOpensTheMatch() {
        AppRepository repo = AppRepository.getInstance(app);
        // Both notes are text notes in category 0, not in trash.
        repo.insertNote(new NoteEntity(new Date(), new Date(), "Shopping", "milk, eggs", 1, 0, false, false));
        repo.insertNote(new NoteEntity(new Date(), new Date(), "Work", "report", 1, 0, false, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_search);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        ((EditText) search.findViewById(R.id.editSearch)).setText("EGG");
        RecyclerView list = search.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        View row = list.getChildAt(0);
        assertEquals("Shopping", ((TextView) row.findViewById(R.id.textNoteTitle)).getText().toString());
        // In "milk, eggs" index 6 is the first letter of "eggs", the start of the match.
        assertTrue(marked(((TextView) row.findViewById(R.id.textNoteContent)).getText(), 6));

        row.findViewById(R.id.mainView).performClick();
        intent = shadowOf(search).getNextStartedActivity();
        // The search text goes on to the editor, which marks the same place in the loaded content.
        assertEquals("EGG", intent.getStringExtra(Constants.SEARCH_TEXT_KEY));
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        TextView content = editor.findViewById(R.id.editNoteContent);
        // Content loads after setup, so it waits for text before checking the span.
        waitFor(() -> content.getText().length() > 0);
        assertTrue(marked(content.getText(), 6));
    }

    private static EditText editText(View view) {
        // Depth-first walk that returns the first EditText found, or null if there is none.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void name(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's input has no known id, so it is found by walking the window's views.
        editText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rowMenu(RecyclerView list, int action) {
        layout(list);
        list.getChildAt(0).findViewById(R.id.imgMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item rather than clicking in the popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    @Test
    public void categoriesAreAddedRenamedAndDeleted() {
        CategoryActivity screen = nav(R.id.nav_manage_categories, CategoryActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        screen.findViewById(R.id.fab).performClick();
        name("Work");
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        rowMenu(list, R.id.action_rename);
        name("Home");
        // Lays the list out on each poll so the first row's title reflects the renamed category.
        waitFor(() -> {
            layout(list);
            return "Home".equals(((TextView) list.getChildAt(0).findViewById(R.id.textTitle)).getText().toString());
        });
        // The rename replaced the row rather than adding one.
        assertEquals(1, list.getAdapter().getItemCount());

        screen.findViewById(R.id.fab).performClick();
        // A name of only spaces is refused with a toast.
        name("  ");
        assertEquals(app.getString(R.string.category_name_empty), ShadowToast.getTextOfLatestToast());

        rowMenu(list, R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // An empty name saved above would leave a row here.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    private TextView editorContent() {
        // Opens a new text note in category 0, so each call builds a fresh editor that reads the
        // current font setting.
        Intent intent = NavigationUtils.createNavigationAddNoteIntent(app, 0, Constants.TYPE_TEXT);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get().findViewById(R.id.editNoteContent);
    }

    @Test
    public void systemFontLeavesTheLayoutFontInTheEditor() {
        // assertSame compares identity, so the editor must hold the very Typeface instance
        // ResourcesCompat returns.
        assertSame(ResourcesCompat.getFont(app, R.font.handlee_regular), editorContent().getTypeface());

        SettingsActivity settings = nav(R.id.nav_settings, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        // Taps the screen's first preference, which opens a list dialog; choosing entry 1 stores
        // SYSTEM_FONT under FONT_KEY.
        fragment.getPreferenceScreen().onItemClick(null, null, 0, 0);
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        assertEquals(Constants.SYSTEM_FONT,
                PreferenceManager.getDefaultSharedPreferences(app).getString(Constants.FONT_KEY, null));

        // With the system font chosen, the editor no longer sets the layout's handlee font.
        assertNotSame(ResourcesCompat.getFont(app, R.font.handlee_regular), editorContent().getTypeface());
    }
}

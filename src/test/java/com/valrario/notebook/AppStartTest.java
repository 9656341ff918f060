/*
 * Starts the launcher activity the way a host would and checks that a note inserted beforehand
 * shows as the first row of its list. The launcher class is looked up from the package manager's
 * launch intent and compared with MainActivity. The view-model factory is cleared first so the
 * screen reads this test's database.
 */
package com.valrario.notebook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrario.notebook.activities.MainActivity;
import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.NoteEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * Starts the app as its host does: the launcher activity named in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherActivityListsTheNotes() throws Exception {
        TestUtil.forgetViewModelFactory();
        Application app = RuntimeEnvironment.getApplication();
        AppRepository.getInstance(app).insertNote(
                new NoteEntity(new Date(), new Date(), "Groceries", "milk", 1, 0, false, false));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        assertEquals(MainActivity.class, launcher);
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its observers are live.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Without a measured size the RecyclerView binds no rows and getChildAt(0) would return
        // null.
        TestUtil.layout(list);
        TextView title = list.getChildAt(0).findViewById(R.id.textNoteTitle);
        assertEquals("Groceries", title.getText().toString());
    }
}

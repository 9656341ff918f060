package com.valrario.notebook.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrario.notebook.R;
import com.valrario.notebook.adapter.NotesAdapter;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.preferences.AppWidgetOnePreferences;
import com.valrario.notebook.preferences.Preferences;
import com.valrario.notebook.viewmodel.MainViewModel;

import java.util.List;

/**
 * Lets the user pick which note a widget shows. The host keeps the placed widget only when this
 * activity ends with RESULT_OK and the same widget id.
 */
public class AppWidgetOneConfigureActivity extends AppCompatActivity {
    private static final String TAG = "AppWidgetOneConAct";

    /**
     * Stays invalid when the launching intent carries no widget id, which makes onCreate finish
     * before any view model work.
     */
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.app_widget_one_configure);

        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new
                DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.d(TAG, "Widget Id: " + mAppWidgetId);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        initViewModel();
    }

    private void initViewModel() {
        final MainViewModel viewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        // Each emission of the notes list builds a fresh adapter and listener, so the shown list
        // always reflects the latest data.
        viewModel.getAllNotes(Preferences.SORT_NOTE_BY_MODIFIED_DATE, Preferences.ORDER_BY_DESC).observe(this, (List<NoteEntity> notes) -> {
            NotesAdapter adapter = new NotesAdapter(notes, AppWidgetOneConfigureActivity.this);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnClickListener(new NotesAdapter.OnClickListener() {
                @Override
                public void onStarClick(View view, NoteEntity note, int position) {
                    // Flips the star and writes the note back through insertNote; the widget id is
                    // not touched.
                    note.setStar(!note.getStar());
                    viewModel.insertNote(note);
                }

                @Override
                public void onItemClick(View view, NoteEntity note, int position, String searchText) {
                    Context context = AppWidgetOneConfigureActivity.this;
                    int noteId = note.getId();
                    // Saved before updateAppWidget because that method reads the note id back from
                    // these preferences. In the reverse order the widget would draw the previous
                    // choice or the placeholders.
                    AppWidgetOnePreferences.getInstance().saveIdPref(context, mAppWidgetId, noteId);
                    // It is the responsibility of the configuration activity to update the app
                    // widget
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    AppWidgetOne.updateAppWidget(context, appWidgetManager, mAppWidgetId);
                    // Make sure we pass back the original appWidgetId
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                    finish();
                }

                @Override
                public void onItemLongClick(View view, NoteEntity note, int position) {
                }
            });
        });
    }
}

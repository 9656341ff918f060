package com.valrario.notebook.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.valrario.notebook.R;
import com.valrario.notebook.database.AppDatabase;
import com.valrario.notebook.database.NoteEntity;
import com.valrario.notebook.preferences.AppWidgetOnePreferences;
import com.valrario.notebook.utilities.ChecklistUtils;
import com.valrario.notebook.utilities.Constants;
import com.valrario.notebook.utilities.NavigationUtils;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidgetOne extends AppWidgetProvider {

    private static final String TAG = AppWidgetOne.class.getSimpleName();

    /**
     * Renders one widget from the note id saved for it. The database read runs in doInBackground,
     * and the views are built and pushed in onPostExecute, so the widget changes only after this
     * method has returned.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
        Log.d(TAG, "updateAppWidget: " + appWidgetId);
        int noteId = AppWidgetOnePreferences.getInstance().loadNoteIdPref(context, appWidgetId);
        new AsyncTask<Object, Void, NoteEntity>(){
            @Override
            protected NoteEntity doInBackground(Object... objects) {
                return AppDatabase.getInstance(context).noteDao().getNoteById(noteId);
            }

            @Override
            protected void onPostExecute(NoteEntity note) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_one);
                if (note != null) {
                    if (TextUtils.isEmpty(note.getTitle())) {
                        // An empty or null title falls back to the default title string.
                        views.setTextViewText(R.id.appwidget_title, context.getString(R.string.default_title));
                    } else {
                        views.setTextViewText(R.id.appwidget_title, note.getTitle());
                    }

                    // TYPE_TEXT is a plain note; anything else is rendered as a checklist
                    if (note.getType() == Constants.TYPE_TEXT) {
                        views.setTextViewText(R.id.appwidget_content, note.getContent());
                    } else {
                        String contentChecklist = ChecklistUtils.getCheckListContent(note.getContent()).toString();
                        views.setTextViewText(R.id.appwidget_content, contentChecklist);
                    }

                    Intent openIntent = NavigationUtils.createNavigationViewNoteIntent(context, note);
                    // The widget id is the request code, so each widget keeps its own
                    // PendingIntent. With FLAG_UPDATE_CURRENT, a shared code would let one
                    // widget's extras overwrite another's.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llMain, pendingIntent);

                } else {
                    // No note matches the saved id, so placeholders are shown and tapping the body
                    // opens the picker instead of a note.
                    views.setTextViewText(R.id.appwidget_title, "Title");
                    views.setTextViewText(R.id.appwidget_content, "Content");

                    Intent configureIntent = new Intent(context, AppWidgetOneConfigureActivity.class);
                    configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    PendingIntent configurePendingIntent = PendingIntent.getActivity(context,
                            appWidgetId, configureIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.llMain, configurePendingIntent);
                }

                // The change-note button always opens the picker, whether or not a note was found.
                Intent configureIntent = new Intent(context, AppWidgetOneConfigureActivity.class);
                configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent configurePendingIntent = PendingIntent.getActivity(context,
                        appWidgetId, configureIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.imgChangeNote, configurePendingIntent);

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }.execute();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super runs first so the standard widget broadcasts still reach onUpdate, onDeleted and
        // the others.
        super.onReceive(context, intent);
        Log.d(TAG, "onReceive");
        String action = intent.getAction();
        // Custom refresh: every widget is redrawn only if at least one of them shows the note
        // named in "note_id_key". A missing id reads as 0, which refreshes nothing.
        if (action != null && action.equalsIgnoreCase(Constants.ACTION_UPDATE_WIDGET)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int ids[] = appWidgetManager.getAppWidgetIds(new ComponentName(context.getPackageName(), getClass().getName()));
            for (int widgetId : ids) {
                int noteId = AppWidgetOnePreferences.getInstance().loadNoteIdPref(context, widgetId);
                int updateNoteId = intent.getIntExtra(Constants.NOTE_ID_KEY, 0);
                if (updateNoteId == 0) {
                    return;
                } else {
                    if (noteId == updateNoteId) {
                        // onUpdate redraws all ids, so the loop stops at the first match.
                        onUpdate(context, appWidgetManager, ids);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            Log.d(TAG, "onDeleted: " + appWidgetId);
            // Drops the saved note id so a removed widget leaves no stale mapping behind.
            AppWidgetOnePreferences.getInstance().deleteNoteIdPref(context, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        Log.d(TAG, "onEnabled");
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        Log.d(TAG, "onDisabled");
    }
}

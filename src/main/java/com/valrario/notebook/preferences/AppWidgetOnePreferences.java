/*
 * Stores, for each home-screen widget ID, the ID of the note that widget shows, in a private
 * SharedPreferences file of its own. The key is the prefix plus the widget ID, so widget 7 maps to
 * appwidget_7.
 */
package com.valrario.notebook.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppWidgetOnePreferences {
    private static AppWidgetOnePreferences instance;

    private static final String PREFS_NAME = "com.angkorworld.memo.widgets.AppWidgetOne";
    private static final String PREF_PREFIX_KEY = "appwidget_";

    /**
     * Lazy singleton; it keeps no state, and each call reopens the preferences through the given
     * Context.
     */
    public static AppWidgetOnePreferences getInstance() {
        if (instance == null) {
            instance = new AppWidgetOnePreferences();
        }
        return instance;
    }

    // Write the note id to the SharedPreferences object for this widget
    public void saveIdPref(Context context, int appWidgetId, int noteId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putInt(PREF_PREFIX_KEY + appWidgetId, noteId);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following load sees the new ID.
        prefs.apply();
    }

    // Read the note id from the SharedPreferences object for this widget.
    public int loadNoteIdPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // -1 is the not-found default; both branches return what getInt gave, so a stored -1 and a
        // missing key look the same to callers.
        int noteIdValue = prefs.getInt(PREF_PREFIX_KEY + appWidgetId, -1);
        if (noteIdValue != -1) {
            return noteIdValue;
        } else {
            return -1;
        }
    }

    public void deleteNoteIdPref(Context context, int appWidgetId) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Removes only this widget's key; other widgets' entries stay.
        prefs.remove(PREF_PREFIX_KEY + appWidgetId);
        prefs.apply();
    }
}

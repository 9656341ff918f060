/*
 * Reads and writes app-wide settings: the remove-ads flag, the note sort field and direction, the
 * last backup time and the backup interval, all in one private SharedPreferences file. Each getter
 * falls back to a default when its key is unset, and each setter stores its value with apply. The
 * int constants are the values the sort, order and interval settings take.
 */
package com.valrario.notebook.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static Preferences instance;
    /**
     * Reassigned from the passed Context on every call; no method reads it before setting it.
     */
    private SharedPreferences pref;

    private static final String PREFERENCE_NAME = "Preferences";
    /**
     * Values stored under NoteSortType; modified date is the default.
     */
    public static final int SORT_NOTE_BY_MODIFIED_DATE = 0;
    public static final int SORT_NOTE_BY_CREATED_DATE = 1;
    public static final int SORT_NOTE_BY_TITLE = 2;

    /**
     * Values stored under ORDER_BY; descending is the default.
     */
    public static final int ORDER_BY_ASC = 0;
    public static final int ORDER_BY_DESC = 1;

    /**
     * Values stored under BackupInterval; NEVER is the default.
     */
    public static final int NEVER = 0;
    public static final int WEEKLY = 1;
    public static final int DAILY = 2;

    public static Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public boolean isAdRemoved(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // False when unset, so ads stay on until true is stored.
        return pref.getBoolean("Remove_Ads", false);
    }

    public void setRemoveAds(Context context, boolean isAdRemoved) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("Remove_Ads", isAdRemoved);
        editor.apply();
    }

    public int getNoteSortType(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getInt("NoteSortType", SORT_NOTE_BY_MODIFIED_DATE);
    }

    public void setNoteSortType(Context context, int sortType) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Setters store any int without checking it against the constants above.
        editor.putInt("NoteSortType", sortType);
        editor.apply();
    }

    public int getOrderBy(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // An unset order reads as ORDER_BY_DESC, which is 1.
        return pref.getInt("ORDER_BY", ORDER_BY_DESC);
    }

    public void setOrderBy(Context context, int orderBy) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("ORDER_BY", orderBy);
        editor.apply();
    }

    public long getLastDbBackup(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // 0 when no backup time has been recorded.
        return pref.getLong("LastDbBackup", 0);
    }

    public void setLastDbBackup(Context context, long lastDbBackup) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("LastDbBackup", lastDbBackup);
        editor.apply();
    }

    public int getBackupInterval(Context context) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return pref.getInt("BackupInterval", NEVER);
    }

    public void setBackupInterval(Context context, int interval) {
        pref = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("BackupInterval", interval);
        editor.apply();
    }
}

/*
 * Declares the Room database of notes and categories, with dates stored through DateConverter. A
 * synchronized getInstance hands out one shared instance per application context.
 */
package com.valrario.notebook.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

/**
 * The notes database. One instance serves the whole application.
 */
@Database(entities = {NoteEntity.class, CategoryEntity.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    private static final String DATABASE_NAME = "notebook.db";
    private static AppDatabase instance;
    // The application context that built the current instance, compared by identity in
    // getInstance.
    private static Context instanceContext;

    public abstract NoteDao noteDao();

    public abstract CategoryDao categoryDao();

    // Synchronized so that two threads calling at once cannot each build a database.
    public static synchronized AppDatabase getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application (a new process) gets its own instance.
        if (instance == null || instanceContext != appContext) {
            // Always built from the application context, so the instance holds no activity.
            instance = Room.databaseBuilder(appContext, AppDatabase.class, DATABASE_NAME).build();
            instanceContext = appContext;
        }
        return instance;
    }
}

/*
 * Wraps the two DAOs of the shared AppDatabase behind one instance per database. LiveData reads
 * are returned straight from the DAOs, and Room reruns those queries after writes to the tables
 * they read. Writes go to a single-thread executor, so they run one after another in the order
 * submitted. insertNote alone waits for its result; the other writes return at once. getNoteById
 * runs on the calling thread.
 */
package com.valrario.notebook.database;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The single entry point of the view models to the database. Reads come back as LiveData that
 * follows every change; writes run one at a time, in order, off the main thread.
 */
public class AppRepository {
    private static AppRepository instance;

    private final AppDatabase mDb;
    /**
     * One thread means queued writes never overlap. Example: insertCategory followed by
     * deleteCategory for the same category always runs the insert first.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AppRepository(AppDatabase db) {
        mDb = db;
    }

    public static synchronized AppRepository getInstance(Context context) {
        AppDatabase db = AppDatabase.getInstance(context);
        // Rebuilt when AppDatabase hands out a different instance, so the repository never keeps
        // using a database it no longer returns.
        if (instance == null || instance.mDb != db) {
            instance = new AppRepository(db);
        }
        return instance;
    }

    public LiveData<List<NoteEntity>> getAllNotes(int sort, int order) {
        return mDb.noteDao().getAllNotes(sort, order);
    }

    public LiveData<List<NoteEntity>> getAllNotesFromCategory(int sort, int order, int categoryId) {
        return mDb.noteDao().getAllNotesFromCategory(sort, order, categoryId);
    }

    public LiveData<List<NoteEntity>> getAllNotesFromTrash() {
        return mDb.noteDao().getAllNotesFromTrash();
    }

    public LiveData<List<NoteEntity>> getAllStarNotes() {
        return mDb.noteDao().getAllStarNotes();
    }

    public LiveData<List<NoteEntity>> findNote(String key) {
        return mDb.noteDao().findNote(key);
    }

    /**
     * Not sent through the executor. It runs synchronously on the calling thread and returns the
     * row, or null if no row has that id.
     */
    public NoteEntity getNoteById(int id) {
        return mDb.noteDao().getNoteById(id);
    }

    /**
     * Waits for the write, so the caller gets the row id at once (the editor keeps it).
     */
    public long insertNote(NoteEntity note) {
        try {
            // get blocks until this insert, and every write queued before it, has finished. The
            // returned value is the new or replaced row id.
            return executor.submit(() -> mDb.noteDao().insertNote(note)).get();
        } catch (InterruptedException | ExecutionException e) {
            // Failures come out as an unchecked exception carrying the cause, so callers need no
            // throws clause.
            throw new IllegalStateException("Saving the note failed", e);
        }
    }

    public void insertAll(List<NoteEntity> notes) {
        // Rows whose ids already exist are overwritten, because the DAO insert uses REPLACE.
        executor.execute(() -> mDb.noteDao().insertAll(notes));
    }

    public void deleteNote(NoteEntity note) {
        executor.execute(() -> mDb.noteDao().deleteNote(note));
    }

    public void deleteNoteList(List<NoteEntity> notes) {
        executor.execute(() -> mDb.noteDao().deleteNotes(notes));
    }

    public void deleteAllNotesInTrash() {
        executor.execute(() -> mDb.noteDao().deleteAllNotesInTrash());
    }

    public void deleteAllNotes() {
        executor.execute(() -> mDb.noteDao().deleteAll());
    }

    public LiveData<List<CategoryEntity>> getAllCategories() {
        return mDb.categoryDao().getAllCategoriesLive();
    }

    public void insertCategory(CategoryEntity category) {
        executor.execute(() -> mDb.categoryDao().insertCategory(category));
    }

    public void deleteCategory(CategoryEntity category) {
        executor.execute(() -> mDb.categoryDao().deleteCategory(category));
    }
}

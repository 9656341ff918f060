/*
 * Declares the Room operations on the notes table. All list queries except the trash query exclude
 * trashed notes, and the LiveData queries rerun when the table changes. Both inserts replace on an
 * id conflict, so inserting a note with an existing id overwrites that row.
 */
package com.valrario.notebook.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * sort: 0 modified date, 1 created date, 2 title; order: 0 ascending, 1 descending.
 */
@Dao
public interface NoteDao {
    /**
     * Each CASE returns its column only when sort and order match, and NULL otherwise. A term that
     * is NULL for every row leaves the order unchanged, so exactly one term decides. Example:
     * sort=2, order=1 leaves only title COLLATE NOCASE DESC. Values outside these ranges make
     * every term NULL and give no defined order.
     */
    String ORDER = " ORDER BY"
            + " CASE WHEN :sort = 0 AND :order = 0 THEN modifiedDate END ASC,"
            + " CASE WHEN :sort = 0 AND :order = 1 THEN modifiedDate END DESC,"
            + " CASE WHEN :sort = 1 AND :order = 0 THEN createdDate END ASC,"
            + " CASE WHEN :sort = 1 AND :order = 1 THEN createdDate END DESC,"
            + " CASE WHEN :sort = 2 AND :order = 0 THEN title END COLLATE NOCASE ASC,"
            + " CASE WHEN :sort = 2 AND :order = 1 THEN title END COLLATE NOCASE DESC";

    /**
     * Returns the row id of the inserted or replaced note.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertNote(NoteEntity note);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<NoteEntity> notes);

    @Delete
    void deleteNote(NoteEntity note);

    @Delete
    void deleteNotes(List<NoteEntity> notes);

    @Query("SELECT * FROM notes WHERE id = :id")
    NoteEntity getNoteById(int id);

    @Query("SELECT * FROM notes")
    List<NoteEntity> getAllNotesInDb();

    /**
     * sort and order are bound to the :sort and :order placeholders inside ORDER.
     */
    @Query("SELECT * FROM notes WHERE trash = 0" + ORDER)
    LiveData<List<NoteEntity>> getAllNotes(int sort, int order);

    @Query("SELECT * FROM notes WHERE trash = 0 AND categoryId = :categoryId" + ORDER)
    LiveData<List<NoteEntity>> getAllNotesFromCategory(int sort, int order, int categoryId);

    @Query("SELECT * FROM notes WHERE trash = 1 ORDER BY modifiedDate DESC")
    LiveData<List<NoteEntity>> getAllNotesFromTrash();

    @Query("SELECT * FROM notes WHERE trash = 0 AND star = 1 ORDER BY modifiedDate DESC")
    LiveData<List<NoteEntity>> getAllStarNotes();

    /**
     * The key is placed inside a LIKE pattern, so '%' and '_' typed by the user act as wildcards.
     * SQLite's LIKE ignores case for ASCII letters.
     */
    @Query("SELECT * FROM notes WHERE trash = 0 AND (title LIKE '%' || :key || '%'"
            + " OR content LIKE '%' || :key || '%') ORDER BY modifiedDate DESC")
    LiveData<List<NoteEntity>> findNote(String key);

    /**
     * Removes only trashed notes. Notes outside the trash are untouched.
     */
    @Query("DELETE FROM notes WHERE trash = 1")
    void deleteAllNotesInTrash();

    @Query("DELETE FROM notes")
    void deleteAll();
}

/*
 * Supplies LiveData note lists for all notes, a single category, the trash and starred notes, and
 * forwards single and bulk inserts and deletes to the repository.
 */
package com.valrario.notebook.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.NoteEntity;

import java.util.List;

public class MainViewModel extends AndroidViewModel {

    private AppRepository mRepository;

    public MainViewModel(@NonNull Application application) {
        super(application);
        mRepository = AppRepository.getInstance(application.getApplicationContext());
    }

    public LiveData<List<NoteEntity>> getAllNotes(int sort, int sortOrder) {
        return mRepository.getAllNotes(sort, sortOrder);
    }

    public LiveData<List<NoteEntity>> getAllNotesFromCategory(int categoryId, int sort, int sortOrder) {
        // The repository takes the category id last, so the arguments are reordered here; passing
        // them in this method's order would query the wrong category or sort.
        return mRepository.getAllNotesFromCategory(sort,sortOrder,categoryId);
    }

    /**
     * Unlike the two queries above, the trash and starred lists take no sort arguments.
     */
    public LiveData<List<NoteEntity>> getAllNotesFromTrash() {
        return mRepository.getAllNotesFromTrash();
    }

    public LiveData<List<NoteEntity>> getAllStarNotes() {
        return mRepository.getAllStarNotes();
    }

    public void deleteNoteList(List<NoteEntity> notes) {
        mRepository.deleteNoteList(notes);
    }

    public void insertAll(List<NoteEntity> notes) {
        mRepository.insertAll(notes);
    }

    /**
     * Two separate repository calls; which rows each one removes is decided by the repository.
     */
    public void deleteAllNotesInTrash() {
        mRepository.deleteAllNotesInTrash();
    }

    public void deleteAllNotes() {
        mRepository.deleteAllNotes();
    }

    public void insertNote(NoteEntity note) {
        mRepository.insertNote(note);
    }
}

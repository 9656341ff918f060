/*
 * Runs note searches through the repository and returns the matches as LiveData, and can also save
 * a note back through the same repository.
 */
package com.valrario.notebook.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.NoteEntity;

import java.util.List;

public class SearchViewModel extends AndroidViewModel {

    private AppRepository mRepository;

    public SearchViewModel(@NonNull Application application) {
        super(application);
        mRepository = AppRepository.getInstance(application.getApplicationContext());
    }

    public LiveData<List<NoteEntity>> findNote(String key) {
        // The key is passed on as given, with no trimming or wildcards added here.
        return mRepository.findNote(key);
    }

    public void insertNote(NoteEntity note) {
        mRepository.insertNote(note);
    }
}

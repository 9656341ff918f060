/*
 * Holds the note being edited: loadData fetches it on a background thread into mLiveNote, and the
 * save, delete, trash and restore methods act on whatever value mLiveNote holds at the moment of
 * the call. insertNote creates a new note when nothing is loaded and updates the loaded one in
 * place otherwise.
 */
package com.valrario.notebook.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.NoteEntity;

import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EditorViewModel extends AndroidViewModel {

    private AppRepository mRepository;
    /**
     * One background thread, so loads run one after another in the order they were requested.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    public MutableLiveData<NoteEntity> mLiveNote = new MutableLiveData<>();

    public EditorViewModel(@NonNull Application application) {
        super(application);
        mRepository = AppRepository.getInstance(getApplication());
    }

    public void loadData(int noteId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NoteEntity noteEntity = mRepository.getNoteById(noteId);
                // postValue delivers the note to the main thread later, so getValue right after
                // loadData may still return null or the previous note.
                mLiveNote.postValue(noteEntity);
            }
        });
    }

    /**
     * title and content must be non-null because both are trimmed; for a loaded note only title,
     * content, category, star and modified date change, while type and reminderDate are not
     * applied.
     */
    public long insertNote(String title, String content, int type, int category, Date reminderDate, boolean star) {
        NoteEntity note = mLiveNote.getValue();
        if(note == null) {
            note = new NoteEntity(reminderDate, reminderDate, title.trim(), content.trim(), type, category, false, star);
        }else {
            note.setTitle(title.trim());
            note.setContent(content.trim());
            note.setModifiedDate(new Date());
            note.setCategoryId(category);
            note.setStar(star);
        }

        return mRepository.insertNote(note);
    }

    public void deleteNote() {
        mRepository.deleteNote(mLiveNote.getValue());
    }

    public void moveToTrash() {
        NoteEntity note = mLiveNote.getValue();
        if(note != null) {
            note.setTrash(true);
            // A trashed note also loses its star, and restoreNote does not set it back.
            note.setStar(false);
            mRepository.insertNote(note);
        }
    }

    public void restoreNote() {
        NoteEntity note = mLiveNote.getValue();
        if(note != null) {
            note.setTrash(false);
            mRepository.insertNote(note);
        }
    }
}

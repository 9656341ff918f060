/*
 * Exposes the category list as LiveData and passes inserts and deletes straight to the repository,
 * which it obtains once in the constructor.
 */
package com.valrario.notebook.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.valrario.notebook.database.AppRepository;
import com.valrario.notebook.database.CategoryEntity;

import java.util.List;

public class CategoryViewModel extends AndroidViewModel {

    private AppRepository mRepository;

    public CategoryViewModel(@NonNull Application application) {
        super(application);
        // Passing the application context instead of an Activity context means nothing tied to a
        // single screen is handed to the repository.
        mRepository = AppRepository.getInstance(application.getApplicationContext());
    }

    public LiveData<List<CategoryEntity>> getAllCategories() {
        return mRepository.getAllCategories();
    }

    public void insertCategory(CategoryEntity category) {
        mRepository.insertCategory(category);
    }

    public void deleteCategory(CategoryEntity category) {
        mRepository.deleteCategory(category);
    }
}

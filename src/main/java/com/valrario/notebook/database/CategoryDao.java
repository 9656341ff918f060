package com.valrario.notebook.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoryDao {

    /**
     * A category with an existing id replaces it, which is how a rename is saved.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertCategory(CategoryEntity category);

    @Delete
    void deleteCategory(CategoryEntity category);

    @Query("SELECT * FROM categories ORDER BY title COLLATE NOCASE")
    LiveData<List<CategoryEntity>> getAllCategoriesLive();

    @Query("SELECT * FROM categories")
    List<CategoryEntity> getAllCategories();

    @Query("DELETE FROM categories")
    void deleteAll();
}

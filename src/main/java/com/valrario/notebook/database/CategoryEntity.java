package com.valrario.notebook.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * A category that notes point at by id. Id 0 is never stored: it means "no category".
 */
@Entity(tableName = "categories")
public class CategoryEntity implements Serializable {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;

    public CategoryEntity(int id, String title) {
        this.id = id;
        this.title = title;
    }

    @Ignore
    public CategoryEntity(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

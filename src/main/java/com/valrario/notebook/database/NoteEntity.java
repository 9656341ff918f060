/*
 * Holds one row of the notes table as a mutable object. Room builds rows through the constructor
 * that takes an id. The one without an id leaves it 0, so the database generates it on insert.
 * Only the modified date, title, content, category id, trash flag and star flag have setters. The
 * id, created date and type keep the values they were constructed with.
 */
package com.valrario.notebook.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

/**
 * One note. type 1 is a text note and 2 a checklist whose content is JSON; categoryId 0 means no
 * category. Serializable so that backups can write and read the entities as they are.
 */
@Entity(tableName = "notes")
public class NoteEntity implements Serializable {
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * Stored as epoch milliseconds through DateConverter. A null date is stored as null.
     */
    private Date createdDate;
    private Date modifiedDate;
    private String title;
    private String content;
    private int type;
    private int categoryId;
    /**
     * A trashed note stays in the table. The NoteDao list queries other than the trash query skip
     * it.
     */
    private boolean trash;
    private boolean star;

    public NoteEntity(int id, Date createdDate, Date modifiedDate, String title, String content,
                      int type, int categoryId, boolean trash, boolean star) {
        // Delegates the shared fields, then sets the id that the other constructor leaves at 0.
        this(createdDate, modifiedDate, title, content, type, categoryId, trash, star);
        this.id = id;
    }

    @Ignore
    public NoteEntity(Date createdDate, Date modifiedDate, String title, String content, int type,
                      int categoryId, boolean trash, boolean star) {
        this.createdDate = createdDate;
        this.modifiedDate = modifiedDate;
        this.title = title;
        this.content = content;
        this.type = type;
        this.categoryId = categoryId;
        this.trash = trash;
        this.star = star;
    }

    public int getId() {
        return id;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean getTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }

    public boolean getStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }
}

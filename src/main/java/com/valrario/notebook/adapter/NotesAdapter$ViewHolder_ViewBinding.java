/*
 * Connects a NotesAdapter.ViewHolder to its note row view. The constructor looks up the container,
 * title, content, date hint and star icon by id and stores them in the holder's fields, failing
 * with the field's name when an id is missing. unbind nulls those fields, and a second call throws
 * because target is cleared on the first.
 */
package com.valrario.notebook.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrario.notebook.R;

public class NotesAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NotesAdapter.ViewHolder target;

  public NotesAdapter$ViewHolder_ViewBinding(NotesAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mainView'", LinearLayout.class);
    target.textNoteTitle = Utils.findRequiredViewAsType(source, R.id.textNoteTitle, "field 'textNoteTitle'", TextView.class);
    target.textNoteContent = Utils.findRequiredViewAsType(source, R.id.textNoteContent, "field 'textNoteContent'", TextView.class);
    target.textNoteHint = Utils.findRequiredViewAsType(source, R.id.textNoteHint, "field 'textNoteHint'", TextView.class);
    target.imgStar = Utils.findRequiredViewAsType(source, R.id.imgStar, "field 'imgStar'", ImageView.class);
  }

  @Override
  public void unbind() {
    NotesAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainView = null;
    target.textNoteTitle = null;
    target.textNoteContent = null;
    target.textNoteHint = null;
    target.imgStar = null;
  }
}

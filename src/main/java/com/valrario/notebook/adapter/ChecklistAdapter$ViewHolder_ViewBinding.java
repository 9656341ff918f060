/*
 * Connects a ChecklistAdapter.ViewHolder to its row view by looking up the checkbox, title editor,
 * delete icon and drag handle by id and storing them in the holder's fields. unbind clears them
 * again and may run only once. No listeners are attached here, because the adapter sets them on
 * each bind.
 */
package com.valrario.notebook.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrario.notebook.R;

public class ChecklistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ChecklistAdapter.ViewHolder target;

  public ChecklistAdapter$ViewHolder_ViewBinding(ChecklistAdapter.ViewHolder target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.textCheckboxTitle = Utils.findRequiredViewAsType(source, R.id.textCheckboxTitle, "field 'textCheckboxTitle'", EditText.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    target.imgDrag = Utils.findRequiredViewAsType(source, R.id.imgDrag, "field 'imgDrag'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChecklistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.textCheckboxTitle = null;
    target.imgDelete = null;
    target.imgDrag = null;
  }
}

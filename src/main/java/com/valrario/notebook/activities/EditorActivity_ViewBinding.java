package com.valrario.notebook.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrario.notebook.R;

/**
 * Binds the editor's toolbar title and note title, and sends taps on the toolbar title to
 * toolbarClick.
 */
public class EditorActivity_ViewBinding implements Unbinder {
  private EditorActivity target;

  private View toolbarTitleView;

  public EditorActivity_ViewBinding(EditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditorActivity_ViewBinding(final EditorActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle' and method 'toolbarClick'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    toolbarTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarClick();
      }
    });
    target.mNoteTitle = Utils.findRequiredViewAsType(source, R.id.editNoteTitle, "field 'mNoteTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    EditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.mNoteTitle = null;

    toolbarTitleView.setOnClickListener(null);
    toolbarTitleView = null;
  }
}

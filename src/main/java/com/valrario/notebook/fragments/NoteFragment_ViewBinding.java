/*
 * Binds the views of a NoteFragment layout to the fragment's fields and later releases them. The
 * constructor looks up each view in the given root by resource ID and assigns it to the fragment.
 * unbind nulls the same fields so the fragment no longer holds the views, and it may run only once
 * per binding.
 */
package com.valrario.notebook.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrario.notebook.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NoteFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks this binding as cleared.
   */
  private NoteFragment target;

  public NoteFragment_ViewBinding(NoteFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing ID or a view of the wrong type makes the constructor
    // fail, with the quoted field name in the message.
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.fabText = Utils.findRequiredViewAsType(source, R.id.fab_text, "field 'fabText'", FloatingActionButton.class);
    target.fabChecklist = Utils.findRequiredViewAsType(source, R.id.fab_checklist, "field 'fabChecklist'", FloatingActionButton.class);
    target.fab_speech = Utils.findRequiredViewAsType(source, R.id.fab_speech, "field 'fab_speech'", FloatingActionButton.class);
    // These three and backDrop are bound as plain View, with no type check.
    target.lytText = Utils.findRequiredView(source, R.id.lyt_text, "field 'lytText'");
    target.lytChecklist = Utils.findRequiredView(source, R.id.lyt_checklist, "field 'lytChecklist'");
    target.lytSpeech = Utils.findRequiredView(source, R.id.lyt_speech, "field 'lytSpeech'");
    target.llFloatingButton = Utils.findRequiredViewAsType(source, R.id.llFloatingButton, "field 'llFloatingButton'", LinearLayout.class);
    target.backDrop = Utils.findRequiredView(source, R.id.back_drop, "field 'backDrop'");
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    NoteFragment target = this.target;
    // A second unbind call is rejected instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a field added there must also be
    // nulled here.
    target.fab = null;
    target.fabText = null;
    target.fabChecklist = null;
    target.fab_speech = null;
    target.lytText = null;
    target.lytChecklist = null;
    target.lytSpeech = null;
    target.llFloatingButton = null;
    target.backDrop = null;
    target.mRecyclerView = null;
  }
}

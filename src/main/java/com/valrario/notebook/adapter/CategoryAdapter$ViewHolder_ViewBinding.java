/*
 * Connects a CategoryAdapter.ViewHolder to its row view. The constructor looks up the title text
 * and menu icon by id, stores them in the holder's fields, and routes clicks on the icon to
 * menuClickHandler. unbind undoes all of this and may run only once.
 */
package com.valrario.notebook.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrario.notebook.R;

public class CategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.ViewHolder target;

  private View imgMenuView;

  public CategoryAdapter$ViewHolder_ViewBinding(final CategoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgMenu, "field 'imgMenu' and method 'menuClickHandler'");
    target.imgMenu = Utils.castView(view, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
    // The clicked view is kept so that unbind can remove the click listener from that same view
    // after the holder's field is cleared.
    imgMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.menuClickHandler();
      }
    });
  }

  @Override
  public void unbind() {
    CategoryAdapter.ViewHolder target = this.target;
    // The target is nulled on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.imgMenu = null;

    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
  }
}

/*
 * Connects LocalBackupActivity's progress bar and its two buttons to the layout, sending clicks to
 * backupLocal and restoreFromLocal. unbind clears the field and both listeners and may be called
 * only once.
 */
package com.valrario.notebook.activities.backup;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrario.notebook.R;

public class LocalBackupActivity_ViewBinding implements Unbinder {
  private LocalBackupActivity target;

  private View btnBackupView;

  private View btnRestoreView;

  public LocalBackupActivity_ViewBinding(LocalBackupActivity target) {
    // The decor view is the lookup root, so setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  public LocalBackupActivity_ViewBinding(final LocalBackupActivity target, View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Throws with this description if the button id is not in the layout.
    view = Utils.findRequiredView(source, R.id.btnBackup, "method 'backupLocal'");
    btnBackupView = view;
    // A debouncing listener ignores clicks in quick succession, so one tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backupLocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRestore, "method 'restoreFromLocal'");
    btnRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreFromLocal();
      }
    });
  }

  @Override
  public void unbind() {
    LocalBackupActivity target = this.target;
    // target is nulled right after this check, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;

    btnBackupView.setOnClickListener(null);
    btnBackupView = null;
    btnRestoreView.setOnClickListener(null);
    btnRestoreView = null;
  }
}

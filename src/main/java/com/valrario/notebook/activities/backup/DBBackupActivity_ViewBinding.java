/*
 * Connects DBBackupActivity's annotated fields and click handlers to its layout. The constructor
 * looks up the progress bar, the last-backup label and both buttons under a root view, assigns the
 * fields, and wires the buttons to backupToDropbox and restoreFromDropbox. unbind reverses all of
 * this and may run only once.
 */
package com.valrario.notebook.activities.backup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valrario.notebook.R;

public class DBBackupActivity_ViewBinding implements Unbinder {
  private DBBackupActivity target;

  private View btnDBBackupView;

  private View btnDBRestoreView;

  public DBBackupActivity_ViewBinding(DBBackupActivity target) {
    // Uses the window's decor view as the root, so the content must already be set; onCreate binds
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DBBackupActivity_ViewBinding(final DBBackupActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or has the wrong view type, an exception is thrown whose message uses
    // the given description.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.textLastBackup = Utils.findRequiredViewAsType(source, R.id.textLastBackup, "field 'textLastBackup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDBBackup, "method 'backupToDropbox'");
    btnDBBackupView = view;
    // A debouncing listener drops clicks that arrive in quick succession, so a double tap does not
    // start two backups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backupToDropbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDBRestore, "method 'restoreFromDropbox'");
    btnDBRestoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreFromDropbox();
      }
    });
  }

  @Override
  public void unbind() {
    DBBackupActivity target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.textLastBackup = null;

    // Listeners are removed and references dropped, so this object no longer holds the activity's
    // views.
    btnDBBackupView.setOnClickListener(null);
    btnDBBackupView = null;
    btnDBRestoreView.setOnClickListener(null);
    btnDBRestoreView = null;
  }
}

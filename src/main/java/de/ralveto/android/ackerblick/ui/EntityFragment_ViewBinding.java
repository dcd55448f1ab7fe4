/*
 * Binds EntityFragment's table: the constructor finds the required table_layout view in the given
 * root and stores it in mTlDetail. unbind clears the field, and a second unbind throws
 * IllegalStateException.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.View;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.ralveto.android.ackerblick.R;

public class EntityFragment_ViewBinding implements Unbinder {
  private EntityFragment target;

  public EntityFragment_ViewBinding(EntityFragment target, View source) {
    this.target = target;

    target.mTlDetail = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'mTlDetail'", TableLayout.class);
  }

  @Override
  public void unbind() {
    EntityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTlDetail = null;
  }
}

/*
 * Connects RegisterActivity's six annotated view fields to views looked up by id under a root
 * view. The one-argument constructor uses the activity window's decor view as that root. unbind
 * nulls every field and the stored target.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.ralveto.android.ackerblick.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is of another type; the quoted
    // field name identifies which binding failed.
    target.mRegisterProgressView = Utils.findRequiredViewAsType(source, R.id.register_progress, "field 'mRegisterProgressView'", ProgressBar.class);
    target.mUserIdView = Utils.findRequiredViewAsType(source, R.id.userId, "field 'mUserIdView'", EditText.class);
    target.mPasswordView = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordView'", EditText.class);
    target.mDeviceNameView = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceNameView'", EditText.class);
    target.mRegisterButton = Utils.findRequiredViewAsType(source, R.id.register_button, "field 'mRegisterButton'", Button.class);
    target.mRegisterForm = Utils.findRequiredViewAsType(source, R.id.register_form, "field 'mRegisterForm'", ScrollView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRegisterProgressView = null;
    target.mUserIdView = null;
    target.mPasswordView = null;
    target.mDeviceNameView = null;
    target.mRegisterButton = null;
    target.mRegisterForm = null;
  }
}

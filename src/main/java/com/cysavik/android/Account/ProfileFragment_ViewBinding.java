/*
 * Attaches the views of a profile screen's inflated layout to the matching fields of a
 * ProfileFragment, and detaches them again. The constructor finds each view by its id inside
 * source and casts it to the field's type, failing at once if a required view is absent. unbind is
 * meant for one call: it drops the stored target and nulls the five fields, and any later call
 * throws.
 */
package com.cysavik.android.Account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysavik.android.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  @UiThread
  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    target.btClose = Utils.findRequiredViewAsType(source, R.id.btClose, "field 'btClose'", Button.class);
    target.tvLabel = Utils.findRequiredViewAsType(source, R.id.tvLabel, "field 'tvLabel'", TextView.class);
    target.tvField = Utils.findRequiredViewAsType(source, R.id.tvField, "field 'tvField'", EditText.class);
    target.btSave = Utils.findRequiredViewAsType(source, R.id.btSave, "field 'btSave'", Button.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btClose = null;
    target.tvLabel = null;
    target.tvField = null;
    target.btSave = null;
    target.loader = null;
  }
}

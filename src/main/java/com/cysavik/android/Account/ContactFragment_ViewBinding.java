/*
 * Binds ContactFragment's six view fields from the inflated sheet layout and routes clicks on the
 * save button to onSaveClick. unbind, allowed once, nulls those fields and removes that listener.
 * The close button is bound only as a field; the fragment sets its click handler itself.
 */
package com.cysavik.android.Account;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysavik.android.R;
import com.wang.avi.AVLoadingIndicatorView;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  /**
   * Kept only so unbind can detach the save listener.
   */
  private View btSaveView;

  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    target.tvFullname = Utils.findRequiredViewAsType(source, R.id.tvFullname, "field 'tvFullname'", TextView.class);
    target.btClose = Utils.findRequiredViewAsType(source, R.id.btClose, "field 'btClose'", Button.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", EditText.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tvContent, "field 'tvContent'", EditText.class);
    // Found once, then cast into the fragment field and given the listener; an absent id or a
    // non-Button view throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.btSave, "field 'btSave' and method 'onSaveClick'");
    target.btSave = Utils.castView(view, R.id.btSave, "field 'btSave'", Button.class);
    btSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", AVLoadingIndicatorView.class);
  }

  @Override
  public void unbind() {
    ContactFragment target = this.target;
    // A second call throws, because the first already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFullname = null;
    target.btClose = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.btSave = null;
    target.loader = null;

    btSaveView.setOnClickListener(null);
    btSaveView = null;
  }
}

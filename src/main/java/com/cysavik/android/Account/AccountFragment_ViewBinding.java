/*
 * Connects the account screen's layout to AccountFragment. The constructor looks up each required
 * view by id in the inflated source and stores typed references in the fragment's fields. It also
 * wires click handlers that forward to the fragment's matching click methods. Every view that
 * carries a handler is also kept in this object's own fields, so unbind can detach its listener
 * later. unbind is meant to follow the constructor once: it nulls the fragment's view fields and
 * the listeners, so neither side keeps the destroyed layout reachable.
 */
package com.cysavik.android.Account;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysavik.android.R;
import com.wang.avi.AVLoadingIndicatorView;

public class AccountFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already spent.
   */
  private AccountFragment target;

  /**
   * One field per view that gets a click handler, kept only so unbind can remove that listener;
   * views bound without a handler need no entry here.
   */
  private View ivAvatarView;

  private View btFullnameView;

  private View btPhoneView;

  private View btGenderView;

  private View btBirthdayView;

  private View btRefererView;

  private View btAddressView;

  private View btIntroView;

  private View btPasswordView;

  private View btContactView;

  private View btShareView;

  /**
   * Each lookup throws if the id is absent from the layout, and the quoted description names the
   * field or method that needed it. A layout lacking any of these views therefore fails here, not
   * later on a null field. target is final so the anonymous listeners can call back into the
   * fragment.
   */
  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onAvatarClick'");
    // The view is found once, then both cast into the fragment field and given the listener;
    // castView fails when the layout's view at this id is not an ImageView.
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    ivAvatarView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled, so a double tap calls onAvatarClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    // Views with no click handler go straight into the fragment with a single typed lookup.
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btFullname, "field 'btFullname' and method 'onFullnameClick'");
    target.btFullname = Utils.castView(view, R.id.btFullname, "field 'btFullname'", Button.class);
    btFullnameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullnameClick();
      }
    });
    target.btEmail = Utils.findRequiredViewAsType(source, R.id.btEmail, "field 'btEmail'", Button.class);
    view = Utils.findRequiredView(source, R.id.btPhone, "field 'btPhone' and method 'onPhoneClick'");
    target.btPhone = Utils.castView(view, R.id.btPhone, "field 'btPhone'", Button.class);
    btPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btGender, "field 'btGender' and method 'onGenderClick'");
    target.btGender = Utils.castView(view, R.id.btGender, "field 'btGender'", Button.class);
    btGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btBirthday, "field 'btBirthday' and method 'onBirthdayClick'");
    target.btBirthday = Utils.castView(view, R.id.btBirthday, "field 'btBirthday'", Button.class);
    btBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick();
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvIntro = Utils.findRequiredViewAsType(source, R.id.tvIntro, "field 'tvIntro'", TextView.class);
    target.tvRefererCode = Utils.findRequiredViewAsType(source, R.id.tvRefererCode, "field 'tvRefererCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btReferer, "field 'btReferer' and method 'onRefererClick'");
    target.btReferer = Utils.castView(view, R.id.btReferer, "field 'btReferer'", Button.class);
    btRefererView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefererClick();
      }
    });
    target.tvReferer = Utils.findRequiredViewAsType(source, R.id.tvReferer, "field 'tvReferer'", TextView.class);
    target.loader = Utils.findRequiredViewAsType(source, R.id.loader, "field 'loader'", AVLoadingIndicatorView.class);
    // From here on the buttons have a handler but no fragment field, so each view is only found,
    // kept in this object and given its listener.
    view = Utils.findRequiredView(source, R.id.btAddress, "method 'onAddressClick'");
    btAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btIntro, "method 'onIntroClick'");
    btIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntroClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btPassword, "method 'onPasswordClick'");
    btPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btContact, "method 'onContactClick'");
    btContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btShare, "method 'onShareClick'");
    btShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target into a local and nulling the field first makes a second unbind throw instead
    // of clearing everything twice.
    AccountFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed layout be collected while the fragment
    // object itself lives on.
    target.ivAvatar = null;
    target.tvLevel = null;
    target.btFullname = null;
    target.btEmail = null;
    target.btPhone = null;
    target.btGender = null;
    target.btBirthday = null;
    target.tvAddress = null;
    target.tvIntro = null;
    target.tvRefererCode = null;
    target.btReferer = null;
    target.tvReferer = null;
    target.loader = null;

    // Removing each listener drops that listener's reference to the fragment, so the old views no
    // longer keep the fragment reachable.
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    btFullnameView.setOnClickListener(null);
    btFullnameView = null;
    btPhoneView.setOnClickListener(null);
    btPhoneView = null;
    btGenderView.setOnClickListener(null);
    btGenderView = null;
    btBirthdayView.setOnClickListener(null);
    btBirthdayView = null;
    btRefererView.setOnClickListener(null);
    btRefererView = null;
    btAddressView.setOnClickListener(null);
    btAddressView = null;
    btIntroView.setOnClickListener(null);
    btIntroView = null;
    btPasswordView.setOnClickListener(null);
    btPasswordView = null;
    btContactView.setOnClickListener(null);
    btContactView = null;
    btShareView.setOnClickListener(null);
    btShareView = null;
  }
}

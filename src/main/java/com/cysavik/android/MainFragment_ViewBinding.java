/*
 * Connects MainFragment to its inflated layout. The constructor finds each required view by id,
 * stores it in the fragment's fields, and attaches click listeners that call the fragment's
 * handlers. unbind reverses this by nulling the fields and removing the listeners, and it may run
 * only once per binding.
 */
package com.cysavik.android;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cysavik.android.Extension.RecyclerViewIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * The clickable views are held here so unbind can still remove their listeners after it has
   * cleared the fragment's fields.
   */
  private View tbFullnameView;

  private View btProductView;

  private View btPromotionView;

  private View btSavedView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, with the description text in its message, if the layout lacks the id or
    // the view has a different type.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    // The name button is both a field and a click target, so it is found once, cast separately,
    // and kept for unbinding.
    view = Utils.findRequiredView(source, R.id.tbFullname, "field 'tbFullname' and method 'onFullnameClick'");
    target.tbFullname = Utils.castView(view, R.id.tbFullname, "field 'tbFullname'", Button.class);
    tbFullnameView = view;
    // The debouncing listener ignores quick repeated clicks, so a fast double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullnameClick();
      }
    });
    target.rvCategory = Utils.findRequiredViewAsType(source, R.id.rvCategory, "field 'rvCategory'", RecyclerView.class);
    target.rvPromotion = Utils.findRequiredViewAsType(source, R.id.rvPromotion, "field 'rvPromotion'", RecyclerView.class);
    target.indicatorPromotion = Utils.findRequiredViewAsType(source, R.id.indicatorPromotion, "field 'indicatorPromotion'", RecyclerViewIndicator.class);
    // These three buttons are looked up only for their click handlers; the fragment has no fields
    // for them.
    view = Utils.findRequiredView(source, R.id.btProduct, "method 'onProductClick'");
    btProductView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProductClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btPromotion, "method 'onPromotionClick'");
    btPromotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPromotionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btSaved, "method 'onSavedClick'");
    btSavedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSavedClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind finds target null and throws, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.ivAvatar = null;
    target.tbFullname = null;
    target.rvCategory = null;
    target.rvPromotion = null;
    target.indicatorPromotion = null;

    // Detaching the listeners stops the released views from calling back into the fragment.
    tbFullnameView.setOnClickListener(null);
    tbFullnameView = null;
    btProductView.setOnClickListener(null);
    btProductView = null;
    btPromotionView.setOnClickListener(null);
    btPromotionView = null;
    btSavedView.setOnClickListener(null);
    btSavedView = null;
  }
}

/*
 * Attaches the message text view of an empty-list row holder, found by its id in the inflated row,
 * and detaches it on unbind. The first unbind clears the stored target, so a second call throws
 * IllegalStateException instead of silently doing nothing.
 */
package com.cysavik.android.Article;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysavik.android.R;

public class ArticleAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private ArticleAdapter.EmptyViewHolder target;

  @UiThread
  public ArticleAdapter$EmptyViewHolder_ViewBinding(ArticleAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    target.messageTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'messageTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextView = null;
  }
}

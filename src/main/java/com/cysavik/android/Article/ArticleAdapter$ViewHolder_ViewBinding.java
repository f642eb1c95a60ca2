/*
 * Attaches the six views of an article row to the fields of an ArticleAdapter row holder, and
 * detaches them on unbind. Each lookup searches source by id and casts to the declared widget
 * type, so a layout lacking any of these ids fails as soon as the holder is built.
 */
package com.cysavik.android.Article;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cysavik.android.R;

public class ArticleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ArticleAdapter.ViewHolder target;

  @UiThread
  public ArticleAdapter$ViewHolder_ViewBinding(ArticleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivLikes = Utils.findRequiredViewAsType(source, R.id.ivLikes, "field 'ivLikes'", ImageView.class);
    target.tvLikes = Utils.findRequiredViewAsType(source, R.id.tvLikes, "field 'tvLikes'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvComments = Utils.findRequiredViewAsType(source, R.id.tvComments, "field 'tvComments'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ArticleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the stored target before the fields makes unbind single-use: a second call finds
    // null and throws rather than clearing the fields again.
    this.target = null;

    target.ivAvatar = null;
    target.tvTitle = null;
    target.ivLikes = null;
    target.tvLikes = null;
    target.tvTime = null;
    target.tvComments = null;
  }
}

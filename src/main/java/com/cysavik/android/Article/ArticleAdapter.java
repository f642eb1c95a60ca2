/*
 * Feeds a RecyclerView from a list of JSON article objects, drawing one row per object, or a
 * single placeholder row when the list is null or empty. getItemCount and getItemViewType share
 * that empty test, so the one placeholder position always gets the empty view type. Rows are
 * filled from JSON fields when bound. A tap on a row reaches the OnItemListener as the row's
 * adapter position. The list is kept by reference, grown with addItems and emptied with clear, and
 * both calls notify the view.
 */
package com.cysavik.android.Article;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cysavik.android.BaseViewHolder;
import com.cysavik.android.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private final static int VIEW_TYPE_EMPTY = 0, VIEW_TYPE_NORMAL = 1;

    private List<JSONObject> list;

    private OnItemListener onItemListener;

    ArticleAdapter(List<JSONObject> list, OnItemListener onItemListener) {
        this.list = list;

        this.onItemListener = onItemListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_NORMAL:
                return new ViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_article, parent, false),
                        onItemListener);
            case VIEW_TYPE_EMPTY:
            default:
                return new EmptyViewHolder(
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list == null || list.size() <= 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one item, the placeholder, so the view is never
        // blank; a list of 3 reports 3.
        return (list == null || list.size() <= 0) ? 1 : list.size();
    }

    void addItems(List<JSONObject> list) {
        // The whole data set is redrawn, which also swaps the placeholder row for real rows when
        // the list was empty before.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The size is read before clearing so the removal range covers every old item. For example, 5
     * items removes positions 0 to 4, and the placeholder row is then inserted in their place.
     */
    void clear() {
        int size = this.list.size();
        this.list.clear();
        notifyItemRangeRemoved(0, size);
        if (size > 0) notifyItemInserted(0);
    }

    public interface OnItemListener {
        void onItemClick(int position);
    }

    /**
     * Holder for the placeholder row: it sets its fixed message once, at creation, and has nothing
     * to reset.
     */
    public class EmptyViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_empty)
        TextView messageTextView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            messageTextView.setText("Không có bài viết nào");
        }

        @Override
        protected void clear() {
        }
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {
        @BindView(R.id.ivAvatar)
        ImageView ivAvatar;

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.ivLikes)
        ImageView ivLikes;

        @BindView(R.id.tvLikes)
        TextView tvLikes;

        @BindView(R.id.tvTime)
        TextView tvTime;

        @BindView(R.id.tvComments)
        TextView tvComments;

        ViewHolder(View itemView, OnItemListener onItemListener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            // Each new holder writes its listener into the adapter's field; the adapter passes in
            // its own field, so the value does not change.
            ArticleAdapter.this.onItemListener = onItemListener;

            itemView.setOnClickListener(this);
        }

        @Override
        protected void clear() {
            ivAvatar.setImageDrawable(null);
            tvTitle.setText("");
            ivLikes.setImageDrawable(null);
            tvLikes.setText("");
            tvTime.setText("");
            tvComments.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            // Only normal rows reach here, and they exist only while the list is non-empty, so
            // position is a valid list index.
            JSONObject item = list.get(position);

            try {
                Glide.with(itemView.getContext()).load(item.getString("img")).into(ivAvatar);
                tvTitle.setText(item.getString("name"));

                tvLikes.setText(item.getString("likes"));
                // The like icon is looked up by drawable name in the app's package. A liked value
                // of exactly "1" picks the filled icon; any other value picks the outline one.
                ivLikes.setImageResource(itemView.getResources().getIdentifier(
                        item.getString("liked").equals("1") ? "icons8_filled_like" : "icons8_like", "drawable",
                        itemView.getContext().getPackageName()));

                tvTime.setText(item.getString("date_added"));

                tvComments.setText(item.getString("comments"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            // Uses the holder's current adapter position, not the position it was bound with.
            onItemListener.onItemClick(getAdapterPosition());
        }
    }
}

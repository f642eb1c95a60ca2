/*
 * Shows promotion images in a RecyclerView from a list of JSON objects, loading each item's img
 * URL with Glide. Item taps are forwarded as adapter positions to an OnItemListener. Callers
 * refill it through clear and then addItems.
 */
package com.cysavik.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Owned by the adapter and changed only through addItems and clear. getItemCount and onBind
     * read from it, so changes must go through those methods to keep the change notifications
     * accurate.
     */
    private List<JSONObject> list;
    private OnItemListener onItemListener;

    PromotionAdapter(List<JSONObject> list, OnItemListener onItemListener) {
        this.list = list;
        this.onItemListener = onItemListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.slider_item_promotion, viewGroup, false), onItemListener);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    void addItems(List<JSONObject> list) {
        // Appends rather than replaces, so callers clear first to avoid duplicates.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    void clear() {
        // The size is read before clearing so the removal notice covers every old row. For
        // example, five promotions give notifyItemRangeRemoved(0, 5).
        int count = this.list.size();
        this.list.clear();
        notifyItemRangeRemoved(0, count);
    }

    public interface OnItemListener {
        void onPromotionItemClick(int position);
    }

    /**
     * An inner class, so it reads the adapter's list and listener directly.
     */
    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.ivImg)
        ImageView ivImg;

        ViewHolder(View view, OnItemListener onItemListener) {
            super(view);
            ButterKnife.bind(this, view);

            // Sets the adapter's listener again; onCreateViewHolder passes the same one the
            // adapter already holds.
            PromotionAdapter.this.onItemListener = onItemListener;
            view.setOnClickListener(this);
        }

        @Override
        protected void clear() {
            ivImg.setImageDrawable(null);
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            JSONObject object = list.get(position);
            try {
                // Each item's img value is loaded as a URL by Glide. An item without that key
                // prints the error and leaves the image view as it was.
                Glide.with(itemView.getContext()).load(object.getString("img")).into(ivImg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current adapter position, which the listener uses to index its
            // own copy of the items.
            onItemListener.onPromotionItemClick(getAdapterPosition());
        }
    }
}

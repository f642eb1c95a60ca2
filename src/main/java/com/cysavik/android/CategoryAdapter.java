/*
 * Adapter for a grid of categories backed by a list of JSON rows; it keeps the caller's list
 * reference and changes it in place. Each row is drawn by the inner ViewHolder, whose onBind first
 * runs BaseViewHolder's clear and then sets the name and loads the "img" URL with Glide. A tap
 * sends the holder's adapter position to the OnItemListener. addItems and clear change the list
 * and then notify the RecyclerView.
 */
package com.cysavik.android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one category cell per JSON row: its "img" and its "name". A tap reports the item's
 * position to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<JSONObject> list;
    private OnItemListener onItemListener;

    CategoryAdapter(List<JSONObject> list, OnItemListener onItemListener) {
        this.list = list;
        this.onItemListener = onItemListener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_category, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    void addItems(List<JSONObject> list) {
        // notifyDataSetChanged rebinds every cell, not just the appended ones.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    void clear() {
        // The size must be read before clearing, since afterwards it is zero and no removal would
        // be reported.
        int count = this.list.size();
        this.list.clear();
        notifyItemRangeRemoved(0, count);
    }

    public interface OnItemListener {
        void onCategoryItemClick(int position);
    }

    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        @BindView(R.id.ivImg)
        ImageView ivImg;

        @BindView(R.id.tvName)
        TextView tvName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        protected void clear() {
            // Reset before every bind so that a recycled cell does not show the previous row's
            // picture or name while the new image loads.
            ivImg.setImageDrawable(null);
            tvName.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);

            JSONObject object = list.get(position);
            try {
                tvName.setText(object.getString("name"));
                Glide.with(itemView.getContext()).load(object.getString("img")).into(ivImg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            // Reports the holder's current adapter position, which follows any insertions or
            // removals made since it was bound.
            onItemListener.onCategoryItemClick(getAdapterPosition());
        }
    }
}

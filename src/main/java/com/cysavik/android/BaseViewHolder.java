package com.cysavik.android;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the adapters' holders: binding a position first clears what the holder showed.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void clear();

    public void onBind(int position) {
        clear();
    }
}

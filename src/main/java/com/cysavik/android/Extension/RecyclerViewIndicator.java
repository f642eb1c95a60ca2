/*
 * Draws page dots for a horizontal RecyclerView. setRecyclerView moves the scroll listener from
 * any earlier list to the new one, and each scroll event only invalidates this view. onDraw then
 * asks the list's LinearLayoutManager which item is in view and draws one circle per adapter item,
 * with that one highlighted. Dot size and spacing are derived from the view's height.
 */
package com.cysavik.android.Extension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cysavik.android.R;

/**
 * A row of dots under a horizontal list, one per item of its adapter; the dot of the item in view
 * is drawn in the theme colour, and follows the list as it scrolls.
 */
public class RecyclerViewIndicator extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG), paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Held in a field so the same instance can be removed from a previously attached list.
     */
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            invalidate();
        }
    };
    private RecyclerView recyclerView;

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePaint.setColor(ContextCompat.getColor(context, R.color.themeColor));
        paint.setColor(Color.LTGRAY);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null)
            this.recyclerView.removeOnScrollListener(onScrollListener);
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(onScrollListener);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null || recyclerView.getAdapter() == null)
            return;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // While no item is fully visible, the first partly visible one is highlighted instead.
        int current = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (current == RecyclerView.NO_POSITION)
            current = layoutManager.findFirstVisibleItemPosition();

        int count = recyclerView.getAdapter().getItemCount();
        // Example: a height of 20 gives radius 5 and centres 20 apart, so three dots span 40
        // between their outer centres and start at (width − 40) / 2, which centres the row.
        float radius = getHeight() / 4f, gap = radius * 4;
        float x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++)
            canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, i == current ? activePaint : paint);
    }
}

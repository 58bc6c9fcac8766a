/*
 * Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): only what the app calls.
 */
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays items out like words in a text: left to right, starting a new row when the next item
 * does not fit, each item placed vertically within its row by its gravity. All items are laid
 * out at once (chip lists are short); with scrolling enabled the rows scroll vertically.
 */
public class ChipsLayoutManager extends RecyclerView.LayoutManager {
    private int childGravity = Gravity.CENTER_VERTICAL;
    private IChildGravityResolver gravityResolver;
    private boolean scrollingEnabled = true;

    private int scrollOffset;
    private int contentHeight;

    private ChipsLayoutManager() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int right = getWidth() - getPaddingRight();
        // Rows always fill from the left, even in a right-to-left layout, while ChipsLayoutManager
        // mirrors them there.
        int x = getPaddingLeft();
        int rowTop = getPaddingTop();
        int rowHeight = 0;
        List<View> row = new ArrayList<>();
        for (int position = 0; position < state.getItemCount(); position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = widthWithMargins(view);
            if (!row.isEmpty() && x + width > right) {
                layoutRow(row, rowTop, rowHeight);
                row.clear();
                x = getPaddingLeft();
                rowTop += rowHeight;
                rowHeight = 0;
            }
            row.add(view);
            x += width;
            rowHeight = Math.max(rowHeight, heightWithMargins(view));
        }
        layoutRow(row, rowTop, rowHeight);
        contentHeight = rowTop + rowHeight + getPaddingBottom();
        // A shorter list than before may leave the old offset past its end.
        scrollOffset = Math.max(0, Math.min(scrollOffset, contentHeight - getHeight()));
        offsetChildrenVertical(-scrollOffset);
    }

    private void layoutRow(List<View> row, int rowTop, int rowHeight) {
        int x = getPaddingLeft();
        for (View view : row) {
            int height = heightWithMargins(view);
            int gravity = gravityResolver != null ? gravityResolver.getItemGravity(getPosition(view)) : childGravity;
            int top;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    top = rowTop;
                    break;
                case Gravity.BOTTOM:
                    top = rowTop + rowHeight - height;
                    break;
                default:
                    top = rowTop + (rowHeight - height) / 2;
                    break;
            }
            int width = widthWithMargins(view);
            layoutDecoratedWithMargins(view, x, top, x + width, top + height);
            x += width;
        }
    }

    private int widthWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    private int heightWithMargins(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled;
    }

    /**
     * scrollToPosition is not overridden, so it does nothing here; the library's
     * ChipsLayoutManager scrolls to the given item.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, contentHeight - getHeight());
        int delta = Math.max(-scrollOffset, Math.min(dy, maxOffset - scrollOffset));
        scrollOffset += delta;
        offsetChildrenVertical(-delta);
        return delta;
    }

    public static class Builder {
        private final ChipsLayoutManager layoutManager = new ChipsLayoutManager();

        /**
         * Gravity of every item while no gravity resolver is set.
         */
        public Builder setChildGravity(int gravity) {
            layoutManager.childGravity = gravity;
            return this;
        }

        public Builder setScrollingEnabled(boolean scrollingEnabled) {
            layoutManager.scrollingEnabled = scrollingEnabled;
            return this;
        }

        /**
         * Gravity per item position; when set, setChildGravity no longer applies.
         */
        public Builder setGravityResolver(IChildGravityResolver gravityResolver) {
            layoutManager.gravityResolver = gravityResolver;
            return this;
        }

        public ChipsLayoutManager build() {
            return layoutManager;
        }
    }
}

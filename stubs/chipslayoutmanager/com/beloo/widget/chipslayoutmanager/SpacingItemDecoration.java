/*
 * Stand-in for ChipsLayoutManager (com.beloo.widget.chipslayoutmanager): only what the app calls.
 */
package com.beloo.widget.chipslayoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps chips apart: every chip gets half the spacing on each side, so neighbours end up the full
 * spacing apart, across a row and between rows.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int left = horizontalSpacing / 2;
        int top = verticalSpacing / 2;
        outRect.set(left, top, horizontalSpacing - left, verticalSpacing - top);
    }
}

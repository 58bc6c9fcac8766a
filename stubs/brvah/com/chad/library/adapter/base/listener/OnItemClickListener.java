/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library): only what the app calls.
 */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Item tap listener added with RecyclerView.addOnItemTouchListener. It watches the touches that
 * pass through the list, and a single tap on an item row of a BaseQuickAdapter calls
 * onSimpleItemClick with that row. It never takes the touches, so views inside a row still get
 * them too.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    onTap(event);
                    return false;
                }
            });
        }
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private void onTap(MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        // The position is taken as is, with no header count subtracted; BRVAH's
        // SimpleClickListener subtracts getHeaderLayoutCount before calling onSimpleItemClick.
        int position = recyclerView.getChildAdapterPosition(child);
        // Only item rows count; the load-more row and rows being removed have no item.
        if (position != RecyclerView.NO_POSITION && position < adapter.getData().size()) {
            onSimpleItemClick(adapter, child, position);
        }
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}

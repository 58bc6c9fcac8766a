/*
 * Builds a RecyclerView scroll listener that pauses Glide requests while the list is dragged or
 * settling and resumes them once it is idle. Each call returns a new listener.
 */
package cn.nordalix.framework.util;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Scroll listeners for image lists: Glide loads pause while the list moves and resume once it
 * stops, so a fling does not start a load for every row it passes.
 */
public class ListScrollListenerFactory {

    public static RecyclerView.OnScrollListener create() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Both DRAGGING and SETTLING pause requests; only IDLE resumes them, so requests
                // stay paused until the list stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(recyclerView.getContext()).resumeRequests();
                } else {
                    Glide.with(recyclerView.getContext()).pauseRequests();
                }
            }
        };
    }
}

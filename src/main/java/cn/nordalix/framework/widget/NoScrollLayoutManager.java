/*
 * Makes a vertical LinearLayoutManager refuse vertical scrolling while a flag is off, so the
 * RecyclerView neither scrolls nor claims vertical drags.
 */
package cn.nordalix.framework.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off, e.g. for a RecyclerView
 * inside a ScrollView. Scrolling is on until setScrollEnabled(false).
 */
public class NoScrollLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public NoScrollLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // super returns true only for vertical orientation, which the one-argument constructor
        // sets.
        return scrollEnabled && super.canScrollVertically();
    }
}

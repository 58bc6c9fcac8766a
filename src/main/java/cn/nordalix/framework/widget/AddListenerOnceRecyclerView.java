/*
 * Keeps a set of the scroll listeners it has passed to RecyclerView and forwards an add only when
 * the listener is not already in the set. remove and clear keep the set in step with RecyclerView,
 * so a removed listener can be added again.
 */
package cn.nordalix.framework.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView that adds each scroll listener only once, so code that runs on every bind of the
 * row holding it does not stack copies of the same listener.
 */
public class AddListenerOnceRecyclerView extends RecyclerView {

    /**
     * Membership uses the listeners' equals, which for plain listener objects is identity. A new
     * listener instance on each bind therefore still stacks.
     */
    private final Set<OnScrollListener> scrollListeners = new HashSet<>();

    public AddListenerOnceRecyclerView(Context context) {
        super(context);
    }

    public AddListenerOnceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddListenerOnceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        if (scrollListeners.add(listener)) {
            super.addOnScrollListener(listener);
        }
    }

    @Override
    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
        // This is forwarded even when the listener was never tracked.
        super.removeOnScrollListener(listener);
    }

    @Override
    public void clearOnScrollListeners() {
        scrollListeners.clear();
        super.clearOnScrollListeners();
    }
}

/*
 * Refuses every touch before the grid or any of its cells can handle it.
 */
package cn.nordalix.framework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A NoScrollGridView that takes no touches, neither itself nor through its cells, so a touch on it
 * goes to the parent (e.g. the list row that holds it).
 */
public class NoScrollNoTouchGridView extends NoScrollGridView {

    public NoScrollNoTouchGridView(Context context) {
        super(context);
    }

    public NoScrollNoTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollNoTouchGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means neither the grid nor its cells see the
        // event. Because ACTION_DOWN goes unhandled, the parent handles the gesture itself.
        return false;
    }
}

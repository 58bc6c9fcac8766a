/*
 * Sets a view's layout width or height in pixels and tests whether a touch event lies on a view.
 * The size setters reuse the view's own layout params when it has them, so the params type and
 * margins set by the parent are kept.
 */
package cn.nordalix.framework.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Sets the layout width in pixels and requests a new layout. A view without layout params gets
     * WRAP_CONTENT for the other side.
     */
    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        // Passing the params back is what applies the change; editing the field alone does not
        // request a layout.
        view.setLayoutParams(params);
    }

    /**
     * Sets the layout height in pixels and requests a new layout. A view without layout params gets
     * WRAP_CONTENT for the other side.
     */
    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        } else {
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * Compares the event's screen coordinates with the view's bounds on screen.
     */
    public static boolean isTouchInside(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        // Raw coordinates are screen-based, which matches getLocationOnScreen. They are truncated
        // to ints, and Rect.contains treats the right and bottom edges as outside. For example, a
        // 50x40 view at (100, 200) contains (149.7, 239.9) but not (150, 220).
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }
}

/*
 * Inflates the shared toolbar frame layout and puts a screen's content into its
 * R.id.if_toolbar_content group, either by inflating a layout id or by adding a view. Both
 * activity bases call it from setContentView and then look up R.id.if_toolbar in the result.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.inspectionframework.R;

/**
 * Builds the frame the toolbar activities put their layout in: the toolbar (R.id.if_toolbar) on
 * top and the screen's own layout below it.
 */
final class ToolbarFrame {

    private ToolbarFrame() {
    }

    /**
     * The frame with the layout inflated into its content area.
     */
    static View create(Activity activity, int layoutResID) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with no parent, so the frame's root gets its layout params from the activity's
        // setContentView.
        View frame = inflater.inflate(R.layout.if_toolbar_frame, null);
        // Inflating with the content group as root and attaching makes the layout's own width and
        // height attributes take effect.
        inflater.inflate(layoutResID, (ViewGroup) frame.findViewById(R.id.if_toolbar_content), true);
        return frame;
    }

    /**
     * The frame with view filling its content area.
     */
    static View create(Activity activity, View view) {
        View frame = activity.getLayoutInflater().inflate(R.layout.if_toolbar_frame, null);
        ((ViewGroup) frame.findViewById(R.id.if_toolbar_content)).addView(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return frame;
    }
}

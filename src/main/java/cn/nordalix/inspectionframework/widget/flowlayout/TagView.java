/*
 * A plain FrameLayout that TagFlowLayout creates around each tag view and gives the click listener
 * to.
 */
package cn.nordalix.inspectionframework.widget.flowlayout;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the view of one tag in a TagFlowLayout.
 */
public class TagView extends FrameLayout {

    public TagView(Context context) {
        super(context);
    }
}

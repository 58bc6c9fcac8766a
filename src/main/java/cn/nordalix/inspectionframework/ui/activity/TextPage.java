/*
 * Static helper shared by the text activities; it builds a padded TextView inside a ScrollView and
 * makes that the activity's whole content view.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;

/**
 * Content of the plain text pages: the text, scrollable, below the toolbar with the page title.
 */
final class TextPage {

    private TextPage() {
    }

    static void show(BaseInspectionActivity activity, int titleResId, int textResId) {
        // Sixteen dp converted to pixels for this screen, for example 32 px at a density of 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        TextView text = new TextView(activity);
        text.setPadding(padding, padding, padding, padding);
        text.setText(textResId);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(text);
        activity.setContentView(scrollView);
        activity.setToolbarTitle(titleResId);
    }
}

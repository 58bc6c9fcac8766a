package cn.nordalix.buildingqm.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds the views the session and project tests tap by the text they show.
 */
final class SessionViews {

    private SessionViews() {
    }

    /** The first TextView under view (view included) showing exactly that text, or null. */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

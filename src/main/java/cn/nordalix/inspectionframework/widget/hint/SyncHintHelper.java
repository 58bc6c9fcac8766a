/*
 * Deletes the stored dismissed flag of a showcase id through ShowcaseManager, so a later guide
 * built with that id is shown instead of skipped.
 */
package cn.nordalix.inspectionframework.widget.hint;

import android.support.v4.app.FragmentActivity;

import cn.nordalix.inspectionframework.widget.showcase.ShowcaseManager;

/**
 * The hint under the task list brings the sync showcase back.
 */
public class SyncHintHelper {

    /**
     * Forgets that the showcase with this id was shown, so showing it again works.
     */
    public static void show(FragmentActivity activity, String showcaseId) {
        ShowcaseManager.removeShowcase(activity, showcaseId);
    }
}

/*
 * Keeps one boolean per showcase id in a private SharedPreferences file. ShowcaseView reads it
 * before showing and sets it on dismiss, and removeShowcase deletes the key so the guide shows
 * again. An id that was never stored reads as not shown.
 */
package cn.nordalix.inspectionframework.widget.showcase;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

/**
 * Remembers which first-run guides were dismissed, by id.
 */
public class ShowcaseManager {
    private static final String PREFS_NAME = "showcase";

    /**
     * Lets the guide with this id show again.
     */
    public static void removeShowcase(FragmentActivity activity, String showcaseId) {
        // apply writes to disk in the background, but the in-memory preferences lose the key at
        // once, so an isShown call right after returns false.
        prefs(activity).edit().remove(showcaseId).apply();
    }

    static boolean isShown(Context context, String showcaseId) {
        return prefs(context).getBoolean(showcaseId, false);
    }

    static void setShown(Context context, String showcaseId) {
        prefs(context).edit().putBoolean(showcaseId, true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The builder under the name the plan screen uses.
     */
    public static class ShowcaseBuilderNew extends ShowcaseView.Builder {

        public ShowcaseBuilderNew(FragmentActivity activity) {
            super(activity);
        }
    }
}

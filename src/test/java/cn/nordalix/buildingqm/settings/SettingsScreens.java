/*
 * Helpers shared by the settings tests for driving MainTabActivity. tab indexes into the
 * FragmentTabHost's tab widget, and tapSetting finds a settings row by its title resource and
 * clicks it. listOf and latestDialog then reach the dialogs those clicks open. Helpers that start
 * work idle the main looper so that posted callbacks, dialogs and toasts exist before the caller
 * asserts.
 */
package cn.nordalix.buildingqm.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;


import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.inspectionframework.ui.activity.adapter.SettingItemAdapter;

/** Opens the main tabs and taps the settings rows by their titles. */
final class SettingsScreens {
    /**
     * Indexes passed to getChildTabViewAt and to Screens.showTab, so each one must match the
     * position its tab holds in the widget.
     */
    static final int TASKS = 0;
    static final int GUIDE_BOOK = 3;
    static final int SETTINGS = 4;

    private SettingsScreens() {
    }

    static View tab(MainTabActivity main, int index) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        return tabs.getTabWidget().getChildTabViewAt(index);
    }

    /** Opens the settings tab and taps the row with that title in one of its lists. */
    static void tapSetting(MainTabActivity main, int listId, int title) {
        ListView list = Screens.showTab(main, SETTINGS).getView().findViewById(listId);
        SettingItemAdapter adapter = (SettingItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matching on the title resource id rather than a position keeps the lookup working
            // when rows are hidden or reordered; the click passes a freshly built row view, with
            // the position also used as the id.
            if (adapter.getSettingItem(i).getTitleResId() == title) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idling runs what the click posted, such as a started dialog or toast, before the
                // caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no row in that list carries the title; the message names the setting's
        // text.
        throw new AssertionError("no setting " + main.getString(title));
    }

    /** The list a dialog shows. */
    static ListView listOf(Dialog dialog) {
        ListView list = Screens.find(dialog.getWindow().getDecorView(), ListView.class);
        assertNotNull(list);
        return list;
    }

    static Dialog latestDialog() {
        // Idles first so that a dialog shown from a posted callback is already counted as the
        // latest one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }
}

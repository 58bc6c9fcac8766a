package cn.nordalix.buildingqm.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.inspectionframework.ui.activity.adapter.SettingItemAdapter;

/** Opens the main tabs and taps the settings rows by their titles. */
final class SettingsScreens {
    static final int TASKS = 0;
    static final int GUIDE_BOOK = 3;
    static final int SETTINGS = 4;

    private SettingsScreens() {
    }

    /** Taps the main tab and lets its fragment come up. */
    static Fragment openTab(MainTabActivity main, int index) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    static View tab(MainTabActivity main, int index) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        return tabs.getTabWidget().getChildTabViewAt(index);
    }

    /** Opens the settings tab and taps the row with that title in one of its lists. */
    static void tapSetting(MainTabActivity main, int listId, int title) {
        ListView list = openTab(main, SETTINGS).getView().findViewById(listId);
        SettingItemAdapter adapter = (SettingItemAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getSettingItem(i).getTitleResId() == title) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no setting " + main.getString(title));
    }

    /** The list a dialog shows. */
    static ListView listOf(Dialog dialog) {
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class, l -> true);
        assertNotNull(list);
        return list;
    }

    static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    /** The toolbar's "sync all" button. */
    static TextView syncAllButton(MainTabActivity main) {
        String text = main.getString(R.string.sync_all);
        return find(main.getWindow().getDecorView(), TextView.class, t -> text.contentEquals(t.getText()));
    }

    /** The first view of that type under view (view included) that passes the test, or null. */
    static <T extends View> T find(View view, Class<T> type, Predicate<T> test) {
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

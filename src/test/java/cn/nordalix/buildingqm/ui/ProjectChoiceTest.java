package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static cn.nordalix.buildingqm.ui.SessionViews.findText;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.inspectionframework.widget.spinner.SpinnerView;

/**
 * The toolbar project spinner: the server's projects, the choice kept, the task list following it.
 */
public class ProjectChoiceTest extends AppTestCase {

    @Test
    public void chosenProjectIsKeptAndTheTaskListFollowsIt() {
        MainTabActivity main = signIn("manager", "123456", "");
        SpinnerView<?> spinner = spinnerOf(main);
        AppTestSupport.waitUntil(() -> spinner.getItemCount() == 2);
        assertNull(ProjectManager.getInstance().getCurrentProjectId());

        List<String> offered = choose(spinner, "Hillside Court");
        assertEquals(new HashSet<>(Arrays.asList("Riverside Garden", "Hillside Court")), new HashSet<>(offered));
        assertEquals(Long.valueOf(2), ProjectManager.getInstance().getCurrentProjectId());

        // sync all fetches the user's tasks of every project
        findText(main.getToolbar(), main.getString(R.string.sync_all)).performClick();
        AppTestSupport.waitUntil(() -> !BaseDataSyncManager.getInstance().isRunning()
                && DatabaseManager.getInstance().getDaoSession().getTaskDao().count() == 2);

        ListView tasks = (ListView) main.findViewById(R.id.lv_task);
        choose(spinner, "Riverside Garden");
        assertEquals(Long.valueOf(1), ProjectManager.getInstance().getCurrentProjectId());
        AppTestSupport.waitUntil(() -> taskNames(tasks).equals(Collections.singletonList("Weekly inspection")));
        choose(spinner, "Hillside Court");
        AppTestSupport.waitUntil(() -> taskNames(tasks).equals(Collections.singletonList("Site safety patrol")));

        // the main screen opened again starts in the kept project
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> taskNames((ListView) again.findViewById(R.id.lv_task))
                .equals(Collections.singletonList("Site safety patrol")));
        assertNotNull(findText(spinnerOf(again), "Hillside Court"));
    }

    // ---- helpers

    private static SpinnerView<?> spinnerOf(MainTabActivity main) {
        for (int i = 0; i < main.getToolbar().getChildCount(); i++) {
            if (main.getToolbar().getChildAt(i) instanceof SpinnerView) {
                return (SpinnerView<?>) main.getToolbar().getChildAt(i);
            }
        }
        throw new AssertionError("no project spinner");
    }

    /** Taps the spinner and the item with that name; answers the names it offered. */
    private static List<String> choose(SpinnerView<?> spinner, String name) {
        spinner.performClick();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListAdapter items = popup.getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            names.add(String.valueOf(items.getItem(i)));
        }
        popup.performItemClick(names.indexOf(name));
        return names;
    }

    private static List<String> taskNames(ListView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                names.add(((Task) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }
}

/*
 * Covers the project spinner on the main tabs. The test waits for the server's two projects, picks
 * one by name, and checks which id ProjectManager keeps. Sync all then fetches tasks for every
 * project, after which the task list is filtered by whichever project is chosen. A fresh
 * MainTabActivity must reopen in the kept project, both in its task list and in the spinner's
 * shown text.
 */
package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static cn.nordalix.buildingqm.Screens.choose;
import static cn.nordalix.buildingqm.Screens.findText;
import static cn.nordalix.buildingqm.Screens.projectSpinner;
import static cn.nordalix.buildingqm.Screens.syncAllButton;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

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
        SpinnerView<?> spinner = projectSpinner(main);
        // The projects load after sign-in, so the test waits for both. No project is current until
        // one is chosen.
        AppTestSupport.waitUntil(() -> spinner.getItemCount() == 2);
        assertNull(ProjectManager.getInstance().getCurrentProjectId());

        List<String> offered = choose(spinner, "Hillside Court");
        // The offered names are compared as sets, so the order of the spinner's entries is not
        // tested.
        assertEquals(new HashSet<>(Arrays.asList("Riverside Garden", "Hillside Court")), new HashSet<>(offered));
        assertEquals(Long.valueOf(2), ProjectManager.getInstance().getCurrentProjectId());

        // sync all fetches the user's tasks of every project
        syncAllButton(main).performClick();
        // Both conditions are required. The sync must have stopped and both projects' tasks must
        // be stored, so that each later choice finds its one task.
        AppTestSupport.waitUntil(() -> !BaseDataSyncManager.getInstance().isRunning()
                && DatabaseManager.getInstance().getDaoSession().getTaskDao().count() == 2);

        ListView tasks = (ListView) main.findViewById(R.id.lv_task);
        choose(spinner, "Riverside Garden");
        assertEquals(Long.valueOf(1), ProjectManager.getInstance().getCurrentProjectId());
        // Each project shows only its own task. The list refreshes some time after the choice, so
        // the test polls instead of asserting at once.
        AppTestSupport.waitUntil(() -> taskNames(tasks).equals(Collections.singletonList("Weekly inspection")));
        choose(spinner, "Hillside Court");
        AppTestSupport.waitUntil(() -> taskNames(tasks).equals(Collections.singletonList("Site safety patrol")));

        // the main screen opened again starts in the kept project
        MainTabActivity again = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> taskNames((ListView) again.findViewById(R.id.lv_task))
                .equals(Collections.singletonList("Site safety patrol")));
        assertNotNull(findText(projectSpinner(again), "Hillside Court"));
    }

    // ---- helpers

    private static List<String> taskNames(ListView list) {
        // Gives an empty list while the task list has no adapter or is not visible. Polling
        // callers then keep waiting instead of failing.
        List<String> names = new ArrayList<>();
        if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Each adapter item is read as a Task and only its name is kept, in list order.
                names.add(((Task) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }
}

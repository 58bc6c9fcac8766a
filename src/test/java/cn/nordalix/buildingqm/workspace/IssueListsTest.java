/*
 * Checks the task's issue list and the project's issue list as the repairer, through their tab
 * bars, counts and status filter. issueNames reads the list adapter's sections and skips header
 * sections with no issue. newestFirst checks that update times never rise down the list. issueRow
 * scrolls to an issue and returns its row. The two AppointmentTest and CheckItemsTest classes in
 * this package reuse these helpers. The shared server may hold other tests' issues, so the
 * assertions check membership and order rather than exact lists.
 */
package cn.nordalix.buildingqm.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.domain.biz.IssueSection;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.adapter.IssueSectionAdapter;
import cn.nordalix.buildingqm.ui.fragment.TaskIssueListFragment;

/** A task's issue list and the project's issue list, with their tabs, sorts, counts and filters. */
public class IssueListsTest extends AppTestCase {

    @Test
    public void taskListSortsTheToDoByDeadlineAndTheDynamicByUpdateTime() {
        MainTabActivity main = signIn("repairer", "123456", "");
        CheckActivity check = WorkspaceScreens.openTask(main, null, "Weekly inspection").get();
        Screens.showTab(check, 1);
        View bar = check.findViewById(R.id.multilayer_tab_and_filter);
        // The issue list lives in the fragment registered under TaskIssueListFragment's tag.
        RecyclerView list = check.getSupportFragmentManager().findFragmentByTag(TaskIssueListFragment.TAB_TAG).getView().findViewById(R.id.rv_issue_list);

        // the repairer's to-do, by deadline: seed-issue-1 is due in years
        WorkspaceScreens.tagCount(bar, check.getString(R.string.longer));
        // The to-do's deadline tab is found by its label plus "(", which precedes its count.
        WorkspaceScreens.findTextStarting(bar, check.getString(R.string.longer) + "(").performClick();
        AppTestSupport.waitUntil(() -> issueNames(list).contains("1"));
        // Issue "2" is not in the repairer's to-do.
        assertFalse(issueNames(list).contains("2"));
        // every issue of the task, the last updated first
        Screens.findText(bar, check.getString(R.string.issue_dynamic)).performClick();
        // Waits until both issues are present and ordered, since the list refreshes
        // asynchronously.
        AppTestSupport.waitUntil(() -> issueNames(list).containsAll(Arrays.asList("1", "2")) && newestFirst(list));
    }

    @Test
    public void projectListHasTheRolesTabsWithCountsAndAFilterPanel() {
        MainTabActivity main = signIn("repairer", "123456", "");
        Screens.freeStorage();
        Screens.chooseProjectAndSync(main, null);
        Screens.showTab(main, 1);
        // The fragment is registered under its tab's title, the second entry of the title array.
        String tag = main.getResources().getStringArray(R.array.main_tab_title_array)[1];
        View page = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
        View bar = page.findViewById(R.id.multilayer_tab_and_filter);
        RecyclerView list = page.findViewById(R.id.rv_issue_list);

        // a repairer's tabs: the to-do by deadline with its counts, and every issue
        assertEquals(WorkspaceScreens.deadlineRangesTotal(bar), WorkspaceScreens.tagCount(bar, main.getString(R.string.wait_deal_matter)));
        WorkspaceScreens.findTextStarting(bar, main.getString(R.string.longer) + "(").performClick();
        AppTestSupport.waitUntil(() -> issueNames(list).contains("1"));
        Screens.findText(bar, main.getString(R.string.issue_dynamic)).performClick();
        AppTestSupport.waitUntil(() -> issueNames(list).containsAll(Arrays.asList("1", "2")) && newestFirst(list));

        // the filter panel: its status counts, and the chosen status narrows the list
        bar.findViewById(R.id.tv_multilayer_filter).performClick();
        AppTestSupport.waitUntil(() -> true);
        // The filter opens as a popup, found through the application shadow's latest popup window.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView statuses = panel.findViewById(R.id.nslv_node);
        // The panel's "all" count must match how many issues the list shows.
        AppTestSupport.waitUntil(() -> String.valueOf(issueNames(list).size()).equals(WorkspaceScreens.text(panel, R.id.tv_all_count)));
        // The rows must be built before findText can reach the status row inside the ListView.
        shadowOf(statuses).populateItems();
        View passed = (View) Screens.findText(statuses, main.getString(R.string.pass_audit)).getParent();
        // The count on the status row decides how many issues the filtered list must show.
        int approved = Integer.parseInt(WorkspaceScreens.text(passed, R.id.tv_issue_count));
        WorkspaceScreens.tapRow(statuses, main.getString(R.string.pass_audit));
        // The choice applies only when OK is tapped.
        Screens.findText(panel, main.getString(R.string.common_ok)).performClick();
        AppTestSupport.waitUntil(() -> issueNames(list).size() == approved);
        for (IssueSection section : ((IssueSectionAdapter) list.getAdapter()).getData()) {
            // Header sections carry no issue. Every issue left must have status 60.
            assertTrue(section.getIssue() == null || section.getIssue().getStatus() == 60);
        }
        assertTrue(issueNames(list).contains("2"));
    }

    /** The numbers of the issues the list holds, top down (seed-issue-1 is "1"). */
    static List<String> issueNames(RecyclerView list) {
        // Sections without an issue are headers and are skipped.
        List<String> names = new ArrayList<>();
        for (IssueSection section : ((IssueSectionAdapter) list.getAdapter()).getData()) {
            if (section.getIssue() != null) {
                names.add(section.getIssue().getName());
            }
        }
        return names;
    }

    /** Whether the issues stand the last updated first (other tests update the shared server's issues too). */
    static boolean newestFirst(RecyclerView list) {
        // Starting at Long.MAX_VALUE lets any first time fit. Equal times count as ordered, and
        // only a rise fails.
        long last = Long.MAX_VALUE;
        for (IssueSection section : ((IssueSectionAdapter) list.getAdapter()).getData()) {
            if (section.getIssue() != null) {
                if (section.getIssue().getUpdate_at() > last) {
                    return false;
                }
                last = section.getIssue().getUpdate_at();
            }
        }
        return true;
    }

    /** The row showing the issue with that number, scrolled into view. */
    static View issueRow(RecyclerView list, String number) {
        List<IssueSection> sections = ((IssueSectionAdapter) list.getAdapter()).getData();
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getIssue() != null && number.equals(sections.get(i).getIssue().getName())) {
                // The row exists only once scrolled into view. rowOf then finds it by the issue
                // number followed by a hyphen.
                list.scrollToPosition(i);
                AppTestSupport.waitUntil(() -> true);
                return WorkspaceScreens.rowOf(list, number + "-");
            }
        }
        // Fails clearly when no section holds that issue number.
        throw new AssertionError("no issue " + number);
    }
}

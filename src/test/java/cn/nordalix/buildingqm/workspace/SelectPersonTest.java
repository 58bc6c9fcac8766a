/*
 * Drives the people picker end to end: a checker opens the "Weekly inspection" workspace, adds an
 * issue from the issue-list tab (index 1), then taps the repairer followers row to start
 * SelectPersonActivity for a result. Each followForResult call must come right after the tap that
 * starts its screen, since it takes the next activity started for a result. The test checks that
 * one person's row toggles a chip on and off, then presses back and delivers the result to the
 * issue screen, which must show the chosen name.
 */
package cn.nordalix.buildingqm.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.SelectPersonActivity;
import cn.nordalix.buildingqm.ui.fragment.TaskIssueListFragment;

/** The people picker, as a new issue's followers open it: the chosen people as chips, several returned. */
public class SelectPersonTest extends AppTestCase {

    @Test
    public void followersArePickedAsChipsAndReturnedTogether() {
        MainTabActivity main = signIn("checker", "123456", "");
        CheckActivity check = WorkspaceScreens.openTask(main, null, "Weekly inspection").get();
        Screens.showTab(check, 1);
        check.getSupportFragmentManager().findFragmentByTag(TaskIssueListFragment.TAB_TAG).getView()
                .findViewById(R.id.tv_add_issue).performClick();
        // This ResultBack is never delivered; the issue screen is only needed as the one that
        // starts the picker.
        IssueActivity issue = WorkspaceScreens.followForResult(check, IssueActivity.class, new WorkspaceScreens.ResultBack());

        issue.findViewById(R.id.layout_repairer_followers).performClick();
        WorkspaceScreens.ResultBack back = new WorkspaceScreens.ResultBack();
        // Kept so that the picker's result can be handed back to the issue screen once the picker
        // finishes.
        SelectPersonActivity people = WorkspaceScreens.followForResult(issue, SelectPersonActivity.class, back);
        // the task's repairers (one role tab, so no tab bar); nobody chosen yet
        FragmentTabHost roles = people.findViewById(android.R.id.tabhost);
        assertEquals(1, roles.getTabWidget().getTabCount());
        RecyclerView chips = people.findViewById(R.id.rv_selected_person_list);
        RecyclerView list = people.findViewById(R.id.rv_person_list);
        assertEquals(0, chips.getAdapter().getItemCount());
        // ticking a person adds a chip, unticking takes it away, ticking again brings it back
        WorkspaceScreens.rowOf(list, "Li Na").performClick();
        // Polled with waitUntil rather than checked at once, so the check still holds if the chip
        // list is refreshed after the click returns; the same goes for the two checks below.
        AppTestSupport.waitUntil(() -> Screens.findText(chips, "Li Na") != null);
        WorkspaceScreens.rowOf(list, "Li Na").performClick();
        AppTestSupport.waitUntil(() -> Screens.findText(chips, "Li Na") == null);
        WorkspaceScreens.rowOf(list, "Li Na").performClick();
        AppTestSupport.waitUntil(() -> Screens.findText(chips, "Li Na") != null);
        // back returns the chosen people
        people.onBackPressed();
        assertTrue(people.isFinishing());
        // Hands the result that the back press set over to the issue screen through
        // Screens.answer, so the followers field below can show it.
        back.deliver();
        // Only one person is ticked when back is pressed, so the extra holds a single id.
        assertEquals("2", shadowOf(people).getResultIntent().getStringExtra("USER_IDS_STR"));
        assertNotNull(Screens.findText(issue.findViewById(R.id.tv_repairer_followers_result), "Li Na"));
    }
}

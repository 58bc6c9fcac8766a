/*
 * Robolectric tests of the task workspace (CheckActivity), each signing in with a seeded account
 * and opening a task through WorkspaceScreens.openTask. One test reads the filter bar's counts and
 * the issue list. Three work on one seeded apartment, area 10 under Block A / Floor 1: they drill
 * down the area tree, reopen the tree at a kept path that runs out, and tap the plan to add an
 * issue and then find it again through its pin. openSafetyPatrol and chooseApartmentAndShowPlan
 * are the shared setup, and both check the area selector's label before and after the choice.
 */
package cn.nordalix.buildingqm.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.buildingqm.domain.biz.SaveIssueInfo;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.buildingqm.ui.AreaTreeActivity;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.widget.PlanView;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.fragment.TaskIssueListFragment;

/** The task workspace, its area tree and the plan check. */
public class TaskWorkspaceTest extends AppTestCase {

    @Test
    public void taskRowOpensTheWorkspaceWithTheRolesFilters() {
        MainTabActivity main = signIn("repairer", "123456", "");
        CheckActivity check = WorkspaceScreens.openTask(main, null, "Weekly inspection").get();
        FragmentTabHost tabs = check.findViewById(android.R.id.tabhost);
        // Three tabs: the plan is tab 0 (as chooseAreaAndShowPlan shows it) and the issue list is
        // tab 1.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        // an in-progress task opens on its issue list, loaded with no tap on a tag: a repairer's to-do by deadline,
        // the total over the five ranges (seed-issue-1 is due in years), the list showing the first range
        assertEquals(TaskIssueListFragment.TAB_TAG, tabs.getCurrentTabTag());
        View bar = check.findViewById(R.id.multilayer_tab_and_filter);
        // tagCount waits until each tag shows its "(n)", so the to-do total and the five range
        // counts are read only after loading; the to-do must equal their sum.
        assertEquals(WorkspaceScreens.deadlineRangesTotal(bar), WorkspaceScreens.tagCount(bar, check.getString(R.string.wait_deal_matter)));
        assertTrue(WorkspaceScreens.tagCount(bar, check.getString(R.string.longer)) >= 1);
        RecyclerView list = check.getSupportFragmentManager().findFragmentByTag(TaskIssueListFragment.TAB_TAG).getView().findViewById(R.id.rv_issue_list);
        // The list shows only the first range ("exceed"), so its row count must equal that tag's
        // count.
        assertEquals(WorkspaceScreens.tagCount(bar, check.getString(R.string.exceed)), IssueListsTest.issueNames(list).size());
    }

    @Test
    public void areaTreeDrillDownMovesTheWorkspaceToTheChosenArea() {
        CheckActivity check = openSafetyPatrol().get();
        PlanView plan = chooseApartmentAndShowPlan(check);
        // the apartment's drawing (64 x 32)
        assertEquals(64, plan.getSWidth());
        assertEquals(32, plan.getSHeight());
        // the selector opens again at the level of the chosen area
        check.getAreaSelectorView().performClick();
        AreaTreeActivity tree = WorkspaceScreens.followForResult(check, AreaTreeActivity.class, new WorkspaceScreens.ResultBack());
        // The kept path holds the chosen area's ancestors (8 and 9), not area 10 itself, so the
        // tree reopens one level above it and lists 101 among its rows.
        assertEquals("8,9", tree.getIntent().getStringExtra("AREA_IDS"));
        ListView rows = tree.findViewById(R.id.lv_list);
        AppTestSupport.waitUntil(() -> Screens.findText(rows, "101") != null);
        assertEquals("Block A/Floor 1", WorkspaceScreens.text(tree.getWindow().getDecorView(), R.id.tv_current_path));
    }

    @Test
    public void areaTreeKeptPathWithAnAreaNoLongerThereOpensAtTheLastLevelFound() {
        CheckActivity check = openSafetyPatrol().get();
        check.getAreaSelectorView().performClick();
        // the kept path goes on to an area that a sync has since removed
        Intent toTree = shadowOf(check).getNextStartedActivityForResult().intent.putExtra("AREA_IDS", "8,999");
        AreaTreeActivity tree = Robolectric.buildActivity(AreaTreeActivity.class, toTree).setup().get();
        ListView rows = tree.findViewById(R.id.lv_list);
        AppTestSupport.waitUntil(() -> Screens.findText(rows, "Floor 1") != null);
        // Area 999 is not found, so the tree stops at the last known level, area 8, whose path
        // reads "Block A" and whose rows list Floor 1.
        assertEquals("Block A", WorkspaceScreens.text(tree.getWindow().getDecorView(), R.id.tv_current_path));
    }

    @Test
    public void planTapStartsAnIssueThereAndItsPinShowsIt() throws InterruptedException {
        ActivityController<CheckActivity> screen = openSafetyPatrol();
        CheckActivity check = screen.get();
        PlanView plan = chooseApartmentAndShowPlan(check);
        // a checker taps an empty spot: a new issue at that spot
        PointF spot = plan.sourceToViewCoord(20, 10);
        Screens.touch(plan, spot.x, spot.y);
        // Advances the main looper's clock by 200 ms so that any delayed tap handling runs before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent add = WorkspaceScreens.startedNext(check, IssueActivity.class);
        // ISSUE_MODEL 0 starts a new issue; at the end of the test, 1 opens an existing one.
        assertEquals(0, add.getIntExtra("ISSUE_MODEL", -1));
        assertEquals(10L, add.getLongExtra("AREA_ID", -1));
        // The position the plan recorded for the tap; the saved issue reuses it, so its pin lands
        // on the same spot.
        int x = add.getIntExtra("ISSUE_POS_X", -1);
        int y = add.getIntExtra("ISSUE_POS_Y", -1);
        // the issue screen saves it (status 20, to appoint: in the checker's to-do) and returns
        SaveIssueInfo info = new SaveIssueInfo();
        info.setTask(TaskBiz.getInstance().getTaskById(3L));
        info.setAreaId(10L);
        info.setStatus(20);
        info.setType(1);
        info.setCondition(1);
        info.setRepairTime(0L);
        info.setCategoryKey("C23_01");
        info.setCheckItemKey("I23_01");
        info.setPos_x(x);
        info.setPos_y(y);
        SaveDescInfo desc = new SaveDescInfo();
        desc.setDesc("Guard rail missing on the stairs");
        IssueManager.getInstance().saveIssue(info, desc);
        // Pausing and resuming the workspace makes it show the saved issue; the test then waits
        // for the plan to be drawn again and for the latest dialog to close.
        screen.pause().resume();
        Screens.waitUntilDrawn(plan);
        AppTestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // a moment later (the plan lets through one tap in 500 ms of the clock) its pin shows it
        Thread.sleep(600);
        spot = plan.sourceToViewCoord(20, 10);
        Screens.touch(plan, spot.x, spot.y);
        // A tap on the pin opens a popup that lists the issues there; the row is found by its
        // check item path.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView issues = popup.getContentView().findViewById(R.id.nslv_issue);
        WorkspaceScreens.tapRow(issues, CheckItemManager.getInstance().getCheckItemPath("I23_01"));
        Intent view = WorkspaceScreens.startedNext(check, IssueActivity.class);
        // The popup opens the issue in view mode (1), and the UUID it passes loads the description
        // saved above.
        assertEquals(1, view.getIntExtra("ISSUE_MODEL", -1));
        assertEquals("Guard rail missing on the stairs",
                IssueManager.getInstance().loadIssue(view.getStringExtra("ISSUE_UUID")).getContent());
    }

    /** Picks Block A / Floor 1 / 101 in the area tree; the plan tab shows its drawing. */
    private static PlanView chooseApartmentAndShowPlan(CheckActivity check) {
        // Before any choice, the selector shows the all-areas label.
        assertEquals(check.getString(R.string.all_area2), areaName(check));
        PlanView plan = WorkspaceScreens.chooseAreaAndShowPlan(check, "Block A", "Floor 1", "101");
        // Area 10 is apartment 101.
        assertEquals(Long.valueOf(10), check.getAreaId());
        assertEquals(AreaManager.getInstance().getAreaFullName(check.getArea()), areaName(check));
        return plan;
    }

    /** The manager, a checker of the safety patrol in the second project, opens that task. */
    private ActivityController<CheckActivity> openSafetyPatrol() {
        // The project is named here because openTask chooses a project only when one is given, and
        // this account needs the second project.
        return WorkspaceScreens.openTask(signIn("manager", "123456", ""), "Hillside Court", "Site safety patrol");
    }

    private static String areaName(CheckActivity check) {
        return ((TextView) check.getAreaSelectorView().findViewById(R.id.tv_name)).getText().toString();
    }
}

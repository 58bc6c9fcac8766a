/*
 * Walks a task's check-item tab as the checker with the "all" filter on. The single root category
 * opens by itself. Its first category's count is compared with a count queried from the local
 * issue table. The check item's standard dialog is read through the WebView shadow's last loaded
 * HTML. Its issue list is opened, a new issue is added for the item, and the pin of that issue is
 * found by tapping the plan of the chosen area.
 */
package cn.nordalix.buildingqm.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueDao;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.buildingqm.ui.IssueScreens;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.widget.PlanView;

/** The check-item tab of a task: the category tree with counts, an item's standard, its issues, a new issue for it. */
public class CheckItemsTest extends AppTestCase {

    @Test
    public void checkItemShowsItsStandardAndIssuesAndTakesANewIssue() {
        MainTabActivity main = signIn("checker", "123456", "");
        CheckActivity check = WorkspaceScreens.openTask(main, null, "Weekly inspection").get();
        Screens.showTab(check, 2);
        // all issues, not the to-do
        Screens.findText(check.findViewById(R.id.multilayer_tab_and_filter), check.getString(R.string.all)).performClick();
        AppTestSupport.waitUntil(() -> true);

        // the single root category opens by itself: its categories with their issue counts
        ListView categories = check.findViewById(R.id.lv_category);
        // Two categories below the root.
        AppTestSupport.waitUntil(() -> categories.getCount() == 2);
        // The row is built from the adapter instead of read from the ListView's children, so it
        // exists even before layout.
        View walls = categories.getAdapter().getView(0, null, categories);
        assertEquals("Walls", WorkspaceScreens.text(walls, R.id.tv_name));
        // other tests may add issues on the shared server: the counts are those of the task's stored issues
        String crackIssues = String.valueOf(DatabaseManager.getInstance().getDaoSession().getIssueDao().queryBuilder()
                .where(IssueDao.Properties.Task_id.eq(1L), IssueDao.Properties.Check_item_key.eq("I22_01")).count());
        // The expected count comes from the local database, not from fixed seed numbers. The same
        // figure is expected on the category row and, below, on the item row.
        assertEquals(crackIssues, WorkspaceScreens.text(walls, R.id.tv_issue_count));
        WorkspaceScreens.tapRow(categories, "Walls");
        ListView items = check.findViewById(R.id.lv_check_item);
        View cracks = items.getAdapter().getView(0, null, items);
        assertEquals("Wall cracks", WorkspaceScreens.text(cracks, R.id.tv_name));
        assertEquals(crackIssues, WorkspaceScreens.text(cracks, R.id.tv_issue_count));

        // its standard: the text and the attachment photo
        cracks.findViewById(R.id.iv_show_info).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog standard = (AlertDialog) ShadowDialog.getLatestDialog();
        // The standard's HTML is whatever was last passed to loadDataWithBaseURL on the dialog's
        // WebView. Each assertion prints it on failure.
        WebView page = Screens.find(standard.getWindow().getDecorView(), WebView.class);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("No crack wider than 0.3 mm."));
        assertTrue(html, html.contains("An acceptable wall surface."));
        // The attachment photo is referenced through a local file URL containing its file name.
        assertTrue(html, html.contains("file://") && html.contains("d7a97cad028b602353422d745388042b"));
        standard.dismiss();

        // its issues
        WorkspaceScreens.tapRow(items, "Wall cracks");
        RecyclerView issues = check.findViewById(R.id.rv_issue_list);
        // Tapping the item opens its issue list. Issue "1" must be among them.
        AppTestSupport.waitUntil(() -> IssueListsTest.issueNames(issues).contains("1"));

        // a new issue for the item, in the area chosen in the area picker; the plan of that area shows its pin
        check.findViewById(R.id.iv_add_issue_by_check_item).performClick();
        IssueActivity add = IssueScreens.next(check, IssueActivity.class);
        // The new-issue screen receives the item key as an intent extra and stores it on the
        // issue.
        assertEquals("I22_01", add.getIntent().getStringExtra("CHECK_ITEM_KEY"));
        IssueScreens.pickArea(add);
        IssueScreens.describe(add, "Crack over the door");
        IssueScreens.done(check, add);
        Issue issue = IssueScreens.localIssue("Crack over the door");
        assertEquals("I22_01", issue.getCheck_item_key());
        PlanView plan = WorkspaceScreens.chooseAreaAndShowPlan(check, "Building 1", "Floor 1", "101");
        // The area chosen in the picker must be the one the new issue was saved in.
        assertEquals(issue.getArea_id(), check.getAreaId());
        // Taps the middle of the plan, half its getSWidth and getSHeight, where the test expects
        // the new issue's pin.
        IssueScreens.tapPlan(plan, plan.getSWidth() / 2f, plan.getSHeight() / 2f);
        ListView pinned = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.nslv_issue);
        // The popup's list starts with the new issue.
        assertEquals(issue.getUuid(), ((Issue) pinned.getItemAtPosition(0)).getUuid());
    }
}

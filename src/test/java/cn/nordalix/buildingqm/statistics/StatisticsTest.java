/*
 * Robolectric tests that drive the statistics screens against the test server and compare what
 * they show with the same server's answers, fetched directly through serverData. Each test signs
 * in through AppTestCase and walks from the main tab's statistics tab to a project, task or issue
 * screen. Because loads run in the background, each assertion waits first with waitUntil on a
 * condition that only holds once the data is on screen. Helpers at the end open screens, lay out
 * recycler views so rows exist, and read chart and text values. Two tests recreate an activity to
 * check that dialogs rebuilt by the system are closed and not shown without their listeners.
 */
package cn.nordalix.buildingqm.statistics;

import static cn.nordalix.buildingqm.AppTestSupport.waitUntil;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.chartData;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.drawChart;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.fetch;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.pageCalls;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.reportIssue;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.serverData;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.tapSlice;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.texts;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.upload;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.domain.statistics.StatisticsDateRange;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.ProjectStatisticsActivity;
import cn.nordalix.buildingqm.ui.activity.StatisticsIssueListActivity;
import cn.nordalix.buildingqm.ui.activity.StatisticsNewActivity;
import cn.nordalix.buildingqm.ui.activity.StatisticsViewIssueActivity;
import cn.nordalix.buildingqm.ui.activity.TaskStatisticsActivity;
import cn.nordalix.buildingqm.ui.fragment.ErrorDialogFragment;
import cn.nordalix.buildingqm.widget.MyMp3LinearLayout;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;

/**
 * As an AppTestCase, each test runs with the server started, and afterwards any proxy set up by
 * refuseFirstCall is stopped and the app's singletons are reset.
 */
public class StatisticsTest extends AppTestCase {

    /**
     * Common prefix of the statistics endpoints queried below.
     */
    private static final String STAT = "/v3/api/houseqm_statistic/";

    @Test
    public void projectStatisticsShowTheServersCountsAndASliceOpensItsIssues() {
        ProjectStatisticsActivity stats = openProjectStatistics();

        // general tab: the project's counts, its tasks with their counts, and the pie of issue states
        JsonObject project = serverData(STAT + "project_issue_stat", "project_id=1").getAsJsonObject("item");
        ListView tasks = stats.findViewById(R.id.lv_task_list);
        // The first task's own counts are fetched so the wait below can tell when the rows hold
        // real numbers.
        JsonObject firstTask = serverData(STAT + "task_issue_stat", "project_id=1", "task_id=1").getAsJsonObject("item");
        // The condition also checks the first row's number, so the asserts below run after the
        // counts are in the rows, not merely after three rows exist.
        waitUntil(() -> tasks.getAdapter().getCount() == 3 && firstTask.get("issue_assigned_count").getAsString()
                .equals(text(row(tasks, 0).findViewById(R.id.tv_task_wait_repair_num))));
        // The first six texts of the tab content come in pairs: each count followed by its label.
        assertEquals(Arrays.asList(project.get("task_count").getAsString(), stats.getString(R.string.label_task_count),
                project.get("issue_count").getAsString(), stats.getString(R.string.label_issue_count),
                project.get("record_count").getAsString(), stats.getString(R.string.record2)),
                texts(stats.findViewById(R.id.real_tab_content)).subList(0, 6));
        assertEquals(firstTask.get("issue_approveded_count").getAsString(),
                text(row(tasks, 0).findViewById(R.id.tv_task_pass_audit_num)));
        // The pie's slices must add up to the project's issue count; the 0f delta demands an exact
        // float match.
        assertEquals(project.get("issue_count").getAsInt(), total(chartData(stats.findViewById(R.id.pie_chart))), 0f);

        // person tab: the server's date ranges, checkers as bars, then repairers
        FragmentTabHost statTabs = stats.findViewById(android.R.id.tabhost);
        // Tab index 1 is the person tab.
        statTabs.getTabWidget().getChildTabViewAt(1).performClick();
        // The screen's first load is compared with the server's answer for date_type=0.
        JsonObject checkers = serverData(STAT + "project_checker_stat", "project_id=1", "date_type=0");
        String checkerCount = stats.getString(R.string.person_num, "" + checkers.getAsJsonArray("items").size());
        waitUntil(() -> checkerCount.equals(text(stats.findViewById(R.id.tv_person_num))));
        JsonArray ranges = serverData(STAT + "get_daterange_options").getAsJsonArray("items");
        Spinner range = stats.findViewById(R.id.spinner_select_time);
        assertEquals(ranges.size(), range.getAdapter().getCount());
        assertEquals(ranges.get(0).getAsJsonObject().get("text").getAsString(),
                ((StatisticsDateRange) range.getAdapter().getItem(0)).getText());
        BarData checkerBars = chartData(stats.findViewById(R.id.bar_chart));
        // The bar chart has four x values per checker, e.g. 3 checkers give 12.
        assertEquals(4 * checkers.getAsJsonArray("items").size(), checkerBars.getXValCount());
        JsonObject repairers = serverData(STAT + "project_repairer_stat", "project_id=1", "date_type=0");
        // The radio button switches the person tab from checkers to repairers.
        stats.findViewById(R.id.rb_repair_person).performClick();
        String repairerCount = stats.getString(R.string.person_num, "" + repairers.getAsJsonArray("items").size());
        waitUntil(() -> repairerCount.equals(text(stats.findViewById(R.id.tv_person_num))));

        // repair tab: the pie by deadline state; a slice opens the issues in that state
        StatisticsIssueListActivity issues = openRepairSlice(stats, 0);
        // The tapped slice's deadline state travels in this extra and selects which server page to
        // compare with.
        int planStatus = issues.getIntent().getIntExtra("STATISTICS_REPAIR_TYPE", 0);
        // Page 1 with size 10 is the first page the list is expected to load.
        JsonObject page = serverData(STAT + "task_issue_repair_list", "project_id=1", "plan_status=" + planStatus,
                "page=1", "page_size=10");
        RecyclerView rows = issues.findViewById(R.id.rv_issue_list);
        // A non-empty page is required, otherwise the row check below would compare nothing.
        assertTrue(page.get("total").getAsInt() > 0);
        JsonArray expected = page.getAsJsonArray("issue_list");
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == expected.size());
        JsonObject first = expected.get(0).getAsJsonObject();
        // The recycler has no window here; laying it out creates the child views that getChildAt
        // reads.
        layOut(rows);
        // A row's name is the issue id, a hyphen, then the area path names joined by hyphens, e.g.
        // id 7 with ["B1","3F"] gives "7-B1-3F".
        assertEquals(first.get("id").getAsString() + "-" + join(first.getAsJsonArray("area_path_name")),
                text(rows.getChildAt(0).findViewById(R.id.tv_issue_name)));
    }

    @Test
    public void taskStatisticsShowPersonsBuildingsIssuesByCheckItemAndRepair() {
        Intent open = openFirstTask();
        assertEquals(TaskStatisticsActivity.class.getName(), open.getComponent().getClassName());
        TaskStatisticsActivity stats = Robolectric.buildActivity(TaskStatisticsActivity.class, open).setup().get();
        // The query pair for the task opened; getLongExtra gives 0 when the extra is missing.
        String task = "task_id=" + open.getLongExtra("TASK_ID", 0);

        // the buildings the filters offer: "all" and the project's buildings
        JsonArray buildings = serverData(STAT + "project_building_list", "project_id=1").getAsJsonArray("items");
        // One more than the server's buildings because index 0 is the "all" entry, so the server's
        // first building sits at index 1.
        waitUntil(() -> stats.getBuildings().size() == 1 + buildings.size());
        assertEquals(buildings.get(0).getAsJsonObject().get("name").getAsString(), stats.getBuildings().get(1).getName());

        // persons (the tab this app type opens on)
        JsonObject checkers = serverData(STAT + "task_checker_stat", "project_id=1", task, "date_type=0");
        String checkerCount = stats.getString(R.string.person_num, "" + checkers.getAsJsonArray("items").size());
        waitUntil(() -> checkerCount.equals(text(stats.findViewById(R.id.tv_person_num))));

        // issues by check item: a row and a slice per item
        FragmentTabHost tabs = stats.findViewById(android.R.id.tabhost);
        // Tab index 2 is the issues-by-check-item tab.
        tabs.getTabWidget().getChildTabViewAt(2).performClick();
        JsonArray items = serverData(STAT + "task_checkitem_stat", "project_id=1", task).getAsJsonArray("items");
        // The list lives in the tab's fragment view, which may not exist yet right after the
        // click, hence the null check before the count.
        waitUntil(() -> stats.findViewById(R.id.lv_check_item_issue_num) != null
                && ((ListView) stats.findViewById(R.id.lv_check_item_issue_num)).getAdapter().getCount() == items.size());
        // The sum of every item's issue_count is what the pie's slices must total.
        int issues = 0;
        for (int i = 0; i < items.size(); i++) {
            issues += items.get(i).getAsJsonObject().get("issue_count").getAsInt();
        }
        assertTrue(issues > 0);
        assertEquals(issues, total(chartData(fragmentView(stats, "StatisticsIssueFragment").findViewById(R.id.pie_chart))), 0f);

        // repair: the pie of the task's issues by deadline state
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        JsonObject repair = serverData(STAT + "task_issue_repair", "project_id=1", task).getAsJsonObject("item");
        // Waits for both the fragment view and its chart data, since either can still be missing
        // after the tab click.
        waitUntil(() -> fragmentView(stats, "StatisticsRepairFragment") != null
                && chartData(fragmentView(stats, "StatisticsRepairFragment").findViewById(R.id.pie_chart)) != null);
        PieData byDeadline = chartData(fragmentView(stats, "StatisticsRepairFragment").findViewById(R.id.pie_chart));
        List<Float> shares = new ArrayList<>();
        // The expected slices are the non-zero states in this order; a zero state has no slice,
        // e.g. values 0,2,1,0,3 give [2,1,3].
        for (String state : new String[]{"no_plan_end_on", "initime_unfinish", "overtime_unfinish", "overtime_finish",
                "initime_finish"}) {
            if (repair.get(state).getAsFloat() > 0) {
                shares.add(repair.get(state).getAsFloat());
            }
        }
        // Slice values in entry order, to compare against the expected list.
        List<Float> slices = new ArrayList<>();
        for (int i = 0; i < byDeadline.getDataSet().getEntryCount(); i++) {
            slices.add(byDeadline.getDataSet().getEntryForIndex(i).getVal());
        }
        // List equality checks both the values and their order.
        assertEquals(shares, slices);
    }

    @Test
    public void aDatePickerOpenWhenTheTaskStatisticsAreRecreatedClosesAndTheRecreatedScreenPicks() {
        // The controller is kept so the same activity can be recreated below.
        ActivityController<TaskStatisticsActivity> stats =
                Robolectric.buildActivity(TaskStatisticsActivity.class, openFirstTask()).setup();
        Screens.showTab(stats.get(), 2);
        waitUntil(() -> fragmentView(stats.get(), "StatisticsIssueFragment") != null);
        // Tapping the begin date opens the date picker.
        Screens.click(fragmentView(stats.get(), "StatisticsIssueFragment").findViewById(R.id.tv_begin_on));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Recreation rebuilds the open picker from saved state; the check below expects it gone
        // from the framework fragment manager under its tag.
        stats.recreate();
        Screens.idle();
        // the picker lost its date and its listener: it is not shown again
        assertNull(stats.get().getFragmentManager().findFragmentByTag("statistic_time_begin"));
        Screens.showTab(stats.get(), 2);
        // The recreated screen builds its fragments anew, so the issue fragment is waited for
        // again.
        waitUntil(() -> fragmentView(stats.get(), "StatisticsIssueFragment") != null);
        TextView begin = fragmentView(stats.get(), "StatisticsIssueFragment").findViewById(R.id.tv_begin_on);
        // This picker comes from the recreated screen and has its listener.
        Screens.click(begin);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // The picked day appears in the field, formatted the same way as today's date.
        assertEquals(DateUtils.formatDate(System.currentTimeMillis()), begin.getText().toString());
    }

    @Test
    public void aLoadErrorShownWhenTheProjectStatisticsAreRecreatedClosesAndTheScreenStays() throws Exception {
        // Signs in as manager, opens the statistics tab and taps the first project.
        MainTabActivity main = signIn("manager", "123456", "");
        openStatisticsTab(main);
        shadowOf((ListView) main.findViewById(R.id.lv_select_project)).performItemClick(0);
        // the server refuses the first task's counts: the screen offers to try again
        refuseFirstCall("/v3/api/houseqm_statistic/task_issue_stat/");
        ActivityController<ProjectStatisticsActivity> stats =
                Robolectric.buildActivity(ProjectStatisticsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // The refused call surfaces as an ErrorDialogFragment on the project screen.
        waitUntil(() -> errorDialog(stats.get()) != null);

        // After recreation the error dialog must be gone and the screen must still be open, not
        // finishing.
        stats.recreate();
        Screens.idle();
        assertNull(errorDialog(stats.get()));
        assertFalse(stats.get().isFinishing());
    }

    /**
     * After Screens.idle, scans the framework fragment manager, not the support one, and returns
     * the first ErrorDialogFragment, or null when there is none.
     */
    private static android.app.Fragment errorDialog(ProjectStatisticsActivity stats) {
        Screens.idle();
        for (android.app.Fragment fragment : stats.getFragmentManager().getFragments()) {
            if (fragment instanceof ErrorDialogFragment) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void theIssueTrailShowsTheLogsWithPhotoAndAudioUrlsOfTheServer() throws Exception {
        MainTabActivity main = signIn("manager", "123456", "");
        // another device reports an issue with a photo and a voice note in project 2
        byte[] voice = "voice note".getBytes("UTF-8");
        // The voice note is uploaded first so the name the server returns can go into the report;
        // the photo name is passed as given.
        String audio = upload(voice);
        String photo = "d7a97cad028b602353422d745388042b";
        String issueUuid = UUID.randomUUID().toString();
        // The last argument is now plus 30 days in seconds: 86400 * 30 = 2,592,000 s.
        reportIssue(2, issueUuid, 3, 10, 30, "Loose guard rail", photo, audio, System.currentTimeMillis() / 1000 + 86400 * 30);

        // Position 1 is the second project, which openProjectStatistics checks carries PROJECT_ID
        // 2.
        ProjectStatisticsActivity stats = openProjectStatistics(main, 1);
        JsonObject repair = serverData(STAT + "project_issue_repair", "project_id=2").getAsJsonObject("item");
        // When the project has issues without a deadline, slice 0 belongs to them and slice 1 is
        // taken; either way the assert below expects repair type 2.
        StatisticsIssueListActivity issues = openRepairSlice(stats, repair.get("no_plan_end_on_count").getAsInt() > 0 ? 1 : 0);
        assertEquals(2, issues.getIntent().getIntExtra("STATISTICS_REPAIR_TYPE", 0));
        RecyclerView rows = issues.findViewById(R.id.rv_issue_list);
        waitUntil(() -> !((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        layOut(rows);
        View first = rows.getChildAt(0);
        // Touching the middle of the first row opens that issue's trail.
        Screens.touch(rows, first.getLeft() + first.getWidth() / 2f, first.getTop() + first.getHeight() / 2f);
        Intent open = shadowOf(issues).getNextStartedActivity();
        assertEquals(StatisticsViewIssueActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(issueUuid, open.getStringExtra("ISSUE_UUID"));

        StatisticsViewIssueActivity trail = Robolectric.buildActivity(StatisticsViewIssueActivity.class, open).setup().get();
        RecyclerView logs = trail.findViewById(R.id.rv_desc);
        waitUntil(() -> logs.getAdapter() != null);
        // The issue was reported once, so its trail holds exactly one log.
        assertEquals(1, logs.getAdapter().getItemCount());
        layOut(logs);
        View log = logs.getChildAt(0);
        assertEquals("Loose guard rail", text(log.findViewById(R.id.tv_text)));
        // The title begins with the reporter's name as the test data has it.
        assertTrue(text(log.findViewById(R.id.tv_title)).startsWith("Wang Fang "));
        String base = AppTestSupport.server().baseUrl();
        GridView photos = log.findViewById(R.id.gv_photo);
        // Photo and audio names come back as URLs under the server's /files/ path.
        assertEquals(base + "/files/" + photo, ((PhotoInfo) photos.getAdapter().getItem(0)).getUrl());
        MyMp3LinearLayout voices = log.findViewById(R.id.linl_desc_mp3s);
        assertEquals(base + "/files/" + audio, voices.getAudioInfoList().get(0).getPath());
        JsonObject issue = serverData("/v3/api/houseqm/issue_log_info", "task_id=3", "issue_uuid=" + issueUuid)
                .getAsJsonObject("issue");
        // The trail shows the area path names joined with hyphens, as the server lists them.
        assertEquals(join(issue.getAsJsonArray("area_path_name")), text(trail.findViewById(R.id.tv_area_result)));
    }

    @Test
    public void webStatisticsOpenWithTheTokenAndThePagesMessagesReachTheApp() throws Exception {
        MainTabActivity main = signIn("manager", "123456", "");
        openStatisticsTab(main);
        main.findViewById(R.id.tv_new_statistics).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StatisticsNewActivity.class.getName(), open.getComponent().getClassName());
        StatisticsNewActivity web = Robolectric.buildActivity(StatisticsNewActivity.class, open).setup().get();
        WebView page = web.findViewById(R.id.bwv_statistics);
        // The page URL carries the session token as a query parameter.
        String url = AppTestSupport.server().baseUrl() + "/stat_h5/proj_inspect/catalog.html?token="
                + UserSession.getInstance().getToken();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        // the page hides and shows the host's bar
        View oldStatistics = web.findViewById(R.id.tv_old_statistics);
        // Each page message is a JSON string with an action and its data, delivered through
        // pageCalls under the name jsCallNative.
        pageCalls(page, "jsCallNative", "{\"action\":\"hideBottomTabBar\",\"data\":{}}");
        assertEquals(View.GONE, oldStatistics.getVisibility());
        pageCalls(page, "jsCallNative", "{\"action\":\"showBottomTabBar\",\"data\":{}}");
        assertEquals(View.VISIBLE, oldStatistics.getVisibility());

        // a category of the page (as the server's page sends it) opens its issue list
        Matcher link = Pattern.compile("send\\('gotoIssueList', (\\{.*?\\})\\)").matcher(fetch(url).replace("&quot;", "\""));
        assertTrue(link.find());
        pageCalls(page, "jsCallNative", "{\"action\":\"gotoIssueList\",\"data\":" + link.group(1) + "}");
        Intent list = shadowOf(web).getNextStartedActivity();
        assertEquals(StatisticsIssueListActivity.class.getName(), list.getComponent().getClassName());
        JsonObject category = new JsonParser().parse(link.group(1)).getAsJsonObject();
        // The issue list receives the category key as an extra.
        assertEquals(category.get("categoryKey").getAsString(), list.getStringExtra("CATEGORY_KEY"));
        StatisticsIssueListActivity issues = Robolectric.buildActivity(StatisticsIssueListActivity.class, list).setup().get();
        // The server's first page for that category is what the list should show.
        int expected = serverData(STAT + "category_issue_list", "project_id=" + category.get("projectID").getAsLong(),
                "category_key=" + category.get("categoryKey").getAsString(), "page=1", "page_size=10")
                .getAsJsonArray("issue_list").size();
        RecyclerView rows = issues.findViewById(R.id.rv_issue_list);
        assertTrue(expected > 0);
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == expected);

        // an expired session (errno 401) asks to sign in again
        pageCalls(page, "jsCallNative", "{\"action\":\"errorEvent\",\"data\":{\"errno\":401}}");
        // Confirming the prompt ends the session and starts the login screen; the main looper is
        // idled so the posted work runs before the checks.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Waits until tab 2's view is visible, then switches to it.
     */
    private void openStatisticsTab(MainTabActivity main) {
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        View statisticsTab = tabs.getTabWidget().getChildTabViewAt(2);
        waitUntil(() -> statisticsTab.getVisibility() == View.VISIBLE);
        Screens.showTab(main, 2);
    }

    /**
     * Signs in as manager and opens the first project's statistics.
     */
    private ProjectStatisticsActivity openProjectStatistics() {
        return openProjectStatistics(signIn("manager", "123456", ""), 0);
    }

    /**
     * Checks that there are two projects and that the started intent carries PROJECT_ID = position
     * + 1, e.g. position 1 gives project 2.
     */
    private ProjectStatisticsActivity openProjectStatistics(MainTabActivity main, int position) {
        openStatisticsTab(main);
        ListView projects = main.findViewById(R.id.lv_select_project);
        assertEquals(2, projects.getAdapter().getCount());
        shadowOf(projects).performItemClick(position);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectStatisticsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(position + 1L, open.getLongExtra("PROJECT_ID", 0));
        return Robolectric.buildActivity(ProjectStatisticsActivity.class, open).setup().get();
    }

    /** The first project's statistics: its first task tapped, the screen started for it. */
    private Intent openFirstTask() {
        ProjectStatisticsActivity project = openProjectStatistics();
        ListView tasks = project.findViewById(R.id.lv_task_list);
        // The first project has three tasks; the tap waits until all of them are listed.
        waitUntil(() -> tasks.getAdapter().getCount() == 3);
        shadowOf(tasks).performItemClick(0);
        return shadowOf(project).getNextStartedActivity();
    }

    /** Opens the repair tab and taps a slice of its pie: the issue list it starts. */
    private static StatisticsIssueListActivity openRepairSlice(ProjectStatisticsActivity stats, int slice) {
        // On the project screen, tab index 2 is the repair tab.
        Screens.showTab(stats, 2);
        View pie = fragmentView(stats, "StatisticsRepairFragment").findViewById(R.id.pie_chart);
        waitUntil(() -> chartData(pie) != null);
        // The pie is drawn before tapSlice taps it.
        drawChart(pie);
        tapSlice(pie, slice);
        Intent list = shadowOf(stats).getNextStartedActivity();
        assertEquals(StatisticsIssueListActivity.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(StatisticsIssueListActivity.class, list).setup().get();
    }

    /**
     * Measures at exactly 480 px wide and at most 4000 px tall, then lays out at the measured
     * height, so a RecyclerView creates its rows without a window.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 480, view.getMeasuredHeight());
    }

    /**
     * Returns null when the fragment is not added or has no view yet; callers poll on that.
     */
    private static View fragmentView(FragmentActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Joins the names with hyphens, e.g. ["B1","3F"] gives "B1-3F".
     */
    private static String join(JsonArray names) {
        List<String> parts = new ArrayList<>();
        names.forEach(n -> parts.add(n.getAsString()));
        return String.join("-", parts);
    }

    /**
     * Sums the slice values in entry order.
     */
    private static float total(PieData pie) {
        float sum = 0;
        for (int i = 0; i < pie.getDataSet().getEntryCount(); i++) {
            sum += pie.getDataSet().getEntryForIndex(i).getVal();
        }
        return sum;
    }

    /**
     * Returns null for a missing view; any other view must be a TextView.
     */
    private static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Builds the row fresh from the adapter with no recycled view, so it reflects the adapter's
     * current data even if the list has not been laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}

package cn.nordalix.buildingqm.statistics;

import static cn.nordalix.buildingqm.AppTestSupport.waitUntil;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.chartData;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.drawChart;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.serverData;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.tapSlice;
import static cn.nordalix.buildingqm.statistics.StatisticsScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.PieData;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.ProjectStatisticsActivity;
import cn.nordalix.buildingqm.ui.activity.StatisticsIssueListActivity;

public class StatisticsTest extends AppTestCase {

    private static final String STAT = "/v3/api/houseqm_statistic/";

    @Test
    public void projectStatisticsShowTheServersCountsAndASliceOpensItsIssues() {
        MainTabActivity main = signIn("manager", "123456", "");
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        View statisticsTab = tabs.getTabWidget().getChildTabViewAt(2);
        waitUntil(() -> statisticsTab.getVisibility() == View.VISIBLE);
        statisticsTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView projects = main.findViewById(R.id.lv_select_project);
        assertEquals(2, projects.getAdapter().getCount());
        shadowOf(projects).performItemClick(0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ProjectStatisticsActivity.class.getName(), open.getComponent().getClassName());
        ProjectStatisticsActivity stats = Robolectric.buildActivity(ProjectStatisticsActivity.class, open).setup().get();

        // general tab: the project's counts, its tasks with their counts, and the pie of issue states
        JsonObject project = serverData(STAT + "project_issue_stat", "project_id=1").getAsJsonObject("item");
        ListView tasks = stats.findViewById(R.id.lv_task_list);
        JsonObject firstTask = serverData(STAT + "task_issue_stat", "project_id=1", "task_id=1").getAsJsonObject("item");
        waitUntil(() -> tasks.getAdapter().getCount() == 3 && firstTask.get("issue_assigned_count").getAsString()
                .equals(((TextView) row(tasks, 0).findViewById(R.id.tv_task_wait_repair_num)).getText().toString()));
        assertEquals(Arrays.asList(project.get("task_count").getAsString(), stats.getString(R.string.label_task_count),
                project.get("issue_count").getAsString(), stats.getString(R.string.label_issue_count),
                project.get("record_count").getAsString(), stats.getString(R.string.record2)),
                texts(stats.findViewById(R.id.real_tab_content)).subList(0, 6));
        assertEquals(firstTask.get("issue_approveded_count").getAsString(),
                ((TextView) row(tasks, 0).findViewById(R.id.tv_task_pass_audit_num)).getText().toString());
        PieData states = chartData(stats.findViewById(R.id.pie_chart));
        float shown = 0;
        for (int i = 0; i < states.getDataSet().getEntryCount(); i++) {
            shown += states.getDataSet().getEntryForIndex(i).getVal();
        }
        assertEquals(project.get("issue_count").getAsInt(), shown, 0f);

        // person tab: checkers as bars, then repairers
        FragmentTabHost statTabs = stats.findViewById(android.R.id.tabhost);
        statTabs.getTabWidget().getChildTabViewAt(1).performClick();
        JsonObject checkers = serverData(STAT + "project_checker_stat", "project_id=1", "date_type=0");
        String checkerCount = stats.getString(R.string.person_num, "" + checkers.getAsJsonArray("items").size());
        try { waitUntil(() -> checkerCount.equals(text(stats.findViewById(R.id.tv_person_num)))); } catch (AssertionError e) {
            System.out.println("DEBUG " + text(stats.findViewById(R.id.tv_person_num)) + " want " + checkers + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
            throw e; }
        BarData checkerBars = chartData(stats.findViewById(R.id.bar_chart));
        assertEquals(4 * checkers.getAsJsonArray("items").size(), checkerBars.getXValCount());
        JsonObject repairers = serverData(STAT + "project_repairer_stat", "project_id=1", "date_type=0");
        stats.findViewById(R.id.rb_repair_person).performClick();
        String repairerCount = stats.getString(R.string.person_num, "" + repairers.getAsJsonArray("items").size());
        waitUntil(() -> repairerCount.equals(text(stats.findViewById(R.id.tv_person_num))));

        // repair tab: the pie by deadline state; a slice opens the issues in that state
        statTabs.getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View repairPie = stats.getSupportFragmentManager().findFragmentByTag("StatisticsRepairFragment").getView()
                .findViewById(R.id.pie_chart);
        waitUntil(() -> chartData(repairPie) != null);
        drawChart(repairPie);
        tapSlice(repairPie, 0);
        Intent list = shadowOf(stats).getNextStartedActivity();
        assertEquals(StatisticsIssueListActivity.class.getName(), list.getComponent().getClassName());
        StatisticsIssueListActivity issues = Robolectric.buildActivity(StatisticsIssueListActivity.class, list).setup().get();
        int planStatus = list.getIntExtra("STATISTICS_REPAIR_TYPE", 0);
        JsonObject page = serverData(STAT + "task_issue_repair_list", "project_id=1", "plan_status=" + planStatus,
                "page=1", "page_size=10");
        RecyclerView rows = issues.findViewById(R.id.rv_issue_list);
        waitUntil(() -> rows.getAdapter().getItemCount() >= page.getAsJsonArray("issue_list").size());
        assertTrue(page.get("total").getAsInt() > 0);
    }

    private static String text(View view) {
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}

/*
 * Drives the appoint bar of a task's issue list through Robolectric. The test signs in as the
 * checker and opens the task's issue-dynamic tab. It then records how many issue logs are waiting
 * for upload. A repairer is appointed through SelectPersonActivity and a confirm dialog, then a
 * deadline through a date picker and a confirm dialog. After each step the stored issue and the
 * pending-log count are checked. press hits the positive button of either AlertDialog class, and
 * select turns on appoint mode and ticks issue "1".
 */
package cn.nordalix.buildingqm.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.SelectPersonActivity;
import cn.nordalix.buildingqm.ui.fragment.TaskIssueListFragment;
import cn.nordalix.framework.util.DateUtils;

/** The issue list's appoint bar: selected issues get a repairer, then a deadline; both are kept for upload. */
public class AppointmentTest extends AppTestCase {

    @Test
    public void selectedIssuesGetARepairerAndADeadlineKeptForUpload() {
        MainTabActivity main = signIn("checker", "123456", "");
        CheckActivity check = WorkspaceScreens.openTask(main, null, "Weekly inspection").get();
        Screens.showTab(check, 1);
        Screens.findText(check.findViewById(R.id.multilayer_tab_and_filter), check.getString(R.string.issue_dynamic)).performClick();
        View page = check.getSupportFragmentManager().findFragmentByTag(TaskIssueListFragment.TAB_TAG).getView();
        RecyclerView list = page.findViewById(R.id.rv_issue_list);
        AppTestSupport.waitUntil(() -> IssueListsTest.issueNames(list).containsAll(Arrays.asList("1", "2")));
        // Other logs may already be waiting, so each appointment is measured against this baseline
        // and must add exactly one.
        long pending = IssueCache.getInstance().countPendingIssueLogs();

        // appoint a repairer: only the open issue (to repair) can be ticked, the approved one not
        select(page, list);
        View approved = IssueListsTest.issueRow(list, "2");
        // The approved issue's checkbox is hidden, so it cannot be ticked.
        assertEquals(View.GONE, approved.findViewById(R.id.cb_issue).getVisibility());
        page.findViewById(R.id.tv_appoint_person).performClick();
        // ResultBack captures the result of the started person screen, and deliver hands it back
        // to the task screen once that screen has finished.
        WorkspaceScreens.ResultBack back = new WorkspaceScreens.ResultBack();
        SelectPersonActivity people = WorkspaceScreens.followForResult(check, SelectPersonActivity.class, back);
        // Tapping a person row picks them and finishes the person screen at once.
        WorkspaceScreens.rowOf(people.findViewById(R.id.rv_person_list), "Li Na").performClick();
        assertTrue(people.isFinishing());
        back.deliver();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        press(confirm);
        Issue issue = IssueManager.getInstance().loadIssue("seed-issue-1");
        // The issue now carries the picked repairer's id and the status these assertions expect.
        assertEquals(Long.valueOf(2), issue.getRepairer_id());
        assertEquals(Integer.valueOf(30), issue.getStatus());
        assertEquals(pending + 1, IssueCache.getInstance().countPendingIssueLogs());

        // appoint a deadline
        AppTestSupport.waitUntil(() -> IssueListsTest.issueNames(list).indexOf("1") == 0);
        select(page, list);
        page.findViewById(R.id.tv_appoint_time).performClick();
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2031, Calendar.MARCH, 15);
        // The date picker's OK leads to a second, confirming AlertDialog.
        press(picker);
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        press((AlertDialog) ShadowDialog.getLatestDialog());
        Calendar day = Calendar.getInstance();
        // clear() zeroes every field, so after set() the calendar holds midnight of that day in
        // the default zone. getEndOfDay of that instant is what must be stored.
        day.clear();
        day.set(2031, Calendar.MARCH, 15);
        issue = IssueManager.getInstance().loadIssue("seed-issue-1");
        assertEquals(Long.valueOf(DateUtils.getEndOfDay(day.getTimeInMillis())), issue.getPlan_end_on());
        // The deadline adds a second pending log on top of the repairer's.
        assertEquals(pending + 2, IssueCache.getInstance().countPendingIssueLogs());
    }

    /** Presses the dialog's OK; its listener runs on the main looper. */
    private static void press(Dialog dialog) {
        // The support AlertDialog and the framework one share no type. DatePickerDialog extends
        // the framework class, so it takes the second branch.
        Button ok = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        ok.performClick();
        AppTestSupport.waitUntil(() -> true);
    }

    /** Turns on the list's appoint mode and ticks seed-issue-1. */
    private static void select(View page, RecyclerView list) {
        page.findViewById(R.id.btn_appoint).performClick();
        AppTestSupport.waitUntil(() -> true);
        // issueRow scrolls the row into view first, so its checkbox exists to be clicked.
        IssueListsTest.issueRow(list, "1").findViewById(R.id.cb_issue).performClick();
    }
}

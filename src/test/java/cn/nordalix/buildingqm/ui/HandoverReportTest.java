/*
 * Robolectric tests that drive one task's handover report end to end, the way a user would. Each
 * test signs in, syncs, walks the building and floor screens to an apartment's report and changes
 * it through its dialogs and sub-screens. It then syncs again and checks what the local database
 * and the test server hold. openReport and openApartment prepare that path and leave
 * reportController on the report, so a test can pause it. Screens started for a result are built
 * by hand, and their result codes are passed back with receiveResult.
 */
package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.nordalix.buildingqm.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.FileUploadManager;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionLog;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.ui.activity.ReportPreviewActivity;
import cn.nordalix.buildingqm.ui.activity.biz.SelectNewHomeBuildingActivity;
import cn.nordalix.buildingqm.ui.activity.biz.SelectNewHomeFloorActivity;
import cn.nordalix.buildingqm.widget.NumberInputView;
import cn.nordalix.framework.util.Md5Utils;

/**
 * The handover (repossession) report of seed task 2 (category 26): each test takes its own apartment.
 */
public class HandoverReportTest extends AppTestCase {
    private static final long HANDOVER_TASK = 2L;

    /**
     * Set by openReport and kept so a test can pause the report it opened, as the first test does
     * before it counts the logs.
     */
    private ActivityController<InspectionReportActivity> reportController;

    @Test
    public void handoverReportChangesAreUploadedAndStoredByTheServer() {
        InspectionReportActivity report = openReport("101");
        click(report.findViewById(R.id.ll_homeowner_had_receive_key));
        assertTrue(((CheckBox) report.findViewById(R.id.cb_homeowner_had_receive_key)).isChecked());

        click(report.findViewById(R.id.ll_homeowner_entrust_key_count));
        // dialogFragment idles first and then takes the fragment added last, which here is the
        // entrust-count dialog the click just showed.
        AlertDialog entrust = (AlertDialog) dialogFragment(report).getDialog();
        find(entrust.getWindow().getDecorView(), NumberInputView.class).setNumber(2);
        entrust.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        click(report.findViewById(R.id.ll_homeowner_hope_receive_house_time));
        DatePickerDialog date = (DatePickerDialog) dialogFragment(report).getDialog();
        // DatePicker months count from zero, as GregorianCalendar months do, so the same three
        // arguments below build the instant the report should hold.
        date.updateDate(2030, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work the confirm click queued, so the chosen date reaches the
        // report before the comment is typed.
        idle();

        ((EditText) report.findViewById(R.id.cet_comment)).setText("Owner moves in with family");
        click(report.findViewById(R.id.ll_homeowner_had_receive_house));
        reportController.pause();

        assertEquals("2", ((TextView) report.findViewById(R.id.tv_homeowner_entrust_key_count)).getText().toString());
        List<RepossessionLog> logs = RepossessionManager.getInstance().listLogsToUpload(HANDOVER_TASK, 4L);
        // The five logs waiting for upload match the five changes made above: key received,
        // entrusted keys, hoped date, comment and house received.
        assertEquals(5, logs.size());

        // After the sync the server's record for the apartment is read back; serverInfo fails the
        // test if area 4 has no record.
        syncHandover();
        RepossessionInfo stored = serverInfo(4L);
        assertEquals(Boolean.TRUE, stored.getHas_take_key());
        assertEquals(Integer.valueOf(2), stored.getTrust_key_count());
        assertEquals("Owner moves in with family", stored.getRemark());
        assertEquals(Integer.valueOf(2), stored.getStatus());
        long moveIn = new GregorianCalendar(2030, 5, 1).getTimeInMillis();
        // The server keeps the hoped date in whole seconds, which is the calendar's milliseconds
        // divided by 1000 with the remainder dropped.
        assertEquals(moveIn / 1000, stored.getExpect_date().longValue());
        // the logs are gone, the server's record came back (its times in milliseconds again)
        assertEquals(0, RepossessionManager.getInstance().listLogsToUpload(HANDOVER_TASK, 4L).size());
        assertEquals(moveIn, RepossessionManager.getInstance().findRepossessionInfo(HANDOVER_TASK, 4L).getExpect_date().longValue());
    }

    @Test
    public void meterReadingIsStoredWithItsPhotoForUpload() throws Exception {
        InspectionReportActivity report = openReport("201");
        click(report.findViewById(R.id.tv_add_three_meter));
        IntentForResult toMeter = startedForResult(report, MeterActivity.class);
        MeterActivity meter = Robolectric.buildActivity(MeterActivity.class, toMeter.intent).setup().get();
        // The second entry of the meter-type list (position 1) is the choice that the record's
        // meter type of 2 is checked against below.
        meter.findViewById(R.id.layout_select_meter).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ((EditText) meter.findViewById(R.id.et_three_meter_describe)).setText("00456.7");

        // takePhoto returns the photo's md5, which is unused here; the stored record's
        // drawing_md5_list is checked against a real file instead.
        IssueScreens.takePhoto(meter, (GridView) meter.findViewById(R.id.gv_photo));
        shadowOf(meter).clickMenuItem(R.id.action_done);
        // The two screens are built separately, so the meter screen's result code is passed to the
        // report by hand with receiveResult.
        assertEquals(10, shadowOf(meter).getResultCode());
        shadowOf(report).receiveResult(toMeter.intent, 10, null);

        // Area 6 is the id the test expects for apartment 201, and exactly one meter record waits
        // for upload there.
        List<RepossessionMeterRecord> stored = RepossessionManager.getInstance().listMeterRecordsToUpload(HANDOVER_TASK, 6L);
        assertEquals(1, stored.size());
        RepossessionMeterRecord record = stored.get(0);
        assertEquals(2, record.getMeter_type());
        assertTrue(new File(FileResourceHelper.getInstance().getPathByMd5(record.getDrawing_md5_list())).isFile());
        // Before the sync the task is flagged as needing an update because of the new record.
        assertTrue(TaskBiz.getInstance().getTaskById(HANDOVER_TASK).getNeed_update());

        syncHandover();
        RepossessionMeterRecord onServer = null;
        // The server's meter records for the task are scanned for the local record's uuid, and the
        // last match is kept.
        for (RepossessionMeterRecord r : BuildingApiClient.getRepossessionInfo(0L, HANDOVER_TASK).getRepossession_meter_record()) {
            if (r.getUuid().equals(record.getUuid())) {
                onServer = r;
            }
        }
        assertEquals("00456.7", onServer.getContent());
        assertEquals(record.getDrawing_md5_list(), onServer.getDrawing_md5_list());
        // An empty file-upload queue for the task after the sync shows that the photo went up
        // together with the record.
        assertTrue(FileUploadManager.getInstance().getLogsByParam(HANDOVER_TASK).isEmpty());
    }

    @Test
    public void signaturesRefusalAndRepairAgainAreRecorded() throws Exception {
        InspectionReportActivity report = openReport("202");
        // the owner refuses the house, with the second reason of the team's setting
        click(report.findViewById(R.id.ll_homeowner_sign));
        IntentForResult toOwner = startedForResult(report, SignActivity.class);
        SignActivity owner = Robolectric.buildActivity(SignActivity.class, toOwner.intent).setup().get();
        shadowOf(owner).clickMenuItem(R.id.action_reject_receive_house);
        // The refusal reasons come in a dialog fragment; position 1 is the second reason, whose
        // text later appears on the report and in sign_comment.
        AlertDialog reasons = (AlertDialog) dialogFragment(owner).getDialog();
        find(reasons.getWindow().getDecorView(), ListView.class).performItemClick(null, 1, 1);
        reasons.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(14, shadowOf(owner).getResultCode());
        shadowOf(report).receiveResult(toOwner.intent, 14, null);
        assertTrue(((TextView) report.findViewById(R.id.tv_homeowner_sign)).getText().toString().contains("Cracked walls"));

        // the accompanying inspector: an empty pad is refused, a drawn signature is kept under its md5
        click(report.findViewById(R.id.ll_accompanying_inspector_sign));
        IntentForResult toInspector = startedForResult(report, SignActivity.class);
        SignActivity inspector = Robolectric.buildActivity(SignActivity.class, toInspector.intent).setup().get();
        // The save control is found by the text it shows rather than by an id.
        TextView save = findShownText(inspector.getWindow().getDecorView(), inspector.getString(R.string.common_save));
        save.performClick();
        assertEquals(inspector.getString(R.string.sign_should_not_be_empty), ShadowToast.getTextOfLatestToast());
        // An empty pad only raises a toast and leaves the sign screen open; save finishes the
        // screen with a result only after draw has added a stroke.
        assertFalse(inspector.isFinishing());
        draw(inspector.findViewById(R.id.sv_sign));
        save.performClick();
        assertEquals(15, shadowOf(inspector).getResultCode());
        shadowOf(report).receiveResult(toInspector.intent, 15, null);
        // Area 7 is the id expected for apartment 202. The signature file is named by its own md5
        // and kept in a folder called sign, and the record stores that same md5.
        String md5 = RepossessionManager.getInstance().findRepossessionInfo(HANDOVER_TASK, 7L).getAccompany_sign_md5_list();
        File signature = new File(FileResourceHelper.getInstance().getPathByMd5(md5));
        assertEquals(md5, signature.getName());
        assertEquals(md5, Md5Utils.getFileMd5(signature));
        assertEquals("sign", signature.getParentFile().getName());

        // the owner's repair confirmation: the house needs repair again
        click(report.findViewById(R.id.ll_homeowner_repair_confirm_sign));
        IntentForResult toRepair = startedForResult(report, SignActivity.class);
        SignActivity repair = Robolectric.buildActivity(SignActivity.class, toRepair.intent).setup().get();
        shadowOf(repair).clickMenuItem(R.id.action_need_repair_again);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(17, shadowOf(repair).getResultCode());

        syncHandover();
        RepossessionInfo stored = serverInfo(7L);
        assertEquals(Integer.valueOf(2), stored.getSign_status());
        assertEquals("Cracked walls", stored.getSign_comment());
        assertEquals(md5, stored.getAccompany_sign_md5_list());
        assertEquals(Integer.valueOf(1), stored.getRepair_status());
        assertTrue(FileUploadManager.getInstance().getLogsByParam(HANDOVER_TASK).isEmpty());
    }

    @Test
    public void reportLeftBeforeItsRecordLoadsShowsItOnReturn() {
        CheckActivity check = openApartment("102");
        check.findViewById(R.id.btn_inspection_report).performClick();
        // the user leaves the report before its record, loaded off the main thread, is shown
        ActivityController<InspectionReportActivity> leftEarly = Robolectric.buildActivity(InspectionReportActivity.class,
                shadowOf(check).getNextStartedActivity()).create().start().resume().pause();
        InspectionReportActivity report = leftEarly.get();
        leftEarly.resume();
        TextView areaInfo = report.findViewById(R.id.tv_area_info);
        // The record loads off the main thread, so the test polls until the area text appears
        // instead of idling once.
        AppTestSupport.waitUntil(() -> areaInfo.getText().length() > 0);
        assertTrue(areaInfo.getText().toString().contains("Building 1-Floor 1-102"));
    }

    @Test
    @Config(shadows = RecordingPrintManager.class)
    public void reportPreviewShowsTheReportAndPrintsIt() {
        InspectionReportActivity report = openReport("102");
        shadowOf(report).clickMenuItem(R.id.action_report_preview);
        ReportPreviewActivity preview = next(report, ReportPreviewActivity.class).get();
        // The HTML checked is the last data the preview's WebView was given with a base URL.
        String html = shadowOf(preview.getWebView()).getLastLoadDataWithBaseURL().data;
        // the report's data and the project's settings: title, owner shown, further meters, default law clause
        for (String part : new String[]{"<h2>Handover inspection report</h2>", "Riverside Garden", "Chen Jie",
                "13900000005", "Owner asked about the door lock", "<td>00123.4</td>", "<td>Heating</td>",
                "<td>Hot water</td>", report.getString(R.string.law_clause)}) {
            // Each expected piece is used as its own failure message, so a missing piece names
            // itself.
            assertTrue(part, html.contains(part));
        }

        shadowOf(preview).clickMenuItem(R.id.action_print);
        // The print job takes its name from the apartment's area line, which is read from the
        // recording shadow's static field.
        assertEquals("Building 1-Floor 1-102", RecordingPrintManager.jobName);
    }

    /** Android's PrintManager hands jobs to a print spooler, which Robolectric lacks: this one notes the job's name. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static so the test can read it after the print call; it keeps the last name until
         * another print overwrites it.
         */
        static String jobName;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            // No PrintJob is created, so the caller gets null.
            return null;
        }
    }

    /** Signs in, brings the handover task down and walks building, floor, apartment and issue list to the report. */
    private InspectionReportActivity openReport(String apartment) {
        CheckActivity check = openApartment(apartment);
        check.findViewById(R.id.btn_inspection_report).performClick();
        reportController = next(check, InspectionReportActivity.class);
        InspectionReportActivity report = reportController.get();
        // The area line fills once the report's record has loaded, so returning earlier would hand
        // callers an empty report.
        AppTestSupport.waitUntil(() -> ((TextView) report.findViewById(R.id.tv_area_info)).getText().length() > 0);
        return report;
    }

    /** Signs in, brings the handover task down and walks building and floor to the apartment's issue list. */
    private CheckActivity openApartment(String apartment) {
        mountStorage();
        MainTabActivity main = signInAs("checker");
        syncAll(main);
        syncHandover();

        // This build is the buildingqm flavour: its task list leaves categories 26/28 out, so the
        // building screen is opened with the starter the task list uses for them.
        SelectNewHomeBuildingActivity.start(main, HANDOVER_TASK);
        Activity building = next(main, SelectNewHomeBuildingActivity.class).get();
        // The first building row is tapped. The floor screen shows its apartments only once they
        // load, so the wait is for the apartment's number to appear.
        tap((RecyclerView) building.findViewById(R.id.rv_list), 0);
        Activity floor = next(building, SelectNewHomeFloorActivity.class).get();
        AppTestSupport.waitUntil(() -> findShownText(floor.getWindow().getDecorView(), apartment) != null);
        ((View) findShownText(floor.getWindow().getDecorView(), apartment).getParent()).performClick();
        CheckActivity check = (CheckActivity) next(floor, CheckActivity.class).get();
        // Shows tab index 1, where callers press the inspection-report button.
        showTab(check, 1);
        return check;
    }

    private static void syncHandover() {
        syncTask(HANDOVER_TASK, false);
        // The had_update flag confirms the sync finished, so a failed sync stops the test here
        // instead of at a later assertion.
        assertTrue(TaskBiz.getInstance().getTaskById(HANDOVER_TASK).getHad_update());
    }

    /** The server's handover record of the apartment, read back through the app's own client. */
    private static RepossessionInfo serverInfo(long areaId) {
        for (RepossessionInfo info : BuildingApiClient.getRepossessionInfo(0L, HANDOVER_TASK).getRepossession_info()) {
            if (info.getArea_id() == areaId) {
                return info;
            }
        }
        throw new AssertionError("no handover record for area " + areaId);
    }

    /**
     * idle lets a pending fragment transaction commit first. The last fragment is then taken as
     * the dialog just opened, and the cast fails if some other fragment was added later.
     */
    private static DialogFragment dialogFragment(FragmentActivity activity) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return (DialogFragment) fragments.get(fragments.size() - 1);
    }

    /** Draws one stroke across the pad, as a finger does. */
    private static void draw(View pad) {
        // All four events share one down time, and their event times step by 10 ms. The stroke
        // starts at (20,20), moves through (80,60) and (140,30), and lifts at (140,30).
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 140, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 140, 30, 0));
    }
}

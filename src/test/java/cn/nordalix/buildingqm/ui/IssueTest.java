/*
 * Drives the issue screens end to end under Robolectric: each test signs in as the manager, opens
 * the safety patrol through the IssueScreens helpers and then taps screens and dialogs as a user
 * would. Most tests check state in three places: the screen's result code, the local database
 * through localIssue and IssueManager, and, after syncTask, the server's copy through serverIssue,
 * serverLogs and serverFile. The order matters: an issue must be saved with done before localIssue
 * can find it by its description, and syncTask must run before anything is read back from the
 * server. The private helpers at the end count open dialogs for the recreation test and finish a
 * repair for the audit test.
 */
package cn.nordalix.buildingqm.ui;

import static cn.nordalix.buildingqm.Screens.*;
import static cn.nordalix.buildingqm.ui.IssueScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.CustomSettingCache;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.FileUploadManager;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.buildingqm.ui.activity.description.CustomDescriptionActivity;
import cn.nordalix.buildingqm.ui.activity.description.IssueDescriptionActivity;
import cn.nordalix.buildingqm.ui.fragment.dialog.PlanLayerDialogFragment;
import cn.nordalix.buildingqm.widget.PlanView;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.ui.fragment.AddDescAndPhotoDialogFragment;
import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.widget.flowlayout.TagFlowLayout;

/**
 * An issue's life in the safety patrol: recorded with its pickers, photo and description, viewed,
 * repaired and audited, each step uploaded by the task's sync and held by the server.
 */
public class IssueTest extends AppTestCase {

    @Test
    public void recordedIssueIsSavedWithItsLogAndPhotoAndTheSyncUploadsIt() throws Exception {
        CheckActivity check = openSafetyPatrol(signIn("manager", "123456", ""));
        IssueActivity add = addIssue(check);

        // without area, check item and any content Done only says what is missing
        long stored = DatabaseManager.getInstance().getDaoSession().getIssueDao().count();
        // Done is pressed on a form with nothing filled in, so the screen must refuse to save: it
        // shows a toast, stays open and writes no issue.
        shadowOf(add).clickMenuItem(R.id.action_done);
        assertEquals(add.getString(R.string.please_input_need_content), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // The count is compared with the one taken just before Done, not with zero, so the check
        // holds whatever issues the sync in openSafetyPatrol already brought down.
        assertEquals(stored, DatabaseManager.getInstance().getDaoSession().getIssueDao().count());

        pickArea(add);
        assertEquals("Block A-Floor 1-101", text(add, R.id.tv_area_result));
        // the plan of the area: a tap marks where the issue is
        click(add.findViewById(R.id.layout_select_tile));
        // dialog() idles the looper and asserts that the plan layer fragment is present; the
        // PlanView is then found inside that dialog's window.
        PlanView plan = find(dialog(add, PlanLayerDialogFragment.TAG).getDialog().getWindow().getDecorView(), PlanView.class);
        // tapPlan waits for the drawing, converts the drawing point (20, 10) to view coordinates
        // and idles 500 ms; the area row then reports one mark.
        tapPlan(plan, 20, 10);
        assertEquals(add.getString(R.string.had_mark) + "(1)", text(add, R.id.tv_tile_result));
        pickCheckItem(add);
        assertEquals("Site safety-Scaffolding-Missing guard rail", text(add, R.id.tv_check_item_result));
        // the repair preset of the building and check item names the repairer and the deadline
        assertEquals("Wang Fang", text(add, R.id.tv_leader_repairer_result));
        // Only the first character of the deadline text is pinned by this test; the rest of the
        // string is not checked.
        assertTrue(text(add, R.id.tv_repair_time_result).startsWith("3"));

        // Condition 2 is chosen here and is checked later through getCondition() on both the local
        // and the server copy.
        add.findViewById(R.id.rb_condition_2).performClick();
        ViewGroup custom = add.findViewById(R.id.layout_custom_setting);
        // The first custom setting row opens CustomDescriptionActivity for a result; the intent is
        // taken from the add screen, the picker is built from it, and answer feeds its result back
        // to the add screen.
        click(custom.getChildAt(0));
        IntentForResult toCause = startedForResult(add, CustomDescriptionActivity.class);
        CustomDescriptionActivity cause = Robolectric.buildActivity(CustomDescriptionActivity.class, toCause.intent).setup().get();
        ((TagFlowLayout) cause.findViewById(R.id.tfl_common_issue)).getChildAt(0).performClick();
        cause.findViewById(R.id.tv_done).performClick();
        answer(add, toCause, cause);
        // The row shows the chosen tag with a leading "-"; compare the category pick in the cause
        // test, where the same cause shows without it.
        assertEquals("-No rail fitted", ((TextView) custom.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());

        // the description editor offers the check item's common issues
        IssueDescriptionActivity editor = openDescription(add);
        ((TagFlowLayout) editor.findViewById(R.id.tfl_common_issue)).getChildAt(0).performClick();
        editor.findViewById(R.id.tv_done).performClick();
        answer(add, startedForResult(add, IssueDescriptionActivity.class), editor);
        // The first common issue tag fills the editor with "Rail too low"; that text becomes the
        // issue's content and is the key localIssue searches by below.
        assertEquals("Rail too low", text(add, R.id.et_issue_describe));

        // takePhoto answers the md5 of the file written to the camera screen's photo path; it is
        // checked against the issue's attachment list and against the server's bytes.
        String photo = takePhoto(add, (GridView) add.findViewById(R.id.gv_issue_photo));
        done(check, add);
        // A new issue answers result code 11; saving an existing issue answers 10 and deleting one
        // answers 12 in the tests below.
        assertEquals(11, shadowOf(add).getResultCode());

        // The issue is read back from the database: the picked area is stored as id 10, the preset
        // repairer as id 3, and a new issue starts at status 30.
        Issue issue = localIssue("Rail too low");
        assertEquals(Integer.valueOf(30), issue.getStatus());
        assertEquals(Long.valueOf(10), issue.getArea_id());
        assertEquals("I23_01", issue.getCheck_item_key());
        assertEquals(Long.valueOf(3), issue.getRepairer_id());
        assertEquals(Integer.valueOf(2), issue.getCondition());
        // The tap on the plan must give a positive position; its exact value is only compared with
        // the server's copy after the sync.
        assertTrue(issue.getPos_x() > 0 && issue.getPos_y() > 0);
        // With one photo the attachment list equals that single md5.
        assertEquals(photo, issue.getAttachment_md5_list());
        List<IssueLog> logs = IssueManager.getInstance().queryIssueLogs(issue.getUuid());
        assertEquals(1, logs.size());
        // Before the sync the issue has exactly one log, the recording itself, still carrying
        // upload flag 1.
        assertEquals(1, logs.get(0).getUpload_flag());
        File photoFile = new File(FileResourceHelper.getInstance().getPathByMd5(photo));
        assertTrue(photoFile.isFile());

        // The task's sync uploads the waiting issue, its log and the photo, then brings the task's
        // data back down.
        syncTask();
        Issue held = serverIssue(issue.getUuid());
        assertEquals("Rail too low", held.getContent());
        assertEquals(Integer.valueOf(30), held.getStatus());
        assertEquals(Long.valueOf(3), held.getRepairer_id());
        assertEquals(Integer.valueOf(2), held.getCondition());
        assertEquals(issue.getPos_x(), held.getPos_x());
        assertEquals(photo, held.getAttachment_md5_list());
        // The server's file, fetched by md5, must match the local photo byte for byte.
        assertArrayEquals(Files.readAllBytes(photoFile.toPath()), serverFile(photo));
        // Nothing is left in the upload queue for the task once the sync has run.
        assertTrue(FileUploadManager.getInstance().getLogsByParam(TASK).isEmpty());
    }

    @Test
    public void issueShowsItsFieldsLogAndPhotoItsStatusSetsWhatMayChangeAndAnUnsyncedOneIsDeleted() throws Exception {
        CheckActivity check = openSafetyPatrol(signIn("manager", "123456", ""));
        IssueActivity add = startIssue(check, "Rail bent at the gate");
        String photo = takePhoto(add, (GridView) add.findViewById(R.id.gv_issue_photo));
        done(check, add);
        // The sync makes this issue a synced one, which is what locks the area and check item rows
        // and leaves the delete button without a listener.
        syncTask();

        IssueActivity view = openIssue(check, "Rail bent at the gate");
        assertEquals("Block A-Floor 1-101", text(view, R.id.tv_area_result));
        assertEquals("Site safety-Scaffolding-Missing guard rail", text(view, R.id.tv_check_item_result));
        assertEquals("Wang Fang", text(view, R.id.tv_leader_repairer_result));
        RecyclerView timeline = view.findViewById(R.id.rv_desc);
        // The timeline holds a single entry, the recording log with its description.
        assertEquals(1, timeline.getAdapter().getItemCount());
        assertNotNull(findShownText(timeline, "Rail bent at the gate"));
        // a synced issue at status 30: area and check item stay, the repairer's rows stay open
        assertFalse(view.findViewById(R.id.layout_select_area).isClickable());
        assertFalse(view.findViewById(R.id.layout_select_check_item).isClickable());
        assertTrue(view.findViewById(R.id.layout_repair_time).isClickable());
        assertFalse(view.findViewById(R.id.btn_delete_issue).hasOnClickListeners());

        // the log's photo, taken on this device, opens the gallery on the local file
        GridView photos = timeline.getChildAt(0).findViewById(R.id.gv_photo);
        click(photos.getChildAt(0));
        AppTestSupport.waitUntil(() -> shadowOf(view).peekNextStartedActivity() != null);
        // The gallery intent is taken rather than peeked; its PHOTOS extra carries GalleryPhoto
        // items, and the first must point at the local file stored under the photo's md5.
        Intent gallery = shadowOf(view).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryPhoto shown = ((List<GalleryPhoto>) gallery.getSerializableExtra("PHOTOS")).get(0);
        assertEquals(FileResourceHelper.getInstance().getPathByMd5(photo), shown.getPath());

        // the deadline may change at status 30: the date picker, then Done
        click(view.findViewById(R.id.layout_repair_time));
        DatePickerDialog date = (DatePickerDialog) dialog(view, SelectDateDialogFragment.TAG).getDialog();
        // DatePicker months count from zero, so month 0 with day 15 is 15 January 2030.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(view).clickMenuItem(R.id.action_done);
        // Saving an existing issue answers result code 10.
        assertEquals(10, shadowOf(view).getResultCode());
        syncTask();
        Calendar deadline = Calendar.getInstance();
        // clear() zeroes every field, time of day included, so the calendar holds midnight of 15
        // January 2030 in the default time zone; the server stores seconds, hence the division by
        // 1000.
        deadline.clear();
        deadline.set(2030, 0, 15);
        assertEquals(Long.valueOf(deadline.getTimeInMillis() / 1000), serverIssue(localIssue("Rail bent at the gate").getUuid()).getPlan_end_on());

        // a second issue, not yet synced, is deleted from its own screen
        Issue unsynced = recordIssue(check, "Toe board loose");
        IssueActivity second = openIssue(check, "Toe board loose");
        click(second.findViewById(R.id.btn_delete_issue));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Deleting answers result code 12, and both the issue and its logs are gone from the
        // database.
        assertEquals(12, shadowOf(second).getResultCode());
        assertNull(localIssue("Toe board loose"));
        assertTrue(IssueManager.getInstance().queryIssueLogs(unsynced.getUuid()).isEmpty());
    }

    @Test
    public void aCauseChosenOnARecordedIssueIsSavedAndReachesTheServer() throws Exception {
        CheckActivity check = openSafetyPatrol(signIn("manager", "123456", ""));
        Issue issue = recordIssue(check, "Rail missing at the lift shaft");
        // startIssue never touches the custom settings, so a freshly recorded issue has no cause
        // yet.
        assertNull(issue.getDetail().getIssue_reason());
        // the project has its cause picked by category (main type 3): its one cause is the category
        for (ProjCustomSetting setting : CustomSettingCache.getInstance().querySettings(issue.getProject_id(), true)) {
            // The cause setting is switched to main type 3 in the database before the issue screen
            // is opened, so the screen built afterwards reads the changed type.
            if ("PROJ_ISSUE_REASON_NAME".equals(setting.getS_key())) {
                setting.setMain_type(3);
                CustomSettingCache.getInstance().getSettingDao().update(setting);
            }
        }

        IssueActivity view = openIssue(check, issue);
        ViewGroup custom = view.findViewById(R.id.layout_custom_setting);
        click(custom.getChildAt(0));
        IntentForResult toCause = startedForResult(view, CustomDescriptionActivity.class);
        CustomDescriptionActivity cause = Robolectric.buildActivity(CustomDescriptionActivity.class, toCause.intent).setup().get();
        ((ListView) cause.findViewById(R.id.lv_category)).performItemClick(null, 0, 0);
        cause.findViewById(R.id.tv_done).performClick();
        answer(view, toCause, cause);
        assertEquals("No rail fitted", ((TextView) custom.getChildAt(0).findViewById(R.id.tv_msg)).getText().toString());
        shadowOf(view).clickMenuItem(R.id.action_done);
        assertEquals(10, shadowOf(view).getResultCode());

        // The issue is loaded again because the object from recordIssue predates the save; the
        // cause is stored as the id of a setting whose value is its text.
        Long chosen = localIssue("Rail missing at the lift shaft").getDetail().getIssue_reason();
        assertEquals("No rail fitted", CustomSettingCache.getInstance().getSettingById(chosen).getValue());
        syncTask();
        // The server holds the same setting id after the sync.
        assertEquals(chosen, serverIssue(issue.getUuid()).getDetail().getIssue_reason());
    }

    @Test
    public void repairerFollowingTheIssueDescribesProgressThenFinishesTheRepairWithTextAndPhoto() throws Exception {
        CheckActivity check = openSafetyPatrol(signIn("manager", "123456", ""));
        IssueActivity add = startIssue(check, "Rail loose at stair 2");
        // the manager also follows the repair: the people picker, several may be ticked
        click(add.findViewById(R.id.layout_repairer_followers));
        IntentForResult toPeople = startedForResult(add, SelectPersonActivity.class);
        SelectPersonActivity people = Robolectric.buildActivity(SelectPersonActivity.class, toPeople.intent).setup().get();
        RecyclerView persons = people.findViewById(R.id.rv_person_list);
        // Idling lets the person list bind its rows before the first one is tapped.
        idle();
        persons.getChildAt(0).performClick();
        // Back closes the picker and hands its ticked people back through answer.
        people.onBackPressed();
        answer(add, toPeople, people);
        assertEquals("Wang Fang", text(add, R.id.tv_repairer_followers_result));
        done(check, add);
        syncTask();

        IssueActivity progress = openIssue(check, "Rail loose at stair 2");
        // On this synced issue tv_oper opens the description and photo dialog for a progress note,
        // while tv_oper2 below finishes the repair.
        click(progress.findViewById(R.id.tv_oper));
        AlertDialog describe = (AlertDialog) dialog(progress, AddDescAndPhotoDialogFragment.TAG).getDialog();
        ((EditText) describe.findViewById(R.id.if_et_desc)).setText("Clamps ordered");
        describe.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10, shadowOf(progress).getResultCode());
        // A progress note leaves the issue at status 30.
        assertEquals(Integer.valueOf(30), localIssue("Rail loose at stair 2").getStatus());

        IssueActivity finish = openIssue(check, "Rail loose at stair 2");
        click(finish.findViewById(R.id.tv_oper2));
        AlertDialog repaired = (AlertDialog) dialog(finish, AddDescAndPhotoDialogFragment.TAG).getDialog();
        ((EditText) repaired.findViewById(R.id.if_et_desc)).setText("Rail fixed with two clamps");
        String photo = takePhoto(finish, (GridView) repaired.findViewById(R.id.if_gv_photo));
        repaired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Issue issue = localIssue("Rail loose at stair 2");
        // Finishing the repair moves the issue to status 50.
        assertEquals(Integer.valueOf(50), issue.getStatus());

        syncTask();
        assertEquals(Integer.valueOf(50), serverIssue(issue.getUuid()).getStatus());
        List<IssueLog> logs = serverLogs(issue.getUuid());
        // the screen's own save comes first each time (an empty log when nothing else changed)
        IssueLog described = logs.get(logs.size() - 3);
        IssueLog finished = logs.get(logs.size() - 1);
        assertEquals("Clamps ordered", described.getDesc());
        // The progress log carries status 990 even though the issue itself stays at 30.
        assertEquals(Integer.valueOf(990), described.getStatus());
        assertEquals("Rail fixed with two clamps", finished.getDesc());
        assertEquals(Integer.valueOf(50), finished.getStatus());
        assertEquals(photo, finished.getAttachment_md5_list());
        assertTrue(serverFile(photo).length > 0);
    }

    @Test
    public void checkerWhoMayApproveRejectsARepairWithTextAndPhotoThenPassesTheNextOne() throws Exception {
        CheckActivity check = openSafetyPatrol(signIn("manager", "123456", ""));
        String rail = "Guard rail missing on level 3";
        Issue issue = recordIssue(check, rail);
        syncTask();
        // finishRepair brings the issue to status 50, so tv_oper on the next screen opens the
        // audit dialog for this manager.
        finishRepair(check, rail);

        IssueActivity audit = openIssue(check, rail);
        click(audit.findViewById(R.id.tv_oper));
        AlertDialog opinion = (AlertDialog) dialog(audit, "AUDIT_ISSUE_DIALOG_FRAGMENT_TAG").getDialog();
        // Choosing "not pass" shows the rejection text and the photo grid filled in below.
        opinion.findViewById(R.id.radio_not_pass).performClick();
        ((EditText) opinion.findViewById(R.id.et_not_pass_desc)).setText("Rail too low, raise it");
        String photo = takePhoto(audit, (GridView) opinion.findViewById(R.id.gv_not_pass_photo));
        opinion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(10, shadowOf(audit).getResultCode());
        // A rejection sends the issue back to status 30 for another repair.
        assertEquals(Integer.valueOf(30), localIssue(rail).getStatus());

        // A second repair is finished before the audit can pass.
        finishRepair(check, rail);
        IssueActivity again = openIssue(check, rail);
        click(again.findViewById(R.id.tv_oper));
        opinion = (AlertDialog) dialog(again, "AUDIT_ISSUE_DIALOG_FRAGMENT_TAG").getDialog();
        opinion.findViewById(R.id.radio_pass).performClick();
        opinion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Passing the audit moves the issue to status 60.
        assertEquals(Integer.valueOf(60), localIssue(rail).getStatus());

        syncTask();
        assertEquals(Integer.valueOf(60), serverIssue(issue.getUuid()).getStatus());
        IssueLog rejected = null;
        // The loop keeps the log whose description is the rejection text, wherever it lies in the
        // server's list.
        for (IssueLog log : serverLogs(issue.getUuid())) {
            if ("Rail too low, raise it".equals(log.getDesc())) {
                rejected = log;
            }
        }
        // The rejection log records status 30 and the photo taken in the audit dialog.
        assertEquals(Integer.valueOf(30), rejected.getStatus());
        assertEquals(photo, rejected.getAttachment_md5_list());
    }

    @Test
    public void aDialogOpenWhenTheIssueScreenIsRecreatedClosesAndTheRecreatedScreenGoesOn() throws Exception {
        CheckActivity check = openSafetyPatrol(signIn("manager", "123456", ""));
        click(check.findViewById(R.id.tv_add_issue));
        // The controller is kept so that recreate can rebuild the screen; add.get() then answers
        // the new instance.
        ActivityController<IssueActivity> add = recreatable(check, IssueActivity.class);
        // the plan, the check item's standard, the check item picker and the deadline picker in turn
        for (int row : new int[]{R.id.layout_select_tile, R.id.iv_show_standard_info, R.id.layout_select_check_item,
                R.id.layout_repair_time}) {
            // Area and check item are picked on each pass before the row is tapped; each of the
            // four rows then opens exactly one dialog fragment.
            pickArea(add.get());
            pickCheckItem(add.get());
            click(add.get().findViewById(row));
            assertEquals(1, openDialogs(add.get()));
            add.recreate();
            // After recreation no dialog fragment is left in the new screen's fragment manager.
            assertEquals(0, openDialogs(add.get()));
        }
        // Once the loop ends, the recreated screen must still record an issue end to end.
        pickArea(add.get());
        pickCheckItem(add.get());
        describe(add.get(), "Rail missing on the roof");
        done(check, add.get());
        syncTask();

        // the repairer's "finish repair" on the recorded issue
        openIssue(check, "Rail missing on the roof");
        // openIssue only peeks at the started intent, so recreatable can build a second screen
        // from the same intent and keep its controller.
        ActivityController<IssueActivity> finish = recreatable(check, IssueActivity.class);
        click(finish.get().findViewById(R.id.tv_oper2));
        assertEquals(1, openDialogs(finish.get()));
        finish.recreate();
        assertEquals(0, openDialogs(finish.get()));
        // After recreation, finish repair opens a fresh dialog whose save still moves the issue to
        // status 50.
        click(finish.get().findViewById(R.id.tv_oper2));
        AlertDialog repaired = (AlertDialog) dialog(finish.get(), AddDescAndPhotoDialogFragment.TAG).getDialog();
        ((EditText) repaired.findViewById(R.id.if_et_desc)).setText("Rail fitted");
        repaired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Integer.valueOf(50), localIssue("Rail missing on the roof").getStatus());
    }

    private static long openDialogs(IssueActivity screen) {
        // Idling first lets pending fragment transactions run, so shown and removed dialogs are
        // counted as they stand.
        idle();
        return screen.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof android.support.v4.app.DialogFragment).count();
    }

    /** The repairer's "finish repair" on the issue's screen, with a description. */
    private static void finishRepair(CheckActivity check, String issue) {
        // Opens the issue and finishes its repair with the text "Repaired" and no photo, leaving
        // the issue at the status a finished repair gives it.
        IssueActivity finish = openIssue(check, issue);
        click(finish.findViewById(R.id.tv_oper2));
        AlertDialog repaired = (AlertDialog) dialog(finish, AddDescAndPhotoDialogFragment.TAG).getDialog();
        ((EditText) repaired.findViewById(R.id.if_et_desc)).setText("Repaired");
        repaired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(IssueActivity issue, int id) {
        // findViewById result is cast to TextView, which also reads EditText fields such as the
        // description.
        return ((TextView) issue.findViewById(id)).getText().toString();
    }
}

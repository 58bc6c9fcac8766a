package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static cn.nordalix.buildingqm.Screens.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.ui.activity.description.IssueDescriptionActivity;
import cn.nordalix.buildingqm.ui.fragment.TaskIssueListFragment;
import cn.nordalix.buildingqm.widget.PlanView;
import cn.nordalix.framework.util.Md5Utils;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;

/**
 * The screens the issue tests walk through, the syncs, and the taps a user makes. The issues live
 * in the safety patrol of the second project, whose manager checks, repairs and approves there.
 */
public final class IssueScreens {
    static final long TASK = 3L;

    private IssueScreens() {
    }

    /**
     * On the manager's main screen: chooses the second project in the toolbar, brings it down with
     * "sync all" and taps the safety patrol in the task list; its workspace opens on the issue list.
     */
    static CheckActivity openSafetyPatrol(MainTabActivity main) {
        mountStorage();
        chooseProjectAndSync(main, "Hillside Court");
        tapTask(main, "Site safety patrol");
        return next(main, CheckActivity.class);
    }

    /** The task's own sync: what waits is uploaded, then the task's issues, logs and files come down. */
    static void syncTask() {
        Screens.syncTask(TASK, true);
    }

    /** The issue list's "add issue" opens the add screen. */
    static IssueActivity addIssue(CheckActivity check) {
        click(check.findViewById(R.id.tv_add_issue));
        return next(check, IssueActivity.class);
    }

    /** The area row opens the area picker; Block A, Floor 1 and apartment 101 are tapped in turn. */
    public static void pickArea(IssueActivity add) {
        click(add.findViewById(R.id.layout_select_area));
        IntentForResult started = startedForResult(add, AreaSelectActivity.class);
        AreaSelectActivity picker = Robolectric.buildActivity(AreaSelectActivity.class, started.intent).setup().get();
        ListView rows = picker.findViewById(R.id.lv_area);
        AppTestSupport.waitUntil(() -> rows.getCount() > 0);
        while (!picker.isFinishing()) {
            rows.performItemClick(null, 0, 0);
        }
        answer(add, started, picker);
    }

    /** The check item row: the only category's only check item, "Missing guard rail". */
    static void pickCheckItem(IssueActivity add) {
        click(add.findViewById(R.id.layout_select_check_item));
        ListView rows = find(dialog(add, "selectCheckItemDialogFragment").getDialog().getWindow().getDecorView(), ListView.class);
        rows.performItemClick(null, 0, 0);
        rows.performItemClick(null, 0, 0);
        idle();
    }

    /** The description field opens its editor; the text is typed there and Done brings it back. */
    static IssueDescriptionActivity openDescription(IssueActivity add) {
        click(add.findViewById(R.id.et_issue_describe));
        return Robolectric.buildActivity(IssueDescriptionActivity.class, peekStarted(add, IssueDescriptionActivity.class).intent).setup().get();
    }

    public static void describe(IssueActivity add, String text) {
        IssueDescriptionActivity editor = openDescription(add);
        ((EditText) editor.findViewById(R.id.et_issue_description)).setText(text);
        editor.findViewById(R.id.tv_done).performClick();
        answer(add, startedForResult(add, IssueDescriptionActivity.class), editor);
    }

    /**
     * The last cell of a photo grid opens the app's camera screen; it has the device's camera app
     * write a new media store entry, copies it to the path the app asked for and answers RESULT_OK.
     * Answers the photo's md5.
     */
    static String takePhoto(Activity host, GridView grid) {
        ComponentName device = new ComponentName(host, DeviceCamera.class);
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(device);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(device, capturing);
        click(grid.getChildAt(grid.getChildCount() - 1));
        IntentForResult toCamera = startedForResult(host, CameraActivity.class);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera.intent).setup().get();
        IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // the device's media store: what the camera writes to the new entry is read back from it
        Uri entry = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        shadowOf(camera.getContentResolver()).registerOutputStream(entry, stored);
        shadowOf(camera.getContentResolver()).registerInputStreamSupplier(entry, () -> new ByteArrayInputStream(stored.toByteArray()));
        answer(camera, capture, Robolectric.buildActivity(DeviceCamera.class, new Intent(capture.intent)).setup().get());
        answer(host, toCamera, camera);
        return Md5Utils.getFileMd5(new File(toCamera.intent.getStringExtra(CameraActivity.EXTRA_PHOTO_PATH)));
    }

    /** A device's camera app: writes a small picture where EXTRA_OUTPUT asks and answers RESULT_OK. */
    public static class DeviceCamera extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            photo.eraseColor((int) System.nanoTime() | 0xff000000);
            try (OutputStream out = getContentResolver().openOutputStream(getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            setResult(RESULT_OK);
            finish();
        }
    }

    /** Done in the toolbar; the screen's result goes back to the workspace. */
    public static void done(CheckActivity check, IssueActivity issue) {
        shadowOf(issue).clickMenuItem(R.id.action_done);
        idle();
        answer(check, startedForResult(check, IssueActivity.class), issue);
    }

    /** Opens the add screen and fills what saving needs: area, check item and a description. */
    static IssueActivity startIssue(CheckActivity check, String description) {
        IssueActivity add = addIssue(check);
        pickArea(add);
        pickCheckItem(add);
        describe(add, description);
        return add;
    }

    static Issue recordIssue(CheckActivity check, String description) {
        done(check, startIssue(check, description));
        return localIssue(description);
    }

    /** Shows every issue of the task (the "dynamic" tag) and taps the row of the issue with that description. */
    static IssueActivity openIssue(CheckActivity check, String description) {
        return openIssue(check, localIssue(description));
    }

    static IssueActivity openIssue(CheckActivity check, Issue issue) {
        View filterBar = check.findViewById(R.id.multilayer_tab_and_filter);
        findShownText(filterBar, check.getString(R.string.issue_dynamic)).performClick();
        RecyclerView rows = check.getSupportFragmentManager().findFragmentByTag(TaskIssueListFragment.TAB_TAG).getView()
                .findViewById(R.id.rv_issue_list);
        // a row names the issue and its area
        String name = issue.getName() + "-Block A-Floor 1-101";
        AppTestSupport.waitUntil(() -> findShownText(rows, name) != null);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (findShownText(rows.getChildAt(i), name) != null) {
                tap(rows, i);
            }
        }
        return next(check, IssueActivity.class);
    }

    public static Issue localIssue(String description) {
        for (Issue issue : DatabaseManager.getInstance().getDaoSession().getIssueDao().loadAll()) {
            if (description.equals(issue.getContent())) {
                return issue;
            }
        }
        return null;
    }

    /** The issue as the server holds it, read back through the app's own client. */
    static Issue serverIssue(String uuid) {
        for (Issue issue : BuildingApiClient.getMyIssue(TASK, 0L, 0L).getIssue_list()) {
            if (issue.getUuid().equals(uuid)) {
                return issue;
            }
        }
        return null;
    }

    /** The issue's logs as the server holds them, in the order they were stored. */
    static List<IssueLog> serverLogs(String uuid) {
        List<IssueLog> logs = new java.util.ArrayList<>();
        for (IssueLog log : BuildingApiClient.getIssueLog(TASK, 0L, 0L).getIssue_list()) {
            if (log.getIssue_uuid().equals(uuid)) {
                logs.add(log);
            }
        }
        return logs;
    }

    /** The bytes of a file the server holds, fetched the way the app fetches them. */
    static byte[] serverFile(String md5) throws IOException {
        try (java.io.InputStream in = new java.net.URL(AppTestSupport.server().baseUrl() + "/files/" + md5).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static DialogFragment dialog(android.support.v4.app.FragmentActivity activity, String tag) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** Builds the screen last started; unlike Screens.next it only peeks, so the intent stays listed as started. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return recreatable(from, type).get();
    }

    /** As next, with the controller kept, so that the screen can be recreated as turning the device does. */
    static <T extends Activity> ActivityController<T> recreatable(Activity from, Class<T> type) {
        AppTestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        idle();
        return started;
    }

    private static IntentForResult peekStarted(Activity from, Class<? extends Activity> type) {
        IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Once the plan's drawing is shown, a tap on the drawing's point (x, y) as a finger makes it. */
    public static void tapPlan(PlanView plan, float x, float y) {
        waitUntilDrawn(plan);
        PointF at = plan.sourceToViewCoord(x, y);
        waitForClickGap();
        touch(plan, at.x, at.y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}

/*
 * Drives synchronisation from the main screen and checks the results. Each test signs in through
 * signInAs, starts a sync by a button, a network change or a tab switch, then compares the local
 * database or the UI with the rows the server holds, read through SyncScreens. Storage is made
 * free before each test and running syncs are stopped after it, so ShadowStatFs.reset inside a
 * test is what sends a sync down its storage-error path. Failures are forced in two ways: by
 * refusing the first call to an endpoint, or by pointing both API clients at a local server that
 * answers 503. Holding the lock of Screens.serverStore keeps a sync in progress long enough to
 * watch it and stop it.
 */
package cn.nordalix.buildingqm.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.biz.SyncPrefs;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.CustomLogManager;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.DaoSession;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.buildingqm.domain.biz.SaveIssueInfo;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.SyncStrategyActivity;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.activity.adapter.SettingAdapter;
import cn.nordalix.inspectionframework.sync.api.FrameworkApiClient;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

/**
 * Synchronisation: sync all, sync one task, auto-sync, the change check, the diagnostics upload and
 * the failures, from the main screen against the stand-in server.
 */
public class SyncTest extends AppTestCase {

    @Before
    public void freeStorage() {
        // Runs before every test; freeStorage in failedSyncShowsItsErrorAndRunsAgain calls it
        // again to restore room after a reset.
        Screens.freeStorage();
    }

    @After
    public void stopSyncs() {
        // Stops any sync a test left running, so its background work does not reach into the next
        // test.
        Screens.stopSyncs();
    }

    /**
     * Shared start for the tests that need the checker's data already on the device;
     * Screens.syncAll is expected to return only once the sync has ended.
     */
    private MainTabActivity signInAndSyncAll() {
        MainTabActivity main = signInAs("checker");
        Screens.syncAll(main);
        return main;
    }

    /** The sync error dialog on screen, waited for. */
    private static android.support.v7.app.AlertDialog errorDialog() {
        // Waits for the support-library AlertDialog, which is the type the sync error uses, and
        // only once it is showing, so an older dialog still on record is not taken for the error.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // Reads the body text through the platform message id, which both the error dialog and its
        // details dialog use.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** How many live rows of the server's table pass the test. */
    private static long count(String table, Predicate<JsonObject> test) {
        long n = 0;
        for (JsonObject row : SyncScreens.serverRows(table)) {
            // && binds tighter than ||, so a row counts as deleted when either field is present
            // and positive; a delete_at of 0 leaves the row live.
            boolean deleted = row.has("delete_at") && row.get("delete_at").getAsLong() > 0
                    || row.has("deleted") && row.get("deleted").getAsLong() > 0;
            if (!deleted && test.test(row)) {
                n++;
            }
        }
        return n;
    }

    private static Predicate<JsonObject> is(String key, long value) {
        // Every row passed in must carry the key, since get(key) is read without a has check;
        // values are compared as longs, so a 22 stored as a string or a number both match.
        return row -> row.get(key).getAsLong() == value;
    }

    @Test
    public void syncAllStoresTheServersData() {
        MainTabActivity main = signInAndSyncAll();
        DaoSession db = DatabaseManager.getInstance().getDaoSession();
        // base data: the checker's project and teams, its tasks, and the data of project 1 and class 22
        Predicate<JsonObject> cls22 = row -> row.toString().contains("\"C22");
        assertEquals(1, db.getProjectDao().count());
        assertEquals(count("teams", row -> true), db.getTeamDao().count());
        // A task counts only when at least one task_roles row links it to user 1, so for every
        // task row this runs a second pass over the whole task_roles table.
        assertEquals(count("tasks", row -> count("task_roles", is("task_id", row.get("task_id").getAsLong())
                .and(is("user_id", 1))) > 0), db.getTaskDao().count());
        // The word boundaries take 1 only as a whole id: "[1,12]" matches, while "[11]" and "[21]"
        // do not.
        assertEquals(count("users", row -> row.get("_project_ids").toString().matches(".*\\b1\\b.*")), db.getUserDao().count());
        assertEquals(count("categories", is("cls", 22)), db.getCategoryDao().count());
        assertEquals(count("check_items", cls22), db.getCheckItemDao().count());
        assertEquals(count("check_item_attachments", cls22), db.getCheckItemAttachmentDao().count());
        assertEquals(count("areas", is("project_id", 1)), db.getAreaDao().count());
        assertEquals(count("fixing_presets", is("project_id", 1)), db.getFixingPresetDao().count());
        assertEquals(count("proj_settings", is("project_id", 1)), db.getProjSettingDao().count());
        assertEquals(count("team_settings", row -> true), db.getTeamSettingDao().count());
        assertEquals(count("custom_settings", is("project_id", 1)), db.getProjCustomSettingDao().count());
        assertEquals(count("care_scopes", is("user_id", 1).and(is("project_id", 1)).and(is("category_cls", 22))),
                db.getUserCareScopeDao().count());
        // the list's one task, then its squads, members, issues, logs and handover rows
        assertEquals(count("task_squads", is("task_id", 1)), db.getTaskSquadDao().count());
        assertEquals(count("task_roles", is("task_id", 1)), db.getTaskRoleDao().count());
        assertEquals(count("issues", is("task_id", 1)), db.getIssueDao().count());
        assertEquals(count("issue_roles", is("task_id", 1)), db.getIssueRoleDao().count());
        assertEquals(count("issue_logs", is("task_id", 1)), db.getIssueLogDao().count());
        assertEquals(count("repossession_info", is("task_id", 1)), db.getRepossessionInfoDao().count());
        // Checks that fields the server sends in its own form arrive converted: the plan end in
        // milliseconds and the area as a slash-delimited path.
        Issue issue = IssueManager.getInstance().loadIssue("seed-issue-1");
        assertEquals(30, issue.getStatus().intValue());
        assertEquals(1893455999000L, issue.getPlan_end_on().longValue());
        assertEquals("/1/2/4/", issue.getArea_path_and_id());
        // the drawing and the photo are in the media folders
        for (String md5 : new String[]{"0820e2d63f92521c1030d7632c437538", "d7a97cad028b602353422d745388042b"}) {
            String path = FileResourceHelper.getInstance().getPathByMd5(md5);
            assertTrue(path, path.startsWith(MediaPathManager.getInstance().getMediaDirectory(1, -1)) && new File(path).isFile());
        }
        // the base data's progress went to the end, and the task is synced
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog among all dialogs shown, which is the one the base data
        // sync used.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            progress = dialog instanceof ProgressDialog ? (ProgressDialog) dialog : progress;
        }
        // A finished run leaves the bar at its maximum of 100000 and the dialog dismissed.
        assertEquals(100000, progress.getProgress());
        assertFalse(progress.isShowing());
        Task task = TaskBiz.getInstance().getTaskById(1L);
        assertFalse(TaskBiz.getInstance().needsSync(task));
        assertEquals(main.getString(R.string.sync), SyncScreens.rowSyncText(main, 0));
        assertEquals(main.getString(R.string.sync_all), Screens.syncAllButton(main).getText().toString());
    }

    @Test
    public void rowSyncUploadsLocalChangesThenFetches() throws Exception {
        MainTabActivity main = signInAndSyncAll();
        // a new issue with a photo, saved as the issue screen saves it
        File photo = new File(MediaPathManager.getInstance().getMediaDirectory(1, 1), "new-photo");
        // The file must exist in the task's media folder before the save, because the sync uploads
        // it by its path and md5.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        PhotoInfo photoInfo = new PhotoInfo();
        photoInfo.setMd5("08d6c05a21512a79a1dfeb9d2a8f262f");
        photoInfo.setPath(photo.getPath());
        SaveIssueInfo info = new SaveIssueInfo();
        info.setTask(TaskBiz.getInstance().getTaskById(1L));
        info.setAreaId(4L);
        info.setStatus(30);
        info.setCategoryKey("C22_01");
        info.setCheckItemKey("I22_01");
        info.setRepairerId(2L);
        info.setType(1);
        info.setCondition(1);
        info.setPos_x(15);
        info.setPos_y(15);
        // The repair time is one week after the calibrated clock: 7 * 24 * 3600 * 1000 = 604800000
        // ms ahead.
        long repairTime = TimeCalibrationHelper.getCalibratedTime() + 7 * 24 * 3600 * 1000L;
        info.setRepairTime(repairTime);
        SaveDescInfo desc = new SaveDescInfo();
        desc.setDesc("Door frame scratched");
        desc.setPhotoInfoList(Collections.singletonList(photoInfo));
        IssueManager.getInstance().saveIssue(info, desc);
        // keys taken for a house, as the report screen records it
        RepossessionInfo house = new RepossessionInfo();
        // The current time in milliseconds serves as a local id that no row from the server is
        // expected to share.
        house.setId(System.currentTimeMillis());
        house.setProject_id(1L);
        house.setTask_id(1L);
        house.setArea_id(4L);
        house.setArea_path_and_id(AreaManager.getInstance().getAreaPathString(AreaManager.getInstance().getAreaById(4L)));
        house.setHas_take_key(true);
        house.setTrust_key_count(2);
        house.setUpdated(TimeCalibrationHelper.getCalibratedTime());
        house.setDeleted(0L);
        // An upload flag of 1 marks the row as waiting, so listLogsToUpload returns it until the
        // sync sends it.
        house.setUpload_flag(1);
        RepossessionManager.getInstance().recordKeyTake(house);

        // the server refuses the first upload of the issues; the sync sends them again
        refuseFirstCall("/v3/api/houseqm/report_issue/");
        SyncScreens.rowSyncButton(main, 0).performClick();
        Screens.waitForToast(main, R.string.sync_done);

        JsonObject uploaded = null;
        for (JsonObject issue : SyncScreens.serverRows("issues")) {
            if ("Door frame scratched".equals(issue.get("content").getAsString())) {
                uploaded = issue;
            }
        }
        assertEquals(30, uploaded.get("status").getAsInt());
        assertEquals(2, uploaded.get("repairer_id").getAsInt());
        // the upload sent again after its refusal still gives the repair time in seconds
        assertEquals(repairTime / 1000, uploaded.get("plan_end_on").getAsLong());
        assertTrue(SyncScreens.serverFile("08d6c05a21512a79a1dfeb9d2a8f262f"));
        JsonObject keys = null;
        for (JsonObject row : SyncScreens.serverRows("repossession_info")) {
            if (row.get("task_id").getAsLong() == 1 && row.get("area_id").getAsLong() == 4) {
                keys = row;
            }
        }
        assertTrue(keys.get("has_take_key").getAsBoolean());
        assertEquals(2, keys.get("trust_key_count").getAsInt());
        // nothing is left to upload, and the task is synced
        assertEquals(0, IssueCache.getInstance().countPendingIssueLogs());
        assertTrue(RepossessionManager.getInstance().listLogsToUpload(1L, null).isEmpty());
        assertFalse(TaskBiz.getInstance().needsSync(TaskBiz.getInstance().getTaskById(1L)));

        // tapping the row again while it syncs stops it (the server holds its answers meanwhile)
        synchronized (Screens.serverStore()) {
            SyncScreens.rowSyncButton(main, 0).performClick();
            AppTestSupport.waitUntil(() -> main.getString(R.string.stop_sync).equals(SyncScreens.rowSyncText(main, 0)));
            TextView shown = SyncScreens.rowSyncButton(main, 0).getRootView().findViewById(R.id.tv_sync_progress);
            assertTrue(shown.getText().toString().endsWith("%"));
            // The same button now reads stop, and the manager reports not running right after the
            // click, so the stop takes effect at once and does not wait for the server.
            SyncScreens.rowSyncButton(main, 0).performClick();
            assertFalse(TaskSyncManager.getInstance().isRunning());
            AppTestSupport.waitUntil(() -> main.getString(R.string.sync).equals(SyncScreens.rowSyncText(main, 0)));
        }
    }

    @Test
    public void autoSyncRunsOnWifiOnceSwitchedOn() {
        MainTabActivity main = signInAs("checker");
        SyncScreens.network(ConnectivityManager.TYPE_WIFI);
        // settings tab -> sync strategy
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 4 is the settings tab; the fragment is found by that tab's title from the same
        // string array index.
        tabs.setCurrentTab(4);
        shadowOf(Looper.getMainLooper()).idle();
        String settingsTag = main.getResources().getStringArray(R.array.main_tab_title_array)[4];
        ListView settings = main.getSupportFragmentManager().findFragmentByTag(settingsTag).getView()
                .findViewById(R.id.lv_app_system);
        // Position 4 of the settings list opens the sync strategy screen, which is then built from
        // the intent the main activity started.
        settings.performItemClick(null, 4, 4);
        SyncStrategyActivity strategy = Robolectric.buildActivity(SyncStrategyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView switches = strategy.findViewById(R.id.lv_app_system);
        // Read before the switches change, because item 2 toggles this project setting and the
        // check later expects its opposite.
        boolean approvedPhotos = ProjSettingManager.getInstance().shouldDownloadApprovedIssueImages(1L, 1L);
        switches.performItemClick(null, 0, 0);
        switches.performItemClick(null, 1, 1);
        // Switching item 1 on brings up a confirmation dialog; only the positive press keeps the
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        switches.performItemClick(null, 2, 2);
        // the screen opened again shows the settings kept
        ListView kept = Robolectric.buildActivity(SyncStrategyActivity.class).setup().get().findViewById(R.id.lv_app_system);
        SettingAdapter items = (SettingAdapter) kept.getAdapter();
        assertTrue(items.getSettingItem(0).isChecked());
        assertTrue(items.getSettingItem(1).isChecked());
        assertEquals(!approvedPhotos, items.getSettingItem(2).isChecked());

        // the auto sync runs at once on Wi-Fi: base data, then the tasks
        AppTestSupport.waitUntil(() -> TaskBiz.getInstance().getTaskById(1L) != null
                && TaskBiz.getInstance().getTaskById(1L).getHad_update() && !TaskSyncManager.getInstance().isRunning());
        assertTrue(DatabaseManager.getInstance().getDaoSession().getUserDao().count() > 0);
    }

    @Test
    public void wifiReceiverStartsAndStopsTheAutoSync() {
        MainTabActivity main = signInAs("checker");
        SyncPrefs.getInstance().setAutoSyncByWifi(true);
        // a start with the setting on, on mobile data: nothing runs
        Robolectric.buildActivity(MainTabActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(BaseDataSyncManager.getInstance().isRunning());

        // The lock keeps the base data sync busy, so its start on Wi-Fi and its stop on return to
        // mobile can both be seen before it could end on its own.
        synchronized (Screens.serverStore()) {
            SyncScreens.network(ConnectivityManager.TYPE_WIFI);
            SyncScreens.networkChanged();
            AppTestSupport.waitUntil(() -> BaseDataSyncManager.getInstance().isRunning());
            SyncScreens.network(ConnectivityManager.TYPE_MOBILE);
            SyncScreens.networkChanged();
            AppTestSupport.waitUntil(() -> !BaseDataSyncManager.getInstance().isRunning());
        }
        // an auto sync's failure only tells the user to sync by hand
        Screens.waitForToast(main, R.string.hint_use_hand_sync);
    }

    @Test
    public void changeCheckMarksTasksTheServerChanged() {
        // too little storage: the base data comes down, the task's own data does not
        ShadowStatFs.reset();
        MainTabActivity main = signInAs("checker");
        Screens.syncAllButton(main).performClick();
        Screens.press(errorDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Need_update is still false here, so setting it true later can only come from the change
        // check.
        assertFalse(TaskBiz.getInstance().getTaskById(1L).getNeed_update());

        // back on the task tab, its timer asks the server about the unsynced task
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Leaving tab 0 and coming back restarts that tab's timer, which sends the check for tasks
        // not yet synced.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(0);
        AppTestSupport.waitUntil(() -> TaskBiz.getInstance().getTaskById(1L).getNeed_update());
    }

    @Test
    public void diagnosticsGoUpAfterASync() {
        ShadowStatFs.reset();
        MainTabActivity main = signInAs("checker");
        // Taken before the sync so the wait below needs a new matching log, not one an earlier run
        // left on the server.
        long before = storageFailureLogs();
        Screens.syncAllButton(main).performClick();
        errorDialog();
        // the failure is logged and the log goes to the server
        AppTestSupport.waitUntil(() -> storageFailureLogs() > before);
        // An empty unsynced list means every local log, the new failure included, was accepted by
        // the server.
        AppTestSupport.waitUntil(() -> CustomLogManager.getInstance().getUnsyncedLogs().isEmpty());
    }

    /** The server's logs of this device and user that tell of a sync stopped for want of storage. */
    private static long storageFailureLogs() {
        String device = BuildingApplication.getAppDeviceId();
        // A log counts only when device, user 1 and product all match and its detail holds the
        // same code that the storage error's details dialog shows.
        return count("custom_logs", log -> device.equals(log.get("device_id").getAsString())
                && "1".equals(log.get("user_id").getAsString()) && "gcgl".equals(log.get("product").getAsString())
                && log.get("detail").getAsString().contains("E205"));
    }

    @Test
    public void failedSyncShowsItsErrorAndRunsAgain() {
        ShadowStatFs.reset();
        MainTabActivity main = signInAs("checker");
        Screens.syncAllButton(main).performClick();
        Dialog dialog = errorDialog();
        assertEquals(main.getString(R.string.sync_error_storage), message(dialog));
        // The neutral button opens a second dialog with the error's details; the first dialog is
        // kept in hand for the retry below.
        Screens.press(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(message(ShadowDialog.getLatestDialog()).contains("E205"));

        // with room again, "try again" runs the sync through
        freeStorage();
        // Retrying on the original dialog runs the whole sync again, now with storage free.
        Screens.press(dialog, DialogInterface.BUTTON_POSITIVE);
        Screens.waitForToast(main, R.string.sync_done);
        assertTrue(TaskBiz.getInstance().getTaskById(1L).getHad_update());
    }

    @Test
    public void failedStepsRetryThenFail() throws Exception {
        MainTabActivity main = signInAs("checker");
        // a server that is down: it answers every call with 503
        Map<String, AtomicInteger> calls = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, read back from getAddress; a backlog of 0 uses
        // the system default.
        HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        down.createContext("/", exchange -> {
            // Counts requests per path, so a step's retries add up under one key while other paths
            // keep their own totals.
            calls.computeIfAbsent(exchange.getRequestURI().getPath(), p -> new AtomicInteger()).incrementAndGet();
            // A length of -1 sends the 503 with no body.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        down.start();
        String url = "http://127.0.0.1:" + down.getAddress().getPort();
        FrameworkApiClient.setServerUrl(url);
        BuildingApiClient.updateBaseUrl(url);
        try {
            Screens.syncAllButton(main).performClick();
            Dialog dialog = errorDialog();
            assertEquals(main.getString(R.string.sync_error_network), message(dialog));
            // the failing step was tried once and retried three times
            int most = 0;
            for (AtomicInteger n : calls.values()) {
                most = Math.max(most, n.get());
            }
            // The busiest path saw four calls, one first try and three retries, before the sync
            // gave up with the network error.
            assertEquals(4, most);
            Screens.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        } finally {
            // Restores both clients to the regular server even when an assertion fails, so later
            // steps and tests reach it.
            down.stop(0);
            FrameworkApiClient.setServerUrl(AppTestSupport.server().baseUrl());
            BuildingApiClient.updateBaseUrl(AppTestSupport.server().baseUrl());
        }
        // with the server back, the next sync sends the failure's log
        Screens.syncAll(main);
    }

    @Test
    public void aStepThatFailsOnceRunsAgainAndTheSyncEnds() throws Exception {
        MainTabActivity main = signInAs("checker");
        // the first call for the check items gets 503: the step runs again and the sync goes on to its end
        refuseFirstCall("/v3/api/info/check_item_v3/");
        Screens.syncAll(main);
        assertEquals(count("check_items", row -> row.toString().contains("\"C22")),
                DatabaseManager.getInstance().getDaoSession().getCheckItemDao().count());
    }
}

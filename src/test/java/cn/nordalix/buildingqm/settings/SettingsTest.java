/*
 * Exercises the settings tab and app-wide services end to end: each test signs in through
 * signInAs, drives MainTabActivity through the SettingsScreens and Screens helpers, and checks
 * activity shadows, dialogs, toasts, the database and preferences. Screens.freeStorage runs before
 * each test and Screens.stopSyncs after it, so a sync one test starts cannot outlive it. The tests
 * rely on the test server's data, such as users "checker" and "repairer" and task ids 1 and 2. The
 * helpers at the end read switch rows, the task list, local issue counts, page texts, the clock
 * dialog and the push agent's preferences.
 */
package cn.nordalix.buildingqm.settings;

import static cn.nordalix.buildingqm.AppTestSupport.waitUntil;
import static cn.nordalix.buildingqm.Screens.find;
import static cn.nordalix.buildingqm.Screens.press;
import static cn.nordalix.buildingqm.Screens.showTab;
import static cn.nordalix.buildingqm.Screens.syncAll;
import static cn.nordalix.buildingqm.Screens.syncAllButton;
import static cn.nordalix.buildingqm.Screens.waitForSyncDone;
import static cn.nordalix.buildingqm.settings.SettingsScreens.GUIDE_BOOK;
import static cn.nordalix.buildingqm.settings.SettingsScreens.TASKS;
import static cn.nordalix.buildingqm.settings.SettingsScreens.latestDialog;
import static cn.nordalix.buildingqm.settings.SettingsScreens.listOf;
import static cn.nordalix.buildingqm.settings.SettingsScreens.tab;
import static cn.nordalix.buildingqm.settings.SettingsScreens.tapSetting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.greenrobot.greendao.AbstractDao;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.biz.SyncPrefs;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.buildingqm.db.model.IssueDao;
import cn.nordalix.buildingqm.db.model.ProjSetting;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.BaseTask;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.SyncStrategyActivity;
import cn.nordalix.inspectionframework.ui.activity.AboutUsActivity;
import cn.nordalix.inspectionframework.ui.activity.PrivacyPolicyActivity;
import cn.nordalix.inspectionframework.ui.activity.TermOfServiceActivity;
import cn.nordalix.inspectionframework.utils.push.xiaomi.XMPushMessageReceiver;

import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * The settings tab's jobs and the app-wide services: sync switches, guide book, update check, clear
 * all data, forbidden tasks, the about pages, push, the clock check and crash reports.
 */
public class SettingsTest extends AppTestCase {

    /**
     * The failed-sync test undoes this setup with ShadowStatFs.reset, which leaves too little free
     * storage for a sync to start.
     */
    @Before
    public void freeStorage() {
        Screens.freeStorage();
    }

    /**
     * Stopping after every test keeps a sync still running, for instance one started without
     * waiting for its end, from running into the next test.
     */
    @After
    public void stopSyncs() {
        Screens.stopSyncs();
    }

    @Test
    public void syncSwitchesAreKeptPerUserAndMobileDataAsksFirst() {
        MainTabActivity main = signInAs("checker");
        tapSetting(main, R.id.lv_app_system, R.string.sync_strategy);
        // The settings row starts SyncStrategyActivity through an intent that Robolectric only
        // records, so the test builds the activity from that recorded intent.
        SyncStrategyActivity strategy = Robolectric.buildActivity(SyncStrategyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Rows are addressed by position: 1 is sync over mobile data, which asks before turning
        // on, and 2 is the photo switch; row 0 is only checked to be off for a fresh user.
        ListView switches = strategy.findViewById(R.id.lv_app_system);

        // mobile data asks first: cancel leaves it off, OK turns it on
        switches.performItemClick(null, 1, 1);
        // The clicks pass a null view, and state is read back through isOn, which builds a new row
        // from the adapter; the result therefore reflects what the adapter holds.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(isOn(switches, 1));
        switches.performItemClick(null, 1, 1);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(isOn(switches, 1));
        // The photo switch's starting value is read rather than assumed, so the test only requires
        // that one click flips it and that the flip stays with this user.
        boolean approvedPhotos = isOn(switches, 2);
        switches.performItemClick(null, 2, 2);
        assertEquals(!approvedPhotos, isOn(switches, 2));

        // the screen opened again shows the user's choices; another user has their own
        ListView again = Robolectric.buildActivity(SyncStrategyActivity.class).setup().get().findViewById(R.id.lv_app_system);
        assertTrue(isOn(again, 1));
        assertEquals(!approvedPhotos, isOn(again, 2));
        // After logout and a second sign-in, the other user sees their own values: rows 0 and 1
        // off, the photo switch at its original value, and SyncPrefs reporting no automatic sync
        // over mobile data.
        UserSession.getInstance().logout();
        signInAs("repairer");
        ListView theirs = Robolectric.buildActivity(SyncStrategyActivity.class).setup().get().findViewById(R.id.lv_app_system);
        assertFalse(isOn(theirs, 0));
        assertFalse(isOn(theirs, 1));
        assertEquals(approvedPhotos, isOn(theirs, 2));
        assertFalse(SyncPrefs.getInstance().isAutoSyncByMobile());
    }

    @Test
    public void aProjectThatLoadsOnlyUnapprovedIssuesPhotosShowsClosedIssuesPhotosOff() {
        MainTabActivity main = signInAs("checker");
        // the project's setting as a sync stores it; the user has made no choice
        ProjSettingManager.getInstance().getProjSettingDao().insert(new ProjSetting(null, ProjectManager.getInstance().getProjectId(),
                "HOUSEQM_ONLY_DOWNLOAD_UNAPPROVE_IMAGES", BuildingConstants.YES_TEXT, 0L, 0L));
        // The ProjSetting row above is stored for the current project id with YES_TEXT, before the
        // screen opens. With no user choice saved, the photo switch at position 2 must take its
        // default from that row and show off.
        tapSetting(main, R.id.lv_app_system, R.string.sync_strategy);
        SyncStrategyActivity strategy = Robolectric.buildActivity(SyncStrategyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertFalse(isOn(strategy.findViewById(R.id.lv_app_system), 2));
    }

    @Test
    public void guideBookTabShowsTheBundledGuideOnceTheProjectAllowsIt() throws Exception {
        MainTabActivity main = signInAs("checker");
        // The guide book tab starts hidden, and only a full sync brings the project's permission;
        // waitUntil polls because the tab appears some time after syncAll.
        assertEquals(View.GONE, tab(main, GUIDE_BOOK).getVisibility());
        syncAll(main);
        waitUntil(() -> tab(main, GUIDE_BOOK).getVisibility() == View.VISIBLE);

        WebView guide = showTab(main, GUIDE_BOOK).getView().findViewById(R.id.wv_content);
        // The tab must load the bundled asset page. Reading its first byte also proves the asset
        // ships with the app: a missing file throws, and an empty one reads -1.
        assertEquals("file:///android_asset/guidebook/buildingqm/content/index.html", shadowOf(guide).getLastLoadedUrl());
        try (InputStream page = main.getAssets().open("guidebook/buildingqm/content/index.html")) {
            assertTrue(page.read() > 0);
        }
    }

    @Test
    public void updateChecksFindNoNewVersionAndTheDownloadLinkOpensItsUrl() {
        MainTabActivity main = signInAs("checker");
        // the silent check at start says nothing when there is no update
        shadowOf(Looper.getMainLooper()).idle();
        // The idle above lets the start-up check run. Its toast must not be the no-new-version
        // text, and a null latest toast also passes.
        assertNotEquals(main.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());

        tapSetting(main, R.id.lv_app_system, R.string.menu_version_update);
        shadowOf(Looper.getMainLooper()).idle();
        // The manual check started from settings, unlike the one at start, does show the
        // no-new-version toast.
        assertEquals(main.getString(R.string.no_new_version), ShadowToast.getTextOfLatestToast());

        tapSetting(main, R.id.lv_app_system, R.string.menu_app_download);
        // The download row starts an ACTION_VIEW intent whose data is the url from the
        // app_download_url string resource.
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse(main.getString(R.string.app_download_url)), download.getData());
    }

    @Test
    public void clearingAllDataIsRefusedWhileSyncingThenEmptiesFilesAndTables() {
        MainTabActivity main = signInAs("checker");
        // while the server holds the sync at its first call, clearing is refused
        synchronized (Screens.serverStore()) {
            // Holding the server store's monitor stalls the sync at its first server call, so the
            // sync stays running while the clear is tried. Every assertion that needs a running
            // sync must stay inside this block.
            syncAllButton(main).performClick();
            assertTrue(BaseDataSyncManager.getInstance().isRunning());
            tapSetting(main, R.id.lv_app_system, R.string.menu_remove_all_data);
            assertEquals(main.getString(R.string.can_not_do_that_when_syncing), ShadowToast.getTextOfLatestToast());
            // back on the task tab, whose screen follows the sync to its end
            showTab(main, TASKS);
        }
        // Leaving the block releases the server so the sync can finish, and waitForSyncDone
        // follows it on the task tab shown just before.
        waitForSyncDone(main);
        // The paths are collected before clearing because the FileResource rows that hold them are
        // deleted along with the tables.
        List<File> files = new ArrayList<>();
        for (FileResource resource : FileResourceHelper.getInstance().loadAllFileResources()) {
            files.add(new File(resource.getPath()));
        }
        // At least one synced file must exist on disk; otherwise the final check that all files
        // are gone would pass with nothing tested.
        assertFalse(files.isEmpty());
        assertTrue(files.get(0).exists());

        tapSetting(main, R.id.lv_app_system, R.string.menu_remove_all_data);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Clearing completes later than the confirm press, so the test polls until every DAO in
        // the session reports zero rows, and only then checks the files.
        waitUntil(() -> {
            for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
                if (dao.count() > 0) {
                    return false;
                }
            }
            return true;
        });
        for (File file : files) {
            assertFalse(file.getPath(), file.exists());
        }
    }

    @Test
    public void forbiddenTasksAreHiddenAndTheirLocalDataDeleted() {
        MainTabActivity main = signInAs("checker");
        syncAll(main);
        // Task 1 is synced with local issues first, so that forbidding it has data to delete.
        assertTrue(shownTaskIds(main).contains(1L));
        assertTrue(localIssues(1L) > 0);

        tapSetting(main, R.id.lv_app_system, R.string.menu_forbidden_task);
        Dialog choose = latestDialog();
        ListView tasks = listOf(choose);
        // The dialog lists BaseTask items; the loop stores the position of task 1, keeping the
        // last match.
        int weekly = -1;
        for (int i = 0; i < tasks.getAdapter().getCount(); i++) {
            if (((BaseTask) tasks.getAdapter().getItem(i)).getTaskId() == 1L) {
                weekly = i;
            }
        }
        tasks.performItemClick(tasks.getAdapter().getView(weekly, null, tasks), weekly, weekly);
        // The first positive press confirms the choice in the list dialog; the second confirms the
        // follow-up dialog that actually applies it.
        press(choose, DialogInterface.BUTTON_POSITIVE);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        // Polls until task 1 is flagged and its issues are gone. Task 2 must stay allowed, showing
        // that only the chosen task is affected, and the task tab must stop listing task 1.
        waitUntil(() -> TaskBiz.getInstance().getTaskById(1L).getForbidden_by_user() && localIssues(1L) == 0);
        assertFalse(TaskBiz.getInstance().getTaskById(2L).getForbidden_by_user());
        assertFalse(shownTaskIds(main).contains(1L));
    }

    @Test
    public void aboutUsTermsAndPrivacyShowTheirPages() {
        MainTabActivity main = signInAs("checker");
        tapSetting(main, R.id.lv_about_us, R.string.menu_about_us);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        // The about page is loaded as data with a base url, so its html is read from the WebView
        // shadow. It must name the app in an h2, carry the version string and point at the
        // launcher icon in assets.
        String page = shadowOf(about.getWebView()).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h2>" + main.getString(R.string.app_name) + "</h2>"));
        assertTrue(page, page.contains("3.1.8"));
        assertTrue(page, page.contains("src=\"file:///android_asset/ic_launcher.png\""));

        tapSetting(main, R.id.lv_about_us, R.string.term_of_service);
        // The terms and privacy rows each open a plain text activity, and textOf compares that
        // page's text with its string resource.
        assertEquals(main.getString(R.string.if_term_of_service_content), textOf(TermOfServiceActivity.class, main));
        tapSetting(main, R.id.lv_about_us, R.string.privacy_policy);
        assertEquals(main.getString(R.string.if_privacy_policy_content), textOf(PrivacyPolicyActivity.class, main));
    }

    @Test
    public void aClockMoreThanAnHourOffTheServersTimeAsksToSetTheDate() {
        // the server's time at sign-in is 2 hours ahead of this device's clock
        Intent open = submitAndWait("checker", "123456", "");
        // The server time is set after sign-in but before MainTabActivity is built. The main
        // screen therefore starts with a two-hour offset, beyond the one hour the test name gives.
        BuildingApplication.setServerTime(System.currentTimeMillis() + 2 * 3600 * 1000L);
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, open).setup().get();
        Dialog ask = timeDialog(main);
        press(ask, DialogInterface.BUTTON_POSITIVE);
        // The positive button starts the date settings screen for a result, so the intent comes
        // from getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent dateSettings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_DATE_SETTINGS, dateSettings.getAction());

        // back from the date settings, the clock counts as set
        shadowOf(main).receiveResult(dateSettings, Activity.RESULT_OK, null);
        // Handing back RESULT_OK makes the app treat the clock as set: the offset must drop under
        // one minute, although the server time was two hours ahead.
        assertTrue(Math.abs(BuildingApplication.getTimeOffset()) < 60 * 1000L);
    }

    @Test
    public void failedSyncsAreReportedToTheAnalytics() {
        MainTabActivity main = signInAs("checker");
        // too little free storage: the sync fails (E205)
        ShadowStatFs.reset();
        // The sync's failure is seen as any log line under the MobclickAgent tag, which is how the
        // analytics report shows up here.
        syncAllButton(main).performClick();
        waitUntil(() -> !ShadowLog.getLogsForTag("MobclickAgent").isEmpty());
    }

    @Test
    public void pushRegistersAtStartAndBindsTheUsersAliasThroughUmeng() {
        SharedPreferences agent = pushAgentPrefs();
        // A device token must already be stored in the push agent's preferences right after start,
        // before anyone signs in.
        assertNotNull(agent.getString("device_token", null));
        signInAs("checker");
        // The empty-set default keeps the check false rather than null until sign-in adds the
        // alias "user_id:user_id_1".
        waitUntil(() -> agent.getStringSet("aliases", Collections.<String>emptySet()).contains("user_id:user_id_1"));
    }

    @Test
    public void onMiuiPushGoesThroughXiaomiAndANotificationOpensTheLauncher() throws Exception {
        // the app starts (again, as a new process) on a MIUI device
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // The system property set above sends the app down its MIUI path. Resetting singletons and
        // calling onCreate again reruns start-up with it, as a new process would.
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.resetSingletons();
        app.onCreate();

        MainTabActivity main = signInAs("repairer");
        // After sign-in, MiPushClient must list the user's account and hold a registration id.
        waitUntil(() -> MiPushClient.getAllUserAccount(app).contains("user_id_2"));
        assertNotNull(MiPushClient.getRegId(app));

        // A clicked notification must start the launcher intent from the application context, and
        // that intent resolves to LoginActivity.
        new XMPushMessageReceiver().onNotificationMessageClicked(app, new MiPushMessage());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        // Exiting from the account list and confirming must unbind the account and clear the
        // registration id.
        tapSetting(main, R.id.lv_account, R.string.menu_exit);
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(MiPushClient.getAllUserAccount(app).contains("user_id_2"));
        assertNull(MiPushClient.getRegId(app));
    }

    // ---- helpers

    private static boolean isOn(ListView switches, int position) {
        // The row is built fresh from the adapter, so the switch shows the adapter's current
        // state; the cast requires the row layout to hold a SwitchCompat with id if_sw_setting.
        View row = switches.getAdapter().getView(position, null, switches);
        return ((SwitchCompat) row.findViewById(R.id.if_sw_setting)).isChecked();
    }

    /** The ids of the tasks the task tab lists. */
    private static List<Long> shownTaskIds(MainTabActivity main) {
        // Switches to the task tab and leaves it showing. The list items are Task rows, read by
        // getTask_id.
        ListView list = showTab(main, TASKS).getView().findViewById(R.id.lv_task);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Task) list.getAdapter().getItem(i)).getTask_id());
        }
        return ids;
    }

    private static long localIssues(long taskId) {
        // Counts only the issue rows stored locally for the task, without loading them.
        return DatabaseManager.getInstance().getDaoSession().getIssueDao().queryBuilder()
                .where(IssueDao.Properties.Task_id.eq(taskId)).count();
    }

    /** The text a plain text page (its activity started from the main screen) shows. */
    private static String textOf(Class<? extends Activity> type, MainTabActivity main) {
        // Consumes the next started activity, so each call must follow exactly one tap that opens
        // the page.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), open.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, open).setup().get();
        ScrollView text = find(page.getWindow().getDecorView(), ScrollView.class);
        // Relies on the ScrollView's first child being the TextView that holds the page text.
        return ((TextView) text.getChildAt(0)).getText().toString();
    }

    /** The clock dialog among the dialogs shown. */
    private static Dialog timeDialog(MainTabActivity main) {
        // Searches every dialog shown so far rather than only the latest, since others may open at
        // start. It returns the first one still showing whose message equals msg_set_time.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null
                    && main.getString(R.string.msg_set_time).contentEquals(message.getText())) {
                return dialog;
            }
        }
        throw new AssertionError("no clock dialog");
    }

    /** What the push agent keeps (the stand-in's preferences). */
    private static SharedPreferences pushAgentPrefs() {
        try {
            // Reads the private field prefs by reflection; a missing or inaccessible field fails
            // the test with IllegalStateException.
            java.lang.reflect.Field field = PushAgent.class.getDeclaredField("prefs");
            field.setAccessible(true);
            return (SharedPreferences) field.get(PushAgent.getInstance(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Static helpers for screen tests, all run on the test thread: view search by type or text, clicks
 * and touches that respect the app's click throttle, following started activities and results
 * through Robolectric's shadow records, project choice and sync waits on the main screen, storage
 * stats, and access to the Server's store. Most helpers idle the main looper after acting, and
 * every wait goes through AppTestSupport.waitUntil and its 30 second limit.
 */
package cn.nordalix.buildingqm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.nordalix.buildingqm.biz.manager.CustomLogManager;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.AutoUpdateManager;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.widget.PlanView;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.inspectionframework.sync.BaseSync;
import cn.nordalix.inspectionframework.widget.spinner.SpinnerView;

/**
 * What the tests of several screens do alike: find views, tap and click as a user does, follow the
 * screens the app starts, choose the project, sync and wait for the sync, and reach the stand-in server.
 */
public final class Screens {

    private Screens() {
    }

    // ---- views

    /** The first view of that type under view (view included), or null. */
    public static <V extends View> V find(View view, Class<V> type) {
        // Accepts every view of that type.
        return find(view, type, v -> true);
    }

    /** The first view of that type under view (view included) that passes the test, or null. */
    public static <V extends View> V find(View view, Class<V> type, Predicate<V> test) {
        // Depth-first: the view itself is checked before its children, and children in index
        // order, so the first match in that order wins; a null view gives null.
        if (type.isInstance(view) && test.test(type.cast(view))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first TextView under view (view included) showing exactly that text, or null. */
    public static TextView findText(View view, String text) {
        // contentEquals compares characters, so styled text matches the same plain string.
        return find(view, TextView.class, t -> text.contentEquals(t.getText()));
    }

    /** The same, among the text views shown on screen only. */
    public static TextView findShownText(View view, String text) {
        // isShown also requires every ancestor to be visible, so text in hidden tabs or panels is
        // skipped.
        return find(view, TextView.class, t -> text.contentEquals(t.getText()) && t.isShown());
    }

    // ---- taps and clicks

    public static void idle() {
        // Runs every task now due on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app lets through one click each half second: waits that long. */
    public static void waitForClickGap() {
        try {
            // A real sleep 10 ms over the half second, so two clicks made through click are at
            // least 510 ms apart.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks as a user does: the app lets through one click each half second. */
    public static void click(View view) {
        waitForClickGap();
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test.
        assertTrue(view.performClick());
        idle();
    }

    /** Touches the view at the point (down, then up), as a finger tap does. */
    public static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, with the up 50 ms later; x and y are in the view's
        // own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the middle of the list's child at that position, once the list shows it. */
    public static void tap(RecyclerView list, int position) {
        // position indexes the rows currently laid out, not the adapter, so it matches the adapter
        // position only while the list is scrolled to its top.
        AppTestSupport.waitUntil(() -> list.getChildCount() > position);
        View child = list.getChildAt(position);
        // getLeft and getTop are relative to the list, which is where the touch is delivered.
        touch(list, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
        idle();
    }

    /** Draws frames of the plan (the screen's next frames) until its drawing is decoded and shown. */
    public static void waitUntilDrawn(PlanView plan) {
        // The plan must already be laid out, since a width or height of 0 makes createBitmap
        // throw; one bitmap is reused for every frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(plan.getWidth(), plan.getHeight(), Bitmap.Config.ARGB_8888));
        AppTestSupport.waitUntil(() -> {
            // Each pass draws a frame before asking isReady, and the main looper idles between
            // passes.
            plan.draw(frame);
            return plan.isReady();
        });
    }

    /** Presses the button of an alert dialog (the platform's or the support library's); its listener runs on the main looper. */
    public static void press(Dialog dialog, int button) {
        assertNotNull(dialog);
        // button is a DialogInterface constant such as BUTTON_POSITIVE; a Dialog of any other
        // class fails with a ClassCastException.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(button).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        }
        idle();
    }

    /** Taps the tab of the activity's tab host and lets its fragment come up. */
    public static Fragment showTab(FragmentActivity activity, int index) {
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        // index counts the tab widget's indicators, in the order the tabs were added.
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        idle();
        // The fragment is looked up by the tag of the now current tab; null when none was added
        // under it.
        return activity.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    // ---- screens the app starts

    /** Waits for the activity the given one starts next, which must be of that type, and builds (shows) it. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // peek leaves the intent queued and get then removes it, so successive calls walk the
        // started activities in order.
        AppTestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume and makes the activity visible; idle then runs what
        // it posted.
        ActivityController<T> started = Robolectric.buildActivity(type, intent).setup();
        idle();
        return started;
    }

    /** The latest screen started for a result (plain starts are listed there too, with request code -1). */
    public static IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
        IntentForResult started;
        do {
            // Each pass removes one entry; entries of other types before the match are dropped,
            // and the assertion fails once none is left.
            started = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull(type.getName() + " not started", started);
        } while (!type.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }

    /** Hands the finished screen's result back to the one that started it. */
    public static void answer(Activity from, IntentForResult started, Activity finished) {
        assertTrue(finished.isFinishing());
        // The code and data are what the finished screen set as its result; the caller's handling
        // runs on the following idle.
        shadowOf(from).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    // ---- the main screen: project, tasks, sync

    /** The toolbar's project spinner. */
    public static SpinnerView<?> projectSpinner(MainTabActivity main) {
        // Only the toolbar's direct children are searched.
        for (int i = 0; i < main.getToolbar().getChildCount(); i++) {
            if (main.getToolbar().getChildAt(i) instanceof SpinnerView) {
                return (SpinnerView<?>) main.getToolbar().getChildAt(i);
            }
        }
        throw new AssertionError("no project spinner");
    }

    /** Taps the spinner and the item with that name; answers the names it offered. */
    public static List<String> choose(SpinnerView<?> spinner, String name) {
        // The popup is taken as the application's latest ListPopupWindow, so it must be the one
        // this click just opened.
        spinner.performClick();
        ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        ListAdapter items = popup.getListView().getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            // The names are the items' string forms.
            names.add(String.valueOf(items.getItem(i)));
        }
        // The item is chosen by its index in the offered list.
        popup.performItemClick(names.indexOf(name));
        return names;
    }

    /** The toolbar's "sync all" button. */
    public static TextView syncAllButton(MainTabActivity main) {
        return findText(main.getToolbar(), main.getString(R.string.sync_all));
    }

    /** Presses "sync all" and waits until the sync is done. */
    public static void syncAll(MainTabActivity main) {
        // Clicked directly, without waiting for the click gap.
        syncAllButton(main).performClick();
        waitForSyncDone(main);
    }

    /** Waits until the sync says it is done and no sync runs any more. */
    public static void waitForSyncDone(MainTabActivity main) {
        // The done toast alone is not enough: both managers must also report that they are not
        // running.
        AppTestSupport.waitUntil(() -> main.getString(R.string.sync_done).equals(ShadowToast.getTextOfLatestToast())
                && !BaseDataSyncManager.getInstance().isRunning() && !TaskSyncManager.getInstance().isRunning());
        // Resetting the toasts keeps a later wait from matching this done toast.
        ShadowToast.reset();
    }

    /** Waits for the toast with that text, then forgets the toasts shown. */
    public static void waitForToast(Activity activity, int text) {
        AppTestSupport.waitUntil(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Chooses the project in the toolbar spinner (when the user has several, else waits for the one) and syncs all. */
    public static void chooseProjectAndSync(MainTabActivity main, String projectName) {
        if (projectName == null) {
            // With no name the app picks the project itself; the wait ends once it has.
            AppTestSupport.waitUntil(() -> ProjectManager.getInstance().getProjectId() != null);
        } else {
            SpinnerView<?> projects = projectSpinner(main);
            // Waits until the spinner offers more than one project before choosing.
            AppTestSupport.waitUntil(() -> projects.getItemCount() > 1);
            choose(projects, projectName);
        }
        syncAll(main);
    }

    /** Taps the task list's row with that task name. */
    public static void tapTask(MainTabActivity main, String name) {
        ListView list = (ListView) main.findViewById(R.id.lv_task);
        // populateItems lays out the list's rows before they are read.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built fresh from the adapter only to read its task name; the first row
            // whose name matches is clicked with its position and id.
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_task_name)).getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no task " + name);
    }

    /** The task's own sync (forceSync as the caller's screen gives it): uploads what waits, then fetches; no error. */
    public static void syncTask(long taskId, boolean forceSync) {
        Task task = TaskBiz.getInstance().getTaskById(taskId);
        StringBuilder error = new StringBuilder();
        // The subscriber collects every ERROR value among the progress bundles and ignores the
        // rest.
        TaskSyncManager.getInstance().startSync(Collections.singletonList(task), null, forceSync, false)
                .subscribe(progress -> {
                    if (progress.containsKey("ERROR")) {
                        error.append(progress.getSerializable("ERROR"));
                    }
                });
        // The wait ends when the manager stops running, not when the subscription completes.
        AppTestSupport.waitUntil(() -> !TaskSyncManager.getInstance().isRunning());
        // Clearing the DAO session drops its cached entities, so later reads load what the sync
        // wrote.
        DatabaseManager.getInstance().getDaoSession().clear();
        // Comparing with an empty string puts the collected errors in the failure message.
        assertEquals("", error.toString());
    }

    /** Leaves no sync, auto-update or log upload running into the next test. */
    public static void stopSyncs() {
        // Auto-update is stopped first; then each sync must be idle and its executor, if any,
        // terminated.
        AutoUpdateManager.getInstance().stop();
        for (BaseSync sync : new BaseSync[]{BaseDataSyncManager.getInstance(), TaskSyncManager.getInstance()}) {
            AppTestSupport.waitUntil(() -> !sync.isRunning()
                    && (sync.getExecutor() == null || sync.getExecutor().isTerminated()));
        }
        // Last, the wait lasts until no unsynced log remains.
        AppTestSupport.waitUntil(() -> CustomLogManager.getInstance().getUnsyncedLogs().isEmpty());
    }

    // ---- the device's storage

    /** 200 MB free where the app keeps its media; below 100 MB a sync stops with E205. */
    public static void freeStorage() {
        // registerStats takes the total, free and available block counts for that path.
        ShadowStatFs.registerStats(KeyboardUtils.getStoragePath(RuntimeEnvironment.getApplication()), 100000, 50000, 50000);
    }

    /** The device has its external storage mounted, with room: the syncs need 100 MB free. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Its 1000000 available blocks are twenty times the 50000 that freeStorage registers.
        ShadowStatFs.registerStats(KeyboardUtils.getStoragePath(RuntimeEnvironment.getApplication()), 1000000, 1000000, 1000000);
    }

    // ---- the stand-in server

    /** The stand-in server's store; the server serves each call holding its lock. */
    public static Object serverStore() {
        try {
            // The private field store is read by reflection from the class server() returns;
            // server() also starts the server if needed.
            Field field = AppTestSupport.server().getClass().getDeclaredField("store");
            field.setAccessible(true);
            // Returned as Object: callers cast it, and can synchronize on it to change data
            // without a call being served in between.
            return field.get(AppTestSupport.server());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

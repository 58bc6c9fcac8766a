package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.ui.activity.biz.SelectNewHomeBuildingActivity;
import cn.nordalix.buildingqm.ui.activity.biz.SelectNewHomeFloorActivity;
import cn.nordalix.framework.util.KeyboardUtils;

/**
 * The screens the issue tests walk through: the handover task's apartment workspace, the syncs and
 * the taps a user makes.
 */
final class IssueScreens {
    /** The handover task of project 1; apartment 102 of its building is where these tests record. */
    static final long TASK = 2L;

    private IssueScreens() {
    }

    /** The main screen's "sync all" brings the project down; the handover task, which its list leaves out, follows. */
    static void sync(Activity main) {
        // the device has its storage mounted, with room: the syncs need 100 MB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(KeyboardUtils.getStoragePath(RuntimeEnvironment.getApplication()), 1000000, 1000000, 1000000);
        AppTestSupport.waitUntil(() -> ProjectManager.getInstance().getProjectId() != null);
        findText(main.getWindow().getDecorView(), main.getString(R.string.sync_all)).performClick();
        AppTestSupport.waitUntil(() -> main.getString(R.string.sync_done).equals(ShadowToast.getTextOfLatestToast()));
        syncTask();
    }

    static void syncTask() {
        final StringBuilder error = new StringBuilder();
        TaskSyncManager.getInstance().startSync(Collections.singletonList(TaskBiz.getInstance().getTaskById(TASK)), null, false, false)
                .subscribe(b -> {
                    if (b.containsKey("ERROR")) {
                        error.append(b.getSerializable("ERROR"));
                    }
                });
        AppTestSupport.waitUntil(() -> !TaskSyncManager.getInstance().isRunning());
        DatabaseManager.getInstance().getDaoSession().clear();
        assertEquals("", error.toString());
    }

    /** From the main screen: the task's buildings, the floor, the apartment's workspace on its issue list tab. */
    static CheckActivity openApartment(Activity main, String apartment) {
        SelectNewHomeBuildingActivity.start(main, TASK);
        Activity building = next(main, SelectNewHomeBuildingActivity.class).get();
        tap((RecyclerView) building.findViewById(R.id.rv_list), 0);
        Activity floor = next(building, SelectNewHomeFloorActivity.class).get();
        AppTestSupport.waitUntil(() -> findText(floor.getWindow().getDecorView(), apartment) != null);
        ((View) findText(floor.getWindow().getDecorView(), apartment).getParent()).performClick();
        CheckActivity check = next(floor, CheckActivity.class).get();
        ((TabHost) check.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        idle();
        return check;
    }

    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        AppTestSupport.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The latest screen started for a result (plain starts are listed there too, with request code -1). */
    static IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
        IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
            assertNotNull(type.getName() + " not started", started);
        } while (!type.getName().equals(started.intent.getComponent().getClassName()));
        return started;
    }

    /** Clicks as a user does: the app lets through one click each half second. */
    static void click(View view) {
        try {
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertTrue(view.performClick());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(RecyclerView list, int position) {
        AppTestSupport.waitUntil(() -> list.getChildCount() > position);
        View child = list.getChildAt(position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

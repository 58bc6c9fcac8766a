package cn.nordalix.buildingqm.workspace;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.widget.PlanView;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.inspectionframework.widget.spinner.SpinnerView;

/** Finds the workspace's controls on the app's screens and follows the screens the app starts. */
final class WorkspaceScreens {
    private WorkspaceScreens() {
    }

    /** Room for the synced media (the sync refuses to run below 100 MB free). */
    private static void freeStorage() {
        ShadowStatFs.registerStats(KeyboardUtils.getStoragePath(RuntimeEnvironment.getApplication()), 100000, 50000, 50000);
    }

    /** Chooses the project (when the user has several), brings it down with "sync all" and opens the task's row. */
    static ActivityController<CheckActivity> openTask(MainTabActivity main, String projectName, String taskName) {
        chooseProjectAndSync(main, projectName);
        tapTask(main, taskName);
        return followController(main, CheckActivity.class);
    }

    /** Shows the workspace's tab: 0 plan, 1 issue list, 2 check items. */
    static void showTab(CheckActivity check, int index) {
        FragmentTabHost tabs = check.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        AppTestSupport.waitUntil(() -> true);
    }

    /** Chooses the project in the toolbar spinner (when the user has several) and presses "sync all". */
    static void chooseProjectAndSync(MainTabActivity main, String projectName) {
        freeStorage();
        if (projectName == null) {
            AppTestSupport.waitUntil(() -> ProjectManager.getInstance().getProjectId() != null);
        } else {
            SpinnerView<?> spinner = null;
            for (int i = 0; i < main.getToolbar().getChildCount(); i++) {
                if (main.getToolbar().getChildAt(i) instanceof SpinnerView) {
                    spinner = (SpinnerView<?>) main.getToolbar().getChildAt(i);
                }
            }
            SpinnerView<?> projects = spinner;
            AppTestSupport.waitUntil(() -> projects.getItemCount() > 1);
            projects.performClick();
            ListPopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
            ListAdapter items = popup.getListView().getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                if (projectName.equals(String.valueOf(items.getItem(i)))) {
                    popup.performItemClick(i);
                }
            }
        }
        findText(main.getToolbar(), main.getString(R.string.sync_all)).performClick();
        AppTestSupport.waitUntil(() -> main.getString(R.string.sync_done).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Taps the task list's row with that task name. */
    static void tapTask(MainTabActivity main, String name) {
        ListView list = (ListView) main.findViewById(R.id.lv_task);
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_task_name)).getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no task " + name);
    }

    /** Taps the row of a list whose text (somewhere in the row) is the given one. */
    static void tapRow(ListView list, String text) {
        AppTestSupport.waitUntil(() -> rowAt(list, text) >= 0);
        int i = rowAt(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        AppTestSupport.waitUntil(() -> true);
    }

    private static int rowAt(ListView list, String text) {
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            if (findText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Taps (a finger down and up) the list row, or the grid cell, that shows the given text. */
    static void tapRecyclerRow(RecyclerView list, String text) {
        AppTestSupport.waitUntil(() -> findText(list, text) != null);
        View cell = findText(list, text);
        int[] at = new int[2];
        int[] origin = new int[2];
        cell.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + cell.getWidth() / 2f;
        float y = at[1] - origin[1] + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.waitUntil(() -> true);
    }

    /** Builds (and shows) the activity that the given one started for a result; hands its result back when it finishes. */
    static <T extends Activity> T followForResult(Activity from, Class<T> type, ResultBack back) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        if (next == null || !type.getName().equals(next.intent.getComponent().getClassName())) {
            throw new AssertionError("started " + (next == null ? null : next.intent));
        }
        T activity = Robolectric.buildActivity(type, next.intent).setup().get();
        AppTestSupport.waitUntil(() -> true);
        back.from = from;
        back.request = next;
        back.to = activity;
        return activity;
    }

    /** What followForResult started, to hand the started screen's result back to the one that asked. */
    static final class ResultBack {
        private Activity from;
        private Activity to;
        private org.robolectric.shadows.ShadowActivity.IntentForResult request;

        int deliver() {
            int code = shadowOf(to).getResultCode();
            shadowOf(from).receiveResult(request.intent, code, shadowOf(to).getResultIntent());
            AppTestSupport.waitUntil(() -> true);
            return code;
        }
    }

    /** Builds (and shows) the activity that the given one started last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    static <T extends Activity> ActivityController<T> followController(Activity from, Class<T> type) {
        Intent next = startedNext(from, type);
        ActivityController<T> controller = Robolectric.buildActivity(type, next).setup();
        AppTestSupport.waitUntil(() -> true);
        return controller;
    }

    /** The intent of the activity the given one started last, which must be of that type. */
    static Intent startedNext(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next);
        }
        return next;
    }

    /** Draws frames of the plan (the screen's next frames) until its drawing is decoded and shown. */
    static void waitUntilDrawn(PlanView plan) {
        Canvas frame = new Canvas(Bitmap.createBitmap(plan.getWidth(), plan.getHeight(), Bitmap.Config.ARGB_8888));
        AppTestSupport.waitUntil(() -> {
            plan.draw(frame);
            return plan.isReady();
        });
    }

    /** The row (the list's child) that shows the given text (or a text starting with it), once the list shows it. */
    static View rowOf(RecyclerView list, String text) {
        AppTestSupport.waitUntil(() -> findTextStarting(list, text) != null);
        View row = findTextStarting(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The first view of that type in the tree. */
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

    /** The count a tag of the filter bar shows after its title ("title(3)"), once it shows one. */
    static int tagCount(View bar, String title) {
        AppTestSupport.waitUntil(() -> findTextStarting(bar, title + "(") != null);
        String text = findTextStarting(bar, title + "(").getText().toString();
        return Integer.parseInt(text.substring(title.length() + 1, text.length() - 1));
    }

    /** The sum of the counts a repairer's to-do shows on its five deadline ranges. */
    static int deadlineRangesTotal(View bar) {
        int[] ranges = {R.string.exceed, R.string.recent, R.string.three_to_seven, R.string.longer, R.string.uncertain};
        int sum = 0;
        for (int range : ranges) {
            sum += tagCount(bar, bar.getContext().getString(range));
        }
        return sum;
    }

    /** The first text view whose text starts with the given one. */
    static TextView findTextStarting(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findTextStarting(((ViewGroup) view).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View view, String text) {
        List<TextView> found = new ArrayList<>();
        collect(view, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}

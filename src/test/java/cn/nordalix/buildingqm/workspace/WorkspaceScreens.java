/*
 * Helpers that drive the app's screens under Robolectric. Each time the app starts an activity, a
 * follow method takes the next started intent from the shadow's queue, checks its class, builds
 * the activity with setup and then calls waitUntil. ResultBack keeps the asking activity, the
 * request and the started activity, so that deliver can hand the result back after the started
 * screen finishes. Text and row lookups poll with waitUntil, so they work on lists that fill after
 * the screen opens. A follow call must come right after the tap that starts its screen, because it
 * takes the next intent from that queue.
 */
package cn.nordalix.buildingqm.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.AreaTreeActivity;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.widget.PlanView;

/** Finds the workspace's controls on the app's screens and follows the screens the app starts. */
final class WorkspaceScreens {
    private WorkspaceScreens() {
    }

    /** Chooses the project (when the user has several), brings it down with "sync all" and opens the task's row. */
    static ActivityController<CheckActivity> openTask(MainTabActivity main, String projectName, String taskName) {
        Screens.freeStorage();
        Screens.chooseProjectAndSync(main, projectName);
        Screens.tapTask(main, taskName);
        // Returns the controller rather than the activity, so callers can drive the lifecycle (the
        // plan test pauses and resumes it).
        return followController(main, CheckActivity.class);
    }

    /** Chooses the area, level by level, in the workspace's area tree; the plan tab shows the chosen area's drawing. */
    static PlanView chooseAreaAndShowPlan(CheckActivity check, String... names) {
        check.getAreaSelectorView().performClick();
        ResultBack back = new ResultBack();
        AreaTreeActivity tree = followForResult(check, AreaTreeActivity.class, back);
        ListView rows = tree.findViewById(R.id.lv_list);
        // The top level must list exactly one row; with any other count this wait never succeeds.
        AppTestSupport.waitUntil(() -> rows.getCount() == 1);
        // Each tap goes one level down; the tap on the last name picks that area and finishes the
        // tree.
        for (String name : names) {
            tapRow(rows, name);
        }
        assertTrue(tree.isFinishing());
        // deliver returns the tree's result code, which this helper requires to be 18.
        assertEquals(18, back.deliver());
        // Tab 0 is the plan.
        Screens.showTab(check, 0);
        PlanView plan = check.findViewById(R.id.pv_plan);
        Screens.waitUntilDrawn(plan);
        return plan;
    }

    /** Taps the row of a list whose text (somewhere in the row) is the given one. */
    static void tapRow(ListView list, String text) {
        AppTestSupport.waitUntil(() -> rowAt(list, text) >= 0);
        int i = rowAt(list, text);
        // Clicks with a newly built row view, the row's position and its id, as a tap on that row
        // would report them.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
        AppTestSupport.waitUntil(() -> true);
    }

    private static int rowAt(ListView list, String text) {
        // Lays the list out so that its count and rows reflect the adapter's current items.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's view is built from the adapter, so rows off the screen are searched too;
            // the first match wins, and no match gives -1.
            if (Screens.findText(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        return -1;
    }

    /** Taps (a finger down and up) the list row, or the grid cell, that shows the given text. */
    static void tapRecyclerRow(RecyclerView list, String text) {
        AppTestSupport.waitUntil(() -> Screens.findText(list, text) != null);
        View cell = Screens.findText(list, text);
        int[] at = new int[2];
        int[] origin = new int[2];
        cell.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Takes the cell's position in the window minus the list's position, plus half the cell's
        // size, to touch its centre: a cell at (40, 300) in a list at (0, 200), 100 x 50 in size,
        // is touched at (90, 125).
        Screens.touch(list, at[0] - origin[0] + cell.getWidth() / 2f, at[1] - origin[1] + cell.getHeight() / 2f);
        AppTestSupport.waitUntil(() -> true);
    }

    /** Builds (and shows) the activity that the given one started for a result; hands its result back when it finishes. */
    static <T extends Activity> T followForResult(Activity from, Class<T> type, ResultBack back) {
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Matched by class name; if nothing was started, or something else was, the AssertionError
        // names the intent that was started.
        if (next == null || !type.getName().equals(next.intent.getComponent().getClassName())) {
            throw new AssertionError("started " + (next == null ? null : next.intent));
        }
        // setup takes the activity through create, start and resume and makes it visible.
        T activity = Robolectric.buildActivity(type, next.intent).setup().get();
        AppTestSupport.waitUntil(() -> true);
        // Stored for deliver, which needs all three.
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

        /**
         * Passes the started activity's result to the asking one through Screens.answer and
         * returns the result code; call it only after the started activity has set its result.
         */
        int deliver() {
            Screens.answer(from, request, to);
            return shadowOf(to).getResultCode();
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
            // Only intents from plain startActivity are seen here; screens started for a result
            // are taken by followForResult.
            throw new AssertionError("started " + next);
        }
        return next;
    }

    /** The row (the list's child) that shows the given text (or a text starting with it), once the list shows it. */
    static View rowOf(RecyclerView list, String text) {
        AppTestSupport.waitUntil(() -> findTextStarting(list, text) != null);
        View row = findTextStarting(list, text);
        // Climbs from the matching text view up to the list's direct child, the row that a click
        // must go to.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The count a tag of the filter bar shows after its title ("title(3)"), once it shows one. */
    static int tagCount(View bar, String title) {
        AppTestSupport.waitUntil(() -> findTextStarting(bar, title + "(") != null);
        String text = findTextStarting(bar, title + "(").getText().toString();
        // Cuts out the number between "(" and the final ")": for the title "ab" and the text
        // "ab(12)", substring(3, 5) gives "12".
        return Integer.parseInt(text.substring(title.length() + 1, text.length() - 1));
    }

    /** The sum of the counts a repairer's to-do shows on its five deadline ranges. */
    static int deadlineRangesTotal(View bar) {
        // Each range's tagCount waits for its own tag, so the sum is taken only once all five show
        // a count.
        int[] ranges = {R.string.exceed, R.string.recent, R.string.three_to_seven, R.string.longer, R.string.uncertain};
        int sum = 0;
        for (int range : ranges) {
            sum += tagCount(bar, bar.getContext().getString(range));
        }
        return sum;
    }

    /** The first text view whose text starts with the given one. */
    static TextView findTextStarting(View view, String start) {
        return Screens.find(view, TextView.class, t -> t.getText().toString().startsWith(start));
    }
}

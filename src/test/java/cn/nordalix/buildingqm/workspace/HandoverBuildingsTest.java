/*
 * Follows a handover task from its buildings screen to an apartment's workspace. The project and
 * task 2 are synced first. The buildings screen is then started directly and followed to the floor
 * grid and on to CheckActivity. On the floor grid, chooseFilter reads the counts of a filter bar,
 * checks that they add up to the four apartments, and taps the first non-empty state. cells
 * gathers the names of the apartment cells, in layout order.
 */
package cn.nordalix.buildingqm.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.biz.SelectNewHomeBuildingActivity;
import cn.nordalix.buildingqm.ui.activity.biz.SelectNewHomeFloorActivity;

/** A handover task's buildings, the floor grid of apartments, and an apartment's workspace. */
public class HandoverBuildingsTest extends AppTestCase {

    @Test
    public void buildingsFloorsAndApartmentOpenTheApartmentsWorkspace() {
        MainTabActivity main = signIn("checker", "123456", "");
        Screens.freeStorage();
        // Storage is freed before the project sync so the data comes down again.
        Screens.chooseProjectAndSync(main, null);
        // this build lists no handover task (category 26/28) among the tasks: its data comes down through the
        // task sync, and its buildings screen opens by its own start
        Screens.syncTask(2L, false);
        // The screen is started directly for task 2 and then followed through the next started
        // activity.
        SelectNewHomeBuildingActivity.start(main, 2L);
        SelectNewHomeBuildingActivity buildings = WorkspaceScreens.follow(main, SelectNewHomeBuildingActivity.class);
        RecyclerView rows = buildings.findViewById(R.id.rv_list);
        // the building, with how many of its apartments are received (the handover tests may have received some)
        String received = buildings.getString(R.string.already_receive);
        // The building row shows its received count only once loaded, so the wait is on a text
        // starting with that label.
        AppTestSupport.waitUntil(() -> WorkspaceScreens.findTextStarting(rows, received) != null);
        WorkspaceScreens.tapRecyclerRow(rows, "Building 1");

        SelectNewHomeFloorActivity floors = WorkspaceScreens.follow(buildings, SelectNewHomeFloorActivity.class);
        RecyclerView grid = floors.findViewById(R.id.rv_list);
        // cells walks the grid in layout order, so the floors appear lowest first with their
        // apartments in order.
        AppTestSupport.waitUntil(() -> cells(grid).equals(Arrays.asList("101", "102", "201", "202")));
        assertNotNull(Screens.findText(grid, "Floor 1"));
        assertNotNull(Screens.findText(grid, "Floor 2"));
        // it opens on the handover view: its filter bar shows, and a state's filter keeps its apartments
        assertEquals(View.VISIBLE, floors.findViewById(R.id.tfb_receive).getVisibility());
        // On the handover view only the receive bar shows, and the issue bar is hidden.
        assertEquals(View.GONE, floors.findViewById(R.id.tfb_issue).getVisibility());
        chooseFilter(floors, R.id.tfb_receive, R.string.wait_receive, R.string.already_receive, R.string.only_see_house, R.string.other);
        // the issue view: each apartment is counted under its issue state; a state's filter keeps its apartments
        Screens.findText(floors.findViewById(R.id.show_model_bar), floors.getString(R.string.issue_info)).performClick();
        assertEquals(View.GONE, floors.findViewById(R.id.tfb_receive).getVisibility());
        chooseFilter(floors, R.id.tfb_issue, R.string.no_problem, R.string.wait_repair, R.string.wait_audit, R.string.all_audit);

        // an apartment opens its workspace
        String apartment = cells(grid).get(0);
        ((View) Screens.findText(grid, apartment).getParent()).performClick();
        // The apartment's cell opens CheckActivity for that apartment, whose area path starts
        // under area 1.
        CheckActivity check = WorkspaceScreens.follow(floors, CheckActivity.class);
        assertEquals(apartment, check.getArea().getName());
        assertTrue(check.getArea().getPath().startsWith("/1/"));
    }

    /** Each of the four apartments is counted under one of the bar's states; the first state with any keeps just those. */
    private static void chooseFilter(Activity floors, int barId, int... titles) {
        View bar = floors.findViewById(barId);
        RecyclerView grid = floors.findViewById(R.id.rv_list);
        int total = 0;
        TextView chosen = null;
        for (int title : titles) {
            // Each entry reads as its label followed by "(" and a count, so the label plus "("
            // finds it.
            TextView item = WorkspaceScreens.findTextStarting(bar, floors.getString(title) + "(");
            // Stripping non-digits turns a label ending in "(3)" into 3.
            int count = Integer.parseInt(item.getText().toString().replaceAll("\\D", ""));
            total += count;
            // Only the first state with a non-zero count is kept.
            if (chosen == null && count > 0) {
                chosen = item;
            }
        }
        // A total of 4 also guarantees that some state was non-empty, so chosen is set below.
        assertEquals(4, total);
        int kept = Integer.parseInt(chosen.getText().toString().replaceAll("\\D", ""));
        ((View) chosen.getParent()).performClick();
        // Filtering must leave exactly that state's count of cells in the grid.
        AppTestSupport.waitUntil(() -> cells(grid).size() == kept);
    }

    /** The apartments the grid shows, floor by floor. */
    private static List<String> cells(View view) {
        List<String> names = new ArrayList<>();
        // An apartment cell contributes its name, and its children are not searched. Other groups
        // are walked child by child, which keeps layout order.
        if (view.getId() == R.id.ll_apartment) {
            names.add(WorkspaceScreens.text(view, R.id.tv_name));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                names.addAll(cells(((ViewGroup) view).getChildAt(i)));
            }
        }
        return names;
    }
}

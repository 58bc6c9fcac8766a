package cn.nordalix.buildingqm.ui;

import static cn.nordalix.buildingqm.ui.IssueScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.fragment.dialog.PlanLayerDialogFragment;

public class IssueTest extends AppTestCase {

    @Test
    public void explore() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        IssueActivity add = openAddIssue("checker");
        click(add.findViewById(R.id.layout_select_area));
        AlertDialog areas = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("AREAS " + areas.getListView().getCount());
        areas.getListView().performItemClick(null, 0, 0);
        idle();
        click(add.findViewById(R.id.layout_select_tile));
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Object plan = add.getSupportFragmentManager().findFragmentByTag(PlanLayerDialogFragment.TAG);
        System.out.println("PLAN " + plan);
        cn.nordalix.buildingqm.db.model.Task t = cn.nordalix.buildingqm.biz.manager.TaskBiz.getInstance().getTaskById(2L);
        System.out.println("TASK root=" + t.getRoot_category_key() + " cls=" + t.getCategory_cls());
        for (cn.nordalix.buildingqm.db.model.Category c : cn.nordalix.buildingqm.db.DatabaseManager.getInstance().getDaoSession().getCategoryDao().loadAll()) {
            System.out.println("CAT " + c.getKey() + " father=" + c.getFather_key() + " cls=" + c.getCls());
        }
 for (cn.nordalix.buildingqm.db.model.Task tt : cn.nordalix.buildingqm.db.DatabaseManager.getInstance().getDaoSession().getTaskDao().loadAll()) System.out.println("DBTASK " + tt.getTask_id() + " cls=" + tt.getCategory_cls()+" proj="+tt.getProject_id());
        System.out.println("CATS " + cn.nordalix.buildingqm.biz.manager.CategoryManager.getInstance().getCategories(1L, t));
        click(add.findViewById(R.id.layout_select_check_item));
        android.support.v4.app.DialogFragment items = (android.support.v4.app.DialogFragment) add.getSupportFragmentManager().findFragmentByTag("selectCheckItemDialogFragment");
        ListView list = find(items.getDialog().getWindow().getDecorView(), ListView.class);
        System.out.println("ITEMS " + list.getCount() + " " + list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        idle();
        System.out.println("ITEMS " + list.getCount() + " " + list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        idle();
        for (int id : new int[]{R.id.tv_area_result, R.id.tv_tile_result, R.id.tv_check_item_result, R.id.tv_leader_repairer_result,
                R.id.tv_repairer_followers_result, R.id.tv_repair_time_result}) {
            System.out.println("FIELD " + add.getResources().getResourceEntryName(id) + " = " + ((TextView) add.findViewById(id)).getText());
        }
    }

    private IssueActivity openAddIssue(String account) {
        MainTabActivity main = signIn(account, "123456", "");
        sync(main);
        CheckActivity check = openApartment(main, "102");
        click(check.findViewById(R.id.tv_add_issue));
        return next(check, IssueActivity.class).get();
    }
}

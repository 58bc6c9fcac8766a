/*
 * Lists repairers as a flat filter, with an extra entry for issues that have no assigned repairer.
 * setRepairers appends that entry and shows the list; getNodeName shows each user's real name.
 */
package cn.nordalix.buildingqm.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.inspectionframework.widget.filter.FilterTreeView;

import java.util.List;

public class RepairerSubFilterView extends FilterTreeView<User> {

    private List<User> repairers;

    public RepairerSubFilterView(Context context) {
        super(context);
    }

    public RepairerSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRepairers(List<User> repairers, OnNodeSelectListener onRepairerSelectListener) {
        this.repairers = repairers;
        // The placeholder carries ZERO_LONG_ID so a listener can tell the unassigned choice from
        // real users; it is appended to the caller's own list, which therefore grows by one.
        User user = new User();
        user.setReal_name(getContext().getString(R.string.no_appoint_repairer));
        user.setId(BuildingConstants.ZERO_LONG_ID);
        this.repairers.add(user);
        adapter.setNodes(this.repairers);
        setOnFilterNodeSelectListener(onRepairerSelectListener);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_repairer;
    }

    @Override
    public List<User> getChildNodes(User parent) {
        return null;
    }

    @Override
    public String getNodeName(User repairer) {
        return repairer.getReal_name();
    }
}

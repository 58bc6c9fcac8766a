/*
 * Offers task squads as a flat, single-level filter list. setSquads clears earlier filter state,
 * installs the squads as nodes and hands selections straight to the caller's listener;
 * getChildNodes returns null for every squad, so no squad expands.
 */
package cn.nordalix.buildingqm.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.TaskSquad;
import cn.nordalix.inspectionframework.widget.filter.FilterTreeView;

import java.util.List;

public class CheckSquadSubFilterView extends FilterTreeView<TaskSquad> {

    public CheckSquadSubFilterView(Context context) {
        super(context);
    }

    public CheckSquadSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSquads(List<TaskSquad> squads, OnNodeSelectListener<TaskSquad> onSquadSelectListener) {
        resetFilter();
        adapter.setNodes(squads);
        setOnFilterNodeSelectListener(onSquadSelectListener);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_check_squad;
    }

    @Override
    public List<TaskSquad> getChildNodes(TaskSquad parent) {
        // Null marks every squad as a leaf.
        return null;
    }

    @Override
    public String getNodeName(TaskSquad node) {
        return node.getName();
    }
}

/*
 * Lists buildings on a house task statistics page using a data-bound row layout. getView inflates
 * the binding once per row view and keeps it in the view's tag so recycled views reuse it. It then
 * pushes the building's name, task category value and overview object into the binding.
 * setHouseBuildings swaps in a new list and notifies the list to redraw.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.databinding.ItemStatisticsHouseTaskBuildingBinding;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseBuilding;

import java.util.List;

public class HouseBuildingAdapter extends BaseAdapter {
    private Context context;
    private List<StatisticsTaskHouseBuilding> houses;

    public HouseBuildingAdapter(Context context, List<StatisticsTaskHouseBuilding> houses) {
        this.context = context;
        this.houses = houses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view renders no rows.
        return houses == null ? 0 : houses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the same element as getHouseBuilding; the typed method spares callers a cast.
        return getHouseBuilding(position);
    }

    public StatisticsTaskHouseBuilding getHouseBuilding(int position) {
        return houses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids; the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemStatisticsHouseTaskBuildingBinding viewBinding;

        if (convertView == null) {
            viewBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_statistics_house_task_building, parent, false);
            convertView = viewBinding.getRoot();
            convertView.setTag(viewBinding);
        } else {
            viewBinding = (ItemStatisticsHouseTaskBuildingBinding) convertView.getTag();
        }
        StatisticsTaskHouseBuilding houseBuilding = getHouseBuilding(position);
        // The task status block is visible only when the category value equals 26. The binding
        // also receives that value through setStatus.
        if (houseBuilding.getTaskCategoryCls() == 26) {
            viewBinding.taskStatusLayout.setVisibility(View.VISIBLE);
        } else {
            viewBinding.taskStatusLayout.setVisibility(View.GONE);
        }

        viewBinding.buildingNameText.setText(houseBuilding.getName());
        viewBinding.setStatus(houseBuilding.getTaskCategoryCls());
        viewBinding.setOverview(houseBuilding.getStatisticsTaskHouseOverview());

        return convertView;
    }

    public void setHouseBuildings(List<StatisticsTaskHouseBuilding> houses) {
        // The list is stored by reference, and a null list is allowed because getCount treats it
        // as empty.
        this.houses = houses;
        notifyDataSetChanged();
    }

}

/*
 * Supplies building names to a spinner on the statistics page. The closed spinner uses the
 * platform's simple_spinner_item row through ArrayAdapter. Drop-down rows are inflated from a
 * custom layout, reused through a ViewHolder kept in the view tag, and styled in getDropDownView.
 * A caller marks the chosen row with setSelectedPosition, and the next drop-down rendering colours
 * that row with the theme colour.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsBuilding;

import java.util.List;

/**
 * 在统计页下拉选择栏目中显示楼栋信息
 */

public class BuildingSpinnerAdapter extends ArrayAdapter<StatisticsBuilding> {

    /**
     * The same list handed to the superclass; getDropDownView reads names from it by position, so
     * it must stay in step with the adapter's contents.
     */
    private List<StatisticsBuilding> buildings;

    private Context context;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called; a value of
     * -1 turns the highlight off.
     */
    private int selectedPosition;

    public BuildingSpinnerAdapter(Context context, List<StatisticsBuilding> objects) {
        super(context, android.R.layout.simple_spinner_item, objects);
        this.context = context;
        this.buildings = objects;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_statistics_date_range, parent, false);
            viewHolder.textView = ((TextView) convertView.findViewById(R.id.tv_name));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }

        viewHolder.textView.setText(buildings.get(position).getName());
        // Size and colour are reset on every bind because a recycled row may still carry the
        // highlight colour from the position it showed before.
        viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.second_text_size));
        viewHolder.textView.setTextColor(context.getResources().getColor(R.color.second_text_color));
        if (position == selectedPosition && selectedPosition != -1) {
            viewHolder.textView.setTextColor(context.getResources().getColor(R.color.theme_primary));
        }

        return convertView;
    }

    /**
     * Takes effect only when rows are next rendered; it does not itself refresh the list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ViewHolder {
        TextView textView;
    }
}

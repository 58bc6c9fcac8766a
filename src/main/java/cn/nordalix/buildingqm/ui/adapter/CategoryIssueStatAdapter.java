/*
 * Lists inspection categories with their issue counts and draws a horizontal bar per row whose
 * length follows the count. Every list that enters the adapter, through the constructor or
 * setData, first passes through raiseMaxIssueCount. getView divides each row's count by that
 * running maximum and splits the row between the bar container and an empty Space using layout
 * weights. The bar colour comes from the caller-supplied map, keyed by each item's key.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueByCategory;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 按检查类型显示问题数量及比例条的列表适配器
 */
public class CategoryIssueStatAdapter extends CommonListAdapter<StatisticsTaskIssueByCategory> {

    /**
     * Largest issue count seen across the constructor list and all setData calls. It only ever
     * grows, so bars scale against the highest count passed in so far.
     */
    private int maxIssueCount = 0;
    /**
     * Maps each item's key to a colour int; getView unboxes the lookup into setBackgroundColor, so
     * every key shown needs an entry.
     */
    private Map<String, Integer> colorMap;

    public CategoryIssueStatAdapter(Context context, List<StatisticsTaskIssueByCategory> list, Map<String, Integer> colorMap) {
        super(context, list);
        this.colorMap = colorMap;
        // A null list skips the scan and leaves the maximum at 0.
        if (list != null) {
            raiseMaxIssueCount(list);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_check_item_issue_statistics;
    }

    @Override
    public void setData(List<StatisticsTaskIssueByCategory> list) {
        // The maximum is raised before the superclass stores the list, so rows drawn for the new
        // data already scale against it.
        raiseMaxIssueCount(list);
        super.setData(list);
    }

    /**
     * Only ever raises the maximum; an empty list leaves it unchanged.
     */
    private void raiseMaxIssueCount(List<StatisticsTaskIssueByCategory> list) {
        for (StatisticsTaskIssueByCategory category : list) {
            if (category.getIssue_count() > maxIssueCount) {
                maxIssueCount = category.getIssue_count();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        TextView tvIssueNum = (TextView) holder.getView(R.id.tv_issue_num);
        TextView tvColor = (TextView) holder.getView(R.id.tv_color);
        FrameLayout flNumShow = (FrameLayout)holder.getView(R.id.fl_num_show);
        Space spaceEmpty = (Space)holder.getView(R.id.space_empty);

        StatisticsTaskIssueByCategory item = getItem(position);

        tvName.setText(item.getName());
        tvIssueNum.setText(item.getIssue_count() + "");
        // A maximum of 0 means every count seen is 0, so the bar gets a weight of 0 and no
        // division by zero takes place.
        if (maxIssueCount == 0) {
            LinearLayout.LayoutParams flNumShowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);
            flNumShow.setLayoutParams(flNumShowParam);
        } else {
            // Example: with a maximum of 12, a count of 3 gives weights 0.25 for the bar and 0.75
            // for the space, while a count of 12 gives 1 and 0, so the top category fills its row.
            float wrapPercent = (float)item.getIssue_count() / (float)maxIssueCount;
            LinearLayout.LayoutParams flNumShowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, wrapPercent);
            flNumShow.setLayoutParams(flNumShowParam);
            LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1 - wrapPercent);
            spaceEmpty.setLayoutParams(spaceParam);
        }

        // The tv_color view's background shows the category's colour from the map.
        tvColor.setBackgroundColor(colorMap.get(item.getKey()));

        return convertView;
    }
}

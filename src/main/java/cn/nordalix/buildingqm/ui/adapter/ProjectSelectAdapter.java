/*
 * Lists projects by name for a project picker. Row recycling and view lookup are handled by the
 * shared list adapter base through the layout given in getLayoutId.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsProject;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;

public class ProjectSelectAdapter extends CommonListAdapter<StatisticsProject> {

    public ProjectSelectAdapter(Context context, List<StatisticsProject> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_project;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder viewHolder) {
        TextView tvProjectName = (TextView) viewHolder.getView(R.id.tv_project_name);
        // The row shows the project name and nothing else.
        tvProjectName.setText(getItem(position).getName());
        return convertView;
    }
}

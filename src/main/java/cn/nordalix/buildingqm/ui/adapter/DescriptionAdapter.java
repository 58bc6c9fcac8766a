/*
 * Lists project custom settings by value and highlights the one chosen through setSelectedSetting.
 * Each row first gets the primary text colour, then the selected colour if its id matches, so
 * reused rows never keep an old highlight.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;

public class DescriptionAdapter extends CommonListAdapter<ProjCustomSetting> {
    private ProjCustomSetting selectedSetting = null;

    public DescriptionAdapter(Context context, List<ProjCustomSetting> settings) {
        super(context, settings);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_custom_setting_category;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.tv_setting_name);

        ProjCustomSetting setting = getItem(position);
        textView.setText(setting.getValue());
        textView.setTextColor(context.getResources().getColor(R.color.theme_primary_text));
        // Matched by id, so a different object with the same id still counts as selected.
        if (selectedSetting != null && selectedSetting.getId().equals(setting.getId())) {
            textView.setTextColor(context.getResources().getColor(R.color.selectable_text_selected));
        }

        return convertView;
    }

    /**
     * Only stores the choice; rows change colour once the list is redrawn, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedSetting(ProjCustomSetting selectedSetting) {
        this.selectedSetting = selectedSetting;
    }
}

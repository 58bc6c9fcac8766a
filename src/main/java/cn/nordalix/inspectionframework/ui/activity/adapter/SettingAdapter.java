/*
 * List adapter over mutable SettingItem rows using the shared if_item_setting layout. Each item
 * holds its title resource, whether its switch shows and its checked state, and the adapter reads
 * all three on every bind.
 */
package cn.nordalix.inspectionframework.ui.activity.adapter;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;
import cn.nordalix.inspectionframework.R;

import java.util.List;

/**
 * Rows of an on/off settings list: a title and, for rows that have one, a switch showing the
 * row's checked state. The switch does not take taps itself; the list's item click toggles the row.
 */
public class SettingAdapter extends CommonListAdapter<SettingAdapter.SettingItem> {

    public SettingAdapter(Context context, List<SettingItem> items) {
        super(context, items);
    }

    public SettingItem getSettingItem(int position) {
        return getItem(position);
    }

    /**
     * Flips the row's checked state and redraws the list.
     */
    public void toggleItem(int position) {
        SettingItem item = getItem(position);
        item.setChecked(!item.isChecked());
        // Redraws every visible row, not just the toggled one.
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.if_item_setting;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        SettingItem item = getItem(position);
        ((TextView) holder.getView(R.id.if_tv_setting_title)).setText(item.getTitleRes());
        SwitchCompat switchView = (SwitchCompat) holder.getView(R.id.if_sw_setting);
        // Both visibility and checked state are set on every bind, so a recycled row never keeps
        // the previous row's switch.
        switchView.setVisibility(item.hasSwitch ? View.VISIBLE : View.GONE);
        switchView.setChecked(item.isChecked());
        return convertView;
    }

    public static class SettingItem {
        private int titleRes;
        /**
         * Defaults to false, which hides the switch; there is no getter because getView reads the
         * field directly.
         */
        private boolean hasSwitch;
        /**
         * Shown only when hasSwitch is true, though toggleItem flips it for any row.
         */
        private boolean checked;

        public int getTitleRes() {
            return titleRes;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public void setHasSwitch(boolean hasSwitch) {
            this.hasSwitch = hasSwitch;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}

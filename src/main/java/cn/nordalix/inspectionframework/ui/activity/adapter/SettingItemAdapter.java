/*
 * List adapter over SettingItem rows with the same if_item_setting layout as SettingAdapter. It
 * also keeps one selected position, and setting that position redraws the list so the highlight
 * moves.
 */
package cn.nordalix.inspectionframework.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;
import cn.nordalix.inspectionframework.R;

import java.util.List;

/**
 * Rows of the settings list: a title, an optional subtitle on the right and an optional arrow for
 * rows that open another screen. The selected row is highlighted.
 */
public class SettingItemAdapter extends CommonListAdapter<SettingItemAdapter.SettingItem> {

    /**
     * -1 matches no row because positions start at 0, so nothing is highlighted until
     * setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public SettingItemAdapter(Context context, List<SettingItem> items) {
        super(context, items);
    }

    public SettingItem getSettingItem(int position) {
        return getItem(position);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.if_item_setting;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {
        // A null subtitle shows as empty text.
        SettingItem item = getItem(position);
        ((TextView) holder.getView(R.id.if_tv_setting_title)).setText(item.getTitleResId());
        ((TextView) holder.getView(R.id.if_tv_setting_subtitle)).setText(item.subtitle);
        holder.getView(R.id.if_tv_setting_arrow).setVisibility(item.showArrow ? View.VISIBLE : View.GONE);
        // The background is set for every row, so a recycled row loses a highlight it had for
        // another position.
        convertView.setBackgroundResource(position == selectedPosition ? R.color.if_setting_selected : android.R.color.transparent);
        return convertView;
    }

    public static class SettingItem {
        private int titleResId;
        private String subtitle;
        /**
         * Defaults to false, which hides the arrow; getView reads this field and subtitle directly
         * because they have no getters.
         */
        private boolean showArrow;

        public int getTitleResId() {
            return titleResId;
        }

        public void setTitleResId(int titleResId) {
            this.titleResId = titleResId;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setShowArrow(boolean showArrow) {
            this.showArrow = showArrow;
        }
    }
}

/*
 * Lists check items by name in the same row layout the category picker uses. The arrow is always
 * hidden, so no row suggests a further level.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;

/**
 * 显示 检查类型 或 检查项 名称 ListView 适配器
 */
public class CheckItemSelectAdapter extends CommonListAdapter<CheckItem> {

    public CheckItemSelectAdapter(Context context, List<CheckItem> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_select_category_or_check_item;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder viewHolder) {
        TextView tvShowItemName = (TextView) viewHolder.getView(R.id.tv_show_item_name);
        ImageView ivShowItemArrow = (ImageView) viewHolder.getView(R.id.iv_show_item_arrow);

        tvShowItemName.setText(getItem(position).getName());
        // Hidden explicitly on every bind instead of relying on the arrow's state in the layout or
        // in a recycled row.
        ivShowItemArrow.setVisibility(View.GONE);

        return convertView;
    }
}

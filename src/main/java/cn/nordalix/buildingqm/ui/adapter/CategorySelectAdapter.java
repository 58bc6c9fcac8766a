/*
 * Lists categories by trimmed name for a drill-down picker and shows an arrow on a row when the
 * category has something beneath it: at least one sorted child category or at least one check
 * item. Rows are recycled through the shared list adapter base, which supplies the view holder for
 * the layout returned by getLayoutId.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;

/**
 * 显示 检查类型 或 检查项 名称 ListView 适配器
 */
public class CategorySelectAdapter extends CommonListAdapter<Category> {

    public CategorySelectAdapter(Context context, List<Category> list) {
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

        tvShowItemName.setText(getItem(position).getName().trim());
        Category category =  getItem(position);
        List<Category> categories = category.getSortedChildren();
        List<CheckItem> checkItems = category.getCheckItems();


        // Null and empty lists both count as nothing beneath; a category with only check items
        // still gets the arrow.
        if ((categories != null && !categories.isEmpty()) || (checkItems != null && !checkItems.isEmpty())) {
            ivShowItemArrow.setVisibility(View.VISIBLE);
        } else {
            ivShowItemArrow.setVisibility(View.GONE);
        }

        return convertView;
    }
}

/*
 * Binds one apartment cell per item in a floor's grid, showing the area name, a state icon and a
 * click that passes the area to the listener. The divider after a cell is hidden at the end of
 * each row of three and on the last cell, matching the three-column grid NewHomeApartmentAdapter
 * gives it. The icon is picked from the issue state; when the task's category_cls is 26 an
 * uncoloured icon is used and tinted by the repossession state, otherwise a coloured icon is used
 * as is.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.NewHomeApartmentState;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewHomeAdapterListeners extends BaseQuickAdapter<NewHomeApartmentState, BaseViewHolder> {
    private Context context;
    private OnAreaClickListener listener;
    private Task task;

    public NewHomeAdapterListeners(Context context, Task task, List<NewHomeApartmentState> data, OnAreaClickListener listener) {
        this(R.layout.item_new_home_apartment_state, data);
        this.context = context;
        this.task = task;
        this.listener = listener;
    }

    private NewHomeAdapterListeners(int layoutResId, List<NewHomeApartmentState> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final NewHomeApartmentState data) {
        helper.setText(R.id.tv_name, data.getArea().getName());
        View viewDivider = helper.getView(R.id.view_divider);
        int position = helper.getAdapterPosition();
        // For example, with 5 cells, positions 0, 1 and 3 keep the divider, 2 ends the first row
        // and 4 is last.
        if (position % 3 == 2 || position == getItemCount() - 1) {
            viewDivider.setVisibility(View.GONE);
        } else {
            viewDivider.setVisibility(View.VISIBLE);
        }
        // The icon is set only when both states are present, which also keeps the boxed
        // comparisons in getStateDrawable from unboxing null.
        if (data.getIssueState() != null && data.getRepossessionState() != null) {
            ImageView imageView = helper.getView(R.id.iv_apartment_state);
            imageView.setImageDrawable(getStateDrawable(data));
            imageView.setVisibility(View.VISIBLE);
        }
        LinearLayout layout = helper.getView(R.id.ll_apartment);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case clicks do nothing.
                if (null != listener) {
                    listener.onAreaClick(data.getArea());
                }
            }
        });
    }

    /**
     * Issue state 4 maps to the ok icon, 2 to repair, 3 to audit and any other value to check.
     */
    private Drawable getStateDrawable(NewHomeApartmentState data) {
        Drawable drawable;
        if (task.getCategory_cls() == 26) {
            int stateId;
            if (data.getIssueState() == 4) {
                stateId = R.drawable.ic_area_ok_no_color;
            } else if (data.getIssueState() == 2) {
                stateId = R.drawable.ic_area_repair_no_color;
            } else if (data.getIssueState() == 3) {
                stateId = R.drawable.ic_area_audit_no_color;
            } else {
                stateId = R.drawable.ic_area_check_no_color;
            }
            drawable = ContextCompat.getDrawable(context, stateId);
            DrawableCompat.wrap(drawable).mutate();

            // Repossession state 1 leaves the icon untinted; 2 tints it with the receive colour, 3
            // with the see colour and any other value with the reject colour.
            if (data.getRepossessionState() != 1) {
                // 显示收房状态
                if (data.getRepossessionState() == 2) {
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(context.getResources().getColor(R.color.apartment_repossession_state_receive)));
                } else if (data.getRepossessionState() == 3) {
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(context.getResources().getColor(R.color.apartment_repossession_state_see)));
                } else {
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(context.getResources().getColor(R.color.apartment_repossession_state_reject)));
                }
            }
        } else {
            int stateId;
            if (data.getIssueState() == 4) {
                stateId = R.drawable.ic_area_ok_color;
            } else if (data.getIssueState() == 2) {
                stateId = R.drawable.ic_area_repair_color;
            } else if (data.getIssueState() == 3) {
                stateId = R.drawable.ic_area_audit_color;
            } else {
                stateId = R.drawable.ic_area_check_color;
            }
            drawable = ContextCompat.getDrawable(context, stateId);
        }

        return drawable;
    }

    /**
     * Receives the area of the tapped apartment cell.
     */
    public interface OnAreaClickListener {
        void onAreaClick(Area area);
    }
}

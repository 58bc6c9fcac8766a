/*
 * Inflates the indicator views used for tabs: a main tab with a tinted icon and a title, or a tab
 * showing just a name from a string resource. The icon gets a tint list, so it is drawn in the
 * theme's primary colour when the tab view is selected and in the normal tab colour otherwise.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

public class TabViewFactory {
    public static View createMainTabView(Context context, int iconResId, String title) {
        View indicatorView = LayoutInflater.from(context).inflate(R.layout.main_tab_item_view, null);

        ImageView iconImageView = (ImageView) indicatorView.findViewById(R.id.iv_tab_icon);
        iconImageView.setImageDrawable(createTabIconDrawable(context, iconResId));

        TextView titleTextView = (TextView) indicatorView.findViewById(R.id.tv_tab_title);
        titleTextView.setText(title);
        return indicatorView;
    }

    /**
     * tab切换时更换图标颜色
     */
    private static Drawable createTabIconDrawable(Context context, @DrawableRes int iconResId) {
        Drawable drawable = ContextCompat.getDrawable(context, iconResId);

        int[] colors = {context.getResources().getColor(R.color.theme_primary),
                context.getResources().getColor(R.color.main_tab_icon_normal)};
        // The empty state set matches every state, so it must stay after state_selected. The
        // colours array follows the same order.
        int[][] states = {{android.R.attr.state_selected}, {}};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);
        // A fresh drawable from the constant state is used where one exists; otherwise the
        // StateListDrawable itself is used.
        Drawable.ConstantState state = stateListDrawable.getConstantState();
        Drawable drawableCompat;
        if (state != null) {
            drawableCompat = state.newDrawable();
        } else {
            drawableCompat = stateListDrawable;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same icon resource.
        drawableCompat = DrawableCompat.wrap(drawableCompat).mutate();
        DrawableCompat.setTintList(drawableCompat, colorStateList);
        return drawableCompat;
    }

    public static View createTabNameView(Context context, @StringRes int resId) {
        View indicatorView = LayoutInflater.from(context).inflate(R.layout.include_tab_view, null);
        TextView textView = (TextView) indicatorView.findViewById(R.id.tv_tab_name);
        textView.setText(context.getString(resId));
        return indicatorView;
    }
}

/*
 * Builds a horizontal bar of equally wide text tabs from SortType objects. createSortType makes
 * one from a key and a string resource, addSortType turns it into a tab and appends it, and select
 * recolours every tab so only the current one shows the theme colour. The selected field and the
 * tab list are shared by the click handlers and selectSortType. A SortType keeps the TextView it
 * was given, so it belongs to one bar. Tabs are only ever added, never removed.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal tabs, one per sort type; the selected one is drawn in the theme colour. A tap on
 * another tab selects it and tells the listener; selectSortType selects without telling.
 */
public class SortAndFilterBar extends LinearLayout {
    /**
     * Tabs in the order they were added. Each entry's view is set before the entry joins the list,
     * which select relies on when it recolours every tab.
     */
    private final List<SortType> sortTypes = new ArrayList<>();
    private SortType selected;
    private OnSortTypeChangeListener onSortTypeChangeListener;

    public SortAndFilterBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SortAndFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public SortType createSortType(String key, int titleResId) {
        return new SortType(key, getContext().getString(titleResId));
    }

    public void addSortType(final SortType sortType) {
        TextView tab = new TextView(getContext());
        tab.setText(sortType.title);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 12 dp of vertical padding in pixels; at density 2.0 this is 24 px.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing, so the listener only
                // hears real changes.
                if (sortType != selected) {
                    select(sortType);
                    if (onSortTypeChangeListener != null) {
                        onSortTypeChangeListener.onSortTypeChange(sortType);
                    }
                }
            }
        });
        sortType.view = tab;
        sortTypes.add(sortType);
        // Width 0 with weight 1 gives every tab an equal share of the row.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Re-applies the colours so the new tab gets the plain text colour. Before any selection,
        // selected is null and every tab stays plain.
        select(selected);
    }

    /**
     * Keys are compared with equals. An unknown key changes nothing, and if two types share a key
     * the last one ends up selected.
     */
    public void selectSortType(String key) {
        for (SortType sortType : sortTypes) {
            if (sortType.key.equals(key)) {
                select(sortType);
            }
        }
    }

    private void select(SortType sortType) {
        selected = sortType;
        for (SortType type : sortTypes) {
            type.view.setTextColor(getResources().getColor(
                    type == selected ? R.color.theme_primary : R.color.primary_text_color));
        }
    }

    public int getTabCount() {
        return sortTypes.size();
    }

    public void setOnSortTypeChangeListener(OnSortTypeChangeListener onSortTypeChangeListener) {
        this.onSortTypeChangeListener = onSortTypeChangeListener;
    }

    public static class SortType {
        private final String key;
        private final String title;
        private TextView view;

        SortType(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }
    }

    public interface OnSortTypeChangeListener {
        void onSortTypeChange(SortType sortType);
    }
}

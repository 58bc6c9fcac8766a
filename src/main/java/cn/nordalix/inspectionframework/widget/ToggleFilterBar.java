/*
 * Builds a horizontal row of equally wide filter items, each a LinearLayout holding an optional
 * icon or colour square and a TextView. Items are created with createItem, given an icon if
 * wanted, then added; addItem reads iconRes and colorRes only once, so later changes to them are
 * not shown. The selected item and the item list are shared by the click handler, clearSelection
 * and setCounts. Every change ends in FilterItem.refresh, which rebuilds the label text and colour
 * from the title, the count and whether the item is the bar's selected one.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of filter items, each a colour mark or an icon, a title and a count. At most one item is
 * selected: a tap selects an item, a tap on the selected one clears it, and the listener hears the
 * selected item or null. clearSelection clears without telling.
 */
public class ToggleFilterBar extends LinearLayout {
    private final List<FilterItem> items = new ArrayList<>();
    private FilterItem selected;
    private OnFilterChangeListener onFilterChangeListener;

    public ToggleFilterBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ToggleFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * An item marked with a square of the given colour resource.
     */
    public FilterItem createItem(String key, int titleResId, int colorResId) {
        FilterItem item = createItem(key, titleResId);
        item.colorRes = colorResId;
        return item;
    }

    /**
     * An item with no mark; setIconRes gives it an icon before it is added.
     */
    public FilterItem createItem(String key, int titleResId) {
        return new FilterItem(key, getContext().getString(titleResId));
    }

    public void addItem(final FilterItem item) {
        // gap is 6 dp in pixels. The row padding is twice the gap, an icon three times and a
        // colour square twice, so at density 2.0 the gap is 12 px, the padding 24 px, the icon 36
        // px and the square 24 px.
        int gap = Math.round(6 * getResources().getDisplayMetrics().density);
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setPadding(0, gap * 2, 0, gap * 2);
        // An icon takes precedence over a colour; with both at zero the item has only its text.
        if (item.iconRes != 0) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(item.iconRes);
            int size = gap * 3;
            itemLayout.addView(icon, new LayoutParams(size, size));
        } else if (item.colorRes != 0) {
            View mark = new View(getContext());
            mark.setBackgroundColor(getResources().getColor(item.colorRes));
            itemLayout.addView(mark, new LayoutParams(gap * 2, gap * 2));
        }
        item.textView = new TextView(getContext());
        item.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        item.textView.setPadding(gap, 0, 0, 0);
        itemLayout.addView(item.textView);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected item passes null and clears the selection. The listener
                // then hears the new selected value, which may be null.
                select(item == selected ? null : item);
                if (onFilterChangeListener != null) {
                    onFilterChangeListener.onFilterChange(selected);
                }
            }
        });
        items.add(item);
        addView(itemLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // Fills in the text and colour straight away so the item shows its title before any counts
        // arrive.
        item.refresh(this);
    }

    public void clearSelection() {
        select(null);
    }

    private void select(FilterItem item) {
        selected = item;
        for (FilterItem one : items) {
            one.refresh(this);
        }
    }

    public FilterCount createCount(String key, int count) {
        return new FilterCount(key, count);
    }

    /**
     * Shows each count on the item with the same key.
     */
    public void setCounts(List<FilterCount> counts) {
        // Each count is matched against every item. Unknown keys are skipped, items sharing a key
        // all get the count, and items with no entry keep their earlier count.
        for (FilterCount count : counts) {
            for (FilterItem item : items) {
                if (item.key.equals(count.key)) {
                    item.count = count.count;
                    item.refresh(this);
                }
            }
        }
    }

    public void setOnFilterChangeListener(OnFilterChangeListener onFilterChangeListener) {
        this.onFilterChangeListener = onFilterChangeListener;
    }

    public static class FilterItem {
        private final String key;
        private final String title;
        private int colorRes;
        private int iconRes;
        /**
         * Null until a count is set; while null, the label is the bare title.
         */
        private Integer count;
        private TextView textView;

        FilterItem(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        /**
         * For example "待整改(3)", in the theme colour while selected.
         */
        private void refresh(ToggleFilterBar bar) {
            textView.setText(count == null ? title : title + "(" + count + ")");
            textView.setTextColor(bar.getResources().getColor(
                    this == bar.selected ? R.color.theme_primary : R.color.primary_text_color));
        }
    }

    public static class FilterCount {
        private final String key;
        private final int count;

        FilterCount(String key, int count) {
            this.key = key;
            this.count = count;
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChange(FilterItem selectItem);
    }
}

/*
 * Keeps tags in insertion order, each holding its own child tags and TextView, and tracks one
 * selected tag and one selected child tag. All visual updates go through refresh on Tag and
 * ChildTag, which compare themselves with the selected fields and colour their view through
 * showTitle. Selecting a tag rebuilds the child row from that tag's list. Child tags need their
 * parent tag added first, since the parent is found by key. The filter button's colour follows its
 * selected and activated states.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.databinding.LayoutMultilayerTabAndFilterBarBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Two rows of tags with a filter button: the top row holds the tags, the row below the child tags
 * of the selected tag, shown only when it has any. Selecting a tag selects its first child tag.
 * A tap on another tag tells the listener onTagChanged, then onChildTagChanged for its first child
 * if it has children. A tap on a child tag selects it, a tap on the selected one clears it (the
 * listener hears null). select* selects without telling. The tab names are the same calls.
 */
public class MultilayerTabAndFilterBar extends LinearLayout {
    /**
     * Inflated and attached in the constructor, so the rows exist before any add call.
     */
    private LayoutMultilayerTabAndFilterBarBinding binding;
    private final List<Tag> tags = new ArrayList<>();
    /**
     * Null until a tap or selectTag picks a tag; adding tags never selects one.
     */
    private Tag selectedTag;
    /**
     * Null when the selected tag has no child tags or a tap cleared its child.
     */
    private ChildTag selectedChildTag;
    private OnTagChangeListener onTagChangeListener;

    public MultilayerTabAndFilterBar(Context context) {
        this(context, null);
    }

    public MultilayerTabAndFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.layout_multilayer_tab_and_filter_bar, this, true);
        // Applies the plain colour at the start, since neither filter state is set yet.
        refreshFilterButton();
    }

    public void addTag(String key, int titleResId) {
        final Tag tag = new Tag(key, getContext().getString(titleResId));
        tag.view = newTagView();
        tag.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tag already selected does nothing and tells no one.
                if (tag != selectedTag) {
                    select(tag);
                    if (onTagChangeListener != null) {
                        onTagChangeListener.onTagChanged(tag);
                        // select has just set this to the tag's first child, or to null when it
                        // has none.
                        if (selectedChildTag != null) {
                            onTagChangeListener.onChildTagChanged(selectedChildTag);
                        }
                    }
                }
            }
        });
        tags.add(tag);
        binding.llMultilayerTags.addView(tag.view);
        // A new tag is never the selected one here, so this shows its title in the plain colour.
        tag.refresh();
    }

    public void addTab(String key, int titleResId) {
        addTag(key, titleResId);
    }

    public void addChildTag(String parentKey, String key, int titleResId) {
        Tag parent = findTag(parentKey);
        final ChildTag childTag = new ChildTag(parentKey, key, getContext().getString(titleResId));
        childTag.view = newTagView();
        childTag.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the selected child passes null, which clears it; the listener is told
                // in both cases.
                selectChild(childTag == selectedChildTag ? null : childTag);
                if (onTagChangeListener != null) {
                    onTagChangeListener.onChildTagChanged(selectedChildTag);
                }
            }
        });
        // The child keeps its view even while hidden; showChildTags adds only the selected tag's
        // child views to the row.
        parent.childTags.add(childTag);
        childTag.refresh();
        // The child row is rebuilt to include the new view, but the child selection is left as it
        // is, so a first child added after selection stays unselected.
        if (parent == selectedTag) {
            showChildTags();
        }
    }

    public void addChildTab(String parentKey, String key, int titleResId) {
        addChildTag(parentKey, key, titleResId);
    }

    private TextView newTagView() {
        TextView view = new TextView(getContext());
        // 12 dp converted to pixels and rounded, for example 36 px at density 3.0.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Full height of the row, with the width set by the text.
        view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private Tag findTag(String key) {
        for (Tag tag : tags) {
            // First match in insertion order; null when no tag has the key.
            if (tag.key.equals(key)) {
                return tag;
            }
        }
        return null;
    }

    public void renameTag(String key, String title) {
        Tag tag = findTag(key);
        tag.title = title;
        tag.refresh();
    }

    public void selectTag(String key) {
        select(findTag(key));
    }

    public void selectTab(String key) {
        selectTag(key);
    }

    private void select(Tag tag) {
        // Every tag is refreshed because the old and the new selection both change colour.
        selectedTag = tag;
        for (Tag one : tags) {
            one.refresh();
        }
        showChildTags();
        // selectTag also runs this, so selecting from code moves the child selection as well,
        // without any listener call.
        selectChild(tag.childTags.isEmpty() ? null : tag.childTags.get(0));
    }

    private void selectChild(ChildTag childTag) {
        selectedChildTag = childTag;
        // Only the selected tag's children are refreshed, and they are the only ones shown.
        for (ChildTag one : selectedTag.childTags) {
            one.refresh();
        }
    }

    private void showChildTags() {
        // Views are removed and added again in the selected tag's order; the row is hidden with
        // GONE when that tag has no children.
        binding.llMultilayerChildTags.removeAllViews();
        for (ChildTag childTag : selectedTag.childTags) {
            binding.llMultilayerChildTags.addView(childTag.view);
        }
        binding.hsvMultilayerChildTags.setVisibility(selectedTag.childTags.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * Counts by tag key, shown after the tag's title.
     */
    public void setTagCounts(Map<String, Integer> counts) {
        for (Tag tag : tags) {
            // Only keys in the map change; other tags keep their count. A key mapped to null
            // removes the count and shows the bare title.
            if (counts.containsKey(tag.key)) {
                tag.count = counts.get(tag.key);
                tag.refresh();
            }
        }
    }

    public void setTabCounts(Map<String, Integer> counts) {
        setTagCounts(counts);
    }

    /**
     * Counts by child tag key, shown after the child tag's title.
     */
    public void setChildTagCounts(Map<String, Integer> counts) {
        for (Tag tag : tags) {
            for (ChildTag childTag : tag.childTags) {
                // Children of every tag are updated, shown or not, so their counts are ready when
                // their tag is selected.
                if (counts.containsKey(childTag.key)) {
                    childTag.count = counts.get(childTag.key);
                    childTag.refresh();
                }
            }
        }
    }

    public void setChildTabCounts(Map<String, Integer> counts) {
        setChildTagCounts(counts);
    }

    /**
     * Marks the filter button while the filter panel is open.
     */
    public void setFilterSelected(boolean selected) {
        binding.tvMultilayerFilter.setSelected(selected);
        refreshFilterButton();
    }

    /**
     * Marks the filter button while any filter is set.
     */
    public void setFilterActivated(boolean activated) {
        binding.tvMultilayerFilter.setActivated(activated);
        refreshFilterButton();
    }

    private void refreshFilterButton() {
        TextView button = binding.tvMultilayerFilter;
        // Theme colour while either state is set; the two setters change the state before calling
        // this.
        button.setTextColor(getResources().getColor(button.isSelected() || button.isActivated()
                ? R.color.theme_primary : R.color.primary_text_color));
    }

    public void setOnFilterBtnClickListener(final OnFilterBtnClickListener listener) {
        binding.tvMultilayerFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the setter again replaces this click handler.
                listener.onFilterBtnClick();
            }
        });
    }

    public void setOnTagChangeListener(OnTagChangeListener onTagChangeListener) {
        this.onTagChangeListener = onTagChangeListener;
    }

    /**
     * Shows a check box with the given title beside the tags.
     */
    public void addApartmentSwitch(int titleResId, final OnApartmentCheckedListener listener) {
        binding.cbMultilayerApartment.setText(titleResId);
        binding.cbMultilayerApartment.setVisibility(VISIBLE);
        // The listener hears every checked change, including changes made by code.
        binding.cbMultilayerApartment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(isChecked);
            }
        });
    }

    /**
     * For example "待处理事项(5)", in the theme colour while selected.
     */
    private void showTitle(TextView view, String title, Integer count, boolean selected) {
        // A count of 0 still shows "(0)"; only null leaves the bare title.
        view.setText(count == null ? title : title + "(" + count + ")");
        view.setTextColor(getResources().getColor(selected ? R.color.theme_primary : R.color.primary_text_color));
    }

    public class Tag {
        private final String key;
        /**
         * Mutable so renameTag can change it; key stays fixed and identifies the tag.
         */
        private String title;
        /**
         * Null until a count map includes this tag's key.
         */
        private Integer count;
        private TextView view;
        /**
         * getChildTags returns this list itself, not a copy.
         */
        private final List<ChildTag> childTags = new ArrayList<>();

        Tag(String key, String title) {
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        /**
         * The key, under the name the check screen uses.
         */
        public String getTag() {
            return key;
        }

        public List<ChildTag> getChildTags() {
            return childTags;
        }

        private void refresh() {
            // Compares by identity with the bar's selectedTag.
            showTitle(view, title, count, this == selectedTag);
        }
    }

    public class ChildTag {
        private final String parentKey;
        private final String key;
        private final String title;
        private Integer count;
        private TextView view;

        ChildTag(String parentKey, String key, String title) {
            this.parentKey = parentKey;
            this.key = key;
            this.title = title;
        }

        public String getKey() {
            return key;
        }

        public String getParentKey() {
            return parentKey;
        }

        /**
         * The parent tag's key, under the name the check screen uses.
         */
        public String getTag() {
            return parentKey;
        }

        /**
         * The key, under the name the check screen uses.
         */
        public String getValue() {
            return key;
        }

        private void refresh() {
            showTitle(view, title, count, this == selectedChildTag);
        }
    }

    public interface OnTagChangeListener {
        /**
         * Within the bar, only a tap on an unselected tag calls this.
         */
        void onTagChanged(Tag tag);

        /**
         * childTag is null when the selected child tag was cleared.
         */
        void onChildTagChanged(ChildTag childTag);
    }

    public interface OnFilterBtnClickListener {
        void onFilterBtnClick();
    }

    public interface OnApartmentCheckedListener {
        void onCheckedChanged(boolean isChecked);
    }
}

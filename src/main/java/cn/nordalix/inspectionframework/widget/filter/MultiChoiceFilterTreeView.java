/*
 * Builds a multi-choice filter section from a data-bound layout with a header, a path line and a
 * RecyclerView, over areas whose check states live in checkTree. The subclass sets checkTree,
 * supplies names, ids and visible children, and fills the top level with adapter.showNodes.
 * openedPath decides which level the adapter lists and which key each row checks. Every check goes
 * through setChecked, which updates checkTree, redraws with refreshView and then calls
 * onSelectListener. setOpen shows or hides the list and reports to onChangeListener, and closing
 * empties openedPath.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.framework.structure.tree.CheckTree;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.databinding.ViewBaseSubTreeMultiChoiceFilterBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Collapsible multi-choice section of a filter panel over a tree of areas kept in checkTree. The
 * header shows the title and what is checked. The list's first row checks the whole level: all
 * top-level areas, or the opened area. A tap on an area with visible children opens them; a tap
 * on the path above the list goes back up. Each check change tells the select listener; opening
 * and closing the section tell the change listener. Closing goes back to the top level.
 */
public abstract class MultiChoiceFilterTreeView<T> extends LinearLayout {
    protected NodeAdapter adapter;
    /**
     * Set by the subclass. isAllChecked, isNoneChecked, getCheckedPathList and the level row
     * inside an opened area need it set, while refreshView and the other rows allow null.
     */
    protected CheckTree<T, Long> checkTree;
    protected OnSelectListener<Long> onSelectListener;
    protected OnChangeListener onChangeListener;

    private ViewBaseSubTreeMultiChoiceFilterBinding binding;
    private boolean dataLoaded = false;
    /**
     * The opened areas from the top level down; empty at the top level.
     */
    private final List<T> openedPath = new ArrayList<>();

    public MultiChoiceFilterTreeView(Context context) {
        this(context, null);
    }

    public MultiChoiceFilterTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        // Inflating with attachToRoot true puts the bound layout inside this view. The title is
        // fixed here from getItemTitleResId, which is called during construction before subclass
        // field initializers run.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),
                R.layout.view_base_sub_tree_multi_choice_filter, this, true);
        binding.tvSubTreeTitle.setText(getItemTitleResId());
        binding.llSubTreeHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(binding.rvSubTreeItems.getVisibility() != VISIBLE);
            }
        });
        binding.tvSubTreePath.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path line is visible only while openedPath has entries, so there is always
                // an entry to remove; with one entry, this goes back to the top level.
                openedPath.remove(openedPath.size() - 1);
                showOpenedLevel();
            }
        });
        adapter = new NodeAdapter();
        binding.rvSubTreeItems.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvSubTreeItems.setNestedScrollingEnabled(false);
        binding.rvSubTreeItems.setAdapter(adapter);
    }

    private void setOpen(boolean open) {
        binding.rvSubTreeItems.setVisibility(open ? VISIBLE : GONE);
        binding.ivSubTreeExpand.setImageResource(open ? android.R.drawable.arrow_up_float
                : android.R.drawable.arrow_down_float);
        // Closing always returns the list to the top level, so the next open starts there.
        if (!open) {
            openedPath.clear();
            showOpenedLevel();
        }
        // setOpen is reached only from the header tap, so these calls follow user taps.
        if (onChangeListener != null) {
            if (open) {
                onChangeListener.onExpand();
            } else {
                onChangeListener.onCollapse();
            }
        }
    }

    /**
     * Lists the top-level areas or the children of the last opened one, with the path above.
     */
    private void showOpenedLevel() {
        if (openedPath.isEmpty()) {
            binding.tvSubTreePath.setVisibility(GONE);
            adapter.show(adapter.rootNodes);
        } else {
            List<String> names = new ArrayList<>();
            for (T area : openedPath) {
                names.add(getAreaName(area));
            }
            // For an opened path of areas named North then Block 3, the line reads the mark, a
            // space, then North / Block 3; tapping it goes up one level.
            binding.tvSubTreePath.setText("\u2039 " + TextUtils.join(" / ", names));
            binding.tvSubTreePath.setVisibility(VISIBLE);
            // show turns a null child list from getVisibleChildren into an empty list, leaving
            // only the level row.
            adapter.show(getVisibleChildren(openedPath.get(openedPath.size() - 1)));
        }
    }

    private void setChecked(Long key, boolean checked) {
        checkTree.setChecked(key, checked, true);
        // Redraws before notifying, so the listener sees the header and rows already updated;
        // refreshView(false) changes no states itself.
        refreshView(false);
        if (onSelectListener != null) {
            onSelectListener.onItemChecked(key, checked);
        }
    }

    /**
     * Shows the check states again; with checkAll every area is checked first. The header then
     * reads "all", the names of the checked areas, or nothing.
     */
    protected void refreshView(boolean checkAll) {
        if (checkTree == null) {
            return;
        }
        if (checkAll) {
            // Checking everything first means the header is read from the new states.
            checkTree.setAllChecked(true);
        }
        if (checkTree.isAllChecked()) {
            binding.tvSubTreeSelected.setText(R.string.all);
        } else {
            List<String> names = new ArrayList<>();
            for (Long key : checkTree.getCheckedKeys()) {
                names.add(checkTree.keyToString(key));
            }
            // Two checked areas named A and B show as A,B, without a space.
            binding.tvSubTreeSelected.setText(TextUtils.join(",", names));
        }
        // Rebinding every row is what updates the check boxes, since onBindViewHolder reads their
        // states from checkTree.
        adapter.notifyDataSetChanged();
    }

    /**
     * Whether the area is fully checked; parentKey is its parent's id, null at the top level.
     */
    private boolean isChecked(Long parentKey, Long key) {
        // Only Boolean.TRUE counts as checked; a missing key or any other value reads as
        // unchecked.
        return Boolean.TRUE.equals(checkTree.getChildrenCheckStates(parentKey).get(key));
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public boolean isAllChecked() {
        return checkTree.isAllChecked();
    }

    public boolean isNoneChecked() {
        return checkTree.isNoneChecked();
    }

    /**
     * The ids of the highest fully checked areas.
     */
    public List<Long> getCheckedPathList() {
        return checkTree.getCheckedKeys();
    }

    public abstract int getItemTitleResId();

    public abstract String getAreaName(T area);

    public abstract Long getAreaId(T area);

    /**
     * The children of an area that the list may show; null or empty for none.
     */
    public abstract List<T> getVisibleChildren(T parent);

    /**
     * The rows of the list: first the row for the whole level, then the areas of the level.
     */
    public class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<T> rootNodes = new ArrayList<>();
        private List<T> shownNodes = rootNodes;

        /**
         * The top-level areas.
         */
        public void showNodes(List<T> nodes) {
            // The list is kept by reference, and null becomes an empty list. Loading new areas
            // always returns to the top level.
            rootNodes = nodes == null ? new ArrayList<T>() : nodes;
            openedPath.clear();
            showOpenedLevel();
        }

        private void show(List<T> nodes) {
            shownNodes = nodes == null ? new ArrayList<T>() : nodes;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra row for the level: with 3 areas shown there are 4 rows, and row 2 shows
            // shownNodes[1].
            return shownNodes.size() + 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int padding = Math.round(12 * getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            // The check box must stay at child index 0 and the name at index 1, because
            // onBindViewHolder finds them by index.
            row.addView(new CheckBox(getContext()));
            TextView name = new TextView(getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            name.setPadding(0, padding, 0, padding);
            row.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LinearLayout row = (LinearLayout) holder.itemView;
            CheckBox box = (CheckBox) row.getChildAt(0);
            TextView name = (TextView) row.getChildAt(1);
            // Holders are reused, so a listener left over from an area with children would open
            // the wrong area on a leaf row. Clearing it first leaves leaf rows with no row tap.
            row.setOnClickListener(null);
            if (position == 0) {
                bindLevelRow(box, name);
                return;
            }
            final T node = shownNodes.get(position - 1);
            final Long key = getAreaId(node);
            // Row states are looked up among the children of the last opened area, or among the
            // top level when no area is open.
            Long parentKey = openedPath.isEmpty() ? null : getAreaId(openedPath.get(openedPath.size() - 1));
            name.setText(getAreaName(node));
            box.setChecked(checkTree != null && isChecked(parentKey, key));
            box.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box has already toggled when onClick runs, so isChecked gives the new
                    // state.
                    setChecked(key, ((CheckBox) v).isChecked());
                }
            });
            // Only areas with visible children open on a row tap; a tap on the check box only
            // checks.
            List<T> children = getVisibleChildren(node);
            if (children != null && !children.isEmpty()) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openedPath.add(node);
                        showOpenedLevel();
                    }
                });
            }
        }

        /**
         * At the top level the row checks every area; inside an area it checks that area.
         */
        private void bindLevelRow(CheckBox box, TextView name) {
            if (openedPath.isEmpty()) {
                name.setText(R.string.all);
                box.setChecked(checkTree != null && checkTree.isAllChecked());
                box.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each top-level area is set one at a time, so the select listener hears
                        // one call per area and the view is redrawn after each.
                        for (T root : rootNodes) {
                            setChecked(getAreaId(root), ((CheckBox) v).isChecked());
                        }
                    }
                });
            } else {
                int last = openedPath.size() - 1;
                final Long key = getAreaId(openedPath.get(last));
                // The opened area's own state is found among its parent's children; for the first
                // opened area, the parent key is null, meaning the top level.
                Long parentKey = last == 0 ? null : getAreaId(openedPath.get(last - 1));
                name.setText(getAreaName(openedPath.get(last)));
                box.setChecked(isChecked(parentKey, key));
                box.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setChecked(key, ((CheckBox) v).isChecked());
                    }
                });
            }
        }
    }

    public interface OnSelectListener<K> {
        void onItemChecked(@NonNull K key, boolean isChecked);
    }

    public interface OnChangeListener {
        void onExpand();

        void onCollapse();
    }
}

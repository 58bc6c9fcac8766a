/*
 * Exposes the views of an inflated tree filter section as public final fields: the header row with
 * its title, summary and arrow, the path label and the item list. The constructor collects them
 * through mapBindings into a seven-slot array, casts each by its VIEW_IDS index, moves the root
 * from its layout tag to this binding and schedules a rebind. A single dirty-flag long under the
 * instance lock is all the mutable state, and bind checks the root's layout tag before
 * constructing.
 */
package cn.nordalix.inspectionframework.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

/**
 * Binding for a multi-choice tree filter section: a header row (title, summary of the checked items,
 * expand arrow), the path of the level shown, and the list of that level's items. Path and list
 * start hidden. It has seven slots, no variables, and executeBindings only clears the dirty flags.
 */
public class ViewBaseSubTreeMultiChoiceFilterBinding extends ViewDataBinding {
    /**
     * Null because this layout includes no other binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Indices must stay within 1 to 6 and match the casts in the constructor.
        VIEW_IDS.put(R.id.ll_sub_tree_header, 1);
        VIEW_IDS.put(R.id.tv_sub_tree_title, 2);
        VIEW_IDS.put(R.id.tv_sub_tree_selected, 3);
        VIEW_IDS.put(R.id.iv_sub_tree_expand, 4);
        VIEW_IDS.put(R.id.tv_sub_tree_path, 5);
        VIEW_IDS.put(R.id.rv_sub_tree_items, 6);
    }
    // views
    public final ImageView ivSubTreeExpand;
    public final LinearLayout llSubTreeHeader;
    public final RecyclerView rvSubTreeItems;
    public final TextView tvSubTreePath;
    public final TextView tvSubTreeSelected;
    public final TextView tvSubTreeTitle;
    private final LinearLayout mboundView0;

    /**
     * All bits set at first; the constructor's invalidateAll reduces them to 0x1 and
     * executeBindings to 0.
     */
    private long dirtyFlags = -1;
    public ViewBaseSubTreeMultiChoiceFilterBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Seven slots: 0 for the root LinearLayout and 1 to 6 for the six views in VIEW_IDS.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, INCLUDES, VIEW_IDS);
        this.ivSubTreeExpand = (ImageView) bindings[4];
        this.llSubTreeHeader = (LinearLayout) bindings[1];
        this.rvSubTreeItems = (RecyclerView) bindings[6];
        this.tvSubTreePath = (TextView) bindings[5];
        this.tvSubTreeSelected = (TextView) bindings[3];
        this.tvSubTreeTitle = (TextView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root carried a layout tag. It is cleared here, and setRootTag then attaches
        // this binding instead.
        this.mboundView0.setTag(null);
        // Records this binding on the root after the layout tag is gone, so the root counts as
        // bound.
        setRootTag(root);
        // Marks the layout dirty and calls requestRebind, so the first executeBindings is queued
        // before use.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The one bit 0x1 covers the whole layout because no variable needs its own bit.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings has cleared the flags.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        }
        // The layout has no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // Always false: no observable field is registered with this binding.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags under the lock so an invalidateAll running at the same time
        // is not lost; the copy is unused.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static ViewBaseSubTreeMultiChoiceFilterBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for a view from any other layout, including one with no tag.
        if (!"layout/view_base_sub_tree_multi_choice_filter_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ViewBaseSubTreeMultiChoiceFilterBinding(bindingComponent, view);
    }
}

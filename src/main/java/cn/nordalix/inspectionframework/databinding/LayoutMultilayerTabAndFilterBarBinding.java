/*
 * Exposes the views of an inflated tab and filter bar: the tag row, the apartment check box, the
 * filter label, and the scroll view with its child-tag row. The constructor fills a six-slot array
 * through mapBindings, casts each slot by index, swaps the root's layout tag for this binding and
 * requests a first rebind. The dirty flag is the one shared field, touched only under the instance
 * lock by invalidateAll, hasPendingBindings and executeBindings. bind accepts only a root whose
 * tag names this layout.
 */
package cn.nordalix.inspectionframework.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

/**
 * Binding for the tab and filter bar: a row of tags with the apartment switch and the filter button
 * beside it, and below it a row of child tags that stays hidden until a tag has children. It has
 * six slots, no variables, and executeBindings only clears the dirty flags.
 */
public class LayoutMultilayerTabAndFilterBarBinding extends ViewDataBinding {
    /**
     * No included layouts, so INCLUDES stays null.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        // Indices must stay within 1 to 5 and match the casts in the constructor.
        VIEW_IDS.put(R.id.ll_multilayer_tags, 1);
        VIEW_IDS.put(R.id.cb_multilayer_apartment, 2);
        VIEW_IDS.put(R.id.tv_multilayer_filter, 3);
        VIEW_IDS.put(R.id.hsv_multilayer_child_tags, 4);
        VIEW_IDS.put(R.id.ll_multilayer_child_tags, 5);
    }
    // views
    public final CheckBox cbMultilayerApartment;
    public final HorizontalScrollView hsvMultilayerChildTags;
    public final LinearLayout llMultilayerChildTags;
    public final LinearLayout llMultilayerTags;
    public final TextView tvMultilayerFilter;
    private final LinearLayout mboundView0;

    /**
     * Set to all ones before the constructor runs; a nonzero value means a rebind is pending.
     */
    private long dirtyFlags = -1;
    public LayoutMultilayerTabAndFilterBarBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Six slots: index 0 for the LinearLayout root and 1 to 5 for the views in VIEW_IDS.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS);
        this.cbMultilayerApartment = (CheckBox) bindings[2];
        this.hsvMultilayerChildTags = (HorizontalScrollView) bindings[4];
        this.llMultilayerChildTags = (LinearLayout) bindings[5];
        this.llMultilayerTags = (LinearLayout) bindings[1];
        this.tvMultilayerFilter = (TextView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root carried a layout tag. It is cleared here, and setRootTag then attaches
        // this binding instead.
        this.mboundView0.setTag(null);
        // Must follow the tag reset; it records this binding on the root for later lookups.
        setRootTag(root);
        // Schedules the first executeBindings through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit covers the whole layout; there is nothing finer to track without variables.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checked under the lock so a flag set by another thread's invalidateAll is visible
            // here.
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
        // No variable belongs to this layout, so the call reports every id as unhandled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and resets the flags in one locked step; no view depends on them, so the copy
        // goes unused.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    public static LayoutMultilayerTabAndFilterBarBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws for a view from any other layout, including one with no tag.
        if (!"layout/layout_multilayer_tab_and_filter_bar_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutMultilayerTabAndFilterBarBinding(bindingComponent, view);
    }
}

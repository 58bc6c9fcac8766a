/*
 * Holds references to the views of an issue-status filter item so callers can reach them through
 * fields; it declares no variables and binds no values. The constructor maps nine slots, clears
 * the tags on the root and filterContentLayout, and requests one rebind, whose executeBindings
 * only resets the dirty bits.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.buildingqm.R;

public class LayoutIssueStatusSubFilterItemBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 2 to 8 are found by resource id; slot 0 is the root and slot 1 is
        // filterContentLayout, and only those two have their tags cleared.
        sViewsWithIds.put(R.id.ll_filter_root, 2);
        sViewsWithIds.put(R.id.tv_filter_item_title, 3);
        sViewsWithIds.put(R.id.iv_filter_item_indicator, 4);
        sViewsWithIds.put(R.id.ll_select_all, 5);
        sViewsWithIds.put(R.id.tv_name, 6);
        sViewsWithIds.put(R.id.tv_all_count, 7);
        sViewsWithIds.put(R.id.nslv_node, 8);
    }
    // views
    public final android.widget.ImageView filterIndicatorIcon;
    public final android.widget.LinearLayout filterContentLayout;
    public final android.widget.LinearLayout filterRootLayout;
    public final android.widget.LinearLayout selectAllLayout;
    /**
     * The root stays private; callers reach the inner views through the public fields.
     */
    private final android.widget.LinearLayout rootLayout;
    public final cn.nordalix.framework.widget.NoScrollListView nodeListView;
    public final android.widget.TextView allCountText;
    public final android.widget.TextView filterItemTitleText;
    public final android.widget.TextView nameText;

    public LayoutIssueStatusSubFilterItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.filterIndicatorIcon = (android.widget.ImageView) bindings[4];
        this.filterContentLayout = (android.widget.LinearLayout) bindings[1];
        this.filterContentLayout.setTag(null);
        this.filterRootLayout = (android.widget.LinearLayout) bindings[2];
        this.selectAllLayout = (android.widget.LinearLayout) bindings[5];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nodeListView = (cn.nordalix.framework.widget.NoScrollListView) bindings[8];
        this.allCountText = (android.widget.TextView) bindings[7];
        this.filterItemTitleText = (android.widget.TextView) bindings[3];
        this.nameText = (android.widget.TextView) bindings[6];
        setRootTag(root);
        // Sets bit 0x1 and requests a rebind; with nothing to bind, that pass only clears the
        // bits, after which hasPendingBindings returns false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
            // No variable id is accepted: every call returns false and the value is ignored.
            return false;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the bits under the lock is the whole pass; no view is written.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static LayoutIssueStatusSubFilterItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must be the root tag of this layout; any other tag, or null, throws a
        // RuntimeException that includes the tag it found.
        if (!"layout/layout_issue_status_sub_filter_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutIssueStatusSubFilterItemBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}

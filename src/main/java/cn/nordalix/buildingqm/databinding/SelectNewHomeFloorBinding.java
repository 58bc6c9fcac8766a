/*
 * Exposes the eight views of the new-home floor selection layout: the root LinearLayout, a
 * sort-and-filter bar, a tab indicator row with two toggle filter bars, and a list area holding
 * the RecyclerView and a side index bar. Nothing in the layout is data-bound. The constructor
 * looks up the views once through mapBindings, and the caller then sets adapters and listeners on
 * the public fields. executeBindings only clears the dirty flag.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.nordalix.buildingqm.R;
import cn.nordalix.inspectionframework.widget.ListSideBar;
import cn.nordalix.inspectionframework.widget.SortAndFilterBar;
import cn.nordalix.inspectionframework.widget.ToggleFilterBar;

public class SelectNewHomeFloorBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * Each id maps to a slot in the array that mapBindings returns. Slot 0 is reserved for the
     * root, so the numbers run from 1 to 7, one below the slot count of 8 passed to mapBindings.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.show_model_bar, 1);
        VIEW_IDS.put(R.id.ll_tab_indicate, 2);
        VIEW_IDS.put(R.id.tfb_receive, 3);
        VIEW_IDS.put(R.id.tfb_issue, 4);
        VIEW_IDS.put(R.id.rl_list, 5);
        VIEW_IDS.put(R.id.rv_list, 6);
        VIEW_IDS.put(R.id.list_side_bar, 7);
    }
    // views
    public final ListSideBar listSideBar;
    public final LinearLayout llTabIndicate;
    public final RelativeLayout rlList;
    public final LinearLayout rootLayout;
    public final RecyclerView rvList;
    public final SortAndFilterBar showModelBar;
    public final ToggleFilterBar tfbIssue;
    public final ToggleFilterBar tfbReceive;

    private long dirtyFlags = -1;
    public SelectNewHomeFloorBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, INCLUDES, VIEW_IDS);
        this.listSideBar = (ListSideBar) bindings[7];
        this.llTabIndicate = (LinearLayout) bindings[2];
        this.rlList = (RelativeLayout) bindings[5];
        // Only the root was found through a tag, so only its tag is cleared.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.rvList = (RecyclerView) bindings[6];
        this.showModelBar = (SortAndFilterBar) bindings[1];
        this.tfbIssue = (ToggleFilterBar) bindings[4];
        this.tfbReceive = (ToggleFilterBar) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, because there are no variables and a refresh always covers everything.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // Always false, since the layout declares no variables.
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
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /**
     * A null tag or a tag from another layout throws RuntimeException, so this cannot be used on
     * an arbitrary view.
     */
    public static SelectNewHomeFloorBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_select_new_home_floor_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SelectNewHomeFloorBinding(bindingComponent, view);
    }
}

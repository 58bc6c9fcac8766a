/*
 * Holds the two views of the new-home building selection layout: the root LinearLayout and the
 * RecyclerView with id rv_list. The layout has no binding variables, so setVariable rejects every
 * id and executeBindings only clears the dirty flag. The caller fills the views.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.nordalix.buildingqm.R;

public class SelectNewHomeBuildingBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(R.id.rv_list, 1);
    }
    // views
    public final LinearLayout rootLayout;
    public final RecyclerView recyclerView;

    private long dirtyFlags = -1;
    public SelectNewHomeBuildingBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 is the root, found by its layout tag, and 1 is the RecyclerView, found
        // through VIEW_IDS.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, INCLUDES, VIEW_IDS);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView = (RecyclerView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough because the only refresh is a full one.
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
     * Only a view tagged layout/activity_select_new_home_building_0 is accepted; any other tag,
     * including null, throws RuntimeException. Unlike the statistics bindings, this class has no
     * overload that fills in the default component.
     */
    public static SelectNewHomeBuildingBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_select_new_home_building_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SelectNewHomeBuildingBinding(bindingComponent, view);
    }
}

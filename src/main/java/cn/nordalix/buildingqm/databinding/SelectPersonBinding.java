/*
 * Exposes the views of the person selection layout. These are a FragmentTabHost root, two private
 * LinearLayouts, the tab strip and tab content frames, and a result area with a title, the result
 * text, the selected-person list and a clear control. The layout has no binding variables, so
 * executeBindings only clears the dirty flag. setVariable returns false for every id. The caller
 * works with the public fields after construction.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;

public class SelectPersonBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;
    /**
     * The tab strip and content frame use the framework ids android.R.id.tabs and
     * android.R.id.tabcontent, which a TabHost looks up by those ids; the rest are app ids. Slots
     * 1 and 2 are missing here because the left and right layouts are found by their tags instead.
     */
    private static final SparseIntArray VIEW_IDS = new SparseIntArray();
    static {
        VIEW_IDS.put(android.R.id.tabs, 3);
        VIEW_IDS.put(android.R.id.tabcontent, 4);
        VIEW_IDS.put(R.id.real_tab_content, 5);
        VIEW_IDS.put(R.id.layout_repair_person, 6);
        VIEW_IDS.put(R.id.tv_select_result_title, 7);
        VIEW_IDS.put(R.id.tv_select_result, 8);
        VIEW_IDS.put(R.id.rv_selected_person_list, 9);
        VIEW_IDS.put(R.id.tv_clear_person, 10);
    }
    // views
    public final LinearLayout layoutRepairPerson;
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    public final FrameLayout realTabContent;
    public final RecyclerView rvSelectedPersonList;
    public final FrameLayout tabContent;
    public final FragmentTabHost tabHost;
    public final TabWidget tabs;
    public final TextView tvClearPerson;
    public final TextView tvSelectResult;
    public final TextView tvSelectResultTitle;

    private long dirtyFlags = -1;
    public SelectPersonBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eleven slots: 0 is the root, 1 and 2 are the tagged side layouts, and 3 to 10 are the
        // id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, INCLUDES, VIEW_IDS);
        this.layoutRepairPerson = (LinearLayout) bindings[6];
        // The left and right layouts are kept private, and their tags are cleared once they have
        // been found.
        this.leftLayout = (LinearLayout) bindings[1];
        this.leftLayout.setTag(null);
        this.rightLayout = (LinearLayout) bindings[2];
        this.rightLayout.setTag(null);
        this.realTabContent = (FrameLayout) bindings[5];
        this.rvSelectedPersonList = (RecyclerView) bindings[9];
        this.tabContent = (FrameLayout) bindings[4];
        this.tabHost = (FragmentTabHost) bindings[0];
        this.tabHost.setTag(null);
        this.tabs = (TabWidget) bindings[3];
        this.tvClearPerson = (TextView) bindings[10];
        this.tvSelectResult = (TextView) bindings[8];
        this.tvSelectResultTitle = (TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // A single bit, because the only refresh is a full one.
        synchronized (this) {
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
        // No cases exist, so every variable id is rejected.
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
     * Accepts only a view tagged layout/activity_select_person_0; any other tag, including null,
     * throws RuntimeException.
     */
    public static SelectPersonBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_select_person_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SelectPersonBinding(bindingComponent, view);
    }
}

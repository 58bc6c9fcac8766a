/*
 * Holds the views of a layout that has no bound variables: a tab-and-filter bar, a
 * sort-by-apartment layout and an issue RecyclerView. All three are found by id and exposed for
 * the caller to drive, and executeBindings only clears the dirty flags because there is no
 * expression to evaluate.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.buildingqm.R;

public class ProjectIssueListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a slot in the bindings array; slot 0 is the root.
        sViewsWithIds.put(R.id.multilayer_tab_and_filter, 1);
        sViewsWithIds.put(R.id.layout_issue_sort_by_apartment, 2);
        sViewsWithIds.put(R.id.rv_issue_list, 3);
    }
    // views
    public final cn.nordalix.buildingqm.widget.IssueSortByApartmentLayout sortByApartmentLayout;
    private final android.widget.LinearLayout rootLayout;
    public final cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar multilayerTabAndFilterBar;
    public final android.support.v7.widget.RecyclerView issueListRecycler;


    public ProjectIssueListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus the three id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.sortByApartmentLayout = (cn.nordalix.buildingqm.widget.IssueSortByApartmentLayout) bindings[2];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root had a binding tag; setRootTag below attaches this binding to it.
        this.rootLayout.setTag(null);
        this.multilayerTabAndFilterBar = (cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar) bindings[1];
        this.issueListRecycler = (android.support.v7.widget.RecyclerView) bindings[3];
        setRootTag(root);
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
        // Always false: the layout declares no variables, so every id is rejected.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole pass; afterwards hasPendingBindings returns false until
        // invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ProjectIssueListBinding bind(View view,
        android.databinding.DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Throws RuntimeException unless the root carries the fragment_project_issue_list layout
        // tag.
        if (tag == null || !"layout/fragment_project_issue_list_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new ProjectIssueListBinding(bindingComponent, view);
    }
    private long mDirtyFlags = -1;

}

/*
 * Holds the views of an issue-list layout that has no bound variables. These are the issue
 * RecyclerView, a bottom bar frame, a control bar with report and appoint buttons and an add-issue
 * text, and a batch-appoint bar with cancel, appoint-all, person and time texts. Every view is
 * found by id and exposed as a public field for the caller to wire up. executeBindings evaluates
 * nothing and only clears the dirty flags.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.buildingqm.R;

public class TaskIssueListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Ids map to slots 1 to 11; slot 0 is the root.
        sViewsWithIds.put(R.id.rv_issue_list, 1);
        sViewsWithIds.put(R.id.fl_bottom_bar, 2);
        sViewsWithIds.put(R.id.ll_control_bar, 3);
        sViewsWithIds.put(R.id.btn_inspection_report, 4);
        sViewsWithIds.put(R.id.btn_appoint, 5);
        sViewsWithIds.put(R.id.tv_add_issue, 6);
        sViewsWithIds.put(R.id.ll_batch_appoint_bar, 7);
        sViewsWithIds.put(R.id.tv_cancel_appoint, 8);
        sViewsWithIds.put(R.id.tv_appoint_all, 9);
        sViewsWithIds.put(R.id.tv_appoint_person, 10);
        sViewsWithIds.put(R.id.tv_appoint_time, 11);
    }
    // views
    public final android.widget.Button appointButton;
    public final android.widget.Button inspectionReportButton;
    public final android.widget.FrameLayout bottomBarFrame;
    public final android.widget.LinearLayout batchAppointBar;
    public final android.widget.LinearLayout controlBar;
    private final android.widget.LinearLayout rootLayout;
    public final android.support.v7.widget.RecyclerView issueListRecycler;
    public final android.widget.TextView addIssueText;
    public final android.widget.TextView appointAllText;
    public final android.widget.TextView appointPersonText;
    public final android.widget.TextView appointTimeText;
    public final android.widget.TextView cancelAppointText;


    public TaskIssueListBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Twelve slots: the root plus eleven id-mapped views.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.appointButton = (android.widget.Button) bindings[5];
        this.inspectionReportButton = (android.widget.Button) bindings[4];
        this.bottomBarFrame = (android.widget.FrameLayout) bindings[2];
        this.batchAppointBar = (android.widget.LinearLayout) bindings[7];
        this.controlBar = (android.widget.LinearLayout) bindings[3];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Only the root had a binding tag; setRootTag below attaches this binding to it instead.
        this.rootLayout.setTag(null);
        this.issueListRecycler = (android.support.v7.widget.RecyclerView) bindings[1];
        this.addIssueText = (android.widget.TextView) bindings[6];
        this.appointAllText = (android.widget.TextView) bindings[9];
        this.appointPersonText = (android.widget.TextView) bindings[10];
        this.appointTimeText = (android.widget.TextView) bindings[11];
        this.cancelAppointText = (android.widget.TextView) bindings[8];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // With no expressions, this bit only marks a pending pass, and that pass simply
                // clears it.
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
        // Nothing is observed, so no field change can trigger a rebind.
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
    public static TaskIssueListBinding bind(View view,
        android.databinding.DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // Throws RuntimeException unless the root carries the fragment_task_issue_list layout tag;
        // the message names the tag actually found.
        if (tag == null || !"layout/fragment_task_issue_list_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new TaskIssueListBinding(bindingComponent, view);
    }
    private long mDirtyFlags = -1;

}

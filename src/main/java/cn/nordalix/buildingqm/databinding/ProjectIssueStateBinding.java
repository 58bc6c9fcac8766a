/*
 * Shows four issue counts from one state object (recorded, assigned, repaired and approved) as
 * plain decimal text in four text views. setState stores the object, sets bit 0x1 and requests a
 * rebind. executeBindings clears the flags under the lock and rewrites all four texts when either
 * bit 0x1 or the full-rebind bit 0x2 is set. The layout has several root views, passed in as an
 * array, and every bound view is found by its binding tag.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

public class ProjectIssueStateBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because every view here carries an expression and is found by tag, not by id.
        sViewsWithIds = null;
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    public final android.widget.TextView approvedCountText;
    public final android.widget.TextView recordedCountText;
    public final android.widget.TextView repairedCountText;
    public final android.widget.TextView assignedCountText;
    // variables
    private cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState state;


    public ProjectIssueStateBinding(android.databinding.DataBindingComponent bindingComponent, View[] roots) {
        // roots[0] serves as the main root for the superclass, while mapBindings searches every
        // root for the five tagged views.
        super(bindingComponent, roots[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, roots, 5, sIncludes, sViewsWithIds);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.approvedCountText = (android.widget.TextView) bindings[4];
        this.approvedCountText.setTag(null);
        this.recordedCountText = (android.widget.TextView) bindings[1];
        this.recordedCountText.setTag(null);
        this.repairedCountText = (android.widget.TextView) bindings[3];
        this.repairedCountText.setTag(null);
        this.assignedCountText = (android.widget.TextView) bindings[2];
        this.assignedCountText.setTag(null);
        // Attaches this binding to each root view.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone satisfies the 0x3 mask in executeBindings, so the first pass writes
                // all four counts even with no state set.
                mDirtyFlags = 0x2L;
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
        boolean variableSet = true;
        // Id 1 selects setState; any other id returns false, and a wrong type fails at the cast.
        switch(variableId) {
            case 1 :
                setState((cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState) variable);
                break;
            default :
                variableSet = false;
        }
            return variableSet;
    }

    public void setState(cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState state) {
        // Stores before marking dirty so the next pass reads this object. Repeated calls before a
        // pass merge into one, and the last state wins.
        this.state = state;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change inside the state object needs setState again to be
        // shown.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so bits set during the pass cause another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String stateIssueAssignedCountToString = null;
        java.lang.String stateIssueApprovedCountToString = null;
        java.lang.String stateIssueRepairedCountToString = null;
        java.lang.String stateIssueRecordedCountToString = null;
        int stateIssueApprovedCount = 0;
        cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState state = this.state;
        int stateIssueRepairedCount = 0;
        int stateIssueAssignedCount = 0;
        int stateIssueRecordedCount = 0;

        // With a null state each count stays 0 and every view shows "0"; otherwise, for example,
        // 15 recorded issues becomes the text "15".
        if ((dirtyFlags & 0x3L) != 0) {

                if (state != null) {
                    // read state.issue_repaired_count
                    stateIssueRepairedCount = state.getIssue_repaired_count();
                    // read state.issue_assigned_count
                    stateIssueAssignedCount = state.getIssue_assigned_count();
                    // read state.issue_recorded_count
                    stateIssueRecordedCount = state.getIssue_recorded_count();
                    // read state.issue_approveded_count
                    stateIssueApprovedCount = state.getIssue_approveded_count();
                }

                // read "" + state.issue_repaired_count
                stateIssueRepairedCountToString = ("") + (stateIssueRepairedCount);
                // read "" + state.issue_assigned_count
                stateIssueAssignedCountToString = ("") + (stateIssueAssignedCount);
                // read "" + state.issue_recorded_count
                stateIssueRecordedCountToString = ("") + (stateIssueRecordedCount);
                // read "" + state.issue_approveded_count
                stateIssueApprovedCountToString = ("") + (stateIssueApprovedCount);
        }
        // Each text view shows the count its name matches: approved, recorded, repaired and
        // assigned.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.approvedCountText, stateIssueApprovedCountToString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.recordedCountText, stateIssueRecordedCountToString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.repairedCountText, stateIssueRepairedCountToString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.assignedCountText, stateIssueAssignedCountToString);
        }
    }
    // 0x1: state changed, 0x2: full rebind
    private long mDirtyFlags = -1;

}

/*
 * Shows three counts from a StatisticsProjectIssueState (task, issue and record) as text in three
 * TextViews. setState stores the object and sets bit 0x1, and invalidateAll sets 0x2.
 * executeBindings rewrites all three texts when either bit is set. A null state shows "0" in each.
 * The root is an array of views, and its first element is passed to the base class.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState;

public class StatisticsProjectIssueStateBinding extends ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by resource id; all four slots are filled from the layout's tagged
     * views.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    public final TextView issueCountText;
    public final TextView recordCountText;
    public final TextView taskCountText;
    // variables
    private StatisticsProjectIssueState mState;

    /**
     * root must hold at least one view, since root[0] is read. The whole array goes to
     * mapBindings, which fills 4 slots across it.
     */
    public StatisticsProjectIssueStateBinding(DataBindingComponent bindingComponent, View[] root) {
        super(bindingComponent, root[0], 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.issueCountText = (TextView) bindings[2];
        this.issueCountText.setTag(null);
        this.recordCountText = (TextView) bindings[3];
        this.recordCountText.setTag(null);
        this.taskCountText = (TextView) bindings[1];
        this.taskCountText.setTag(null);
        // The full array, not only root[0], is associated with this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is part of the 0x3 mask tested in executeBindings, so the first pass writes
                // all three texts.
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
        // Only id 1 is accepted, as a StatisticsProjectIssueState; other ids return false, and a
        // value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        switch (variableId) {
            case 1 :
                setState((StatisticsProjectIssueState) variable);
                return true;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setState(StatisticsProjectIssueState state) {
        // The field is written before the lock; the 0x1 bit set under it makes the next pass read
        // the new state.
        this.mState = state;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
            notifyPropertyChanged(1);
            super.requestRebind();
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
            dirtyFlags = mDirtyFlags;
            // The bits are copied and cleared under the lock, so a setState call during this pass
            // sets a bit for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String stateRecordCount = null;
        int stateIssueCount = 0;
        java.lang.String stateTaskCountJavaLangString = null;
        // The state is read once into a local so all three texts come from the same object.
        cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState state = mState;
        int stateRecordCountInt = 0;
        java.lang.String stateIssueCountJavaLangString = null;
        int stateTaskCountInt = 0;

        // Runs when state (0x1) or invalidate (0x2) is set. A null state leaves all three ints at
        // 0, and each becomes "0" through String.valueOf; a task_count of 5 becomes "5".
        if ((dirtyFlags & 0x3L) != 0) {





                if (state != null) {
                    // read state.record_count
                    stateRecordCountInt = state.getRecord_count();
                    // read state.issue_count
                    stateIssueCount = state.getIssue_count();
                    // read state.task_count
                    stateTaskCountInt = state.getTask_count();
                }


                // read state.record_count + ""
                stateRecordCount = java.lang.String.valueOf(stateRecordCountInt);
                // read state.issue_count + ""
                stateIssueCountJavaLangString = java.lang.String.valueOf(stateIssueCount);
                // read state.task_count + ""
                stateTaskCountJavaLangString = java.lang.String.valueOf(stateTaskCountInt);
        }
        // Uses the same mask as the block above, so the three strings are always freshly computed
        // before they are written.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.issueCountText, stateIssueCountJavaLangString);
            TextViewBindingAdapter.setText(this.recordCountText, stateRecordCount);
            TextViewBindingAdapter.setText(this.taskCountText, stateTaskCountJavaLangString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): state
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Holds the views of the build-project statistics layout and keeps its included total-number panel
 * in step with one StatisticsProjectIssueState. setState stores the state, sets dirty bit 0x1 and
 * requests a rebind. executeBindings later takes and clears the flags under the lock. If bit 0x1
 * or the full-invalidate bit 0x2 is set, it passes the state to the included
 * StatisticsProjectIssueStateBinding, then runs that binding's own pending work. No binding
 * expression touches the pie chart or task list; they are exposed for the caller to fill directly.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState;
import cn.nordalix.framework.widget.NoScrollListView;

import com.github.mikephil.charting.charts.PieChart;

public class FragmentBuildProjectStatisticsGeneralBinding extends ViewDataBinding {
    /**
     * Five slots: 0 is the root ScrollView, 1 the inner LinearLayout, 2 the included total-number
     * binding, and 3 and 4 the views listed by id in VIEW_IDS.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(5);
    private static final SparseIntArray VIEW_IDS;
    static {
        // The include sits inside the slot-1 layout, and its binding is stored in slot 2.
        INCLUDES.setIncludes(
            1, new String[] {"include_statistics_total_num"}, new int[] {2},
                new int[] { R.layout.include_statistics_total_num});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.pie_chart, 3);
        VIEW_IDS.put(R.id.lv_task_list, 4);
    }

    // views
    public final NoScrollListView lvTaskList;
    private final ScrollView scrollView;
    private final StatisticsProjectIssueStateBinding includedTotalNum;
    private final LinearLayout mboundView1;
    public final PieChart pieChart;
    private StatisticsProjectIssueState state;

    /**
     * Bit 0x1 marks a changed state and bit 0x2 marks everything invalid. The constructor replaces
     * the initial -1 with 0x2 through invalidateAll.
     */
    private long dirtyFlags = -1;
    public FragmentBuildProjectStatisticsGeneralBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS);
        this.lvTaskList = (NoScrollListView) bindings[4];
        this.scrollView = (ScrollView) bindings[0];
        // The tags are cleared once mapBindings has placed these views in their slots.
        this.scrollView.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.includedTotalNum = (StatisticsProjectIssueStateBinding) bindings[2];
        setContainedBinding(this.includedTotalNum);
        this.pieChart = (PieChart) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        includedTotalNum.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (includedTotalNum.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
        // id of the "info" binding variable
        case 1 :
            setState((StatisticsProjectIssueState) variable);
            return true;
        }
        return false;
    }

    /**
     * Example: right after construction the flags are 0x2. setState makes them 0x3, and the next
     * executeBindings sees 0x3 & 0x3 != 0 and hands the state, possibly null, to the include.
     */
    public void setState(StatisticsProjectIssueState state) {
        this.state = state;
        synchronized (this) {
            dirtyFlags |= 0x1L;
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
        // The flags are read and reset in one locked step, so a setState that arrives during this
        // pass sets a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StatisticsProjectIssueState state = this.state;
        if ((dirtyFlags & 0x3L) != 0) {
            includedTotalNum.setState(state);
        }
        // Runs even when no flag was set, so the include's own pending changes still apply.
        executeBindingsOn(includedTotalNum);
    }
    public static FragmentBuildProjectStatisticsGeneralBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentBuildProjectStatisticsGeneralBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null or different tag throws, so only a root inflated from this exact layout is
        // accepted.
        if (!"layout/fragment_build_project_statistics_general_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentBuildProjectStatisticsGeneralBinding(bindingComponent, view);
    }
}

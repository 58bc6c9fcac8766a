/*
 * Holds the views of the house-project statistics layout: a time-selection spinner, a pie chart, a
 * task list and an included total-number panel. Only the panel is data-bound, fed from one
 * StatisticsProjectIssueState. setState records the state with dirty bit 0x1 and requests a
 * rebind. executeBindings clears the flags under the lock and forwards the state to the included
 * StatisticsProjectIssueStateBinding when bit 0x1 or the full-invalidate bit 0x2 is set. The
 * spinner, chart and list are public, so the caller fills and listens to them directly.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState;
import cn.nordalix.framework.widget.NoScrollListView;

import com.github.mikephil.charting.charts.PieChart;

public class FragmentHouseProjectStatisticsGeneralBinding extends ViewDataBinding {
    /**
     * Six slots: 0 is the root ScrollView, 1 the LinearLayout holding the include, 2 the included
     * binding, and 3 to 5 the spinner, pie chart and list found by id.
     */
    private static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray VIEW_IDS;
    static {
        // The total-number include belongs to the slot-1 layout, and its binding goes into slot 2.
        INCLUDES.setIncludes(
            1, new String[] {"include_statistics_total_num"}, new int[] {2},
                new int[] { R.layout.include_statistics_total_num});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.spinner_select_time, 3);
        VIEW_IDS.put(R.id.pie_chart, 4);
        VIEW_IDS.put(R.id.lv_task_list, 5);
    }

    // views
    public final NoScrollListView lvTaskList;
    private final ScrollView scrollView;
    private final StatisticsProjectIssueStateBinding includedTotalNum;
    private final LinearLayout mboundView1;
    public final PieChart pieChart;
    public final Spinner spinnerSelectTime;
    private StatisticsProjectIssueState state;

    /**
     * Starts at -1 but is set to 0x2 by invalidateAll in the constructor; 0x1 means the state
     * changed and 0x2 means a full refresh.
     */
    private long dirtyFlags = -1;
    public FragmentHouseProjectStatisticsGeneralBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS);
        this.lvTaskList = (NoScrollListView) bindings[5];
        this.scrollView = (ScrollView) bindings[0];
        // The tags are cleared once the views have been placed in their slots.
        this.scrollView.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.includedTotalNum = (StatisticsProjectIssueStateBinding) bindings[2];
        setContainedBinding(this.includedTotalNum);
        this.pieChart = (PieChart) bindings[4];
        this.spinnerSelectTime = (Spinner) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // A full refresh also invalidates the include, so its views are rebound from scratch.
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        includedTotalNum.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding's flags or the include's flags are set.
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
     * Example: a freshly built binding holds 0x2. After setState it holds 0x3, and executeBindings
     * forwards the state because 0x3 & 0x3 is non-zero. A null state is forwarded the same way.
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
        // Taking a copy and zeroing the field in one locked step means a setState that lands
        // mid-pass leaves its bit for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        StatisticsProjectIssueState state = this.state;
        if ((dirtyFlags & 0x3L) != 0) {
            includedTotalNum.setState(state);
        }
        // Always called, so changes queued inside the include alone are still applied.
        executeBindingsOn(includedTotalNum);
    }
    public static FragmentHouseProjectStatisticsGeneralBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHouseProjectStatisticsGeneralBinding bind(View view, DataBindingComponent bindingComponent) {
        // Throws RuntimeException for a null tag or a tag from another layout.
        if (!"layout/fragment_house_project_statistics_general_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHouseProjectStatisticsGeneralBinding(bindingComponent, view);
    }
}

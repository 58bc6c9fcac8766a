/*
 * Fills five text rows of a repair statistics layout from one repair object. Each row joins a
 * count and a percent string into the form "N个，占P%", for the pairs no_plan_end_on,
 * initime_unfinish, overtime_unfinish, overtime_finish and initime_finish. setRepair stores the
 * object, sets bit 0x1 and requests a rebind. executeBindings clears the flags under the lock and
 * formats all five rows when either bit 0x1 or the full-rebind bit 0x2 is set. The pie chart,
 * building spinner, date texts and row layouts are found by id and left to the caller.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.buildingqm.R;

public class StatisticsRepairBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 6 to 14 are views without expressions, found by id; slots 1 to 5 are the percent
        // texts, found by binding tag.
        sViewsWithIds.put(R.id.tv_begin_on, 6);
        sViewsWithIds.put(R.id.tv_end_on, 7);
        sViewsWithIds.put(R.id.spinner_select_building, 8);
        sViewsWithIds.put(R.id.pie_chart, 9);
        sViewsWithIds.put(R.id.linl_no_plan_end_on, 10);
        sViewsWithIds.put(R.id.linl_intime_unfinish, 11);
        sViewsWithIds.put(R.id.linl_overtime_unfinish, 12);
        sViewsWithIds.put(R.id.linl_overtime_finish, 13);
        sViewsWithIds.put(R.id.linl_intime_finish, 14);
    }
    // views
    public final android.widget.LinearLayout inTimeFinishLayout;
    /**
     * The row containers, pie chart, spinner and date texts are never written by executeBindings;
     * callers fill them through these public fields.
     */
    public final android.widget.LinearLayout inTimeUnfinishLayout;
    public final android.widget.LinearLayout noPlanEndOnLayout;
    public final android.widget.LinearLayout overtimeFinishLayout;
    public final android.widget.LinearLayout overtimeUnfinishLayout;
    private final android.widget.LinearLayout rootLayout;
    /**
     * The private percent texts change only through the repair variable.
     */
    private final android.widget.TextView noPlanEndOnPercentText;
    private final android.widget.TextView inTimeUnfinishPercentText;
    private final android.widget.TextView overtimeUnfinishPercentText;
    private final android.widget.TextView overtimeFinishPercentText;
    private final android.widget.TextView inTimeFinishPercentText;
    public final com.github.mikephil.charting.charts.PieChart pieChart;
    public final android.widget.Spinner buildingSpinner;
    public final android.widget.TextView beginOnText;
    public final android.widget.TextView endOnText;
    // variables
    private cn.nordalix.buildingqm.domain.statistics.StatisticsIssueRepair repair;


    public StatisticsRepairBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Fifteen slots, one per view index 0 to 14.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.inTimeFinishLayout = (android.widget.LinearLayout) bindings[14];
        this.inTimeUnfinishLayout = (android.widget.LinearLayout) bindings[11];
        this.noPlanEndOnLayout = (android.widget.LinearLayout) bindings[10];
        this.overtimeFinishLayout = (android.widget.LinearLayout) bindings[13];
        this.overtimeUnfinishLayout = (android.widget.LinearLayout) bindings[12];
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noPlanEndOnPercentText = (android.widget.TextView) bindings[1];
        // The binding tag is cleared once the view is held; id-mapped views keep their tags.
        this.noPlanEndOnPercentText.setTag(null);
        this.inTimeUnfinishPercentText = (android.widget.TextView) bindings[2];
        this.inTimeUnfinishPercentText.setTag(null);
        this.overtimeUnfinishPercentText = (android.widget.TextView) bindings[3];
        this.overtimeUnfinishPercentText.setTag(null);
        this.overtimeFinishPercentText = (android.widget.TextView) bindings[4];
        this.overtimeFinishPercentText.setTag(null);
        this.inTimeFinishPercentText = (android.widget.TextView) bindings[5];
        this.inTimeFinishPercentText.setTag(null);
        this.pieChart = (com.github.mikephil.charting.charts.PieChart) bindings[9];
        this.buildingSpinner = (android.widget.Spinner) bindings[8];
        this.beginOnText = (android.widget.TextView) bindings[6];
        this.endOnText = (android.widget.TextView) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The full-rebind bit 0x2 matches the 0x3 mask, so the first pass formats all rows
                // even when no repair is set.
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
        switch(variableId) {
            // Id 2 selects setRepair; any other id returns false, and a wrong type fails at the
            // cast.
            case 2 :
                setRepair((cn.nordalix.buildingqm.domain.statistics.StatisticsIssueRepair) variable);
                break;
            default :
                variableSet = false;
        }
            return variableSet;
    }

    public void setRepair(cn.nordalix.buildingqm.domain.statistics.StatisticsIssueRepair repair) {
        // Stores before marking dirty so the next pass reads this object; several calls before a
        // pass collapse into one in which the last value wins.
        this.repair = repair;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so values changed inside an existing repair object show only
        // after setRepair is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits set during this pass cause another pass
            // instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String repairNoPlanEndOnPercent = null;
        java.lang.String repairInitimeUnfinishPercent = null;
        java.lang.String formatRepairOvertimeUnfinishCountRepairOvertimeUnfinishPercent = null;
        int repairNoPlanEndOnCount = 0;
        java.lang.String formatRepairInitimeUnfinishCountRepairInitimeUnfinishPercent = null;
        java.lang.String formatRepairOvertimeFinishCountRepairOvertimeFinishPercent = null;
        java.lang.String repairOvertimeUnfinishPercent = null;
        java.lang.String formatRepairInitimeFinishCountRepairInitimeFinishPercent = null;
        int repairOvertimeFinishCount = 0;
        int repairOvertimeUnfinishCount = 0;
        cn.nordalix.buildingqm.domain.statistics.StatisticsIssueRepair repair = this.repair;
        java.lang.String formatRepairNoPlanEndOnCountRepairNoPlanEndOnPercent = null;
        int repairInitimeUnfinishCount = 0;
        java.lang.String repairOvertimeFinishPercent = null;
        java.lang.String repairInitimeFinishPercent = null;
        int repairInitimeFinishCount = 0;

        // With a null repair the counts stay 0 and the percent strings stay null, and %s prints
        // null as "null", giving "0个，占null%".
        if ((dirtyFlags & 0x3L) != 0) {

                // Each percent string is used as given, so one that already ends in % would show
                // the sign twice after the format's own %%.
                if (repair != null) {
                    // read repair.initime_unfinish
                    repairInitimeUnfinishPercent = repair.getInitime_unfinish();
                    // read repair.no_plan_end_on
                    repairNoPlanEndOnPercent = repair.getNo_plan_end_on();
                    // read repair.no_plan_end_on_count
                    repairNoPlanEndOnCount = repair.getNo_plan_end_on_count();
                    // read repair.overtime_finish_count
                    repairOvertimeFinishCount = repair.getOvertime_finish_count();
                    // read repair.overtime_unfinish
                    repairOvertimeUnfinishPercent = repair.getOvertime_unfinish();
                    // read repair.initime_unfinish_count
                    repairInitimeUnfinishCount = repair.getInitime_unfinish_count();
                    // read repair.initime_finish
                    repairInitimeFinishPercent = repair.getInitime_finish();
                    // read repair.overtime_finish
                    repairOvertimeFinishPercent = repair.getOvertime_finish();
                    // read repair.initime_finish_count
                    repairInitimeFinishCount = repair.getInitime_finish_count();
                    // read repair.overtime_unfinish_count
                    repairOvertimeUnfinishCount = repair.getOvertime_unfinish_count();
                }

                // read String.format("%1$d个，占%2$s%%", repair.no_plan_end_on_count, repair.no_plan_end_on)
                formatRepairNoPlanEndOnCountRepairNoPlanEndOnPercent = String.format("%1$d个，占%2$s%%", repairNoPlanEndOnCount, repairNoPlanEndOnPercent);

                // read String.format("%1$d个，占%2$s%%", repair.initime_unfinish_count, repair.initime_unfinish)
                formatRepairInitimeUnfinishCountRepairInitimeUnfinishPercent = String.format("%1$d个，占%2$s%%", repairInitimeUnfinishCount, repairInitimeUnfinishPercent);

                // read String.format("%1$d个，占%2$s%%", repair.overtime_finish_count, repair.overtime_finish)
                formatRepairOvertimeFinishCountRepairOvertimeFinishPercent = String.format("%1$d个，占%2$s%%", repairOvertimeFinishCount, repairOvertimeFinishPercent);

                // read String.format("%1$d个，占%2$s%%", repair.initime_finish_count, repair.initime_finish)
                formatRepairInitimeFinishCountRepairInitimeFinishPercent = String.format("%1$d个，占%2$s%%", repairInitimeFinishCount, repairInitimeFinishPercent);

                // read String.format("%1$d个，占%2$s%%", repair.overtime_unfinish_count, repair.overtime_unfinish)
                formatRepairOvertimeUnfinishCountRepairOvertimeUnfinishPercent = String.format("%1$d个，占%2$s%%", repairOvertimeUnfinishCount, repairOvertimeUnfinishPercent);
        }
        // Example: count 3 with percent "25.0" formats as "3个，占25.0%", since %1$d takes the count,
        // %2$s the percent and %% writes a literal percent sign. Each pair goes to the text view
        // named after it, for example initime_unfinish to inTimeUnfinishPercentText.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.noPlanEndOnPercentText, formatRepairNoPlanEndOnCountRepairNoPlanEndOnPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.inTimeUnfinishPercentText, formatRepairInitimeUnfinishCountRepairInitimeUnfinishPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.overtimeUnfinishPercentText, formatRepairOvertimeUnfinishCountRepairOvertimeUnfinishPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.overtimeFinishPercentText, formatRepairOvertimeFinishCountRepairOvertimeFinishPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.inTimeFinishPercentText, formatRepairInitimeFinishCountRepairInitimeFinishPercent);
        }
    }
    public static StatisticsRepairBinding bind(View view) {
        // Uses the default binding component held by DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static StatisticsRepairBinding bind(View view,
        android.databinding.DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // The root must carry the fragment_statistics_repair layout tag; a null or different tag
        // throws RuntimeException naming the tag found.
        if (tag == null || !"layout/fragment_statistics_repair_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new StatisticsRepairBinding(bindingComponent, view);
    }
    // 0x1: repair changed, 0x2: full rebind
    private long mDirtyFlags = -1;

}

/*
 * Binds a statistics card for one building to a StatisticsTaskHouseOverview and an Integer status.
 * Each setter stores its value, sets a dirty bit and requests a rebind. executeBindings later
 * takes and clears those bits under the instance lock, then rewrites only the views whose inputs
 * changed. Status decides which rows and icons are visible. The overview supplies "count/total"
 * pairs, percent strings, and whole-number ratios against house_count, with "0" used when
 * house_count is 0.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DynamicUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview;

/**
 * Instances come from the constructor or from bind(View, DataBindingComponent), and both call
 * invalidateAll, so every view is filled on the first executeBindings pass.
 */
public class ItemStatisticsHouseTaskBuildingBinding extends ViewDataBinding {

    /**
     * This layout includes no other layouts, so mapBindings gets null for them.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Only tv_building_name is found by resource id, in slot 24, the last of the 25 slots; the
     * constructor clears the tag of every other view it receives but leaves this one alone.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tv_building_name, 24);
    }
    // views
    public final android.widget.LinearLayout taskStatusLayout;
    /**
     * Slot 0 is the CardView root. Private views are changed only by executeBindings; public ones
     * are also exposed to callers.
     */
    private final android.support.v7.widget.CardView cardRoot;
    private final android.widget.TextView rejectCountText;
    private final android.widget.LinearLayout houseStatusLayout;
    private final android.widget.TextView checkedCountText;
    private final android.widget.TextView checkedPercentText;
    private final android.widget.ImageView statusIcon;
    private final android.widget.TextView repairedRatioText;
    private final android.widget.TextView repairedPercentText;
    private final android.widget.TextView approvedRatioText;
    private final android.widget.TextView approvedPercentText;
    private final android.widget.ImageView rejectIcon;
    private final android.widget.LinearLayout rejectRatioLayout;
    private final android.widget.TextView repairConfirmRatioText;
    private final android.widget.TextView houseCheckedPercentText;
    private final android.widget.TextView onlyWatchCountText;
    public final android.widget.TextView hasIssueRatioText;
    public final android.widget.TextView houseCheckedRatioText;
    public final android.widget.TextView onlyWatchRatioText;
    public final android.widget.TextView acceptNoIssueCountText;
    public final android.widget.TextView acceptHasIssueCountText;
    public final android.widget.TextView repairConfirmPercentText;
    public final android.widget.TextView acceptNoIssueRatioText;
    public final android.widget.TextView rejectRatioText;
    /**
     * No binding expression writes this view, so callers set its text themselves through the
     * field.
     */
    public final android.widget.TextView buildingNameText;
    // variables
    private Integer mStatus;
    /**
     * Written by setOverview outside the lock; executeBindings copies it into a local once, so a
     * single pass works from one overview.
     */
    private StatisticsTaskHouseOverview mOverview;

    public ItemStatisticsHouseTaskBuildingBinding(DataBindingComponent bindingComponent, View root) {
        // The final 0 means no observable fields are tracked, which matches the empty switch in
        // onFieldChange.
        super(bindingComponent, root, 0);
        // Fills a 25-entry array indexed by slot; each cast below must match the layout's view
        // type or a ClassCastException is thrown.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.taskStatusLayout = (android.widget.LinearLayout) bindings[1];
        // The tag is cleared once the view has been collected; the same happens for each tagged
        // view below.
        this.taskStatusLayout.setTag(null);
        this.cardRoot = (android.support.v7.widget.CardView) bindings[0];
        this.cardRoot.setTag(null);
        this.rejectCountText = (android.widget.TextView) bindings[10];
        this.rejectCountText.setTag(null);
        this.houseStatusLayout = (android.widget.LinearLayout) bindings[12];
        this.houseStatusLayout.setTag(null);
        this.checkedCountText = (android.widget.TextView) bindings[13];
        this.checkedCountText.setTag(null);
        this.checkedPercentText = (android.widget.TextView) bindings[14];
        this.checkedPercentText.setTag(null);
        this.statusIcon = (android.widget.ImageView) bindings[15];
        this.statusIcon.setTag(null);
        this.repairedRatioText = (android.widget.TextView) bindings[16];
        this.repairedRatioText.setTag(null);
        this.repairedPercentText = (android.widget.TextView) bindings[17];
        this.repairedPercentText.setTag(null);
        this.approvedRatioText = (android.widget.TextView) bindings[18];
        this.approvedRatioText.setTag(null);
        this.approvedPercentText = (android.widget.TextView) bindings[19];
        this.approvedPercentText.setTag(null);
        this.rejectIcon = (android.widget.ImageView) bindings[20];
        this.rejectIcon.setTag(null);
        this.rejectRatioLayout = (android.widget.LinearLayout) bindings[21];
        this.rejectRatioLayout.setTag(null);
        this.repairConfirmRatioText = (android.widget.TextView) bindings[22];
        this.repairConfirmRatioText.setTag(null);
        this.houseCheckedPercentText = (android.widget.TextView) bindings[3];
        this.houseCheckedPercentText.setTag(null);
        this.onlyWatchCountText = (android.widget.TextView) bindings[8];
        this.onlyWatchCountText.setTag(null);
        this.hasIssueRatioText = (android.widget.TextView) bindings[5];
        this.hasIssueRatioText.setTag(null);
        this.houseCheckedRatioText = (android.widget.TextView) bindings[2];
        this.houseCheckedRatioText.setTag(null);
        this.onlyWatchRatioText = (android.widget.TextView) bindings[9];
        this.onlyWatchRatioText.setTag(null);
        this.acceptNoIssueCountText = (android.widget.TextView) bindings[6];
        this.acceptNoIssueCountText.setTag(null);
        this.acceptHasIssueCountText = (android.widget.TextView) bindings[4];
        this.acceptHasIssueCountText.setTag(null);
        this.repairConfirmPercentText = (android.widget.TextView) bindings[23];
        this.repairConfirmPercentText.setTag(null);
        this.acceptNoIssueRatioText = (android.widget.TextView) bindings[7];
        this.acceptNoIssueRatioText.setTag(null);
        this.rejectRatioText = (android.widget.TextView) bindings[11];
        this.rejectRatioText.setTag(null);
        this.buildingNameText = (android.widget.TextView) bindings[24];
        // Associates the root view with this binding object.
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with 0x4 and schedules the first
        // full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is part of both the 0x5 mask and the 0x6 mask tested in executeBindings, so
                // the visibility block and the text block both run.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock as the setters and executeBindings; any nonzero bit is a change not
        // yet applied to the views.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 4 sets status and id 1 sets overview; any other id returns false so the caller knows
        // the value was not taken. A value of the wrong type throws ClassCastException at the
        // cast.
        boolean variableSet = true;
        switch (variableId) {
            case 4 :
                setStatus((Integer) variable);
                return true;
            case 1 :
                setOverview((StatisticsTaskHouseOverview) variable);
                return true;
            default :
                variableSet = false;
        }
        return variableSet;
    }

    public void setStatus(Integer status) {
        // The field is written before the lock is taken; the 0x1 bit set under the lock makes the
        // next pass read the new value.
        this.mStatus = status;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
            // Listeners are told about property id 4, the same id setVariable uses for status, and
            // then a rebind is queued.
            notifyPropertyChanged(4);
            super.requestRebind();
    }

    public void setOverview(StatisticsTaskHouseOverview overview) {
        // Follows the same order as setStatus, with bit 0x2 and property id 1.
        this.mOverview = overview;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
            notifyPropertyChanged(1);
            super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change is ever reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are copied and cleared together under the lock, so a setter running during this
            // pass sets bits for the next pass and none are lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Everything is read from these locals. When a block below is skipped or overview is null,
        // the defaults of 0 and null stay in place.
        java.lang.Integer status = mStatus;
        cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview overview = mOverview;
        int statusInt28ViewVISIBLEViewGONE = 0;
        int statusInt26ViewVISIBLEViewGONE = 0;
        int overviewAcceptNoIssueCount = 0;
        int overviewHasIssueCount = 0;
        int overviewRepairConfirmCount = 0;
        int overviewCheckedCount = 0;
        java.lang.String overviewHouseCheckedPercent = null;
        java.lang.String overviewHouseApprovededPercent = null;
        java.lang.String overviewHouseRepairedPercent = null;
        int overviewOnlyWatchCount = 0;
        int overviewRejectCount = 0;
        java.lang.String overviewHouseRepairConfirmPercent = null;
        int overviewRepairedCount = 0;
        int overviewHouseCount = 0;
        java.lang.String overviewHouseCheckedPercent1 = null;
        int overviewApprovedCount = 0;
        int overviewAcceptHasIssueCount = 0;
        boolean overviewHouseCountInt0 = false;
        java.lang.String acceptNoIssueCheckedText = null;
        java.lang.String repairConfirmApprovedText = null;
        java.lang.String checkedHouseText = null;
        java.lang.String onlyWatchCheckedText = null;
        java.lang.String rejectCheckedText = null;
        java.lang.String repairedHasIssueText = null;
        java.lang.String approvedRepairedText = null;
        java.lang.String acceptHasIssueCheckedText = null;
        java.lang.String onlyWatchRatio = null;
        java.lang.String acceptNoIssueRatio = null;
        java.lang.String rejectRatio = null;
        java.lang.String hasIssueRatio = null;

        // Runs when status (0x1) or invalidate (0x4) is set. safeUnbox turns a null status into 0,
        // which matches neither 26 nor 28, so every status-driven view ends up GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                // read status
                int statusInt = DynamicUtil.safeUnbox(status);
                // read status == 28
                boolean statusInt28 = statusInt == 28;
                // read status == 26
                boolean statusInt26 = statusInt == 26;
            if((dirtyFlags & 0x5L) != 0) {
                if(statusInt28) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(statusInt26) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read status == 28 ? View.VISIBLE : View.GONE
                statusInt28ViewVISIBLEViewGONE = ((statusInt28) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read status == 26 ? View.VISIBLE : View.GONE
                statusInt26ViewVISIBLEViewGONE = ((statusInt26) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs when overview (0x2) or invalidate (0x4) is set. A null overview leaves every count
        // at 0 and every percent string null, so fractions read "0/0" and the percent views get
        // null text. Each fraction is plain concatenation: accept_no_issue_count 3 and
        // checked_count 8 give "3/8".
        if ((dirtyFlags & 0x6L) != 0) {


                if (overview != null) {
                    // read overview.accept_no_issue_count
                    overviewAcceptNoIssueCount = overview.getAccept_no_issue_count();
                    // read overview.has_issue_count
                    overviewHasIssueCount = overview.getHas_issue_count();
                    // read overview.repair_confirm_count
                    overviewRepairConfirmCount = overview.getRepair_confirm_count();
                    // read overview.checked_count
                    overviewCheckedCount = overview.getChecked_count();
                    // read overview.house_checked_percent
                    overviewHouseCheckedPercent = overview.getHouse_checked_percent();
                    // read overview.house_approveded_percent
                    overviewHouseApprovededPercent = overview.getHouse_approveded_percent();
                    // read overview.house_repaired_percent
                    overviewHouseRepairedPercent = overview.getHouse_repaired_percent();
                    // read overview.only_watch_count
                    overviewOnlyWatchCount = overview.getOnly_watch_count();
                    // read overview.reject_count
                    overviewRejectCount = overview.getReject_count();
                    // read overview.house_repair_confirm_percent
                    overviewHouseRepairConfirmPercent = overview.getHouse_repair_confirm_percent();
                    // read overview.repaired_count
                    overviewRepairedCount = overview.getRepaired_count();
                    // read overview.house_count
                    overviewHouseCount = overview.getHouse_count();
                    // read overview.house_checked_percent
                    overviewHouseCheckedPercent1 = overview.getHouse_checked_percent();
                    // read overview.approved_count
                    overviewApprovedCount = overview.getApproved_count();
                    // read overview.accept_has_issue_count
                    overviewAcceptHasIssueCount = overview.getAccept_has_issue_count();
                }


            // read overview.house_count != 0
            overviewHouseCountInt0 = overviewHouseCount != 0;
            // Four branch bits are chosen here. 0x10, 0x100, 0x400 and 0x4000 are set only when
            // house_count != 0; otherwise 0x8, 0x80, 0x200 and 0x2000 are set. The division blocks
            // test only the first group, so none of them divides by zero. Because these bits are
            // set only inside the 0x6 block, a change to status alone never reaches a division.
            if ((dirtyFlags & 0x6L) != 0) {
                if(overviewHouseCountInt0) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x2000L;
                }
            }
            // read overview.accept_no_issue_count + "/" + overview.checked_count
            acceptNoIssueCheckedText = overviewAcceptNoIssueCount + "/" + overviewCheckedCount;
            // read overview.repair_confirm_count + "/" + overview.approved_count
            repairConfirmApprovedText = overviewRepairConfirmCount + "/" + overviewApprovedCount;
            // read overview.checked_count + "/" + overview.house_count
            checkedHouseText = overviewCheckedCount + "/" + overviewHouseCount;
            // read overview.only_watch_count + "/" + overview.checked_count
            onlyWatchCheckedText = overviewOnlyWatchCount + "/" + overviewCheckedCount;
            // read overview.reject_count + "/" + overview.checked_count
            rejectCheckedText = overviewRejectCount + "/" + overviewCheckedCount;
            // read overview.repaired_count + "/" + overview.has_issue_count
            repairedHasIssueText = overviewRepairedCount + "/" + overviewHasIssueCount;
            // read overview.approved_count + "/" + overview.repaired_count
            approvedRepairedText = overviewApprovedCount + "/" + overviewRepairedCount;
            // read overview.accept_has_issue_count + "/" + overview.checked_count
            acceptHasIssueCheckedText = overviewAcceptHasIssueCount + "/" + overviewCheckedCount;
        }

        // Integer division drops the remainder: only_watch_count 7 over house_count 20 gives 0,
        // shown as "0", and 45 over 20 gives "2".
        if ((dirtyFlags & 0x400L) != 0) {
            // read overview.only_watch_count / overview.house_count + ""
            onlyWatchRatio = java.lang.String.valueOf(overviewOnlyWatchCount / overviewHouseCount);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // read overview.accept_no_issue_count / overview.house_count + ""
            acceptNoIssueRatio = java.lang.String.valueOf(overviewAcceptNoIssueCount / overviewHouseCount);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // read overview.reject_count / overview.house_count + ""
            rejectRatio = java.lang.String.valueOf(overviewRejectCount / overviewHouseCount);
        }
        // Guarded by bit 0x4000 in the same way as the other ratios; has_issue_count 30 over
        // house_count 12 gives "2".
        if ((dirtyFlags & 0x4000L) != 0) {
            // read overview.has_issue_count / overview.house_count + ""
            hasIssueRatio = java.lang.String.valueOf(overviewHasIssueCount / overviewHouseCount);
        }

        // Only the four ratio strings get this fallback. The fraction texts still show values such
        // as "5/0", and the percent texts keep whatever the overview returned.
        if ((dirtyFlags & 0x6L) != 0) {
            // without houses every ratio shows "0"
            if(!overviewHouseCountInt0) {
                    rejectRatio = "0";
                    acceptNoIssueRatio = "0";
                    onlyWatchRatio = "0";
                    hasIssueRatio = "0";
            }
        }
        // Status 26 makes taskStatusLayout, rejectIcon and rejectRatioLayout VISIBLE. Status 28
        // makes houseStatusLayout and statusIcon VISIBLE. Any other value, including the 0 from a
        // null status, sets all five to GONE, so they take no layout space.
        if ((dirtyFlags & 0x5L) != 0) {

            this.taskStatusLayout.setVisibility(statusInt26ViewVISIBLEViewGONE);
            this.houseStatusLayout.setVisibility(statusInt28ViewVISIBLEViewGONE);
            this.statusIcon.setVisibility(statusInt28ViewVISIBLEViewGONE);
            this.rejectIcon.setVisibility(statusInt26ViewVISIBLEViewGONE);
            this.rejectRatioLayout.setVisibility(statusInt26ViewVISIBLEViewGONE);
        }
        // Text is written only when the overview or invalidate bit is set, so a status change
        // alone leaves all text untouched. checkedHouseText feeds both checkedCountText and
        // houseCheckedRatioText, and house_checked_percent feeds both checkedPercentText and
        // houseCheckedPercentText.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.rejectCountText, rejectCheckedText);
            TextViewBindingAdapter.setText(this.checkedCountText, checkedHouseText);
            TextViewBindingAdapter.setText(this.checkedPercentText, overviewHouseCheckedPercent1);
            TextViewBindingAdapter.setText(this.repairedRatioText, repairedHasIssueText);
            TextViewBindingAdapter.setText(this.repairedPercentText, overviewHouseRepairedPercent);
            TextViewBindingAdapter.setText(this.approvedRatioText, approvedRepairedText);
            TextViewBindingAdapter.setText(this.approvedPercentText, overviewHouseApprovededPercent);
            TextViewBindingAdapter.setText(this.repairConfirmRatioText, repairConfirmApprovedText);
            TextViewBindingAdapter.setText(this.houseCheckedPercentText, overviewHouseCheckedPercent);
            TextViewBindingAdapter.setText(this.onlyWatchCountText, onlyWatchCheckedText);
            TextViewBindingAdapter.setText(this.hasIssueRatioText, hasIssueRatio);
            TextViewBindingAdapter.setText(this.houseCheckedRatioText, checkedHouseText);
            TextViewBindingAdapter.setText(this.onlyWatchRatioText, onlyWatchRatio);
            TextViewBindingAdapter.setText(this.acceptNoIssueCountText, acceptNoIssueCheckedText);
            TextViewBindingAdapter.setText(this.acceptHasIssueCountText, acceptHasIssueCheckedText);
            TextViewBindingAdapter.setText(this.repairConfirmPercentText, overviewHouseRepairConfirmPercent);
            TextViewBindingAdapter.setText(this.acceptNoIssueRatioText, acceptNoIssueRatio);
            TextViewBindingAdapter.setText(this.rejectRatioText, rejectRatio);
        }
    }

    /**
     * Accepts only a view whose tag marks it as the root of this layout, then builds the binding
     * over it.
     */
    public static ItemStatisticsHouseTaskBuildingBinding bind(View view, DataBindingComponent bindingComponent) {
        // equals is called on the string literal, so a null tag returns false and the
        // RuntimeException, which includes the tag it found, is thrown as for any other mismatch.
        if (!"layout/item_statistics_house_task_building_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemStatisticsHouseTaskBuildingBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): status
        flag 1 (0x2L): overview
        flag 2 (0x4L): null
        flag 3 (0x8L), flag 4 (0x10L): overview.house_count != 0 for the reject ratio
        flag 5 (0x20L), flag 6 (0x40L): status == 26
        flag 7 (0x80L), flag 8 (0x100L): overview.house_count != 0 for the accept no issue ratio
        flag 9 (0x200L), flag 10 (0x400L): overview.house_count != 0 for the only watch ratio
        flag 11 (0x800L), flag 12 (0x1000L): status == 28
        flag 13 (0x2000L), flag 14 (0x4000L): overview.house_count != 0 for the has issue ratio
    flag mapping end*/
}

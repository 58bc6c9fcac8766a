/*
 * Binds a statistics layout to two variables: an overview object, whose counts and percent strings
 * fill sixteen text views, and an Integer status, which decides which of three sections is shown.
 * Each setter stores its value, ORs one bit into mDirtyFlags under the instance lock and requests
 * a rebind. executeBindings later takes and clears those bits and rewrites only the views whose
 * inputs changed. Bit 0x1 marks the overview, 0x2 the status and 0x4 a full rebind, so the masks
 * 0x5 and 0x6 pick out the text work and the visibility work.
 */
package cn.nordalix.buildingqm.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import cn.nordalix.buildingqm.R;

public class HouseTaskStatisticsOverviewBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the bindings array. These five views carry no
        // expressions, so they are found by id and keep their tags; slots 1 to 19 are found by the
        // binding tags in the layout instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView6, 20);
        sViewsWithIds.put(R.id.ll_repair_progress, 21);
        sViewsWithIds.put(R.id.ll_approved_progress, 22);
        sViewsWithIds.put(R.id.textView3, 23);
        sViewsWithIds.put(R.id.lv_building_general_list, 24);
    }
    // views
    public final android.widget.LinearLayout approvedProgressLayout;
    public final android.widget.LinearLayout checkedLayout;
    /**
     * buildingGeneralList, approvedProgressLayout, repairProgressLayout, sectionTitleText and
     * houseCountSummaryText are never written by executeBindings; callers fill them through these
     * public fields.
     */
    public final cn.nordalix.framework.widget.NoScrollListView buildingGeneralList;
    private final android.widget.ScrollView rootScrollView;
    /**
     * The private text and layout views below change only through the overview and status
     * variables.
     */
    private final android.widget.TextView houseCountText;
    private final android.widget.TextView checkedCountText;
    private final android.widget.TextView hasIssueText;
    private final android.widget.TextView repairedPercentText;
    private final android.widget.TextView approvedCountText;
    private final android.widget.TextView repairedCountText;
    private final android.widget.TextView acceptedCountText;
    private final android.widget.TextView checkedPercentText;
    public final android.widget.LinearLayout repairProgressLayout;
    private final android.widget.LinearLayout approvedLayout;
    private final android.widget.TextView acceptHasIssueText;
    private final android.widget.TextView checkedRatioText;
    private final android.widget.TextView repairConfirmText;
    private final android.widget.TextView approvedPercentText;
    public final android.widget.TextView repairPercentText;
    public final android.widget.TextView sectionTitleText;
    public final android.widget.TextView onlyWatchText;
    public final android.widget.TextView rejectText;
    public final android.widget.TextView houseCountSummaryText;
    public final android.widget.TextView houseTotalText;
    public final android.widget.LinearLayout overviewLayout;
    // variables
    private cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview overview;
    /**
     * Boxed so it can be null; executeBindings unboxes a null status as 0, which matches neither
     * 26 nor 28.
     */
    private java.lang.Integer status;


    public HouseTaskStatisticsOverviewBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Passing 0 declares no observed fields, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0);
        // 25 is the size of the bindings array, one slot per view index 0 to 24; mapBindings walks
        // the tree from root and fills each slot either by binding tag or through the id table
        // above.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.approvedProgressLayout = (android.widget.LinearLayout) bindings[22];
        this.checkedLayout = (android.widget.LinearLayout) bindings[10];
        // The binding tag is only needed to find the view, so it is cleared once the view is held;
        // views found by id, such as approvedProgressLayout, keep theirs.
        this.checkedLayout.setTag(null);
        this.overviewLayout = (android.widget.LinearLayout) bindings[17];
        this.overviewLayout.setTag(null);
        this.repairProgressLayout = (android.widget.LinearLayout) bindings[21];
        this.buildingGeneralList = (cn.nordalix.framework.widget.NoScrollListView) bindings[24];
        // Slot 0 is always the root view passed in.
        this.rootScrollView = (android.widget.ScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.houseCountText = (android.widget.TextView) bindings[1];
        this.houseCountText.setTag(null);
        this.checkedCountText = (android.widget.TextView) bindings[11];
        this.checkedCountText.setTag(null);
        this.hasIssueText = (android.widget.TextView) bindings[13];
        this.hasIssueText.setTag(null);
        this.repairedPercentText = (android.widget.TextView) bindings[14];
        this.repairedPercentText.setTag(null);
        this.approvedCountText = (android.widget.TextView) bindings[15];
        this.approvedCountText.setTag(null);
        this.repairedCountText = (android.widget.TextView) bindings[18];
        this.repairedCountText.setTag(null);
        this.acceptedCountText = (android.widget.TextView) bindings[19];
        this.acceptedCountText.setTag(null);
        this.checkedPercentText = (android.widget.TextView) bindings[2];
        this.checkedPercentText.setTag(null);
        this.approvedLayout = (android.widget.LinearLayout) bindings[3];
        this.approvedLayout.setTag(null);
        this.acceptHasIssueText = (android.widget.TextView) bindings[4];
        this.acceptHasIssueText.setTag(null);
        this.checkedRatioText = (android.widget.TextView) bindings[5];
        this.checkedRatioText.setTag(null);
        this.repairConfirmText = (android.widget.TextView) bindings[7];
        this.repairConfirmText.setTag(null);
        this.approvedPercentText = (android.widget.TextView) bindings[8];
        this.approvedPercentText.setTag(null);
        this.repairPercentText = (android.widget.TextView) bindings[12];
        this.repairPercentText.setTag(null);
        this.sectionTitleText = (android.widget.TextView) bindings[23];
        this.onlyWatchText = (android.widget.TextView) bindings[6];
        this.onlyWatchText.setTag(null);
        this.rejectText = (android.widget.TextView) bindings[16];
        this.rejectText.setTag(null);
        this.houseCountSummaryText = (android.widget.TextView) bindings[20];
        this.houseTotalText = (android.widget.TextView) bindings[9];
        this.houseTotalText.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Sets the full-rebind bit, so the first pass writes every bound view even if no variable
        // is ever set. With a null overview the ratios then read "0/0", and with a null status all
        // three sections are hidden.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 alone satisfies both masks 0x5 and 0x6, so
                // any overview or status bit already set would add nothing.
                mDirtyFlags = 0x4L;
        }
        // Schedules executeBindings instead of running it at once, so several changes can be
        // applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left since the last executeBindings, including the initial full-rebind bit,
            // counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 1 routes to setOverview and id 3 to setStatus. Any other id returns false so the
        // caller learns this layout has no such variable. A value of the wrong type fails at the
        // cast with ClassCastException.
        switch(variableId) {
            case 1 :
                setOverview((cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview) variable);
                break;
            case 3 :
                setStatus((java.lang.Integer) variable);
                break;
            default :
                variableSet = false;
        }
            return variableSet;
    }

    public void setOverview(cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview overview) {
        // Stores the reference before marking it dirty, so the pass that clears the bit reads this
        // object. Because bits are ORed, several setter calls before a rebind merge into one pass
        // in which the last value wins.
        this.overview = overview;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses property id 1, the same id setVariable accepts for the overview.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setStatus(java.lang.Integer status) {
        this.status = status;
        synchronized(this) {
            // Sets only bit 0x2, so a status change alone skips the text block: 0x2 & 0x5 is 0
            // while 0x2 & 0x6 is 2.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no fields of the variables are observed. A change inside an
        // existing overview object appears only after setOverview or invalidateAll is called
        // again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step. A setter running during this pass then
        // sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int overviewAcceptNoIssueCount = 0;
        int overviewHasIssueCount = 0;
        int overviewRepairConfirmCount = 0;
        int overviewCheckedCount = 0;
        java.lang.String overviewHouseCheckedPercent = null;
        java.lang.String overviewHouseApprovedPercent = null;
        java.lang.String overviewHouseRepairedPercent = null;
        int overviewOnlyWatchCount = 0;
        int overviewRejectCount = 0;
        cn.nordalix.buildingqm.domain.statistics.StatisticsTaskHouseOverview overview = this.overview;
        java.lang.String overviewHouseRepairConfirmPercent = null;
        int overviewRepairedCount = 0;
        int overviewHouseCount = 0;
        int overviewApprovedCount = 0;
        java.lang.Integer statusInteger = this.status;
        int overviewAcceptHasIssueCount = 0;
        java.lang.String acceptNoIssueOfChecked = null;
        java.lang.String repairConfirmOfApproved = null;
        java.lang.String checkedOfHouse = null;
        java.lang.String checkedCountString = null;
        java.lang.String onlyWatchOfChecked = null;
        java.lang.String rejectOfChecked = null;
        java.lang.String houseCountString = null;
        java.lang.String repairedOfHasIssue = null;
        java.lang.String approvedOfRepaired = null;
        java.lang.String acceptHasIssueOfChecked = null;
        int status26Visibility = 0;
        int status28Visibility = 0;

        // Runs when the overview changed or on a full rebind. The locals above keep their 0 and
        // null defaults, so a null overview yields counts of 0 and null percent strings.
        if ((dirtyFlags & 0x5L) != 0) {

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
                    overviewHouseApprovedPercent = overview.getHouse_approveded_percent();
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
                    // read overview.approved_count
                    overviewApprovedCount = overview.getApproved_count();
                    // read overview.accept_has_issue_count
                    overviewAcceptHasIssueCount = overview.getAccept_has_issue_count();
                }

                // read overview.accept_no_issue_count + "/" + overview.checked_count
                acceptNoIssueOfChecked = (overviewAcceptNoIssueCount) + ("/") + (overviewCheckedCount);
                // read overview.repair_confirm_count + "/" + overview.approved_count
                repairConfirmOfApproved = (overviewRepairConfirmCount) + ("/") + (overviewApprovedCount);
                // read overview.checked_count + "/" + overview.house_count
                checkedOfHouse = (overviewCheckedCount) + ("/") + (overviewHouseCount);
                // read overview.checked_count + ""
                checkedCountString = (overviewCheckedCount) + ("");
                // read overview.only_watch_count + "/" + overview.checked_count
                onlyWatchOfChecked = (overviewOnlyWatchCount) + ("/") + (overviewCheckedCount);
                // read overview.reject_count + "/" + overview.checked_count
                rejectOfChecked = (overviewRejectCount) + ("/") + (overviewCheckedCount);
                // read "" + overview.house_count
                houseCountString = ("") + (overviewHouseCount);
                // read overview.repaired_count + "/" + overview.has_issue_count
                repairedOfHasIssue = (overviewRepairedCount) + ("/") + (overviewHasIssueCount);
                // read overview.approved_count + "/" + overview.repaired_count
                approvedOfRepaired = (overviewApprovedCount) + ("/") + (overviewRepairedCount);
                // read overview.accept_has_issue_count + "/" + overview.checked_count
                acceptHasIssueOfChecked = (overviewAcceptHasIssueCount) + ("/") + (overviewCheckedCount);
        }

        // Runs when the status changed or on a full rebind; the statusIs26 and statusIs28 tests
        // below decide the three visibilities.
        if ((dirtyFlags & 0x6L) != 0) {

                // read Integer.valueOf(status)
                int statusInt = android.databinding.DynamicUtil.safeUnbox(statusInteger);

                // read Integer.valueOf(status) == 28
                boolean statusIs28 = (statusInt) == (28);

                // read Integer.valueOf(status) == 26
                boolean statusIs26 = (statusInt) == (26);
        // record which branch of each condition was taken
        if((dirtyFlags & 0x6L) != 0) {
                // Example: status 28 makes statusIs28 true, so checkedLayout becomes VISIBLE while
                // overviewLayout and approvedLayout become GONE. Status 26 is the reverse, and any
                // other value hides all three.
                if(statusIs28) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
        }
        if((dirtyFlags & 0x6L) != 0) {
                if(statusIs26) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
        }

                // read Integer.valueOf(status) == 26 ? View.VISIBLE : View.GONE
                status26Visibility = ((statusIs26)? (View.VISIBLE): (View.GONE));

                // read Integer.valueOf(status) == 28 ? View.VISIBLE : View.GONE
                status28Visibility = ((statusIs28)? (View.VISIBLE): (View.GONE));
        }
        // status26Visibility drives both overviewLayout and approvedLayout, so those two always
        // show or hide together, and only opposite to checkedLayout when status is 26 or 28.
        if ((dirtyFlags & 0x6L) != 0) {

            this.checkedLayout.setVisibility(status28Visibility);
            this.overviewLayout.setVisibility(status26Visibility);
            this.approvedLayout.setVisibility(status26Visibility);
        }
        // Ratios are plain concatenation, for example 12 checked of 40 houses gives "12/40".
        // Percent strings pass through unchanged. Some values feed two views: checkedOfHouse goes
        // to checkedCountText and acceptHasIssueText, and the house checked percent goes to
        // checkedRatioText and repairPercentText.
        if ((dirtyFlags & 0x5L) != 0) {

            // houseCountText gets the bare house count and checkedPercentText gets the bare
            // checked count, both as decimal strings.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.houseCountText, houseCountString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkedCountText, checkedOfHouse);
            // The remaining ratios pair repaired with has-issue, approved with repaired,
            // repair-confirm with approved, and accept-no-issue, only-watch, accept-has-issue and
            // reject each with the checked count.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.hasIssueText, repairedOfHasIssue);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.repairedPercentText, overviewHouseRepairedPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.approvedCountText, approvedOfRepaired);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.repairedCountText, repairConfirmOfApproved);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.acceptedCountText, overviewHouseRepairConfirmPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkedPercentText, checkedCountString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.acceptHasIssueText, checkedOfHouse);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.checkedRatioText, overviewHouseCheckedPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.repairConfirmText, acceptNoIssueOfChecked);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.approvedPercentText, onlyWatchOfChecked);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.repairPercentText, overviewHouseCheckedPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.onlyWatchText, acceptHasIssueOfChecked);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rejectText, overviewHouseApprovedPercent);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.houseTotalText, rejectOfChecked);
        }
    }
    public static HouseTaskStatisticsOverviewBinding bind(View view) {
        // Uses the default binding component held by DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HouseTaskStatisticsOverviewBinding bind(View view,
        android.databinding.DataBindingComponent bindingComponent) {
        Object tag = view.getTag();
        // The root must carry exactly this layout tag. A null tag, or the tag of another layout,
        // throws RuntimeException naming the tag found.
        if (tag == null || !"layout/fragment_house_task_statistics_overview_0".equals(tag)) {
            throw new RuntimeException("view tag isn't correct on view:" + tag);
        }
        return new HouseTaskStatisticsOverviewBinding(bindingComponent, view);
    }
    // 0x1: overview changed, 0x2: status changed, 0x4: full rebind
    private long mDirtyFlags = -1;

}

/*
 * Shows one inspection task as three tabs (plan, issue list, check items) above a two-level tag
 * and filter bar, and builds the issue filter those views query with. onCreate reads the task, the
 * optional area and the user's role from the launch intent, and setupTabs then builds the tabs,
 * the role-dependent tag children and, for app type 3, a toolbar sync button. buildFilterCondition
 * is the public entry that merges the shared filterCondition with the current area, selected tag
 * and care status. Tag, filter and area changes call refreshCurrentFragment to reload only the
 * visible tab. Sync progress subscriptions exist only between onStart and onStop and drive the
 * sync button through updateSyncStatus.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.issueappoint.IssueAppointHelper;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.base.SyncTaskBase;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.RepossessionLog;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.helper.ItemTypeChecks;
import cn.nordalix.buildingqm.ui.fragment.CheckItemListFragment;
import cn.nordalix.buildingqm.ui.fragment.PlanCheckFragment;
import cn.nordalix.buildingqm.ui.fragment.TaskIssueListFragment;
import cn.nordalix.buildingqm.widget.filter.IssueFilterView;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;
import cn.nordalix.inspectionframework.utils.TabViewFactory;
import cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar;
import cn.nordalix.inspectionframework.widget.filter.FilterViewChangeListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckActivity extends BaseInspectionActivity {
    public static final String TAG = CheckActivity.class.getSimpleName();

    private MultilayerTabAndFilterBar filterBar;
    private FragmentTabHost tabHost;

    /**
     * Base condition holding project, task and the filter panel's choices; initFilterCondition
     * replaces it, and buildFilterCondition works on its clone() so status merging is not written
     * back here.
     */
    private IssueFilterCondition filterCondition = new IssueFilterCondition();
    private Task task;
    /**
     * 0 to 3 as derived in loadIntentData; it picks the CARE child tags, the status list, and
     * whether the filter panel shows the partner area.
     */
    private int userRole;
    private Context context;
    private Long areaId;
    private Area area;
    private TextView syncText;
    /**
     * Selection string returned by the area tree under AREA_IDS and handed back to it the next
     * time the selector is opened.
     */
    private String areaIds;
    private View areaSelectorView;
    private IssueFilterView filterPanel;
    /**
     * Key of the selected top tag, or the child's getTag() value after a child click; only "CARE"
     * turns on status merging and counting in buildFilterCondition.
     */
    private String tagType = "CARE";
    /**
     * Child tag values in the same order they were added to the CARE tag, so index 0 is always the
     * first child; filled once in setupTabs.
     */
    private List<String> careStatuses = new ArrayList<>();
    private String selectedCareStatus = "";
    private SyncTaskBase syncListener;
    /**
     * Tracks whether the hint icon is on syncText, so show and hide post work only when the state
     * actually changes.
     */
    private boolean syncHintShown = false;

    @Override
    protected boolean hasToolbar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        context = this;
        // Must run before setupTabs, which reads task, area and userRole.
        loadIntentData();
        setupTabs();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing null makes updateSyncStatus work out the state itself, so the button is correct
        // again after returning from another screen.
        updateSyncStatus(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.info(TAG + " bind sync");
        // Subscriptions are held only while the activity is started; onStop disposes them so sync
        // events do not touch the UI while it is stopped.
        bindSyncListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.info(TAG + " unbind sync");
        unbindSyncListener();
    }

    private void loadIntentData() {

        // Without a TASK_ID extra this is INVALID_LONG_ID, and that value is what gets looked up.
        Long task_id = getIntent().getLongExtra("TASK_ID",
                BuildingConstants.INVALID_LONG_ID);

        //加载当前任务
        task = TaskBiz.getInstance().getTaskById(task_id);

        areaId = getIntent().getLongExtra("AREA_ID",
                BuildingConstants.INVALID_LONG_ID);

        // When no AREA_ID was passed, area stays null, which the rest of the class treats as no
        // area selected.
        if (!areaId.equals(BuildingConstants.INVALID_LONG_ID)) {
            area = AreaManager.getInstance().getAreaById(areaId);
        }

        Long user_id = UserSession.getInstance().getUserId();
        List<Integer> roleTypes = RoleManager.getInstance().getRoleTypesByTask(user_id, task_id);
        // 根据角色类型 10 和 20 得出用户角色：两者都有为3，只有10为1，只有20为2，都没有为0
        if (roleTypes.contains(10) && roleTypes.contains(20)) {
            userRole = 3;
        } else if (roleTypes.contains(10)) {
            userRole= 1;
        } else if (roleTypes.contains(20)) {
            userRole = 2;
        } else {
            userRole = 0;
        }
        // Reads task, so it must come after the task lookup above.
        initFilterCondition();
    }

    private void initFilterCondition() {
        // A new object rather than a reset, so any area path or panel choices made earlier are
        // dropped.
        filterCondition = new IssueFilterCondition();
        filterCondition.setProjectId(task.getProject_id());
        filterCondition.setTaskId(task.getTask_id());
    }


    private void setupTabs() {
        Bundle bundle = new Bundle();
        bundle.putLong("TASK_ID", task.getTask_id());
        bundle.putInt("USER_ROLE", userRole);

        // Cloned so the issue-list-only flags stay out of the bundle that the plan and check-item
        // tabs share.
        Bundle issueListBundle = (Bundle) bundle.clone();
        issueListBundle.putBoolean("SHOW_BOTTOM_BAR", true);
        issueListBundle.putBoolean("SHOW_APARTMENT", false);
        if (AppTypeHelper.getAppType() == 2) {
            issueListBundle.putBoolean("SHOW_WHOLE_AREA_PATH", true);
        } else {
            issueListBundle.putBoolean("SHOW_WHOLE_AREA_PATH", false);
        }
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are placed into R.id.real_tab_content; tabs are added plan first, so that
        // one is current until a selection further down.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);

        TabHost.TabSpec planTab = tabHost.newTabSpec(PlanCheckFragment.TAG).setIndicator(TabViewFactory.createTabNameView(this, R.string.plan_photo_model));
        tabHost.addTab(planTab, PlanCheckFragment.class, bundle);

        TabHost.TabSpec issueListTab = tabHost.newTabSpec(TaskIssueListFragment.TAB_TAG).setIndicator(TabViewFactory.createTabNameView(this, R.string.inventory_model));
        tabHost.addTab(issueListTab, TaskIssueListFragment.class, issueListBundle);

        TabHost.TabSpec checkItemTab = tabHost.newTabSpec("CHECK_ITEM_LIST_FRAGMENT_TAG").setIndicator(TabViewFactory.createTabNameView(this, R.string.check_item_model));
        tabHost.addTab(checkItemTab, CheckItemListFragment.class, bundle);

        tabHost.getTabWidget().setDividerDrawable(null);
        // On every switch the new fragment is marked visible and the DYNAMIC tag is relabelled:
        // "all" on the plan and check-item tabs, issue_dynamic on the issue list.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabId);
                if (fragment != null && fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).setVisibleToUser(true);
                }
                if (tabId.equals(PlanCheckFragment.TAG) || tabId.equals("CHECK_ITEM_LIST_FRAGMENT_TAG")) {
                    // filterBar is assigned later in this method; the setCurrentTabByTag calls
                    // that can fire this listener come after that assignment.
                    filterBar.renameTag("DYNAMIC", getResources().getString(R.string.all));
                } else if (tabId.equals(TaskIssueListFragment.TAB_TAG)) {
                    filterBar.renameTag("DYNAMIC", getResources().getString(R.string.issue_dynamic));
                }
            }
        });
        // The task name is set first, then overridden: an in-progress task blanks the title and
        // shows the area selector instead, and otherwise a launch area puts its full name in the
        // title.
        setupTitle();
        if(ItemTypeChecks.isInProgressType(task.getCategory_cls())) {
            addAreaSelector();
            setToolbarTitle("");
        } else if (area != null)  {
            setToolbarTitle(AreaManager.getInstance().getAreaFullName(area));
        }

        // syncText exists only for app type 3; updateSyncStatus checks the same type before
        // touching it, and the hint methods are reached only through it.
        if (AppTypeHelper.getAppType() == 3) {
            syncText = new TextView(this);
            syncText.setText(getString(R.string.sync));
            syncText.setTextColor(Color.WHITE);
            syncText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.primary_text_size));
            // 创建Toolbar的LayoutParams
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT
            );
            syncText.setPadding(0, 0, 30, 0);
            getToolbar().addView(syncText, layoutParams);
            syncText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startSync();
                }
            });
        }

        filterBar = (MultilayerTabAndFilterBar) findViewById(R.id.multilayer_tab_and_filter);
        // CARE children depend on role: 2 gets five time buckets, 1 gets 20 and 50, 3 gets 20, 30
        // and 50, and role 0 gets none. careStatuses is filled in the same order, so its first
        // entry matches the first child.
        filterBar.addTag("CARE", R.string.wait_deal_matter);
        if (userRole == 2) {
            filterBar.addChildTag("CARE", "EXCEED", R.string.exceed);
            filterBar.addChildTag("CARE", "RECENT", R.string.recent);
            filterBar.addChildTag("CARE", "THREE_TO_SEVEN", R.string.three_to_seven);
            filterBar.addChildTag("CARE", "LONG", R.string.longer);
            filterBar.addChildTag("CARE", "NO_TIME", R.string.uncertain);
            careStatuses.add("EXCEED");
            careStatuses.add("RECENT");
            careStatuses.add("THREE_TO_SEVEN");
            careStatuses.add("LONG");
            careStatuses.add("NO_TIME");
        } else if (userRole == 1) {
            filterBar.addChildTag("CARE", String.valueOf(20), R.string.wait_appoint);
            filterBar.addChildTag("CARE", String.valueOf(50), R.string.wait_audit);
            careStatuses.add(String.valueOf(20));
            careStatuses.add(String.valueOf(50));
        } else if (userRole == 3) {
            filterBar.addChildTag("CARE", String.valueOf(20), R.string.wait_appoint);
            filterBar.addChildTag("CARE", String.valueOf(30), R.string.wait_repair);
            filterBar.addChildTag("CARE", String.valueOf(50), R.string.wait_audit);
            careStatuses.add(String.valueOf(20));
            careStatuses.add(String.valueOf(30));
            careStatuses.add(String.valueOf(50));
        }
        // For role 0 the list is empty and selectedCareStatus stays "".
        if (!CollectionUtils.isEmpty(careStatuses)) {
            selectedCareStatus = careStatuses.get(0);
        }

        filterBar.addTag("DYNAMIC", R.string.all);
        // Starts on CARE, matching tagType's initial value.
        filterBar.selectTag("CARE");
        filterBar.setOnTagChangeListener(new MultilayerTabAndFilterBar.OnTagChangeListener() {
            @Override
            public void onTagChanged(MultilayerTabAndFilterBar.Tag tag) {
                // Switching top tag resets the care status to the first child value, or "" outside
                // CARE; here only tags without children refresh, and children refresh through
                // onChildTagChanged.
                tagType = tag.getTag();
                if (tagType.equals("CARE")) {
                    selectedCareStatus = CollectionUtils.isEmpty(careStatuses) ? "" : careStatuses.get(0);
                } else {
                    selectedCareStatus = "";
                }
                if (CollectionUtils.isEmpty(tag.getChildTags())) {
                    refreshCurrentFragment();
                }
            }

            @Override
            public void onChildTagChanged(MultilayerTabAndFilterBar.ChildTag childTag) {
                // A null child clears the status but keeps tagType, so the refresh shows the whole
                // top tag.
                if (childTag == null) {
                    selectedCareStatus = "";
                } else {
                    tagType = childTag.getTag();
                    selectedCareStatus = childTag.getValue();
                }
                refreshCurrentFragment();
            }
        });

        filterBar.setOnFilterBtnClickListener(new MultilayerTabAndFilterBar.OnFilterBtnClickListener() {
            @Override
            public void onFilterBtnClick() {
                // The panel is built lazily once and reused; onAreaChanged drops it, so the next
                // click rebuilds it from the fresh condition.
                if (filterPanel == null) {
                    filterPanel = new IssueFilterView(context);
                    filterPanel.setFilterViewChangeListener(new FilterViewChangeListener.Callback() {
                        @Override
                        public void onFilterViewToggled(boolean isOpen) {
                            filterBar.setFilterSelected(isOpen);
                            refreshCurrentFragment();
                        }

                        @Override
                        public void onFilterViewDismissed() {
                        }
                    });
                    // The current area is preset as the area path before binding, so the panel
                    // opens already scoped to it.
                    if (area != null) {
                        filterCondition.setAreaIdInPath(area.getId());
                    }
                    boolean showPartnerArea = userRole != 2;
                    filterPanel.bindCondition(filterCondition, true, false, showPartnerArea);
                }
                filterPanel.show();
            }
        });

        // Initial tab: a role type 20 user on an in-progress task lands on the issue list, and if
        // not in progress stays on the plan tab; otherwise a finished task opens check items only
        // for role type 10 users, a pending task opens the issue list, and anything else stays on
        // the plan tab.
        if (RoleManager.getInstance().hasRoleType20
                (UserSession.getInstance().getUserId(), task.getTask_id())) {
            if (ItemTypeChecks.isInProgressType(task.getCategory_cls())) {
                tabHost.setCurrentTabByTag(TaskIssueListFragment.TAB_TAG);
            }
        } else if (ItemTypeChecks.isFinishedType(task.getCategory_cls())) {
                if(RoleManager.getInstance().hasRoleType10
                        (UserSession.getInstance().getUserId(), task.getTask_id())) {
                    tabHost.setCurrentTabByTag("CHECK_ITEM_LIST_FRAGMENT_TAG");
                }
        } else if (ItemTypeChecks.isPendingType(task.getCategory_cls())) {
            tabHost.setCurrentTabByTag(TaskIssueListFragment.TAB_TAG);

        }
    }

    /**
     * The task's name is the title until an area name replaces it.
     */
    private void setupTitle() {
        setToolbarTitle(task.getName());
    }

    private void addAreaSelector() {
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
        );

        // Inflated with no parent, then attached with the Toolbar params built above.
        areaSelectorView = LayoutInflater.from(context).inflate(R.layout.layout_common_spinner_name, null, false);
        int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        areaSelectorView.setPadding(padding, padding, padding, padding);
        TextView areaSelectorText = (TextView) areaSelectorView.findViewById(R.id.tv_name);
        areaSelectorText.setText(getResources().getString(R.string.all_area2));
// 附加本视图
        getToolbar().addView(areaSelectorView, layoutParams);
        areaSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckActivity.this, AreaTreeActivity.class);
                // areaId is only ever the launch area; the last tree selection travels in
                // AREA_IDS.
                intent.putExtra("AREA_ID", areaId);
                intent.putExtra("TASK_ID", task.getTask_id());
                intent.putExtra("AREA_IDS", areaIds);
                // Request code 17; the answer is read in onActivityResult by result code 18, not
                // by this request code.
                startActivityForResult(intent, 17);
            }
        });
    }

    private void refreshCurrentFragment() {
        // Only the fragment of the visible tab reloads; other tabs are not refreshed here.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment != null) {
            if (fragment instanceof PlanCheckFragment) {
                PlanCheckFragment checkFragment = (PlanCheckFragment)fragment;
                checkFragment.loadIssues();
            } else if (fragment instanceof TaskIssueListFragment) {
                TaskIssueListFragment taskIssueListFragment = (TaskIssueListFragment)fragment;
                // The issue list is switched out of its alternate data mode before reloading.
                taskIssueListFragment.switchDataMode(false);
                taskIssueListFragment.refreshIssues();
            }
            if (fragment instanceof CheckItemListFragment) {
                CheckItemListFragment checkItemListFragment = (CheckItemListFragment)fragment;
                // The check-item fragment rebinds its sync handling before it reloads.
                checkItemListFragment.bindSync();
                checkItemListFragment.refreshIssues();
            }
        }
    }

    /**
     * A null area means all areas; the label, filter state, plan and visible tab are all brought
     * into line with the new value.
     */
    private void onAreaChanged(Area area) {
        this.area = area;
        if (area == null) {
            TextView areaSelectorText = (TextView) areaSelectorView.findViewById(R.id.tv_name);
            areaSelectorText.setText(getResources().getString(R.string.all_area2));
        } else {
            TextView areaSelectorText = (TextView) areaSelectorView.findViewById(R.id.tv_name);
            areaSelectorText.setText(AreaManager.getInstance().getAreaFullName(area));
        }
        if (filterPanel != null) {
            // Discards the panel and its choices so it is rebuilt against the new condition on the
            // next filter click.
            filterPanel = null;
        }
        initFilterCondition();
        // The area path is cleared so buildFilterCondition falls back to this.area.
        filterCondition.setAreaIdInPath(null);
        filterCondition.setAreaIdInPathList(null);
        PlanCheckFragment fragment = (PlanCheckFragment) getSupportFragmentManager().
                findFragmentByTag(PlanCheckFragment.TAG);
        if (fragment != null) {
            fragment.loadPlan(area);
        }
        refreshCurrentFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to the visible tab's fragment first, whatever its code.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        // Switches on resultCode. Example for 18: AREA_ID 0 calls onAreaChanged(null); a missing
        // AREA_ID gives INVALID_LONG_ID and only areaIds changes; any other id is looked up and
        // applied.
        switch (resultCode) {
            case 18: {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Long tempAreaId = bundle.getLong("AREA_ID", BuildingConstants.INVALID_LONG_ID);
                    areaIds = bundle.getString("AREA_IDS");
                    if (!tempAreaId.equals(BuildingConstants.INVALID_LONG_ID)) {
                        if (new Long(0L).equals(tempAreaId)) {
                            onAreaChanged(null);
                            // Leaves the switch so the lookup below is skipped for id 0.
                            break;
                        }
                        onAreaChanged(AreaManager.getInstance().getAreaById(tempAreaId));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private void showSyncHint() {
        if (!syncHintShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // setCompoundDrawables uses the drawable's bounds as they are, so the 20x20
                    // bounds must be set first.
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_sync_hint);
                    drawable.setBounds(0, 0, 20, 20);
                    syncText.setCompoundDrawables(drawable, null, null, null);
                    syncText.setCompoundDrawablePadding(10);
                    syncHintShown = true;
                }
            });
        }
    }

    private void hideSyncHint() {
        if (syncHintShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    syncText.setCompoundDrawables(null, null, null, null);
                    syncHintShown = false;
                }
            });
        }
    }

    // 状态：0 同步中，2 无待同步数据，3 有待同步数据
    public void updateSyncStatus(Integer status) {
        if (AppTypeHelper.getAppType() == 3) {
            if (status == null) {
                status = 2;
                if (TaskSyncManager.getInstance().isRunning()) {
                    status = 0;
                } else {
                    long start = System.currentTimeMillis();
                    // getAreaId() is null when no area is selected, so the pending check follows
                    // the same scope as the current view.
                    List<Issue> needUploadIssueList = IssueCache.getInstance().queryIssues(task, getAreaId());
                    List<RepossessionLog> priceLog = RepossessionManager.getInstance().listLogsToUpload(task.getTask_id(), getAreaId());
                    List<RepossessionMeterRecord> meterRecord = RepossessionManager.getInstance().listMeterRecordsToUpload(task.getTask_id(), getAreaId());
                    if (!needUploadIssueList.isEmpty() || !priceLog.isEmpty() || !meterRecord.isEmpty()) {
                        status = 3;
                    }
                    LogUtil.debug("同步红点查询时间:" + (System.currentTimeMillis() - start) + "ms");
                }
            }
            // Values other than 0, 2 and 3 leave the button as it is.
            switch (status) {
                case 2:
                    syncText.setText(getString(R.string.sync));
                    hideSyncHint();
                    break;
                case 0:
                    syncText.setText(getString(R.string.syncing));
                    hideSyncHint();
                    break;
                case 3:
                    syncText.setText(getString(R.string.sync));
                    showSyncHint();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The toolbar home button follows the same rules as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the filter panel is showing, back does nothing here. Otherwise a selected area is
        // returned as AREA_ID with RESULT_OK, and with no area the result is left untouched.
        if (filterPanel == null || !filterPanel.isShowing()) {
            if (area != null) {
                Bundle bundle=new Bundle();
                bundle.putLong("AREA_ID", area.getId());
                Intent intent = new Intent();
                intent.putExtras(bundle);//intent传递
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
        }
    }

    public void onIssueSelected(Issue issue) {
        // Always switches to the issue list tab, whatever issue is passed.
        tabHost.setCurrentTabByTag(TaskIssueListFragment.TAB_TAG);
    }

    /**
     * An area path from the panel wins over this.area. For CARE the status list is role based: 2
     * gives [30], 1 gives [20, 50], 3 gives [20, 30, 50], and role 0 or any other tag gives [].
     * IssueAppointHelper merges it, counts are requested asynchronously for the badges, and the
     * result is then narrowed to the selected care status.
     */
    public IssueFilterCondition buildFilterCondition() {
        IssueFilterCondition condition = filterCondition.clone();
        if (area != null && condition.getAreaIdInPath() == null) {
            condition.setAreaIdInPath(area.getId());
        }
        condition.setProjectId(task.getProject_id());
        condition.setTaskId(task.getTask_id());

        List<Integer> statusList = new ArrayList<>();
        if (tagType.equals("CARE")) {
            if (userRole == 2) {
                statusList.add(30);
            } else if (userRole == 1) {
                statusList.add(20);
                statusList.add(50);
            } else if (userRole == 3) {
                statusList.add(20);
                statusList.add(30);
                statusList.add(50);
            }
        }
        IssueFilterCondition result = IssueAppointHelper.mergeFilterCondition(statusList, condition);
        if (tagType.equals("CARE")) {
            // Counts run on a clone taken before applyStatusFilter narrows result, so every care
            // status is counted. Example: {"20": 4, "50": 1} gives CARE a badge of 5, with
            // children 4 and 1.
            IssueAppointHelper.countIssuesPerUser(result.clone(), careStatuses, new Consumer<Map<String, Integer>>() {
                @Override
                public void accept(Map<String, Integer> countMap) {
                    int total = 0;
                    for (Map.Entry<String, Integer> entry : countMap.entrySet()) {
                        total += entry.getValue();
                    }
                    Map<String, Integer> temp = new HashMap<>();
                    temp.put("CARE", total);
                    filterBar.setTagCounts(temp);
                    filterBar.setChildTagCounts(countMap);

                }
            });
        }
        if (tagType.equals("CARE")) {
            // Applied last so the counting above is not limited to one status.
            IssueAppointHelper.applyStatusFilter(result, selectedCareStatus);
        }
        return result;
    }



    private void startSync() {
        // Does nothing while either sync manager is running; offline, it shows a network error;
        // otherwise it syncs only this task, scoped to the current area (null when none is
        // selected).
        if (!BaseDataSyncManager.getInstance().isRunning() && !TaskSyncManager.getInstance().isRunning()) {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                NetworkErrorToastUtil.showError(context);
            } else {
                TaskSyncManager taskSyncManager = TaskSyncManager.getInstance();
                List<Task> taskList = new ArrayList<>();
                taskList.add(task);
                taskSyncManager.startSync(taskList, area, false, false);
            }
        }
    }

    /**
     * Handles base-data sync events: errors update the status without a dialog, and
     * SINGLE_PROGRESS shows the syncing label.
     */
    private class SyncProgressSubscriber implements Consumer<Bundle> {
        @Override
        public void accept(final Bundle bundle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSyncError(bundle, false);
                    if (bundle.getBoolean("SINGLE_PROGRESS")) {
                        updateSyncStatus(0);
                    }
                }
            });
        }
    }

    /**
     * Acts only when the bundle carries ERROR: it recalculates the sync status, and only for
     * triggerByUser shows a dialog whose positive button retries through startSync.
     */
    private void handleSyncError(Bundle bundle, boolean triggerByUser) {
        final SyncException exception = (SyncException) bundle.getSerializable("ERROR");
        if (exception != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSyncStatus(null);
                    if (triggerByUser) {
                        SyncErrorDialog.showErrorDialog((CheckActivity) context, exception, new DialogActionListener() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                startSync();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Handles task sync events: BEGIN shows syncing, END recalculates the status, and when
     * notifyOnEnd is false it also refreshes the tab and shows a toast.
     */
    private class SyncEndSubscriber implements Consumer<Bundle> {
        /**
         * Copied from TaskSyncManager.isCompleted() when the subscription is made, not re-read per
         * event.
         */
        private boolean notifyOnEnd;

        public SyncEndSubscriber(boolean notifyOnEnd) {
            this.notifyOnEnd = notifyOnEnd;
        }

        @Override
        public void accept(final Bundle bundle) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleSyncError(bundle, true);

                    if (bundle.getBoolean("BEGIN")) {
                        updateSyncStatus(0);
                    }

                    if (bundle.getBoolean("END")) {
                        CheckActivity.this.updateSyncStatus(null);
                        if (!notifyOnEnd) {
                            refreshCurrentFragment();
                            // The null area checks the whole task, so the update flag is cleared
                            // only when no issue anywhere in it is still waiting.
                            if (CollectionUtils.isEmpty(IssueCache.getInstance().queryIssues(task, null))) {
                                TaskBiz.getInstance().setNeedUpdateById(task.getTask_id(), false);
                            }
                            ToastUtil.showToast(context, getString(R.string.sync_done));
                        }
                    }
                }
            });
        }
    }

    private void bindSyncListener() {
//    同步使用
        syncListener = new SyncTaskBase() {
            @Override
            public void execute() {
                secondDisposable = BaseDataSyncManager.getInstance().getProgressSubject()
                        .subscribe(new SyncProgressSubscriber());
                TaskSyncManager taskSync = TaskSyncManager.getInstance();
                thirdDisposable = taskSync.getProgressSubject()
                        .subscribe(new SyncEndSubscriber(taskSync.isCompleted()));
            }
        };
        syncListener.execute();
    }

    private void unbindSyncListener() {
        // The null check and reset make a second unbind with no bind in between do nothing.
        if (syncListener != null) {
            syncListener.disposeAll();
            syncListener = null;
        }
    }

    public String getTagType() {
        return tagType;
    }

    public View getAreaSelectorView() {
        return areaSelectorView;
    }

    public Area getArea() {
        return area;
    }

    public Long getAreaId() {
        return null == area ? null : area.getId();
    }

    /**
     * AREA_ID is added only when given, so loadIntentData falls back to INVALID_LONG_ID; with no
     * requestCode the activity is started without expecting a result.
     */
    public static void start(@NonNull Activity activity, @NonNull Long taskId, @Nullable Long AreaId, @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, CheckActivity.class);
        intent.putExtra("TASK_ID", taskId);
        if (AreaId != null) {
            intent.putExtra("AREA_ID", AreaId);
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}

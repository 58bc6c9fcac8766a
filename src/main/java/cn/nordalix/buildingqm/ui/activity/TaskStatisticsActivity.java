/*
 * Hosts the statistics tabs for one task: overview, person, issue and repair. Each tab fragment
 * gets the project id, task id and task-category class from one shared Bundle. onCreate reads
 * these ids from the Intent, builds the tabs, then loads the project's building list. getBuildings
 * exposes that list with an "all" entry at the front. If either id is missing, a toast is shown
 * and onCreate stops before the tabs or the load.
 */
package cn.nordalix.buildingqm.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.TabHost;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsBuildingListResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsBuilding;
import cn.nordalix.buildingqm.ui.fragment.HouseTaskStatisticsOverviewFragment;
import cn.nordalix.buildingqm.ui.fragment.StatisticsIssueFragment;
import cn.nordalix.buildingqm.ui.fragment.StatisticsPersonFragment;
import cn.nordalix.buildingqm.ui.fragment.StatisticsRepairFragment;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.TabViewFactory;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class TaskStatisticsActivity extends BaseInspectionActivity {
    private Long projectId;
    private Long taskId;
    private String taskName;
    private int checkTaskCategory;
    private FragmentTabHost tabHost;
    /**
     * Starts empty. Each successful load clears it, adds the "all" entry and then the server's
     * items.
     */
    private List<StatisticsBuilding> buildings = new ArrayList<>();

    @Override
    protected boolean isTabbed() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_statistics);
        if (getIntent() != null) {
            // getLongExtra returns INVALID_LONG_ID when the extra is absent, and the result is
            // boxed into the Long field.
            projectId = getIntent().getLongExtra("PROJECT_ID", BuildingConstants.INVALID_LONG_ID);
            // Returning here skips initTabs and loadBuildings, so the screen stays without tabs.
            if (projectId.equals(BuildingConstants.INVALID_LONG_ID)) {
                ToastUtil.show(this, "获取项目ID失败");
                return;
            }
            taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_LONG_ID);
            if (taskId.equals(BuildingConstants.INVALID_LONG_ID)) {
                ToastUtil.show(this, "获取任务ID失败");
                return;
            }
            taskName = getIntent().getStringExtra("TASK_NAME");
            if (!TextUtils.isEmpty(taskName)) {
                setToolbarTitle(taskName);
            }
            // Defaults to 0 when the extra is absent.
            checkTaskCategory = getIntent().getIntExtra("CHECK_TASK_CATEGORY_CLS",0);
        }
        initTabs();
        loadBuildings();
    }

    private void initTabs() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // FragmentTabHost must be set up before any addTab call, with R.id.real_tab_content as the
        // fragment container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.getTabWidget().setDividerDrawable(null);
        // The same Bundle object is passed to all four addTab calls.
        Bundle param = new Bundle();
        param.putLong("PROJECT_ID", projectId);
        param.putLong("PROJECT_OR_TASK_ID", taskId);
        param.putInt("CHECK_TASK_CATEGORY_CLS", checkTaskCategory);

        TabHost.TabSpec taskOverviewTab = tabHost
                .newTabSpec(HouseTaskStatisticsOverviewFragment.class.getSimpleName())
                .setIndicator(TabViewFactory.createTabNameView(this, R.string.general));
        tabHost.addTab(taskOverviewTab, HouseTaskStatisticsOverviewFragment.class, param);

        TabHost.TabSpec personTab = tabHost
                .newTabSpec(StatisticsPersonFragment.class.getSimpleName())
                .setIndicator(TabViewFactory.createTabNameView(this, R.string.person_statistics));
        tabHost.addTab(personTab, StatisticsPersonFragment.class, param);

        TabHost.TabSpec issueTab = tabHost
                .newTabSpec(StatisticsIssueFragment.class.getSimpleName())
                .setIndicator(TabViewFactory.createTabNameView(this, R.string.issue_statistics));
        tabHost.addTab(issueTab, StatisticsIssueFragment.class, param);

        // TITLE is added after three tabs are already registered with this same Bundle object, so
        // any tab holding the object can see it.
        param.putString("TITLE", taskName);

        TabHost.TabSpec repairTab = tabHost
                .newTabSpec(StatisticsRepairFragment.class.getSimpleName())
                .setIndicator(TabViewFactory.createTabNameView(this, R.string.repair_statistics));
        tabHost.addTab(repairTab, StatisticsRepairFragment.class, param);

        // For app type 2, the overview tab is hidden and the second tab is clicked so it becomes
        // the current one. This happens before the change listener is attached, so that switch
        // does not call setTabSelected.
        if (AppTypeHelper.getAppType() == 2) {
            tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
            tabHost.getTabWidget().getChildAt(1).performClick();
        }
        // Marks the newly shown fragment as selected. It returns when no fragment with that tag
        // exists yet or when the fragment is not a BaseFragment.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabId);
                if (fragment == null || !(fragment instanceof BaseFragment)) {
                    return;
                }
                BaseFragment target = (BaseFragment) fragment;
                target.setTabSelected(true);
            }
        });
        onTabsInitialized();
    }

    /**
     * Empties the list and adds a placeholder entry with id 0 and the "all" label, which always
     * sits at index 0.
     */
    private void addAllBuildingOption() {
        buildings.clear();
        StatisticsBuilding building = new StatisticsBuilding();
        building.setId(0L);
        building.setName(getString(R.string.all));
        buildings.add(building);
    }

    /**
     * Requests the building list for the project, passing 0 as the second argument. On failure it
     * shows an error dialog whose positive button retries this method.
     */
    private void loadBuildings() {
        BuildingApiClient.getStatisticsBuildingList(projectId, 0L)
                .subscribe(new Consumer<StatisticsBuildingListResponse>() {
                    @Override
                    public void accept(StatisticsBuildingListResponse statisticsBuildingListResponse) {
                        // Resetting first keeps a retried load from appending to an earlier
                        // result.
                        addAllBuildingOption();
                        buildings.addAll(statisticsBuildingListResponse.getItems());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Dismisses the shared loading dialog before showing the error dialog.
                        LoadingDialogManager.getInstance().dismiss();
                        SyncErrorDialog.showErrorDialog(TaskStatisticsActivity.this, throwable,
                                new DialogActionListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        loadBuildings();
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
    }

    /**
     * Returns the live list, not a copy. It holds no entries until a load succeeds.
     */
    public List<StatisticsBuilding> getBuildings() {
        return buildings;
    }
}

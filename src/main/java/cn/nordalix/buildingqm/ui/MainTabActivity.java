/*
 * Hosts the main screen: a FragmentTabHost with five tabs, plus a toolbar holding a project
 * spinner and a sync-all button. Tab fragments call back in through setTaskListFragment,
 * setIssueListFragment, loadProjects, setSyncState and the show/hide methods, so the fragment
 * fields stay null until those fragments register. Choosing a project runs switchProject, which
 * aborts running syncs, resets the sync state, stores the id in ProjectManager and tells the task
 * and issue fragments to refresh. Each onResume re-queries the statistics project list. The
 * statistics tab is shown only when the device is online and that list is non-empty.
 */
package cn.nordalix.buildingqm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TabHost;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.SyncPrefs;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.ProjectTeamCache;
import cn.nordalix.buildingqm.biz.sync.AutoUpdateManager;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.fetch.ProjectListSyncTask;
import cn.nordalix.buildingqm.db.model.Project;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsProjectListResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsProject;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.helper.FilterButtonIds;
import cn.nordalix.buildingqm.ui.fragment.GuideBookFragment;
import cn.nordalix.buildingqm.ui.fragment.ProjectIssueListFragment;
import cn.nordalix.buildingqm.ui.fragment.SettingListFragment;
import cn.nordalix.buildingqm.ui.fragment.StatisticsMainFragment;
import cn.nordalix.buildingqm.ui.fragment.StatisticsSelectProjectFragment;
import cn.nordalix.buildingqm.ui.fragment.TaskListFragment;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.ui.activity.base.BaseToolbarActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.AppUpdateHelper;
import cn.nordalix.inspectionframework.utils.TabViewFactory;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;
import cn.nordalix.inspectionframework.utils.push.PushManager;
import cn.nordalix.inspectionframework.widget.showcase.ShowcaseView;
import cn.nordalix.inspectionframework.widget.spinner.SpinnerView;

import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainTabActivity extends BaseToolbarActivity implements
        StatisticsMainFragment.NavigationListener {
    
    /**
     * Holds this activity for use inside anonymous listeners.
     */
    private Context context;
    /**
     * Each tab's tag is its localized title from tabTitles, so findFragmentByTag and indexOfTab
     * match on those strings and rely on the titles being unique.
     */
    private FragmentTabHost tabHost;
    // Tab titles
    private String[] tabTitles;
    
    // 当前选中的项目
    private Long currentProjectId;
    
    // 项目选择下拉框
    private SpinnerView projectSpinner;
    
    // 同步按钮
    private TextView syncButton;
    
    // 任务列表相关的Fragment
    private TaskListFragment taskListFragment;
    
    // 问题列表相关的Fragment
    private ProjectIssueListFragment issueListFragment;
    
    // 统计的项目列表
    private List<StatisticsProject> statisticsProjects;
    
    // 当前同步状态
    private int currentSyncState;
    // 同步按钮提示是否已显示
    private boolean syncHintShown = false;
    /**
     * Created lazily by showIssueRecordTab the first time the issue-record tab is selected.
     */
    private TextView issueRecordButton;
    @Override
    protected boolean isHomeActivity() {
        return true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before initViews, which looks up android.R.id.tabhost and the
        // content container.
        setContentView(R.layout.activity_main_tab);
        
        context = this;
        
        // 设置界面
        initViews();
        
        // 检查时间校准
        TimeCalibrationHelper.promptTimeCalibration(this);
        // 使能推送
        PushManager.getInstance(this).enable(UserSession.getInstance().getUserId());
        // 自动同步
        if (SyncPrefs.getInstance().isAutoSyncByWifi() || SyncPrefs.getInstance().isAutoSyncByMobile()) {
            // The manager is initialised only when at least one auto-sync preference is on, and it
            // receives the application context rather than this activity.
            AutoUpdateManager.getInstance().init(BuildingApplication.getContext());
        }
        // 检查更新
        AppUpdateHelper.checkUpdate(this, true);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Runs on every resume, so the statistics tab follows network and project changes when the
        // user comes back to this screen.
        refreshStatisticsTab();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the checkUpdate call in onCreate; because that call sits only in onCreate, a
        // restart after onStop does not check again.
        AppUpdateHelper.unregister();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request code 100 resets the server time to the device clock. Every other result goes to
        // the fragment of the current tab, found by its title tag.
        if (requestCode == 100) {
            BuildingApplication.setServerTime(System.currentTimeMillis());
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    
    @Override
    public void onBackPressed() {
        // 由fragment处理回退
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabTitles[0]);
        if (fragment != null) {
            List<Fragment> f = fragment.getChildFragmentManager().getFragments();
            
            for (Fragment fragmentTmp : f) {
                if (fragmentTmp != null && fragmentTmp instanceof BaseFragment.BackHandler) {
                    final BaseFragment.BackHandler backHandlerFragment = (BaseFragment.BackHandler) fragmentTmp;
                    if (backHandlerFragment.handleBackPressed()) {
                        return;
                    }
                }
            }
        }
        
        super.onBackPressed();
    }
    
    private void initViews() {
        // 设置标题
        initToolbar();
        
        // 设置同步按钮
        syncButton = new TextView(this);
        syncButton.setText(getString(R.string.sync_all));
        syncButton.setTextColor(Color.WHITE);
        syncButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.primary_text_size));
        // RIGHT gravity pins the sync button to the toolbar's right edge, with 30 px of right
        // padding.
        Toolbar.LayoutParams syncParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        syncButton.setPadding(0, 0, 30, 0);
        
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskListFragment != null) {
                    // Sync-all is delegated to the task list fragment, so the button does nothing
                    // until that fragment has registered through setTaskListFragment.
                    taskListFragment.startSync();
                }
            }
        });
        getToolbar().addView(syncButton, syncParams);
        
        // 设置tab按钮
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        //去掉分割线
        tabHost.getTabWidget().setDividerDrawable(new ColorDrawable(0));
        
        // imageArray, tabTitles and fragmentArray are parallel by index. tabCount comes from
        // fragmentArray, so main_tab_title_array needs at least five entries in the same order.
        Integer[] imageArray = {R.drawable.ic_tab_todo_task_normal, R.drawable.ic_issue_list,
                R.drawable.ic_tab_progress_statistics_normal, R.drawable.ic_tab_guide_book_normal, R.drawable.ic_tab_setting_normal};
        
        tabTitles = getResources().getStringArray(R.array.main_tab_title_array);
        Class<?> fragmentArray[] = {TaskListFragment.class, ProjectIssueListFragment.class, StatisticsSelectProjectFragment.class,
                GuideBookFragment.class, SettingListFragment.class};
        
        Bundle params = new Bundle();
        // This shared argument bundle goes only to the my-task and issue-record tabs, matched by
        // title; the other tabs get null arguments. SHOW_APARTMENT is true only for app type 3.
        params.putBoolean("SHOW_BOTTOM_BAR", false);
        params.putBoolean("SHOW_WHOLE_AREA_PATH", true);
        if (AppTypeHelper.getAppType() == 3) {
            params.putBoolean("SHOW_APARTMENT", true);
        } else {
            params.putBoolean("SHOW_APARTMENT", false);
        }
        
        int tabCount = fragmentArray.length;
        for (int i = 0; i < tabCount; i++) {
            Integer tabIcon = imageArray[i];
            String tabTitle = tabTitles[i];
            // The title doubles as the tab tag, which is what indexOfTab and findFragmentByTag
            // later match on.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTitle).setIndicator(TabViewFactory.createMainTabView(this, tabIcon, tabTitle));

            if (tabTitle.equals(getString(R.string.fragment_my_task)) || tabTitle.equals(getString(R.string.fragment_issue_record))) {
                tabHost.addTab(tabSpec, fragmentArray[i], params);
            } else {
                tabHost.addTab(tabSpec, fragmentArray[i], null);
            }
        }
        
        // 切换tab的监听
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Selecting the issue-record tab adds or reveals its toolbar button and hides the
                // sync controls. Every other tab only hides that button.
                if (s.equals(getString(R.string.fragment_my_task))) {
                    hideIssueRecordTab();
                    
                } else if (s.equals(getString(R.string.fragment_issue_record))) {
                    showIssueRecordTab();
                } else {
                    hideIssueRecordTab();
                }
            }
        });
        
        // 创建新手引导
        showShowcase();
        
        // 初始化项目选择框
        List<Project> projects = new ArrayList<>();
        // The spinner starts empty and is filled later by loadProjects. Picking an item routes the
        // project's id into switchProject, and getItemText supplies the displayed name.
        projectSpinner = new SpinnerView<Project>(this, projects, new SpinnerView.OnItemSelectedListener<Project>() {
            @Override
            public void onItemSelected(Project project, int position) {
                Long projectId = project.getId();
                switchProject(projectId);
            }
        }) {
            @Override
            public String getItemText(Project object) {
                return object.getName();
            }
        };
        projectSpinner.setSpinnerText(getString(R.string.select_project));
        Toolbar.LayoutParams projectParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        projectSpinner.setPadding(0, 20, 0, 20);
        // The statistics tab is hidden right after setup; refreshStatisticsTab in onResume reveals
        // it when the server returns projects.
        getToolbar().addView(projectSpinner, projectParams);
        
        // 隐藏统计tab
        hideStatisticsTab();
    }
    
    /********************************************Project*************************************************/
    
    /**
     * 装载项目列表
     */
    public void loadProjects() {
        // Reads the cached projects first. If the cache is empty and the device is online,
        // ProjectListSyncTask runs on a new thread and the cache is reloaded on the main thread
        // when it emits. If the cache is empty and the device is offline, nothing changes and the
        // spinner keeps its "select project" text.
        List<Project> projects = ProjectTeamCache.getInstance().loadAllProjects();
        if (projects.isEmpty()) {
            // 项目列表为空，进行同步
            if (NetworkUtil.isNetworkConnected(this)) {
                Observable.create(new ProjectListSyncTask(null))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String string) {
                                // The emitted string is ignored; the list is read back from
                                // ProjectTeamCache after the sync writes it.
                                List<Project> projects = ProjectTeamCache.getInstance().loadAllProjects();
                                updateProjectList(projects);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                LogUtil.debug(throwable.getMessage());
                            }
                        });
            }
        } else {
            updateProjectList(projects);
            
            // Example: with one cached project, updateProjectList already selects it, and
            // selecting the stored id again is a no-op in switchProject because that id equals
            // currentProjectId.
            Long projectId = ProjectManager.getInstance().getCurrentProjectId();
            if (projectId != null) {
                selectProject(projectId);
            }
        }
    }
    
    /**
     * 更新项目列表
     */
    private void updateProjectList(List<Project> projects) {
        // An empty list only changes the spinner text. A single project is selected automatically,
        // and with several projects the choice is left to the user or to the stored id in
        // loadProjects.
        if (projects.isEmpty()) {
            projectSpinner.setSpinnerText(getResources().getString(R.string.no_project));
        } else {
            projectSpinner.setDataList(projects);
            if (projects.size() == 1) {
                selectProject(projects.get(0).getId());
            }
        }
    }
    
    /**
     * 选中指定ID的项目
     */
    private void selectProject(Long projectId) {
        List<Project> list = projectSpinner.getDataList();
        // Linear search by id. If the id is not in the list the spinner selection stays as it is,
        // but switchProject still runs with that id.
        for (int i = 0; i < list.size(); i++) {
            Project project = list.get(i);
            if (project.getId().equals(projectId)) {
                projectSpinner.setSelection(i);
                break;
            }
        }
        switchProject(projectId);
    }
    
    /**
     * 切换项目
     */
    private void switchProject(Long projectId) {
        // Re-selecting the current project does nothing. The first call always proceeds because
        // currentProjectId starts as null.
        if (!projectId.equals(currentProjectId)) {
            currentProjectId = projectId;
            // 停止其它同步
            if (BaseDataSyncManager.getInstance().isRunning()) {
                // Running syncs are aborted so they do not keep working for the previously
                // selected project.
                BaseDataSyncManager.getInstance().abort();
            }
            if (TaskSyncManager.getInstance().isRunning()) {
                TaskSyncManager.getInstance().abort();
            }
            // 切换项目
            setSyncState(2);
            // Before this, the sync state was set to 2, which restores the "sync all" text and
            // clears the hint icon. The id is then stored in ProjectManager before the task
            // fragment is told to reload, and that fragment must already be registered.
            ProjectManager.getInstance().setCurrentProjectId(projectId);
            taskListFragment.onUnsyncedTasksUploaded();
            // 刷新问题列表
            refreshIssueList();
        }
    }
    
    /**
     * 刷新问题列表
     */
    public void refreshIssueList() {
        // Does nothing until the issue list fragment has registered through setIssueListFragment.
        if (issueListFragment != null) {
            issueListFragment.unbindSync();
        }
    }
    
    /********************************************统计*********************************************************/
    
    /**
     * 刷新统计标签项
     */
    private void refreshStatisticsTab() {
        // Offline, the statistics tab is hidden and the first tab is selected, whichever tab was
        // current.
        if (!NetworkUtil.isNetworkConnected(this)) {
            hideStatisticsTab();
            tabHost.setCurrentTab(0);
            return;
        }
        
        // The returned items are cached in statisticsProjects for getStatisticsProjects, and a
        // null or empty list hides the tab. On error the tab is hidden but any previously cached
        // list is kept.
        BuildingApiClient.getStatisticsProjectList(0L)
                .subscribe(new Consumer<StatisticsProjectListResponse>() {
                    @Override
                    public void accept(StatisticsProjectListResponse response) {
                        //清空之前数据
                        statisticsProjects = null;
                        statisticsProjects = response.getItems();
                        
                        // 0个项目，隐藏统计标签项
                        if (CollectionUtils.isEmpty(statisticsProjects)) {
                            hideStatisticsTab();
                        } else {
                            showStatisticsTab();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtil.error("获取统计项目列表异常");
                        
                        // 隐藏统计标签项
                        hideStatisticsTab();
                    }
                });
    }
    
    /********************************************Sync*********************************************************/
    
    /**
     * 设置当前的同步状态
     */
    public void setSyncState(int state) {
        // Repeating the current state is ignored. 0 shows the syncing text, 1 the stop-sync text,
        // and 2 and 3 the sync-all text, with 3 also adding the hint icon; any other value only
        // updates currentSyncState.
        if (state == currentSyncState) {
            return;
        }
        
        currentSyncState = state;
        switch (state) {
            case 0:
                syncButton.setText(getString(R.string.syncing));
                hideSyncHint();
                break;
            case 1:
                syncButton.setText(getString(R.string.stop_sync));
                hideSyncHint();
                break;
            case 2:
                syncButton.setText(getString(R.string.sync_all));
                hideSyncHint();
                break;
            case 3:
                syncButton.setText(getString(R.string.sync_all));
                showSyncHint();
                break;
            default:
        }
    }
    
    /**
     * 显示同步失败提示
     */
    private void showSyncHint() {
        // The flag is set inside the posted runnable, so this may be called from any thread while
        // the drawable change still happens on the UI thread.
        if (!syncHintShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = getResources().getDrawable(R.drawable.ic_sync_hint);
                    // setCompoundDrawables draws the drawable with the bounds it already has, so
                    // an explicit 20×20 px box is needed for it to appear.
                    drawable.setBounds(0, 0, 20, 20);
                    syncButton.setCompoundDrawables(drawable, null, null, null);
                    syncButton.setCompoundDrawablePadding(10);
                    
                    syncHintShown = true;
                }
            });
        }
    }
    
    /**
     * 隐藏同步失败提示
     */
    private void hideSyncHint() {
        // Removes the hint icon on the UI thread and clears the flag, so a later showSyncHint
        // draws it again.
        if (syncHintShown) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    syncButton.setCompoundDrawables(null, null, null, null);
                    syncHintShown = false;
                }
            });
        }
    }
    
    /********************************************Showcase*****************************************************/
    
    /**
     * 创建新手引导
     */
    public void showShowcase() {
        // Targets syncButton, so it must run after the button is added to the toolbar;
        // setShowOnceId limits the guide to a single showing for that id.
        new ShowcaseView.Builder(this).setTarget(syncButton).setDefaultShape()
                .setDismissText(getString(R.string.showcase_i_know))
                .setContentText(getString(R.string.showcase_click_here_to_sync_all))
                .setShowOnceId(FilterButtonIds.getSyncAllButtonId())
                .setDismissOnTouch(true).setFadeEnabled(true).show();
    }
    
    /**********************************************View*******************************************************/
    
    /**
     * 显示主界面同步相关控件
     */
    public void showSyncControls() {
        // The spinner and the sync button are always shown together.
        syncButton.setVisibility(View.VISIBLE);
        projectSpinner.setVisibility(View.VISIBLE);
    }
    
    /**
     * 隐藏主界面同步相关控件
     */
    public void hideSyncControls() {
        // The spinner and the sync button are always hidden together; showIssueRecordTab relies on
        // this.
        syncButton.setVisibility(View.GONE);
        projectSpinner.setVisibility(View.GONE);
    }
    
    /**
     * 显示项目选择界面
     */
    public void showProjectPicker() {
        // With no items there is nothing to pick, so a not-joined toast is shown instead of an
        // empty popup.
        if (projectSpinner.getItemCount() <= 0) {
            ToastUtil.show(this, getString(R.string.not_join_project));
            return;
        }
        projectSpinner.showPopup();
    }
    
    /********************************************Tab********************************************************/
    
    /**
     * 显示统计标签项
     */
    public void showStatisticsTab() {
        // The title's index in tabTitles equals its child index in the TabWidget because the tabs
        // were added in that order. Visibility changes only when it differs from the target.
        int index = indexOfTab(getString(R.string.fragment_statistics));
        if (index >= 0) {
            if (tabHost.getTabWidget().getChildAt(index).getVisibility() != View.VISIBLE) {
                tabHost.getTabWidget().getChildAt(index).setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 隐藏统计标签项
     */
    public void hideStatisticsTab() {
        int index = indexOfTab(getString(R.string.fragment_statistics));
        if (index >= 0) {
            if (tabHost.getTabWidget().getChildAt(index).getVisibility() != View.GONE) {
                tabHost.getTabWidget().getChildAt(index).setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * 显示施工指南
     */
    public void updateGuideBookTab() {
        int guideBookIndex = indexOfTab(getString(R.string.fragment_guide_book));
        if (guideBookIndex >= 0) {
           // The guide book tab is visible only for app type 2 and hidden for every other type.
           if (AppTypeHelper.getAppType() != 2) {
                tabHost.getTabWidget().getChildAt(guideBookIndex).setVisibility(View.GONE);
            } else {
                tabHost.getTabWidget().getChildAt(guideBookIndex).setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 隐藏施工指南
     */
    public void hideGuideBookTab() {
        int guideBookIndex = indexOfTab(getString(R.string.fragment_guide_book));
        if (guideBookIndex >= 0) {
            // Hides the tab whatever the app type, unlike updateGuideBookTab.
            tabHost.getTabWidget().getChildAt(guideBookIndex).setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置任务列表Fragment
     */
    public void setTaskListFragment(TaskListFragment fragment) {
        // Fragments register themselves here; syncButton, switchProject and refreshIssueList all
        // call into this reference.
        taskListFragment = fragment;
    }
    
    /**
     * 设置问题列表Fragment
     */
    public void setIssueListFragment(ProjectIssueListFragment fragment) {
        issueListFragment = fragment;
    }
    
    /*******************************************Navigation**************************************************/
    
    public List<StatisticsProject> getStatisticsProjects() {
        // Returns null before the first successful statistics refresh.
        return statisticsProjects;
    }
    
    /**
     * Both StatisticsMainFragment navigation callbacks are accepted and ignored here.
     */
    @Override
    public void onStatisticsBack() {
    }
    
    @Override
    public void onStatisticsClose() {
    }
    
    /********************************************Utils*******************************************************/
    
    /**
     * 获取tab索引
     */
    private int indexOfTab(String tabTitle) {
        // Returns -1 when the title is absent, and every caller checks for a non-negative index
        // before touching the TabWidget.
        for (int index = 0; index < tabTitles.length; index++) {
            if (tabTitle.equals(tabTitles[index])) {
                return index;
            }
        }
        
        return -1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide requests are paused only on the main thread and only when the activity is being
        // destroyed without finish().
        if (Util.isOnMainThread() && !isFinishing()) {
            Glide.with(MainTabActivity.this).pauseRequests();
        }
    }

    /**
     * 显示问题记录按钮
     */
    private void showIssueRecordTab() {
        // The button is built once, centered in the toolbar; later visits only toggle its
        // visibility.
        if (issueRecordButton == null) {
            issueRecordButton = new TextView(this);
            issueRecordButton.setText(getResources().getString(R.string.issue_record));
            issueRecordButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.primary_text_size));
            issueRecordButton.setTextColor(Color.WHITE);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);
            getToolbar().addView(issueRecordButton, layoutParams);
        }
        
        // Entering the issue-record tab also hides the spinner and sync button, shows the back
        // button and clears the title.
        issueRecordButton.setVisibility(View.VISIBLE);
        //隐藏项目选择层
        hideSyncControls();
        // 显示返回按钮
        showBackButton();
        // 隐藏标题
        setTitle("");
    }
    
    /**
     * 隐藏问题记录按钮
     */
    private void hideIssueRecordTab() {
        // The null check covers the case where the issue-record tab has never been selected, so
        // the button was never created.
        if (issueRecordButton != null) {
            issueRecordButton.setVisibility(View.GONE);
        }
    }
    
    
}

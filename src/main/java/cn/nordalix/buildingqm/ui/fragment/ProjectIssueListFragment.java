/*
 * Shows the current project's issues under a two-level tab bar: a CARE tab whose child tabs depend
 * on the user's roles in the project, and a DYNAMIC tab. The role types set issueTypeMode, and
 * that mode fixes the child tabs, the status codes queried and the sort used for loading. Tab
 * switches, the filter panel, the by-apartment switch and area picks each update the shared state
 * (currentTab, currentStatus, areaId, filterCondition) and then call refreshIssues. refreshIssues
 * builds a query from that state and loads either the area tree or the issue list. The inflated
 * view is built once and reused until unbindSync clears it.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.issueappoint.IssueAppointHelper;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.databinding.ProjectIssueListBinding;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.adapter.IssueSectionAdapter;
import cn.nordalix.buildingqm.widget.IssueSortByApartmentLayout;
import cn.nordalix.buildingqm.widget.filter.IssueFilterView;
import cn.nordalix.framework.structure.SimpleTreeNode;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ListScrollListenerFactory;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.widget.MultilayerTabAndFilterBar;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.inspectionframework.widget.recyclerview.decoration.SpaceItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 项目问题清单页面
 */
public class ProjectIssueListFragment extends BaseIssueListFragment implements BaseFragment.BackHandler {
    /**
     * Derived from the class's simple name, so its value is ProjectIssueListFragment.
     */
    public static final String TAB_TAG = ProjectIssueListFragment.class.getSimpleName();
    private ProjectIssueListBinding binding;
    private IssueFilterView filterView;
    /**
     * 0 when the user has neither role type 10 nor 20, 1 for only 10, 2 for only 20, and 3 for
     * both; it is set in initProjectData and read by initViews, refreshIssues and
     * loadIssuesByType.
     */
    private int issueTypeMode;            // 根据用户在项目中的角色类型得出的列表模式
    /**
     * True while the by-apartment switch is on; with no area picked, it makes refreshIssues load
     * the area tree instead of the issues.
     */
    private boolean showByApartment = false;
    /**
     * Area picked in the apartment tree; INVALID_LONG_ID means no area restriction.
     * resetAreaFilter clears it on tab changes and when a filter is applied.
     */
    private Long areaId = BuildingConstants.INVALID_LONG_ID;
    /**
     * Key of the selected top tab, CARE or DYNAMIC; it decides which status codes are queried and
     * which loader runs.
     */
    private String currentTab = "CARE";
    private Long projectId;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Child-tab keys of the CARE tab in display order; the first key is selected whenever CARE is
     * entered, and the list stays empty in mode 0.
     */
    private List<String> statusList = new ArrayList<>();
    /**
     * Key of the selected CARE child tab, either a status code or a time bucket key; empty when no
     * child tab applies.
     */
    private String currentStatus = "";
    /**
     * Condition shown and edited by the filter panel; refreshIssues applies area and status to
     * clones of it, not to this field.
     */
    private IssueFilterCondition filterCondition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every call, even when the cached view is returned.
        readArguments();
        // The view is kept in contentView and reused, so data and tab setup run once per view;
        // unbindSync nulls it to force a rebuild. initProjectData must run before initViews,
        // because the child tabs depend on issueTypeMode.
        if (contentView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_project_issue_list, container, false);
            contentView = binding.getRoot();
            ((MainTabActivity) context).setIssueListFragment(this);
            // 初始化数据
            initProjectData();
            // 初始化UI
            initViews();
        }
        return contentView;
    }

    /**
     * 重设当前Activity的状态
     */
    private void resetActivityState() {
        // Runs on every resume to hide the sync controls and blank the toolbar title; the cast
        // requires a MainTabActivity host.
        MainTabActivity activity = (MainTabActivity) getActivity();
        activity.hideSyncControls();
        activity.resetToolbar();
        activity.setToolbarTitle("");
    }

    /**
     * 加载数据
     */
    private void initProjectData() {
        // Returns to the CARE tab for the current project and drops any earlier filter panel, so
        // the panel is rebuilt against the new filterCondition.
        currentTab = "CARE";
        projectId = ProjectManager.getInstance().getCurrentProjectId();
        filterView = null;
        filterCondition = new IssueFilterCondition();
        filterCondition.setProjectId(projectId);
        Long userId = UserSession.getInstance().getUserId();
        // The user's role types in this project pick the mode: [10, 20] gives 3, [10] gives 1,
        // [20] gives 2, and a list with neither 10 nor 20 gives 0.
        List<Integer> roleTypeIds = RoleManager.getInstance().getRoleTypesByProject(userId, projectId);
        if (roleTypeIds.contains(10) && roleTypeIds.contains(20)) {
            issueTypeMode = 3;
        } else {
            if (roleTypeIds.contains(10)) {
                issueTypeMode = 1;
            } else if (roleTypeIds.contains(20)) {
                issueTypeMode = 2;
            } else {
                issueTypeMode = 0;
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // set adapter
        issueListAdapter = new IssueSectionAdapter(getActivity(), null);
        // set divider
        SpaceItemDecoration decoration = new SpaceItemDecoration(1);
        binding.issueListRecycler.addItemDecoration(decoration.build());
        binding.issueListRecycler.setAdapter(issueListAdapter);
        binding.issueListRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // adapter的监听事件
        binding.issueListRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps are dropped by ClickFilter, and a row for which getIssueAt
                // returns null opens nothing.
                if (!ClickFilter.isFastClick()) {
                    Issue issue = issueListAdapter.getIssueAt(adapter, position);
                    if (issue != null) {
                        openIssue(issue);
                    }
                }
            }
        });

        // init scroll listener
        scrollListener = ListScrollListenerFactory.create();

        // 初始化 tab 和 filter bar
        binding.multilayerTabAndFilterBar.addTab("CARE", R.string.wait_deal_matter);
        // The child tabs and the keys in statusList are added in the same order, so
        // statusList.get(0) matches the first child tab.
        statusList.clear();
        currentStatus = "";
        // Mode 2 splits CARE into time buckets rather than statuses; for it, refreshIssues queries
        // status 30 only and loads issues sorted by plan end.
        if (issueTypeMode == 2) {
            binding.multilayerTabAndFilterBar.addChildTab("CARE", "EXCEED", R.string.exceed);
            binding.multilayerTabAndFilterBar.addChildTab("CARE", "RECENT", R.string.recent);
            binding.multilayerTabAndFilterBar.addChildTab("CARE", "THREE_TO_SEVEN", R.string.three_to_seven);
            binding.multilayerTabAndFilterBar.addChildTab("CARE", "LONG", R.string.longer);
            binding.multilayerTabAndFilterBar.addChildTab("CARE", "NO_TIME", R.string.uncertain);
            statusList.add("EXCEED");
            statusList.add("RECENT");
            statusList.add("THREE_TO_SEVEN");
            statusList.add("LONG");
            statusList.add("NO_TIME");
        } else if (issueTypeMode == 1) {
            // Modes 1 and 3 key their child tabs by the same status codes that refreshIssues
            // queries, and the selected key is later passed to applyStatusFilter.
            binding.multilayerTabAndFilterBar.addChildTab("CARE", String.valueOf(20), R.string.wait_appoint);
            binding.multilayerTabAndFilterBar.addChildTab("CARE", String.valueOf(50), R.string.wait_audit);
            statusList.add(String.valueOf(20));
            statusList.add(String.valueOf(50));
        } else if (issueTypeMode == 3) {
            binding.multilayerTabAndFilterBar.addChildTab("CARE", String.valueOf(20), R.string.wait_appoint);
            binding.multilayerTabAndFilterBar.addChildTab("CARE", String.valueOf(30), R.string.wait_repair);
            binding.multilayerTabAndFilterBar.addChildTab("CARE", String.valueOf(50), R.string.wait_audit);
            statusList.add(String.valueOf(20));
            statusList.add(String.valueOf(30));
            statusList.add(String.valueOf(50));
        }
        // Mode 0 adds no child tabs, which leaves currentStatus empty.
        if (!CollectionUtils.isEmpty(statusList)) {
            currentStatus = statusList.get(0);
        }
        binding.multilayerTabAndFilterBar.addTab("DYNAMIC", R.string.issue_dynamic);
        // The change listener is registered after this call, so this first selection does not go
        // through onTagChanged.
        binding.multilayerTabAndFilterBar.selectTab("CARE");

        // tab和状态tab的切换事件
        binding.multilayerTabAndFilterBar.setOnTagChangeListener(new MultilayerTabAndFilterBar.OnTagChangeListener() {
            @Override
            public void onTagChanged(MultilayerTabAndFilterBar.Tag tag) {
                // Entering CARE reselects its first child key, while DYNAMIC or a CARE tab without
                // child tabs clears the status; any area pick is cleared before the reload.
                currentTab = tag.getKey();
                if (currentTab.equals("CARE") && !CollectionUtils.isEmpty(statusList)) {
                    currentStatus = statusList.get(0);
                } else {
                    currentStatus = "";
                }
                resetAreaFilter();
                refreshIssues();
            }

            @Override
            public void onChildTagChanged(MultilayerTabAndFilterBar.ChildTag childTag) {
                // A null child tag clears only the status and leaves currentTab unchanged;
                // otherwise both the parent tab and the status follow the child tag.
                if (childTag == null) {
                    currentStatus = "";
                } else {
                    currentTab = childTag.getParentKey();
                    currentStatus = childTag.getKey();
                }
                resetAreaFilter();
                refreshIssues();
            }
        });

        // 是否启用按户查看切换功能
        if (showApartment) {
            // The switch is added only when the inherited showApartment flag is set.
            binding.multilayerTabAndFilterBar.addApartmentSwitch(R.string.see_by_apartment, new MultilayerTabAndFilterBar.OnApartmentCheckedListener() {

                @Override
                public void onCheckedChanged(boolean isChecked) {
                    showByApartment = isChecked;
                    if (isChecked) {
                        // 显示 区域
                        binding.sortByApartmentLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Turning the switch off drops the area and shows the list again. Turning
                        // it on only shows the tree container, and the refresh below then loads
                        // the tree because no area is picked yet.
                        areaId = BuildingConstants.INVALID_LONG_ID;
                        binding.sortByApartmentLayout.setVisibility(View.GONE);
                        binding.issueListRecycler.setVisibility(View.VISIBLE);
                    }
                    refreshIssues();
                }
            });
        }

        // 更多筛选功能
        binding.multilayerTabAndFilterBar.setOnFilterBtnClickListener(new MultilayerTabAndFilterBar.OnFilterBtnClickListener() {
            @Override
            public void onFilterBtnClick() {
                // The panel is created on the first click and bound to the filterCondition field,
                // which refreshIssues reads on every refresh.
                if (filterView == null) {
                    filterView = new IssueFilterView(getActivity());
                    filterView.setFilterViewChangeListener(new BaseFilterView.FilterViewChangeListener() {
                        @Override
                        public void onFilterChanged(boolean hasFilter) {
                            binding.multilayerTabAndFilterBar.setFilterActivated(hasFilter);
                            // Applying a filter clears the area pick, so with the apartment view
                            // on the tree is rebuilt from the filtered issues.
                            if (hasFilter) {
                                resetAreaFilter();
                            }
                            refreshIssues();
                        }

                        @Override
                        public void onClose() {

                        }
                    });
                    // Mode 2 hides the area section of the panel.
                    boolean showAreaLayout = issueTypeMode != 2;
                    filterView.bindCondition(filterCondition, false, true, showAreaLayout);
                }
                filterView.show();
            }
        });
    }

    /**
     * 显示区域选择器
     */
    private void showApartmentView(ArrayList<SimpleTreeNode<Area>> data) {
        // Picking an area stores it and refreshes; because areaId is now set, refreshIssues loads
        // issues for that area rather than the tree. The list becomes visible only for a
        // last-level area.
        binding.sortByApartmentLayout.setData(data, new IssueSortByApartmentLayout.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(boolean isLastLevel, Long nodeAreaId) {
                areaId = nodeAreaId;
                // 刷新问题列表
                refreshIssues();
                if (isLastLevel) {
                    binding.issueListRecycler.setVisibility(View.VISIBLE);
                } else {
                    binding.issueListRecycler.setVisibility(View.GONE);
                }
            }
        });
        // The list stays hidden until a last-level area is picked.
        binding.issueListRecycler.setVisibility(View.GONE);
        binding.sortByApartmentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 刷新问题列表
     */
    @Override
    public void refreshIssues() {
        // Nothing loads until a current project id exists.
        if (projectId != null) {
            // Area and status are applied to a clone rather than to the filterCondition field,
            // which the filter panel is bound to.
            final IssueFilterCondition condition = filterCondition.clone();
            if (areaId != BuildingConstants.INVALID_LONG_ID) {
                condition.setAreaIdInPath(areaId);
            }
            condition.setProjectId(projectId);
            // This local list of Integer status codes shadows the statusList field of child-tab
            // keys. For CARE it holds the mode's codes, for example [20, 30, 50] in mode 3; for
            // DYNAMIC or mode 0 it stays empty.
            List<Integer> statusList = new ArrayList<>();
            if (currentTab.equals("CARE")) {
                if (issueTypeMode == 2) {
                    statusList.add(30);
                } else if (issueTypeMode == 1) {
                    statusList.add(20);
                    statusList.add(50);
                } else if (issueTypeMode == 3) {
                    statusList.add(20);
                    statusList.add(30);
                    statusList.add(50);
                }
            }
            final IssueFilterCondition filterCondition = IssueAppointHelper.mergeFilterCondition(statusList, condition);
            // 刷新tab上面的数量
            if (this.currentTab.equals("CARE")) {
                // Counting uses a clone of the merged condition taken before applyStatusFilter
                // below, so the counts are not narrowed to the selected child tab; the child-tab
                // keys are passed in for per-key results.
                IssueAppointHelper.countIssuesPerUser(filterCondition.clone(), this.statusList, new Consumer<Map<String, Integer>>() { // 刷新tab文字数量
                    @Override
                    public void accept(Map<String, Integer> undealLabelMap) {
                        // The CARE tab shows the sum of the child counts; for example {20: 3, 50:
                        // 2} gives 5.
                        int count = 0;
                        for (Map.Entry<String, Integer> entry : undealLabelMap.entrySet()) {
                            count += entry.getValue();
                        }
                        Map<String, Integer> map = new HashMap<>();
                        map.put("CARE", count);
                        binding.multilayerTabAndFilterBar.setTabCounts(map);
                        binding.multilayerTabAndFilterBar.setChildTabCounts(undealLabelMap);
                    }
                });
            }

            // 应用状态筛选
            if (this.currentTab.equals("CARE")) {
                // Only the CARE tab is narrowed by the selected child key.
                IssueAppointHelper.applyStatusFilter(filterCondition, this.currentStatus);
            }

            // 加载按户查看的布局
            if (showByApartment && areaId.equals(BuildingConstants.INVALID_LONG_ID)) {
                loadApartmentTree(filterCondition);
            } else {
                loadIssuesByType(filterCondition);
            }
        }
    }

    /**
     * 根据类型获取问题列表
     */
    private void loadIssuesByType(IssueFilterCondition filterCondition) {
        // Mode 2 sorts by plan end, and modes 1 and 3 sort by status. Mode 0 matches no branch, so
        // no load starts for CARE, while DYNAMIC sorts by update time in every mode.
        if (currentTab.equals("CARE")) {
            if (issueTypeMode == 2) {
                refreshSortedByPlanEnd(filterCondition);
            } else if (issueTypeMode == 1) {
                refreshSortedByStatus(filterCondition);
            } else if (issueTypeMode == 3) {
                refreshSortedByStatus(filterCondition);
            }
        } else if (currentTab.equals("DYNAMIC")) {
            refreshSortedByUpdateTime(filterCondition);
        }
    }

    /**
     * 加载问题区域树
     */
    private void loadApartmentTree(final IssueFilterCondition filterCondition) {
        // The loading dialog shown here is dismissed in the success callback.
        LoadingDialogManager.getInstance().showLoading(getActivity());
        Observable<ArrayList<SimpleTreeNode<Area>>> observable =
                Observable.create(new ObservableOnSubscribe<ArrayList<SimpleTreeNode<Area>>>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList<SimpleTreeNode<Area>>> e) throws Exception {
                        // The query and tree building run on a new thread; a null or empty result
                        // emits an empty tree list.
                        List<Issue> issues = IssueManager.getInstance().queryIssues(filterCondition);
                        ArrayList<SimpleTreeNode<Area>> data = new ArrayList<>();
                        if (issues != null && !issues.isEmpty()) {
                            // Only the key set of the grouping map feeds buildAreaTreeNodes.
                            HashMap<Long, List<Issue>> map = IssueManager.getInstance().groupIssuesByParentArea(issues);
                            Set<Long> areaIds = map.keySet();
                            data = AreaManager.getInstance().buildAreaTreeNodes(areaIds);
                        }
                        e.onNext(data);
                    }
                });
        // Results are delivered on the main thread because showApartmentView changes views; errors
        // are only printed.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<SimpleTreeNode<Area>>>() {
                    @Override
                    public void accept(ArrayList<SimpleTreeNode<Area>> data) {
                        // 显示区域列表
                        showApartmentView(data);
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onResume() {
        // Each resume resets the toolbar, re-adds the scroll listener that onPause removes, and
        // reloads; pairing the add with the remove keeps a single registration at a time.
        super.onResume();
        resetActivityState();
        binding.issueListRecycler.addOnScrollListener(scrollListener);
        refreshIssues();
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.issueListRecycler.removeOnScrollListener(scrollListener);
    }

    @Override
    public boolean handleBackPressed() {
        // Back is consumed only when dismissIfShowing reports it; before the panel is first
        // opened, this returns false.
        return filterView != null ? filterView.dismissIfShowing() : false;
    }

    /**
     * 清空区域筛选
     */
    private void resetAreaFilter() {
        this.areaId = BuildingConstants.INVALID_LONG_ID;
    }

    /**
     * Drops the cached view and filter panel, so the next onCreateView inflates again and rereads
     * the current project and roles.
     */
    public void unbindSync() {
        filterView = null;
        contentView = null;
        try {
            // Clears the support Fragment's private mSavedViewState through reflection, so state
            // saved from the old view is not restored into the new one; any reflection failure is
            // printed and ignored.
            Field field = Fragment.class.getDeclaredField("mSavedViewState");
            field.setAccessible(true);
            field.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Shows the apartments below one area, grouped into sections by its child areas. Receive-state and
 * issue-state filter bars narrow the list, and a side index jumps to a section. onCreate reads
 * TASK_ID and AREA_ID, and initView sets up the bars, the side bar and an empty adapter.
 * loadAreaStates then builds the full list of sections on a new thread and stores it in
 * areaStates. applyFilter derives the displayed list and the side index from areaStates, sortType
 * and filterValue. updateFilterCounts tallies the per-state counts from the same full list, and a
 * result from CheckActivity with request code 17 refreshes a single apartment.
 */
package cn.nordalix.buildingqm.ui.activity.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.AreaStateManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.databinding.SelectNewHomeFloorBinding;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.NewHomeApartmentState;
import cn.nordalix.buildingqm.domain.biz.NewHomeAreaState;
import cn.nordalix.buildingqm.domain.comparator.SameFatherAreaComparator;
import cn.nordalix.buildingqm.domain.comparator.SameLevelAreaComparator;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.adapter.NewHomeAdapterListeners;
import cn.nordalix.buildingqm.ui.adapter.NewHomeApartmentAdapter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.ViewUtils;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.widget.ListSideBar;
import cn.nordalix.inspectionframework.widget.SortAndFilterBar;
import cn.nordalix.inspectionframework.widget.ToggleFilterBar;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectNewHomeFloorActivity extends BaseInspectionActivity {

    private Context context;
    private SelectNewHomeFloorBinding binding;
    private Task task;
    /**
     * Picks which state applyFilter compares with filterValue. SHOW_MODEL_REPOSSESSION compares
     * repossession states and any other key compares issue states. initView switches this to
     * SHOW_MODEL_ISSUE when category_cls is not 26.
     */
    private String sortType = "SHOW_MODEL_REPOSSESSION";
    /**
     * Holds the key of the selected filter item, "1" to "4", or null when no item is selected.
     * When it is null, applyFilter shows every section unfiltered.
     */
    private String filterValue;
    private NewHomeApartmentAdapter adapter;
    /**
     * The area named by AREA_ID. The sections shown are its direct children.
     */
    private Area area;
    /**
     * The area types that buildAreaState turns into apartment states. Children of other types stay
     * in a section's child list but get no apartment state.
     */
    private List<Integer> apartmentTypes;
    /**
     * The full result of loadAreaStates. applyFilter removes entries only from a list of clones it
     * builds, while updateFilterCounts and refreshApartmentState read this field directly.
     */
    private List<NewHomeAreaState> areaStates;
    /**
     * Kept as a field so that scrollToArea can call scrollToPositionWithOffset on it.
     */
    private LinearLayoutManager layoutManager;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_select_new_home_floor, null, false);
        this.setContentView(binding.getRoot());

        // 获取 TASK_ID
        Long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_LONG_ID);
        // Without a task, the method returns before initView and loadAreaStates, so nothing is set
        // up or loaded.
        this.task = TaskBiz.getInstance().getTaskById(taskId);
        if (task == null) {
            LogUtil.e("task is null");
            return;
        }

        // 获取 AREA_ID
        Long areaId = getIntent().getLongExtra("AREA_ID", BuildingConstants.INVALID_LONG_ID);
        this.area = AreaManager.getInstance().getAreaById(areaId);
        // This is loaded before loadAreaStates starts, because buildAreaState reads it on the
        // background thread.
        this.apartmentTypes = TaskBiz.getInstance().getAreaTypes(task);

        initView();
        loadAreaStates();
    }

    private void initView() {
        this.setToolbarTitle(area.getName());

        // Only category_cls 26 gets the two display modes and the receive bar. Every other
        // category shows the issue bar alone.
        if (task.getCategory_cls() == 26) {
            // 收房信息
            SortAndFilterBar.SortType sortType = binding.showModelBar.createSortType("SHOW_MODEL_REPOSSESSION", R.string.receive_info);
            binding.showModelBar.addSortType(sortType);

            // 发现问题
            sortType = binding.showModelBar.createSortType("SHOW_MODEL_ISSUE", R.string.issue_info);
            binding.showModelBar.addSortType(sortType);

            binding.showModelBar.setOnSortTypeChangeListener(new SortAndFilterBar.OnSortTypeChangeListener() {
                @Override
                public void onSortTypeChange(SortAndFilterBar.SortType sortType) {
                    // Stores the new mode so that later applyFilter calls compare the matching
                    // state.
                    SelectNewHomeFloorActivity.this.sortType = sortType.getKey();
                    if (sortType.getKey().equals("SHOW_MODEL_REPOSSESSION")) {
                        binding.tfbReceive.setVisibility(View.VISIBLE);
                        binding.tfbIssue.setVisibility(View.GONE);
                        updateTabIndicator(0);
                    } else {
                        binding.tfbReceive.setVisibility(View.GONE);
                        binding.tfbIssue.setVisibility(View.VISIBLE);
                        updateTabIndicator(1);
                    }
                    // 切换时清除所有筛选条件
                    binding.tfbReceive.clearSelection();
                    binding.tfbIssue.clearSelection();
                    filterValue = null;
                    applyFilter();
                }
            });

            // 默认显示【收房信息】
            binding.showModelBar.selectSortType("SHOW_MODEL_REPOSSESSION");
            // The triangle indicator row is shown only in this two-mode case.
            // updateTabIndicator(0) marks the first tab.
            binding.llTabIndicate.setVisibility(View.VISIBLE);
            updateTabIndicator(0);

            // 未收房
            ToggleFilterBar.FilterItem waitItem = binding.tfbReceive.createItem(String.valueOf(1), R.string.wait_receive, R.color.apartment_repossession_state_wait);
            binding.tfbReceive.addItem(waitItem);
            ToggleFilterBar.FilterItem receiveItem = binding.tfbReceive.createItem(String.valueOf(2), R.string.already_receive, R.color.apartment_repossession_state_receive);
            binding.tfbReceive.addItem(receiveItem);
            ToggleFilterBar.FilterItem seeItem = binding.tfbReceive.createItem(String.valueOf(3), R.string.only_see_house, R.color.apartment_repossession_state_see);
            binding.tfbReceive.addItem(seeItem);
            ToggleFilterBar.FilterItem rejectItem = binding.tfbReceive.createItem(String.valueOf(4), R.string.other, R.color.apartment_repossession_state_reject);
            binding.tfbReceive.addItem(rejectItem);
            binding.tfbReceive.setOnFilterChangeListener(new ToggleFilterBar.OnFilterChangeListener() {
                @Override
                public void onFilterChange(ToggleFilterBar.FilterItem selectItem) {
                    // A null item means the selection was cleared, so filterValue becomes null and
                    // the full list is shown again.
                    filterValue = (selectItem != null ? selectItem.getKey() : null);
                    applyFilter();
                }
            });
        } else {
            binding.showModelBar.setVisibility(View.GONE);
            // This forces issue mode so that applyFilter compares issue states when the mode bar
            // is hidden.
            sortType = "SHOW_MODEL_ISSUE";
            binding.tfbIssue.setVisibility(View.VISIBLE);
        }

        // The issue items use keys "1" to "4", which are matched against getIssueState. Their
        // icons are the "_no_color" set for category_cls 26 and the "_color" set otherwise.
        ToggleFilterBar.FilterItem noneItem = binding.tfbIssue.createItem(String.valueOf(1), R.string.no_problem);
        noneItem.setIconRes(task.getCategory_cls() == 26 ? R.drawable.ic_area_check_no_color : R.drawable.ic_area_check_color);

        ToggleFilterBar.FilterItem streamingItem = binding.tfbIssue.createItem(String.valueOf(2), R.string.wait_repair);
        streamingItem.setIconRes(task.getCategory_cls() == 26 ? R.drawable.ic_area_repair_no_color : R.drawable.ic_area_repair_color);

        ToggleFilterBar.FilterItem issueValidate = binding.tfbIssue.createItem(String.valueOf(3), R.string.wait_audit);
        issueValidate.setIconRes(task.getCategory_cls() == 26 ? R.drawable.ic_area_audit_no_color : R.drawable.ic_area_audit_color);

        ToggleFilterBar.FilterItem issueNoneValidate = binding.tfbIssue.createItem(String.valueOf(4), R.string.all_audit);
        issueNoneValidate.setIconRes(task.getCategory_cls() == 26 ? R.drawable.ic_area_ok_no_color : R.drawable.ic_area_ok_color);

        binding.tfbIssue.addItem(noneItem);
        binding.tfbIssue.addItem(streamingItem);
        binding.tfbIssue.addItem(issueValidate);
        binding.tfbIssue.addItem(issueNoneValidate);
        binding.tfbIssue.setOnFilterChangeListener(new ToggleFilterBar.OnFilterChangeListener() {
            @Override
            public void onFilterChange(ToggleFilterBar.FilterItem selectItem) {
                filterValue = (selectItem != null ? selectItem.getKey() : null);
                applyFilter();
            }
        });

        // SideBar
        binding.listSideBar.setTextSize(30);
        binding.listSideBar.setTextColor(R.color.second_text_color);
        binding.listSideBar.setOnTouchItemChangedListener(new ListSideBar.ItemSelectedListener() {
            @Override
            public void onItemSelected(ListSideBar.IndexItem item) {
                // Side bar keys are section area ids written as strings by updateSideBar, so they
                // are parsed back to a Long here.
                Long areaId = Long.parseLong(item.getKey());
                scrollToArea(areaId);
            }
        });

        // The adapter starts with an empty list, and its data arrives through applyFilter once
        // loadAreaStates finishes. A tap starts CheckActivity with request code 17, which
        // onActivityResult handles.
        adapter = new NewHomeApartmentAdapter(this, task, Collections.EMPTY_LIST, new NewHomeAdapterListeners.OnAreaClickListener() {
            @Override
            public void onAreaClick(Area area) {
                CheckActivity.start((Activity) context, task.getTask_id(),
                        area.getId(), 17);
            }
        });
        layoutManager = new LinearLayoutManager(this);
        binding.rvList.setLayoutManager(layoutManager);
        binding.rvList.setAdapter(adapter);
    }

    /**
     * Rebuilds the indicator row with one child per tab in the show-model bar, each with weight 1
     * so they share the width equally. The child at currentIndex is the triangle image and the
     * rest are inflated item_tab_indicate_selected layouts. For example, with two tabs and
     * currentIndex 1, the row holds a plain layout followed by the triangle.
     */
    private void updateTabIndicator(int currentIndex) {
        binding.llTabIndicate.removeAllViews();
        int count = binding.showModelBar.getTabCount();
        for (int i = 0; i < count; i++) {
            if (i == currentIndex) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.ic_triangle);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                binding.llTabIndicate.addView(imageView);
            } else {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_tab_indicate_selected, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                linearLayout.setLayoutParams(params);
                binding.llTabIndicate.addView(linearLayout);
            }
        }
    }

    /**
     * Returns one section for fatherArea whose apartments are its children of an apartment type.
     * It returns null when fatherArea has no such children, and loadAreaStates drops those nulls.
     */
    private NewHomeAreaState buildAreaState(Area fatherArea, List<Area> targetChildAreaList) {
        NewHomeAreaState areaState = null;
        // 获取子区域
        List<Area> allChildArea = AreaManager.getInstance().getChildAreas(fatherArea.getId());
        // With an empty target list all children are kept. Otherwise any child not equal, by
        // Area.equals, to some target entry is removed, which compares every pair.
        if (!CollectionUtils.isEmpty(targetChildAreaList)) {
            // 求两个列表的交集
            Iterator<Area> iterator = allChildArea.iterator();
            while (iterator.hasNext()) {
                Area area1 = iterator.next();
                boolean hasSameItem = false;
                for (Area area2 : targetChildAreaList) {
                    if (area1.equals(area2)) {
                        hasSameItem = true;
                        break;
                    }
                }
                if (!hasSameItem) {
                    iterator.remove();
                }
            }
        }
        // 同层级排序
        Collections.sort(allChildArea, new SameFatherAreaComparator());

        // 房间
        List<NewHomeApartmentState> apartmentStateList = new ArrayList<>();
        for (Area area : allChildArea) {
            Integer type = area.getType();
            if (apartmentTypes.contains(type)) {
                NewHomeApartmentState apartmentState = new NewHomeApartmentState();
                apartmentState.setArea(area);
                // Both states start as null. loadAreaStates passes the finished sections to
                // fillApartmentStates, which gets the task, the area id and the section list.
                apartmentState.setIssueState(null);
                apartmentState.setRepossessionState(null);
                apartmentStateList.add(apartmentState);
            }
        }

        // Area State
        if (!apartmentStateList.isEmpty()) {
            areaState = new NewHomeAreaState();
            areaState.setFatherArea(fatherArea);
            areaState.setChildAreaList(allChildArea);
            areaState.setApartmentStateList(apartmentStateList);
        }

        return areaState;
    }

    private void loadAreaStates() {
        // The dialog is dismissed in the success and error consumers.
        LoadingDialogManager.getInstance().show(this);
        // The areas and their states are read on a new thread, and the result is delivered on the
        // main thread. The loading dialog is closed on both success and error.
        Observable.create(new ObservableOnSubscribe<List<NewHomeAreaState>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NewHomeAreaState>> emitter) throws Exception {
                long startTime = System.currentTimeMillis();
                Map<Integer, List<Area>> areaMap = AreaManager.getInstance().groupAreasByType(task);
                // Only areas grouped under key 3 whose father is this screen's area are kept. The
                // removal runs directly on the list returned from the grouped map.
                List<Area> fatherAreaList = areaMap.get(3);
                if (!CollectionUtils.isEmpty(fatherAreaList)) {
                    Iterator<Area> iterator = fatherAreaList.iterator();
                    while (iterator.hasNext()) {
                        Area fatherArea = iterator.next();
                        if (fatherArea.getFather_id() != area.getId().longValue()) {
                            iterator.remove();
                        }
                    }
                }
                // This screen's direct children become the sections. When the key-3 list is
                // non-empty, children missing from it are removed; when it is empty, all children
                // are kept.
                List<Area> areaList = AreaManager.getInstance().getChildAreas(area.getId());
                if (!CollectionUtils.isEmpty(fatherAreaList)) {
                    // 求两个列表的交集
                    Iterator<Area> iterator = areaList.iterator();
                    while (iterator.hasNext()) {
                        Area area1 = iterator.next();
                        boolean hasSameItem = false;
                        for (Area area2 : fatherAreaList) {
                            if (area1.equals(area2)) {
                                hasSameItem = true;
                                break;
                            }
                        }
                        if (!hasSameItem) {
                            iterator.remove();
                        }
                    }
                }
                // 同层级排序
                Collections.sort(areaList, new SameLevelAreaComparator());

                // Area 区域列表
                List<Area> childAreas = areaMap.get(4);
                List<NewHomeAreaState> areaStateList = new ArrayList<>();
                for (Area fatherArea : areaList) {
                    List<Area> targetChildArea = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(childAreas)) {
                        targetChildArea.addAll(childAreas);
                        // 过滤获取 fatherArea 下的楼层
                        Iterator<Area> childAreaIte = targetChildArea.iterator();
                        while (childAreaIte.hasNext()) {
                            Area childArea = childAreaIte.next();
                            if (childArea.getFather_id() != fatherArea.getId().longValue()) {
                                childAreaIte.remove();
                            }
                        }
                    }
                    NewHomeAreaState areaState = buildAreaState(fatherArea, targetChildArea);
                    if (areaState != null) {
                        areaStateList.add(areaState);
                    }
                }

                // The apartment states are filled before onNext while still on the background
                // thread, so the main-thread consumer receives complete states.
                AreaStateManager.getInstance().fillApartmentStates(task, area.getId(), areaStateList);
                long endTime = System.currentTimeMillis();
                LogUtil.d("所有户状态查询：" + (endTime - startTime) + "ms");

                emitter.onNext(areaStateList);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NewHomeAreaState>>() {
                    @Override
                    public void accept(List<NewHomeAreaState> areaStates) {
                        // The full list is stored before applyFilter and updateFilterCounts run,
                        // because both of them read the field.
                        SelectNewHomeFloorActivity.this.areaStates = areaStates;
                        applyFilter();
                        updateFilterCounts();
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure, areaStates keeps its previous value and the adapter is not
                        // changed.
                        LogUtil.e("load area states failed: " + throwable);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Builds one index entry per displayed section, keyed by area id and labelled with the area
     * name. It halves the list until the entries fit the list height at 50 per entry.
     */
    private void updateSideBar(List<NewHomeAreaState> areaStateList) {
        // SideBar
        List<ListSideBar.IndexItem> indexItemList = new ArrayList<>();
        for (NewHomeAreaState areaState : areaStateList) {
            Area area = areaState.getFatherArea();
            ListSideBar.IndexItem indexItem = binding.listSideBar.createItem(String.valueOf(area.getId()), area.getName());
            indexItemList.add(indexItem);
        }

        int sideBarSize = indexItemList.size();
        int listHeight = binding.rlList.getHeight();
        // 每项高 50，放不下时隔项抽取
        while (sideBarSize > 1 && sideBarSize * 50 > listHeight) {
            List<ListSideBar.IndexItem> temp = new ArrayList<>();
            for (int i = 0; i < indexItemList.size(); i++) {
                if (i % 2 == 0) {
                    temp.add(indexItemList.get(i));
                }
            }
            indexItemList = temp;
            sideBarSize = indexItemList.size();
        }
        ViewUtils.setHeight(binding.listSideBar, sideBarSize * 50);
        binding.listSideBar.setItems(indexItemList);
    }

    private void applyFilter() {
        List<NewHomeAreaState> newHomeAreaStates;
        // With no filter, the full list itself is handed to the adapter and the side bar.
        if (filterValue == null) {
            // 清空筛选条件
            newHomeAreaStates = areaStates;
        } else {
            // Filtering works on clone() results placed in a new list, and removals are made only
            // through that list and the clones' apartment lists.
            newHomeAreaStates = new ArrayList<>(areaStates.size());
            for (NewHomeAreaState areaState : areaStates) {
                newHomeAreaStates.add(areaState.clone());
            }

            // 筛选房间
            for (NewHomeAreaState areaState : newHomeAreaStates) {
                Iterator<NewHomeApartmentState> apartmentStateIte = areaState.getApartmentStateList().iterator();
                while (apartmentStateIte.hasNext()) {
                    NewHomeApartmentState apartmentState = apartmentStateIte.next();
                    // String.valueOf turns a null state into "null", which never equals any key
                    // from "1" to "4", so such apartments are filtered out.
                    if (sortType.equals("SHOW_MODEL_REPOSSESSION")) {
                        if (!filterValue.equals(String.valueOf(apartmentState.getRepossessionState()))) {
                            apartmentStateIte.remove();
                        }
                    } else {
                        if (!filterValue.equals(String.valueOf(apartmentState.getIssueState()))) {
                            apartmentStateIte.remove();
                        }
                    }
                }
            }

            // 筛选区域
            Iterator<NewHomeAreaState> areaStateIterator = newHomeAreaStates.iterator();
            while (areaStateIterator.hasNext()) {
                NewHomeAreaState areaState = areaStateIterator.next();
                if (areaState.getApartmentStateList().isEmpty()) {
                    areaStateIterator.remove();
                }
            }
        }

        // The adapter and the side bar receive the same list, so every side index entry refers to
        // a row that scrollToArea can find.
        adapter.setNewData(newHomeAreaStates);

        updateSideBar(newHomeAreaStates);
    }

    /**
     * Tallies all apartments in areaStates whatever the current filter, so each item shows its
     * full total even while another item is selected. States other than 1 to 4 are not counted.
     */
    private void updateFilterCounts() {
        int waitCount = 0;
        int receiveCount = 0;
        int seeCount = 0;
        int rejectCount = 0;
        int noneCount = 0;
        int streamingCount = 0;
        int validateCount = 0;
        int issueValidateCount = 0;

        for (NewHomeAreaState areaState : areaStates) {
            for (NewHomeApartmentState apartmentState : areaState.getApartmentStateList()) {
                // 收房状态
                switch (apartmentState.getRepossessionState()) {
                    case 1:
                        waitCount++;
                        break;
                    case 2:
                        receiveCount++;
                        break;
                    case 3:
                        seeCount++;
                        break;
                    case 4:
                        rejectCount++;
                        break;
                }

                // 发现问题
                switch (apartmentState.getIssueState()) {
                    case 1:
                        noneCount++;
                        break;
                    case 2:
                        streamingCount++;
                        break;
                    case 3:
                        validateCount++;
                        break;
                    case 4:
                        issueValidateCount++;
                        break;
                }
            }
        }

        // The count keys match the item keys created in initView, which places each number on its
        // matching filter item.
        List<ToggleFilterBar.FilterCount> counts = new ArrayList<>();

        // 收房状态
        counts.add(binding.tfbReceive.createCount(String.valueOf(1), waitCount));
        counts.add(binding.tfbReceive.createCount(String.valueOf(2), receiveCount));
        counts.add(binding.tfbReceive.createCount(String.valueOf(3), seeCount));
        counts.add(binding.tfbReceive.createCount(String.valueOf(4), rejectCount));
        binding.tfbReceive.setCounts(counts);
        counts.clear();

        // 发现问题
        counts.add(binding.tfbIssue.createCount(String.valueOf(1), noneCount));
        counts.add(binding.tfbIssue.createCount(String.valueOf(2), streamingCount));
        counts.add(binding.tfbIssue.createCount(String.valueOf(3), validateCount));
        counts.add(binding.tfbIssue.createCount(String.valueOf(4), issueValidateCount));
        binding.tfbIssue.setCounts(counts);
    }

    /**
     * Finds the first apartment with the given id in the full list and asks AreaStateManager again
     * for both of its states. If neither state changed, it returns without redrawing. Otherwise it
     * updates the states in place and then re-runs applyFilter and updateFilterCounts. A null id
     * does nothing.
     */
    private void refreshApartmentState(Long apartmentId) {
        if (apartmentId != null) {
            for (NewHomeAreaState areaState : areaStates) {
                for (NewHomeApartmentState apartmentState : areaState.getApartmentStateList()) {
                    // 刷新房间状态
                    Long id = apartmentState.getArea().getId();
                    if (id.equals(apartmentId)) {
                        int issueState = apartmentState.getIssueState();
                        int repossessionState = apartmentState.getRepossessionState();
                        int newIssueState = AreaStateManager.getInstance().getIssueState(task, id);
                        int newRepossessionState = AreaStateManager.getInstance().getRepossessionState(task, id);
                        if (issueState == newIssueState && repossessionState == newRepossessionState) {
                            return;
                        }
                        apartmentState.setIssueState(newIssueState);
                        apartmentState.setRepossessionState(newRepossessionState);
                        applyFilter();
                        updateFilterCounts();
                        return;
                    }
                }
            }
        }
    }

    private void scrollToArea(Long areaId) {
        // Searches the adapter's current, possibly filtered, items and scrolls the first section
        // whose area id matches to the top with offset 0. If no section matches, nothing happens.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            NewHomeAreaState areaState = adapter.getItem(i);
            Area currentArea = areaState.getFatherArea();
            if (currentArea.getId().equals(areaId)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 17 is the request code that the adapter's click listener passes to
            // CheckActivity.start.
            case 17:
                Bundle extras = data != null ? data.getExtras() : null;
                if (extras != null) {
                    // Bundle.getLong returns 0 when the AREA_ID key is missing, so
                    // refreshApartmentState then searches for id 0.
                    Long apartmentId = extras.getLong("AREA_ID");
                    refreshApartmentState(apartmentId);
                }
                break;
        }
    }

    /**
     * Starts the activity with the TASK_ID and AREA_ID extras that onCreate reads back.
     */
    public static void start(@NonNull Context context, @NonNull Long taskId,
                             @NonNull Long areaId) {
        Intent intent = new Intent(context, SelectNewHomeFloorActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("AREA_ID", areaId);
        context.startActivity(intent);
    }
}

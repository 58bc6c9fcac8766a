/*
 * Shows a task's top-level areas as a list and opens SelectNewHomeFloorActivity for the tapped
 * row. onCreate loads the task from the TASK_ID extra, and showAreaList builds one
 * NewHomeAreaState per area with zero counts so the rows can render at once. onStart then
 * recomputes each state's received and total counts on a new thread and passes the same list back
 * to the adapter on the main thread. Both steps share areaStates, so counts only load after
 * showAreaList has filled it.
 */
package cn.nordalix.buildingqm.ui.activity.biz;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.AreaStateManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.databinding.SelectNewHomeBuildingBinding;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.NewHomeAreaState;
import cn.nordalix.buildingqm.domain.comparator.SameLevelAreaComparator;
import cn.nordalix.buildingqm.ui.adapter.NewHomeAreaAdapter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectNewHomeBuildingActivity extends BaseInspectionActivity {

    private Context context;
    private SelectNewHomeBuildingBinding binding;
    private Task task;
    private NewHomeAreaAdapter adapter;
    /**
     * One entry per listed area. showAreaList creates the list and loadApartmentCounts updates its
     * entries in place.
     */
    private List<NewHomeAreaState> areaStates;

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.activity_select_new_home_building, null, false);
        this.setContentView(binding.getRoot());

        // 获取 TASK_ID
        Long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_LONG_ID);
        // When no task is found, the method returns before showAreaList, so areaStates stays null
        // and loadApartmentCounts returns at once on every start.
        this.task = TaskBiz.getInstance().getTaskById(taskId);
        if (task == null) {
            LogUtil.e("task is null");
            return;
        }

        showAreaList();
    }

    @Override
    protected void onStart() {
        // This runs on every start, not only the first, so the counts are recomputed after the
        // user comes back from the floor screen.
        super.onStart();
        loadApartmentCounts();
    }

    private void showAreaList() {
        this.setToolbarTitle(task.getName());

        // The adapter shows receive information only when the task's category_cls is 26.
        boolean showReceive = task.getCategory_cls() == 26;

        // 楼栋列表
        List<Area> fatherAreas = AreaManager.getInstance().groupAreasByType(task).get(2);
        if (CollectionUtils.isEmpty(fatherAreas)) {
            return;
        }
        // The list is sorted in place before the states are built, so the row order follows
        // SameLevelAreaComparator.
        Collections.sort(fatherAreas, new SameLevelAreaComparator());
        areaStates = buildAreaStates(fatherAreas);

        this.adapter = new NewHomeAreaAdapter(this, areaStates);
        this.adapter.setShowReceive(showReceive);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewHomeAreaState item = (NewHomeAreaState) adapter.getItem(position);
                // The tapped row's father area id becomes the AREA_ID of the floor screen,
                // together with this task's id.
                SelectNewHomeFloorActivity.start(context, task.getTask_id(),
                        item.getFatherArea().getId());
            }
        });
    }

    /**
     * Builds placeholder states with an empty child list and 0/0 counts, in the same order as
     * fatherAreas. loadApartmentCounts fills in the real numbers later.
     */
    private List<NewHomeAreaState> buildAreaStates(List<Area> fatherAreas) {
        List<NewHomeAreaState> areaStates = new ArrayList<>();
        for (Area fatherArea : fatherAreas) {
            NewHomeAreaState areaState = new NewHomeAreaState();
            areaState.setFatherArea(fatherArea);
            List<Area> nullAreaList = new ArrayList<>();
            areaState.setChildAreaList(nullAreaList);
            areaState.setReceiveNum(0);
            areaState.setTotalNum(0);
            areaStates.add(areaState);
        }

        return areaStates;
    }

    private void loadApartmentCounts() {
        // This guard keeps the background work from running when the task was missing or there
        // were no areas.
        if (!(areaStates != null && !areaStates.isEmpty())) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<NewHomeAreaState>>() {
            @Override
            public void subscribe(ObservableEmitter<List<NewHomeAreaState>> emitter) throws Exception {
                for (NewHomeAreaState areaState : areaStates) {
                    Area area = areaState.getFatherArea();
                    Long areaId = area.getId();
                    // The returned array holds the received count at index 0 and the total at
                    // index 1. For example, {3, 10} sets 3 received out of 10.
                    int[] counts = AreaStateManager.getInstance().getRepossessionProgress(task, areaId);
                    areaState.setReceiveNum(counts[0]);
                    areaState.setTotalNum(counts[1]);
                }
                // The states are changed in place on the background thread, and then that same
                // list is emitted for the adapter.
                emitter.onNext(areaStates);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NewHomeAreaState>>() {
                    @Override
                    public void accept(List<NewHomeAreaState> newHomeAreaStates) {
                        // This runs on the main thread because of observeOn, so the adapter is
                        // refreshed there.
                        adapter.setNewData(newHomeAreaStates);
                    }
                });
    }

    /**
     * Starts the activity with the TASK_ID extra that onCreate reads back.
     */
    public static void start(@NonNull Context context, @NonNull Long taskId) {
        Intent intent = new Intent(context, SelectNewHomeBuildingActivity.class);
        intent.putExtra("TASK_ID", taskId);
        context.startActivity(intent);
    }

}

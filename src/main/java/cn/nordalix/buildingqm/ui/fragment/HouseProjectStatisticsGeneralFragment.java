/*
 * Shows issue statistics for the project or task id taken from the arguments: a pie chart and
 * bound counts of issue states, a building filter spinner, and a task list whose rows open a
 * per-task statistics screen. onCreateView starts two loads side by side. The building list fills
 * the spinner. loadIssueState starts a chain: its reply draws the chart and calls loadTasks, whose
 * reply calls loadTaskIssueStates to fetch each task's state on a worker thread before refreshing
 * the list. The loading dialog opened by loadIssueState stays up until that chain ends or hits an
 * error, and selectedBuildingId, set by the spinner, is sent with every request in it.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialogManager;
import cn.nordalix.buildingqm.databinding.FragmentHouseProjectStatisticsGeneralBinding;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsBuildingListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsProjectIssueStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskIssueStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskListResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsBuilding;
import cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTask;
import cn.nordalix.buildingqm.ui.adapter.BuildingSpinnerAdapter;
import cn.nordalix.buildingqm.ui.adapter.TaskAdapter;
import cn.nordalix.buildingqm.ui.activity.TaskStatisticsActivity;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.widget.NoScrollListView;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the task list's item click listener, registered in initViews.
 */
public class HouseProjectStatisticsGeneralFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private View rootView;

    /**
     * Raised by every load; a reply to an earlier load than the latest is ignored.
     */
    private int issueStateLoad;
    /**
     * Read from the PROJECT_OR_TASK_ID argument; every request sends it as the first id, and a
     * task click passes it on as PROJECT_ID.
     */
    private Long projectOrTaskId;
    /**
     * Stays null until the spinner reports a choice, so the first issue-state and task requests go
     * out without a building; choosing the All entry later sends 0.
     */
    private Long selectedBuildingId = null;
    /**
     * Starts at -1 so that the spinner's first report, whatever its position, counts as a change
     * and reloads.
     */
    private int selectedBuildingPosition = -1;
    private Spinner buildingSpinner;
    private NoScrollListView taskListView;
    private TaskAdapter taskAdapter;

    /**
     * The same list object is given to taskAdapter, refilled in place by loadTasks, and its tasks
     * receive their issue states in loadTaskIssueStates.
     */
    private List<StatisticsTask> tasks = new ArrayList<>();
    /**
     * Index 0 is always the All entry added by addAllBuildingOption, followed by the server's
     * buildings in reply order.
     */
    private List<StatisticsBuilding> buildings = new ArrayList<>();

    private FragmentHouseProjectStatisticsGeneralBinding statisticsBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_house_project_statistics_general, container, false);
        statisticsBinding = FragmentHouseProjectStatisticsGeneralBinding.bind(rootView);
        // When the key is missing or holds the invalid id, the view is returned without setting up
        // views or loading anything.
        projectOrTaskId = getArguments().getLong("PROJECT_OR_TASK_ID", BuildingConstants.INVALID_LONG_ID);
        if (projectOrTaskId.equals(BuildingConstants.INVALID_LONG_ID)) return rootView;

        // Must run before the loads, because their replies use the spinner and task adapter it
        // prepares.
        initViews();
        // The building load and the issue-state chain run at the same time; neither waits for the
        // other.
        loadBuildings();
        loadIssueState();

        return rootView;
    }

    /**
     * A reply that comes after the view is gone is dropped by its callback, so its dialog is
     * dismissed here; onCreateView loads again.
     */
    @Override
    public void onDestroyView() {
        LoadingDialogManager.getInstance().dismissLoading();
        super.onDestroyView();
    }

    private void initViews() {
        buildingSpinner = (Spinner) rootView.findViewById(R.id.spinner_select_time);
        taskListView = (NoScrollListView) rootView.findViewById(R.id.lv_task_list);
        taskAdapter = new TaskAdapter(getActivity(), tasks);
        taskListView.setAdapter(taskAdapter);
        taskListView.setOnItemClickListener(this);
    }

    /**
     * Clears the list first so a repeated building load does not stack a second All entry ahead of
     * the new buildings.
     */
    private void addAllBuildingOption() {
        buildings.clear();
        StatisticsBuilding building = new StatisticsBuilding();
        building.setId(0L);
        building.setName(getString(R.string.all));
        buildings.add(building);
    }

    /**
     * Builds a new adapter over buildings and sets a new listener each time a building reply
     * arrives.
     */
    private void setupBuildingSpinner() {
        final BuildingSpinnerAdapter adapter = new BuildingSpinnerAdapter(getActivity(), buildings);
        buildingSpinner.setAdapter(adapter);
        buildingSpinner.setSelection(buildingSpinner.getSelectedItemPosition(), false);
        buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with All plus two buildings, choosing position 2 sets
                // selectedBuildingId to the second server building's id and reloads; reselecting
                // the position already held does nothing.
                if (selectedBuildingPosition != position) {
                    StatisticsBuilding building = adapter.getItem(position);
                    selectedBuildingId = building.getId();
                    selectedBuildingPosition = position;
                    adapter.setSelectedPosition(selectedBuildingPosition);
                    loadIssueState();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Hands the clicked task's id, name and category, plus this fragment's id as PROJECT_ID, to
     * TaskStatisticsActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsTask task = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), TaskStatisticsActivity.class);
        intent.putExtra("TASK_ID", task.getId());
        intent.putExtra("TASK_NAME", task.getName());
        intent.putExtra("CHECK_TASK_CATEGORY_CLS", task.getCategory_cls());
        intent.putExtra("PROJECT_ID", projectOrTaskId);
        startActivity(intent);
    }

    /**
     * Adds a slice only for each count above zero, in the fixed order recorded, assigned,
     * repaired, approved. index is the next x position, so labels, entries and colours stay
     * aligned. Example: counts 0, 6, 3, 1 give three slices at x 0, 1 and 2, labelled wait_repair,
     * wait_audit and pass_audit.
     */
    private void drawIssueStatePie(StatisticsProjectIssueState projectIssueState) {
        //获取饼状图
        PieChart pie = (PieChart) rootView.findViewById(R.id.pie_chart);
        int index = 0;

        // 饼状图数据
        List<Integer> colors = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        if (0 < projectIssueState.getIssue_recorded_count()) {
            Entry entry = new Entry(projectIssueState.getIssue_recorded_count(), 0);
            xVals.add(getString(R.string.wait_appoint));
            yVals.add(entry);
            colors.add(Color.rgb(228, 73, 73));
            index ++;
        }

        if (0 < projectIssueState.getIssue_assigned_count()) {
            Entry entry = new Entry(projectIssueState.getIssue_assigned_count(), index);
            xVals.add(getString(R.string.wait_repair));
            yVals.add(entry);
            colors.add(Color.rgb(245, 166, 35));
            index ++;
        }

        if (0 < projectIssueState.getIssue_repaired_count()) {
            Entry entry = new Entry(projectIssueState.getIssue_repaired_count(), index);
            xVals.add(getString(R.string.wait_audit));
            yVals.add(entry);
            colors.add(Color.rgb(74, 144, 226));
            index ++;
        }

        // No increment here, since no later entry reads index.
        if (0 < projectIssueState.getIssue_approveded_count()) {
            Entry entry = new Entry(projectIssueState.getIssue_approveded_count(), index);
            xVals.add(getString(R.string.pass_audit));
            yVals.add(entry);
            colors.add(Color.rgb(37, 200, 99));
        }

        // Y轴的数据集
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(0f);//设置个饼状图之间的距离
        dataSet.setColors(colors);
        dataSet.setValueLineColor(Color.BLACK);//value连接线颜色
        dataSet.setValueLinePart1OffsetPercentage(80.0f);//设置连接线的起始位置（扇形图内部）
        dataSet.setValueLinePart1Length(0.4f);//设置连接线的折线长度
        dataSet.setValueLinePart2Length(0.4f);//设置连接线的外部长度
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineVariableLength(false);

        // The label list and the entry list grow in step, so each label matches its slice.
        PieData pieData = new PieData(xVals, dataSet);
        if (pieData.getDataSetCount() <= 0) {
            pie.clear();
        } else {
            //显示扇形图上的数据
            pie.setDrawHoleEnabled(true);
            pie.setHoleRadius(40f);//半径
            pie.setRotationEnabled(true);//可以手动旋转
            pie.setRotationAngle(90f);//设置旋转的角度
            pie.setDescription("");
            pie.animateXY(1000, 1000);
            pie.setDrawSliceText(true);
            pie.setExtraOffsets(0.f, 10f, 0.f, 10.f);
            // With percent values on, the formatter receives each slice's share rather than its
            // count: counts 6, 3 and 1 out of 10 are drawn as 60.00 %, 30.00 % and 10.00 %.
            pie.setUsePercentValues(true);
            pieData.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Groups thousands and always keeps two decimals, so 5 becomes 5.00.
                    DecimalFormat df = new DecimalFormat("###,###,##0.00");
                    return df.format(value) + " %";
                }
            });
            pieData.setValueTextSize(12.0f);
            pieData.setValueTextColor(Color.BLACK);
            Legend mLegend = pie.getLegend();    //设置比例图
            mLegend.setEnabled(false);
            mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            mLegend.setWordWrapEnabled(true);
            mLegend.setXEntrySpace(2);
            mLegend.setYEntrySpace(2);

            pie.setData(pieData);
        }
    }

    /**
     * Opens no loading dialog of its own, but its error path dismisses the LoadingDialogManager
     * dialog before offering a retry of this load alone.
     */
    private void loadBuildings() {
        BuildingApiClient.getStatisticsBuildingList(projectOrTaskId, 0L)
                .subscribe(new Consumer<StatisticsBuildingListResponse>() {
                    @Override
                    public void accept(StatisticsBuildingListResponse data) {
                        if (getView() == null) {
                            return;
                        }
                        addAllBuildingOption();
                        buildings.addAll(data.getItems());
                        setupBuildingSpinner();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        LoadingDialogManager.getInstance().dismissLoading();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable,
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
     * With no network it only shows a toast and opens no dialog. Each call takes the next load
     * number, so if two buildings are chosen quickly, only the reply for the second is applied.
     */
    private void loadIssueState() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            NetworkErrorToastUtil.show(getActivity());
            return;
        }
        LoadingDialogManager.getInstance().showLoading(getActivity());
        final int load = ++issueStateLoad;
        BuildingApiClient.getStatisticsProjectIssueState(projectOrTaskId, selectedBuildingId, 0L)
                .subscribe(new Consumer<StatisticsProjectIssueStateResponse>() {
                    @Override
                    public void accept(StatisticsProjectIssueStateResponse data) {
                        if (getView() == null || load != issueStateLoad) {
                            return;
                        }
                        StatisticsProjectIssueState state = data.getItem();
                        // A null item ends the chain here, so the dialog is closed here; otherwise
                        // it stays open for loadTasks.
                        if (state != null) {
                            statisticsBinding.setState(state);
                            drawIssueStatePie(state);
                            // Tasks are requested only after the state is shown, using the
                            // building filter current at this moment.
                            loadTasks();
                        } else {
                            LoadingDialogManager.getInstance().dismissLoading();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null || load != issueStateLoad) {
                            return;
                        }
                        LoadingDialogManager.getInstance().dismissLoading();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable,
                                new DialogActionListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        // Retry runs the whole chain again under a new load
                                        // number.
                                        loadIssueState();
                                    }

                                    @Override
                                    public void onNegativeClick(DialogInterface dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
    }

    private void loadTasks() {
        BuildingApiClient.getStatisticsTaskList(projectOrTaskId, selectedBuildingId, 0L)
                .subscribe(new Consumer<StatisticsTaskListResponse>() {
                    @Override
                    public void accept(StatisticsTaskListResponse data) {
                        if (getView() == null) {
                            return;
                        }
                        // Refills the shared list in place, since taskAdapter and
                        // loadTaskIssueStates both work from this same list object.
                        tasks.clear();
                        for (StatisticsTask task : data.getItems()) {
                            tasks.add(task);
                        }
                        taskAdapter.setData(tasks);
                        // The dialog stays open; loadTaskIssueStates closes it once every task has
                        // replied.
                        loadTaskIssueStates();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        LoadingDialogManager.getInstance().dismissLoading();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable,
                                new DialogActionListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog) {
                                        // Retry starts again from the issue-state step, which
                                        // reloads the tasks after it.
                                        loadIssueState();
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
     * Copies tasks so the loop runs over a fixed list even if loadTasks refills tasks meanwhile.
     * The states are set on the same task objects, so the final setData shows them.
     */
    private void loadTaskIssueStates() {
        final List<StatisticsTask> taskSnapshot = new ArrayList<>(tasks);
        // Uses a plain thread because latch.await blocks until every request replies, and that
        // wait must stay off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One count per task. Both the success and the error callback count down, so await
                // returns once every request has answered either way; with no tasks the count is 0
                // and await returns at once.
                final CountDownLatch latch = new CountDownLatch(taskSnapshot.size());
                // One pool of three threads is handed to every request and shut down after the
                // wait.
                ExecutorService executor = Executors.newFixedThreadPool(3);
                for (final StatisticsTask task : taskSnapshot) {
                    BuildingApiClient.getStatisticsTaskIssueState(projectOrTaskId, task.getId(), selectedBuildingId, 0L, executor)
                            .subscribe(new Consumer<StatisticsTaskIssueStateResponse>() {
                                @Override
                                public void accept(StatisticsTaskIssueStateResponse data) {
                                    task.setIssueState(data.getItem());
                                    latch.countDown();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(final Throwable throwable) {
                                    latch.countDown();
                                    // The first failure closes the loading dialog while the other
                                    // requests keep running.
                                    LoadingDialogManager.getInstance().dismissLoading();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // A dialog is shown only when the manager returns one for this
                                    // throwable; either button removes that throwable's entry from
                                    // the manager.
                                    ErrorDialogFragment errorDialog = SyncErrorDialogManager.getInstance().getOrCreateDialog(getActivity(), throwable);
                                    if (errorDialog != null) {
                                        errorDialog.show(getActivity().getFragmentManager(), throwable.getMessage());
                                        errorDialog.setCallback(new DialogActionListener() {
                                            @Override
                                            public void onPositiveClick(DialogInterface dialog) {
                                                // Retry restarts the whole chain from
                                                // loadIssueState.
                                                loadIssueState();
                                                SyncErrorDialogManager.getInstance().removeDialog(throwable);
                                            }

                                            @Override
                                            public void onNegativeClick(DialogInterface dialog) {
                                                dialog.dismiss();
                                                SyncErrorDialogManager.getInstance().removeDialog(throwable);
                                            }
                                        });
                                    }
                                }
                            });
                }
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the list is refreshed with whatever
                    // states have arrived.
                    e.printStackTrace();
                }
                executor.shutdownNow();
                // update ui
                Activity activity = getActivity();
                if (activity == null) return;
                // The adapter and the dialog are touched only on the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        taskAdapter.setData(tasks);
                        LoadingDialogManager.getInstance().dismissLoading();
                    }
                });
            }
        }).start();
    }
}

/*
 * Shows one project's issue statistics: a state summary bound through the layout binding, a pie
 * chart of issue counts per state, and a task list whose rows open TaskStatisticsActivity. Loading
 * is a chain. loadProjectStatistics shows the loading dialog and fetches the project state, then
 * loadTaskList fills the shared tasks list, then loadTaskIssueStates fetches every task's state on
 * a background thread and rebinds the adapter. The loading dialog stays up across the whole chain
 * and closes at its end, on an error, or in onDestroyView. Every retry dialog restarts the chain
 * from loadProjectStatistics.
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

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialogManager;
import cn.nordalix.buildingqm.databinding.FragmentBuildProjectStatisticsGeneralBinding;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsProjectIssueStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskIssueStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskListResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsProjectIssueState;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTask;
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

public class BuildProjectStatisticsGeneralFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View rootView;
    /**
     * Read from the arguments. The invalid id stops all loading, and the id is sent both as the
     * request id and as the PROJECT_ID extra.
     */
    private Long projectOrTaskId;
    private FragmentBuildProjectStatisticsGeneralBinding statisticsViewHolder;
    /**
     * One list instance, handed to the adapter in initListView. loadTaskList refills it,
     * loadTaskIssueStates updates its items, and both pass it to setData.
     */
    private List<StatisticsTask> tasks = new ArrayList<>();
    private NoScrollListView listView;
    private TaskAdapter taskAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_build_project_statistics_general, container, false);
        statisticsViewHolder = FragmentBuildProjectStatisticsGeneralBinding.bind(rootView);

        Bundle bundle = getArguments();
        // The arguments bundle must be non-null. The boxed Long is compared with equals, not ==.
        projectOrTaskId = bundle.getLong("PROJECT_OR_TASK_ID", BuildingConstants.INVALID_LONG_ID);
        if (projectOrTaskId.equals(BuildingConstants.INVALID_LONG_ID)) {
            return rootView;
        }

        // The adapter must exist before loading, because loadTaskList and loadTaskIssueStates call
        // it.
        initListView();
        loadProjectStatistics();

        return rootView;
    }

    /**
     * A reply that comes after the view is gone is dropped by its callback, so its dialog is
     * dismissed here; onCreateView loads again.
     */
    @Override
    public void onDestroyView() {
        LoadingDialogManager.getInstance().dismiss();
        super.onDestroyView();
    }

    private void initListView() {
        listView = (NoScrollListView) rootView.findViewById(R.id.lv_task_list);
        taskAdapter = new TaskAdapter(getActivity(), tasks);
        listView.setAdapter(taskAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StatisticsTask activeTask = taskAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), TaskStatisticsActivity.class);
        // The row's task id and name go to the statistics screen, with this fragment's id as the
        // project.
        intent.putExtra("TASK_ID", activeTask.getId());
        intent.putExtra("TASK_NAME", activeTask.getName());
        intent.putExtra("PROJECT_ID", projectOrTaskId);
        startActivity(intent);
    }

    private void drawPieChart(StatisticsProjectIssueState projectIssueState) {
        PieChart mChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        int index = 0;
        List<Integer> colorArray = new ArrayList<>();
        ArrayList<String> xValues = new ArrayList<>();
        ArrayList<Entry> yValues = new ArrayList<>();

        // A slice is added only for a count above zero, and index grows with each added slice so
        // labels, entries and colors stay aligned. For example, with counts 0, 5, 0, 3 there are
        // two slices: 5 at index 0 and 3 at index 1.
        if (projectIssueState.getIssue_recorded_count() > 0) {
            Entry recordState = new Entry(projectIssueState.getIssue_recorded_count(), index++);
            xValues.add(getString(R.string.wait_appoint));
            yValues.add(recordState);
            colorArray.add(Color.rgb(228, 73, 73));
        }
        if (projectIssueState.getIssue_assigned_count() > 0) {
            Entry assignedState = new Entry(projectIssueState.getIssue_assigned_count(), index++);
            xValues.add(getString(R.string.wait_repair));
            yValues.add(assignedState);
            colorArray.add(Color.rgb(245, 166, 35));
        }
        if (projectIssueState.getIssue_repaired_count() > 0) {
            Entry repairedState = new Entry(projectIssueState.getIssue_repaired_count(), index++);
            xValues.add(getString(R.string.wait_audit));
            yValues.add(repairedState);
            colorArray.add(Color.rgb(74, 144, 226));
        }
        if (projectIssueState.getIssue_approveded_count() > 0) {
            Entry approvedState = new Entry(projectIssueState.getIssue_approveded_count(), index++);
            xValues.add(getString(R.string.pass_audit));
            yValues.add(approvedState);
            colorArray.add(Color.rgb(37, 200, 99));
        }

        String label = "";
        // An empty label, so the data set shows no name.
        PieDataSet dataSet = new PieDataSet(yValues, label);
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colorArray);
        dataSet.setValueLineColor(Color.BLACK);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(.4f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineVariableLength(false);

        PieData pieData = new PieData(xValues, dataSet);
        if (pieData.getDataSetCount() <= 0) {
            mChart.clear();
            return;
        }

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(40f);
        mChart.setRotationEnabled(true);
        mChart.setRotationAngle(90);
        mChart.setDescription("");
        mChart.animateXY(1000, 1000);
        mChart.setDrawSliceText(true);
        mChart.setExtraOffsets(0, 10, 0, 10);

        // With percent values, the chart passes each slice's share of the total to the formatter.
        // Slices of 5 and 3 show as "62.50 %" and "37.50 %".
        mChart.setUsePercentValues(true);
        ValueFormatter percentFormatter = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                DecimalFormat mFormat = new DecimalFormat("###,###,##0.00");
                return mFormat.format(value) + " %";
            }
        };
        pieData.setValueFormatter(percentFormatter);
        pieData.setValueTextSize(12);
        pieData.setValueTextColor(Color.BLACK);

        Legend mChartLegend = mChart.getLegend();
        // The legend is turned off, so the position and spacing below only take effect if it is
        // enabled again.
        mChartLegend.setEnabled(false);
        mChartLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        mChartLegend.setWordWrapEnabled(true);
        mChartLegend.setXEntrySpace(2f);
        mChartLegend.setYEntrySpace(2f);

        // Data is set after all styling, so the first draw uses it.
        mChart.setData(pieData);
    }

    private void loadProjectStatistics() {
        // Without a network, only a toast is shown and no loading dialog opens.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            NetworkErrorToastUtil.show(getActivity());
            return;
        }

        LoadingDialogManager.getInstance().show(getActivity());

        BuildingApiClient.getStatisticsProjectIssueState(projectOrTaskId, null, 0L)
                .subscribe(new Consumer<StatisticsProjectIssueStateResponse>() {
                    @Override
                    public void accept(StatisticsProjectIssueStateResponse response) {
                        // The same check guards every reply below.
                        if (getView() == null) {
                            return;
                        }
                        StatisticsProjectIssueState projectIssueState = response.getItem();
                        statisticsViewHolder.setState(projectIssueState);
                        drawPieChart(projectIssueState);
                        // The task list is requested only after the project state succeeds, and
                        // the loading dialog stays open.
                        loadTaskList();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }

                        LoadingDialogManager.getInstance().dismiss();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogActionListener() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                // Retry reruns the whole chain, which shows the loading dialog
                                // again.
                                loadProjectStatistics();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    private void loadTaskList() {
        BuildingApiClient.getStatisticsTaskList(projectOrTaskId, null, 0L)
                .subscribe(new Consumer<StatisticsTaskListResponse>() {
                    @Override
                    public void accept(StatisticsTaskListResponse response) {
                        if (getView() == null) {
                            return;
                        }
                        // Clears and refills the same list rather than replacing it, so the
                        // adapter and loadTaskIssueStates share one instance.
                        tasks.clear();
                        for (StatisticsTask task : response.getItems()) {
                            tasks.add(task);
                        }
                        taskAdapter.setData(tasks);

                        // The loading dialog is not dismissed here. It stays until every task
                        // state has answered.
                        loadTaskIssueStates();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (getView() == null) {
                            return;
                        }
                        LoadingDialogManager.getInstance().dismiss();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogActionListener() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                // A failed task-list request also retries from the project
                                // statistics, not only the list.
                                loadProjectStatistics();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    // Requests every task's issue state on a small pool and refreshes the list once all have answered
    private void loadTaskIssueStates() {
        new Thread(new Runnable() {
            public void run() {
                // The count equals the number of tasks, and each task counts down once on success
                // or on error, so await returns after every request has answered. With no tasks it
                // returns at once.
                final CountDownLatch latch = new CountDownLatch(tasks.size());
                final ExecutorService exec = Executors.newFixedThreadPool(3);
                for (final StatisticsTask task : tasks) {
                    // The fixed pool of three threads is handed to each request.
                    BuildingApiClient.getStatisticsTaskIssueState(projectOrTaskId, task.getId(), null, 0L, exec)
                            .subscribe(new Consumer<StatisticsTaskIssueStateResponse>() {
                                @Override
                                public void accept(StatisticsTaskIssueStateResponse response) {
                                    // Writes into the shared task objects. The adapter shows them
                                    // after setData on the UI thread.
                                    task.setIssueState(response.getItem());
                                    latch.countDown();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(final Throwable throwable) {
                                    // Counts down before anything that can return early, so a
                                    // failure never leaves the waiting thread blocked.
                                    latch.countDown();
                                    LoadingDialogManager.getInstance().dismiss();
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    // A null result means no dialog is shown for this error. Both
                                    // buttons remove the entry for this throwable, so a later
                                    // error can open a new dialog.
                                    ErrorDialogFragment dialog = SyncErrorDialogManager.getInstance().getOrCreateDialog(getActivity(), throwable);
                                    if (dialog == null) {
                                        return;
                                    }

                                    // The throwable's message is used as the fragment tag.
                                    dialog.show(getActivity().getFragmentManager(), throwable.getMessage());
                                    dialog.setCallback(new DialogActionListener() {
                                        @Override
                                        public void onPositive(DialogInterface dialog) {
                                            loadProjectStatistics();
                                            SyncErrorDialogManager.getInstance().removeDialog(throwable);
                                        }

                                        @Override
                                        public void onNegative(DialogInterface dialog) {
                                            dialog.dismiss();
                                            SyncErrorDialogManager.getInstance().removeDialog(throwable);
                                        }
                                    });
                                }
                            });
                }

                try {
                    // Blocks this background thread, not the UI thread. On interruption the trace
                    // is printed and the code goes on to the UI update.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Stops the pool once every task has answered.
                exec.shutdownNow();
                final Activity activity = getActivity();
                // A detached fragment skips the UI update.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Rebinds the list so the rows show the fetched issue states, then ends
                        // the chain by closing the loading dialog.
                        taskAdapter.setData(tasks);
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
            }
        }).start();
    }
}

/*
 * Shows repair statistics for one project or task as bound summary rows and a pie chart, filtered
 * by a date range and a building the user picks. Setup wires two date dialogs and starts two
 * requests: one for the repair counts and one for the building list that fills the spinner. Each
 * confirmed date and each new building choice starts another counts request, and a counter drops
 * any reply that is not from the newest one. Tapping a summary row or a pie slice opens the issue
 * list with the current filters plus a repair status code.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.databinding.StatisticsRepairBinding;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsBuildingListResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsIssueRepairResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsBuilding;
import cn.nordalix.buildingqm.domain.statistics.StatisticsIssueRepair;
import cn.nordalix.buildingqm.ui.adapter.BuildingSpinnerAdapter;
import cn.nordalix.buildingqm.ui.activity.ProjectStatisticsActivity;
import cn.nordalix.buildingqm.ui.activity.StatisticsIssueListActivity;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.NetworkUtil;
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
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsRepairFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    /**
     * Raised by every load; a reply to an earlier load than the latest is ignored.
     */
    private int repairStatisticsLoad;
    private PieChart pieChart;
    private TextView beginTimeView, endTimeView;
    private Spinner buildingSpinner;
    private StatisticsRepairBinding repairView;
    private String title;
    /**
     * projectId is only read from the arguments and may be INVALID_LONG_ID; projectOrTaskId is the
     * id the statistics requests are keyed on.
     */
    private Long projectId, projectOrTaskId;
    private List<StatisticsBuilding> buildings = new ArrayList<>();
    /**
     * -1 means no spinner position handled yet, so the first reported selection always differs and
     * is acted on.
     */
    private int selectedBuildingPosition = -1;
    // pie slice index -> repair status code
    private Map<Integer, Integer> indexToStatusMap;
    /**
     * A buildingId of 0 matches the id of the "all" entry added to the spinner list; begin and end
     * times are in milliseconds and stay 0 until a date is confirmed.
     */
    private Long buildingId = 0L, beginTime = 0L, endTime = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistics_repair, container, false);
        repairView = StatisticsRepairBinding.bind(rootView);
        // The arguments bundle is required here; the fragment reads it without a null check.
        Bundle args = getArguments();
        projectOrTaskId = args.getLong("PROJECT_OR_TASK_ID", BuildingConstants.INVALID_LONG_ID);
        // Without a valid id the layout is returned bare: no pickers, no chart reference and no
        // requests, which is why onResume checks pieChart for null.
        if (projectOrTaskId.equals(BuildingConstants.INVALID_LONG_ID)) {
            return rootView;
        }
        title = args.getString("TITLE");
        projectId = args.getLong("PROJECT_ID", BuildingConstants.INVALID_LONG_ID);
        initTimePickersAndChart();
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

    @Override
    public void onResume() {
        super.onResume();
        // Clears any slice highlight, such as one left by the tap that opened the issue list, so
        // the chart shows no selection on return.
        if (pieChart != null) {
            pieChart.highlightValues(null);
        }
    }

    private void bindClickListeners() {
        // Called only after a non-null statistics reply, so the rows stay inert until there are
        // counts to drill into.
        rootView.findViewById(R.id.linl_no_plan_end_on).setOnClickListener(this);
        rootView.findViewById(R.id.linl_intime_unfinish).setOnClickListener(this);
        rootView.findViewById(R.id.linl_overtime_unfinish).setOnClickListener(this);
        rootView.findViewById(R.id.linl_overtime_finish).setOnClickListener(this);
        rootView.findViewById(R.id.linl_intime_finish).setOnClickListener(this);
    }

    private void initTimePickersAndChart() {
        pieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        // Both dialogs are created once per view, so the min and max dates set on confirm carry
        // over to later openings.
        final StatisticTimeDialogFragment beginDialog = new StatisticTimeDialogFragment();
        final StatisticTimeDialogFragment endDialog = new StatisticTimeDialogFragment();
        beginTimeView = (TextView) rootView.findViewById(R.id.tv_begin_on);
        beginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselects the current begin time; 0 is passed through when no date has been
                // chosen yet.
                beginDialog.setSelectedTimeMillis(beginTime);
                beginDialog.show(getActivity().getFragmentManager(), "statistic_time_begin");
            }
        });
        beginDialog.setListener(new StatisticTimeDialogFragment.TimeDialogCallback() {
            @Override
            public void onConfirm() {
                beginTime = beginDialog.getSelectedTimeMillis();
                // Normalises to the start of the chosen day so the whole day falls inside the
                // range.
                beginTime = DateUtils.getStartOfDay(beginTime);
                beginTimeView.setText(DateUtils.formatDate(beginTime));
                // Keeps the end date from being picked before the begin date.
                endDialog.setMinDate(beginTime);
                loadRepairStatistics();
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onCancelled() {

            }
        });
        endTimeView = (TextView) rootView.findViewById(R.id.tv_end_on);
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endDialog.setSelectedTimeMillis(endTime);
                endDialog.show(getActivity().getFragmentManager(), "statistic_time_end");
            }
        });
        endDialog.setListener(new StatisticTimeDialogFragment.TimeDialogCallback() {
            @Override
            public void onConfirm() {
                endTime = endDialog.getSelectedTimeMillis();
                // Normalises to the end of the chosen day so issues from that whole day are
                // counted.
                endTime = DateUtils.getEndOfDay(endTime);
                endTimeView.setText(DateUtils.formatDate(endTime));
                // Keeps the begin date from being picked after the end date.
                beginDialog.setMaxDate(endTime);
                loadRepairStatistics();
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onCancelled() {

            }
        });
        // The spinner must be looked up before loadBuildings runs, since its reply installs the
        // adapter on it.
        buildingSpinner = (Spinner) rootView.findViewById(R.id.spinner_select_building);
        // Both requests start together and neither waits for the other; the first counts load uses
        // buildingId 0 and zero times.
        loadRepairStatistics();
        loadBuildings();
    }

    private void initBuildingSpinner() {
        // A new adapter is built over the shared buildings list on every successful building load.
        final BuildingSpinnerAdapter adapter = new BuildingSpinnerAdapter(getActivity(), buildings);
        buildingSpinner.setAdapter(adapter);
        // Done before the listener is attached, so this call itself cannot trigger a load.
        buildingSpinner.setSelection(buildingSpinner.getSelectedItemPosition(), false);
        buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int newPosition, long id) {
                // Ignores a repeat report of the position already handled, so the same building is
                // not loaded twice.
                if (selectedBuildingPosition == newPosition) {
                    return;
                }
                buildingId = adapter.getItem(newPosition).getId();
                selectedBuildingPosition = newPosition;
                adapter.setSelectedPosition(selectedBuildingPosition);
                loadRepairStatistics();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Deprecated
    private void showPieChart(StatisticsIssueRepair repair) {
        // Slice indexes are assigned consecutively from 0, only to statuses with a count above
        // zero; e.g. if no_plan_end_on is 0 and initime_unfinish is 5, that slice gets index 0 and
        // maps to status 2.
        indexToStatusMap = new HashMap<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        int sliceIndex = 0;
        // Counts arrive as strings; Float.parseFloat throws NumberFormatException for a
        // non-numeric value.
        float value = Float.parseFloat(repair.getNo_plan_end_on());
        if (value > 0) {
            Entry entry = new Entry(value, sliceIndex);
            xVals.add(getString(R.string.no_plan_end_on));
            yVals.add(entry);
            colors.add(Color.rgb(237, 237, 235));
            // Each slice's status code is the same one the matching summary row passes in onClick.
            indexToStatusMap.put(sliceIndex++, 3);
        }
        value = Float.parseFloat(repair.getInitime_unfinish());
        if (value > 0) {
            Entry entry = new Entry(value, sliceIndex);
            xVals.add(getString(R.string.intime_unfinish));
            yVals.add(entry);
            colors.add(Color.rgb(254, 198, 86));
            indexToStatusMap.put(sliceIndex++, 2);
        }
        value = Float.parseFloat(repair.getOvertime_unfinish());
        if (value > 0) {
            Entry entry = new Entry(value, sliceIndex);
            xVals.add(getString(R.string.overtime_unfinish));
            yVals.add(entry);
            colors.add(Color.rgb(246, 151, 120));
            indexToStatusMap.put(sliceIndex++, 5);
        }
        value = Float.parseFloat(repair.getOvertime_finish());
        if (value > 0) {
            Entry entry = new Entry(value, sliceIndex);
            xVals.add(getString(R.string.overtime_finish));
            yVals.add(entry);
            colors.add(Color.rgb(228, 81, 73));
            indexToStatusMap.put(sliceIndex++, 4);
        }
        value = Float.parseFloat(repair.getInitime_finish());
        if (value > 0) {
            Entry entry = new Entry(value, sliceIndex);
            xVals.add(getString(R.string.intime_finish));
            yVals.add(entry);
            colors.add(Color.rgb(117, 227, 171));
            indexToStatusMap.put(sliceIndex, 1);
        }
        // xVals, yVals and colors are filled in step, so the list positions of label, value and
        // colour line up for each slice.
        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(0);
        dataSet.setColors(colors);
        dataSet.setValueLineColor(Color.BLACK);
        dataSet.setValueLinePart1OffsetPercentage(80.0f);
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineVariableLength(false);
        PieData data = new PieData(xVals, dataSet);
        // With no data set the chart is cleared instead of drawn.
        if (data.getDataSetCount() <= 0) {
            pieChart.clear();
        } else {
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleRadius(40);
            pieChart.setRotationEnabled(true);
            pieChart.setRotationAngle(90);
            pieChart.setDescription("");
            pieChart.animateXY(1000, 1000);
            pieChart.setDrawSliceText(true);
            pieChart.setExtraOffsets(0, 10, 0, 10);
            // With percent values on, the formatter receives each slice's share rather than its
            // raw count.
            pieChart.setUsePercentValues(true);
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Formats to two decimals with grouping and appends " %", e.g. 12.5 becomes
                    // "12.50 %".
                    DecimalFormat df = new DecimalFormat("###,###,##0.00");
                    return df.format(value) + " %";
                }
            });
            data.setValueTextSize(12f);
            data.setValueTextColor(Color.BLACK);
            Legend legend = pieChart.getLegend();
            // The legend is turned off, so the position and spacing set after it have no visible
            // effect while it stays disabled.
            legend.setEnabled(false);
            legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
            legend.setWordWrapEnabled(true);
            legend.setXEntrySpace(2f);
            legend.setYEntrySpace(2f);
            pieChart.setData(data);
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {
                    // The entry's x index is the slice index given when the entry was built above.
                    int i = entry.getXIndex();
                    int status = 0;
                    for (Map.Entry<Integer, Integer> entrySet : indexToStatusMap.entrySet()) {
                        if (entrySet.getKey() == i) {
                            status = entrySet.getValue();
                            break;
                        }
                    }
                    // 0 means the index was not in the map, so no list is opened.
                    if (status != 0) {
                        openIssueList(status);
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });
        }
    }

    private boolean isProjectStatisticsPage() {
        return getActivity() instanceof ProjectStatisticsActivity;
    }

    private void loadRepairStatistics() {
        // Without a network a toast is shown and no dialog or request is started, so the counter
        // is not raised.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            NetworkErrorToastUtil.showNoNetwork(getActivity());
            return;
        }
        LoadingDialogManager.getInstance().show(getActivity());
        // Captured per request so the callbacks can compare it against the latest value and drop
        // stale replies.
        final int load = ++repairStatisticsLoad;

        Observable<StatisticsIssueRepairResponse> observable;

        if (isProjectStatisticsPage()) {
            // Times are sent in seconds: e.g. 86,400,000 ms becomes 86,400. The project page uses
            // projectOrTaskId as the project; otherwise both projectId and projectOrTaskId are
            // sent.
            observable = BuildingApiClient.getStatisticsIssueRepair(projectOrTaskId, buildingId, beginTime / 1000, endTime / 1000, 0L);
        } else {
            observable = BuildingApiClient.getStatisticsTaskIssueRepair(projectId, projectOrTaskId, buildingId, beginTime / 1000, endTime / 1000, 0L);
        }

        observable.subscribe(new Consumer<StatisticsIssueRepairResponse>() {
            @Override
            public void accept(StatisticsIssueRepairResponse response) throws Exception {
                // A stale reply returns without dismissing the dialog, leaving it to the newest
                // request to close.
                if (getView() == null || load != repairStatisticsLoad) {
                    return;
                }
                StatisticsIssueRepair repair = response.getItem();
                if (repair != null) {
                    bindClickListeners();
                }
                // The binding gets the reply even when it is null, while the listeners and chart
                // are only updated for a non-null one.
                repairView.setRepair(repair);
                if (repair != null) {
                    showPieChart(repair);
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (getView() == null || load != repairStatisticsLoad) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogActionListener() {
                    @Override
                    public void onPositive(DialogInterface dialog) {
                        // Retrying goes through a fresh load, so it gets a new counter value and
                        // its own loading dialog.
                        loadRepairStatistics();
                    }

                    @Override
                    public void onNegative(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void addAllBuildingOption() {
        // Clearing first keeps repeated successful loads from piling up duplicate entries.
        buildings.clear();
        StatisticsBuilding building = new StatisticsBuilding();
        building.setId(0L);
        // This entry is always at position 0 and carries id 0, the same value as the initial
        // buildingId.
        building.setName(getString(R.string.all));
        buildings.add(building);
    }

    private void loadBuildings() {
        // Falls back to projectOrTaskId when no separate project id was passed.
        Long _projectId = projectId.equals(BuildingConstants.INVALID_LONG_ID) ? projectOrTaskId : projectId;
        BuildingApiClient.getStatisticsBuildingList(_projectId, 0L)
                .subscribe(new Consumer<StatisticsBuildingListResponse>() {
                    @Override
                    public void accept(StatisticsBuildingListResponse response) throws Exception {
                        // Building replies carry no counter, so only the view's existence is
                        // checked.
                        if (getView() == null) {
                            return;
                        }
                        addAllBuildingOption();
                        buildings.addAll(response.getItems());
                        initBuildingSpinner();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        // Dismisses the shared loading dialog even though this request never
                        // showed it.
                        LoadingDialogManager.getInstance().dismiss();
                        SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogActionListener() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                loadBuildings();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    private void openIssueList(int status) {
        // Times are passed in milliseconds here, not the seconds used for the statistics request.
        StatisticsIssueListActivity.start(getActivity(), title, projectId, projectOrTaskId, buildingId, status, beginTime, endTime);
    }

    @Override
    public void onClick(View v) {
        // each row opens the issue list filtered by its repair status code
        switch (v.getId()) {
            case R.id.linl_no_plan_end_on:
                openIssueList(3);
                break;

            case R.id.linl_intime_unfinish:
                openIssueList(2);
                break;
            case R.id.linl_overtime_unfinish:
                openIssueList(5);
                break;
            case R.id.linl_overtime_finish:
                openIssueList(4);
                break;
            case R.id.linl_intime_finish:
                openIssueList(1);
                break;
        }
    }
}

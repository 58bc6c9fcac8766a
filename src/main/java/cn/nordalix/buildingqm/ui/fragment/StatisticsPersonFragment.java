/*
 * Shows per-person statistics for a project or task as a horizontal bar chart, with a radio group
 * that switches between checker data and repairer data and a spinner that picks a date range.
 * onCreateView reads the ids and builds the views, then fetches the date ranges. Once they arrive,
 * the spinner is filled and checker data is loaded. Each later radio or spinner change reloads the
 * matching person list and calls renderChart. The loaded lists, the selected range value and
 * statisticsType are shared fields, and renderChart reads them to choose what to draw. Every
 * network reply is ignored once the fragment's view is gone.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsCheckerStateResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsDateRangeResponse;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsRepairerStateResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsCheckerState;
import cn.nordalix.buildingqm.domain.statistics.StatisticsDateRange;
import cn.nordalix.buildingqm.domain.statistics.StatisticsRepairerState;
import cn.nordalix.buildingqm.ui.activity.ProjectStatisticsActivity;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.StackedValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import io.reactivex.functions.Consumer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the role radio group's listener in initViews, so switching roles goes
 * through onCheckedChanged.
 */
public class StatisticsPersonFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup roleRadioGroup;
    private TextView statisticsTitleView;
    private TextView personNumView;
    private CardView checkHintCard;
    private CardView repairHintCard;
    private Spinner timeSpinner;
    private HorizontalBarChart barChart;

    /**
     * Treated as a project id when the host activity is ProjectStatisticsActivity, otherwise as a
     * task id that is sent together with projectId.
     */
    private Long projectOrTaskId;
    /**
     * Read from the arguments only when projectOrTaskId is valid, and used only for task-level
     * requests.
     */
    private Long projectId;

    /**
     * Start as empty lists so the person count and renderChart have something to read before the
     * first reply. A reply may replace these lists with null, and the readers check for that.
     */
    private List<StatisticsCheckerState> checkerStates = new ArrayList<>();
    private List<StatisticsRepairerState> repairerStates = new ArrayList<>();
    private List<StatisticsDateRange> dateRanges = new ArrayList<>();
    /**
     * Sent as the date-range argument of each request. It stays 0 until the date ranges arrive,
     * and is then set to the first range's value or to the spinner's selection.
     */
    private int selectedDateRangeValue = 0;
    /**
     * -1 means the spinner has not reported a selection yet. It lets onItemSelected skip reloading
     * when the same position is reported again, and it lets the drop-down list highlight the
     * chosen row.
     */
    private int selectedDateRangePosition = -1;

    /**
     * Selects which list renderChart draws: 0 reads checkerStates and 1 reads repairerStates.
     * onCheckedChanged sets it before starting the matching load.
     */
    private int statisticsType = 0;  //0:验收人  1:整改人

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistics_person, container, false);
        Bundle data = getArguments();
        // If the id argument is missing or invalid, initViews never runs and no request starts, so
        // the inflated layout is returned unwired.
        projectOrTaskId = data.getLong("PROJECT_OR_TASK_ID", BuildingConstants.INVALID_LONG_ID);
        if (!projectOrTaskId.equals(BuildingConstants.INVALID_LONG_ID)) {
            projectId = data.getLong("PROJECT_ID", BuildingConstants.INVALID_LONG_ID);
            initViews();
        }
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
        roleRadioGroup = (RadioGroup) rootView.findViewById(R.id.rg_person);
        statisticsTitleView = (TextView) rootView.findViewById(R.id.tv_person_statistics_title);
        personNumView = (TextView) rootView.findViewById(R.id.tv_person_num);
        // The list is still empty at this point, so the count shows 0 until the first checker
        // reply replaces it.
        personNumView.setText(getString(R.string.person_num, checkerStates != null ? "" + checkerStates.size() : "0"));
        checkHintCard = (CardView) rootView.findViewById(R.id.cv_check_hint);
        repairHintCard = (CardView) rootView.findViewById(R.id.cv_repair_hint);
        timeSpinner = (Spinner) rootView.findViewById(R.id.spinner_select_time);
        barChart = (HorizontalBarChart) rootView.findViewById(R.id.bar_chart);

        // The listener is attached before any data has loaded, so a role switch during the first
        // load starts its own request in parallel.
        roleRadioGroup.setOnCheckedChangeListener(this);
        // Starts the chain date ranges, then spinner, then checker data. No person data is
        // requested before a date range is known.
        loadDateRanges();
    }


    /**
     * Builds one bar data set from whichever list statisticsType selects, or clears the chart when
     * there is nothing to draw.
     */
    private void renderChart() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yValsStack = new ArrayList<BarEntry>();
        List<Integer> colors = new ArrayList<>();
        // Running x index shared by every entry. Each person takes four consecutive slots, so two
        // people fill indices 0 to 7.
        int j = 0;
        if (statisticsType == 0) {  //验收人
            if (!CollectionUtils.isEmpty(checkerStates)) {
                for (StatisticsCheckerState selectedState : checkerStates) {
                    // Per checker the slots are the approved issue count, the record count, the
                    // issue count (the only slot labelled with the person's name) and a
                    // zero-height white spacer. For two people the names sit at x indices 2 and 6.
                    BarEntry barEntry = new BarEntry(selectedState.getIssue_approveded_count(), j++);
                    xVals.add("");
                    yValsStack.add(barEntry);
                    colors.add(getResources().getColor(R.color.statistics_barchart_color3));
                    barEntry = new BarEntry(selectedState.getRecords_count(), j++);
                    xVals.add("");
                    yValsStack.add(barEntry);
                    colors.add(getResources().getColor(R.color.statistics_barchart_color2));
                    barEntry = new BarEntry(selectedState.getIssue_count(), j++);
                    xVals.add(selectedState.getReal_name());
                    yValsStack.add(barEntry);
                    colors.add(getResources().getColor(R.color.statistics_barchart_color1));
                    barEntry = new BarEntry(0, j++);
                    xVals.add("");
                    yValsStack.add(barEntry);
                    colors.add(Color.WHITE);
                }
            }
        } else if (statisticsType == 1) {   //整改人
            if (!CollectionUtils.isEmpty(repairerStates)) {
                for (StatisticsRepairerState selectedState : repairerStates) {
                    // Repairers use the same four-slot layout: approved count, repaired count,
                    // assigned count labelled with the name, and then the white spacer. The
                    // colours keep their order even though the first colour is added before the
                    // entry.
                    BarEntry barEntry = new BarEntry(selectedState.getIssue_approveded_count(), j++);
                    colors.add(getResources().getColor(R.color.statistics_barchart_color3));
                    xVals.add("");
                    yValsStack.add(barEntry);
                    barEntry = new BarEntry(selectedState.getIssue_repaired_count(), j++);
                    xVals.add("");
                    yValsStack.add(barEntry);
                    colors.add(getResources().getColor(R.color.statistics_barchart_color2));
                    barEntry = new BarEntry(selectedState.getIssue_assigned_count(), j++);
                    xVals.add(selectedState.getReal_name());
                    yValsStack.add(barEntry);
                    colors.add(getResources().getColor(R.color.statistics_barchart_color1));
                    barEntry = new BarEntry(0, j++);
                    xVals.add("");
                    yValsStack.add(barEntry);
                    colors.add(Color.WHITE);
                }
            }
        }
        // Covers an empty or null list for the current role, so switching to a role with no data
        // leaves an empty chart instead of the previous bars.
        if (yValsStack.isEmpty()) {
            barChart.clear();
        } else {
            barChart.removeAllViews();
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setAvoidFirstLastClipping(true);
            YAxis leftAxis = barChart.getAxisLeft();
            leftAxis.setDrawGridLines(false);
            // The left axis is hidden but the data set still depends on it. Its whole-number
            // formatter and bottom spacing only matter if the axis is enabled again.
            leftAxis.setEnabled(false);
            leftAxis.setTextSize(15);
            leftAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    return new DecimalFormat("0").format(value);
                }
            });
            leftAxis.setSpaceBottom(1.0f);

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setDrawGridLines(false);
            // The visible value axis starts at 0 with granularity 1, so its labels fall on whole
            // counts.
            rightAxis.setEnabled(true);
            rightAxis.setAxisMinValue(0.0f);
            rightAxis.setSpaceBottom(1.0f);
            rightAxis.setGranularity(1f);
            rightAxis.setGranularityEnabled(true);
            BarDataSet chartDataSet = new BarDataSet(yValsStack, "test");
            // colors runs parallel to the entries, one colour per slot. It is also used for the
            // value text in the next steps, so each spacer's zero label is drawn in white.
            chartDataSet.setColors(colors);
            chartDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            List<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(chartDataSet);
            BarData data = new BarData(xVals, dataSets);
            data.setDrawValues(true);
            // Draws each bar's own value with no suffix and zero decimals, not the total of a
            // stack.
            data.setValueFormatter(new StackedValueFormatter(false, "", 0));
            data.setValueTextColors(colors);

            barChart.setPinchZoom(false);
            barChart.animateXY(1000, 1000);
            barChart.setDescription("");

            Legend l = barChart.getLegend();
            l.setEnabled(false);
            barChart.setDrawValueAboveBar(true);

            barChart.setData(data);
            // Applied after setData because the visible range depends on the data that is loaded.
            barChart.setVisibleXRangeMinimum(10);
            // Each person adds exactly four entries, so this is the person count. From 12 people
            // up, the second scale minimum grows with it: for example 24 people gives 24 / 12 = 2.
            int maxNum = yValsStack.size() / 4;
            if (maxNum < 12) {
                barChart.setScaleMinima(1f, 1f);
            } else {
                barChart.setScaleMinima(1f, maxNum / 12f);
            }
            barChart.setScaleXEnabled(false);
            // Moves the viewport to value 1000 on the right axis after scaling, when the list
            // needs more room than one screen.
            barChart.moveViewToY(1000, YAxis.AxisDependency.RIGHT);
        }
    }

    /**
     * Does nothing when the server returned no ranges, so the spinner stays empty and the requests
     * keep using range value 0.
     */
    private void initDateRangeSpinner() {
        if (!dateRanges.isEmpty()) {
            final DateRangeAdapter adapter = new DateRangeAdapter(getActivity(), dateRanges);
            timeSpinner.setAdapter(adapter);

            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reporting the position already loaded does not start a second request.
                    if (selectedDateRangePosition != position) {
                        StatisticsDateRange selectedDateRange = adapter.getItem(position);
                        selectedDateRangeValue = selectedDateRange.getValue();
                        selectedDateRangePosition = position;
                        // Decides by the checked radio button rather than statisticsType. When no
                        // button is checked, this falls through to loading repairer data.
                        if (roleRadioGroup.getCheckedRadioButtonId() == R.id.rb_check_person) {
                            loadCheckerStates();
                        } else {
                            loadRepairerStates();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Decides whether the project-level or task-level endpoint is used for both roles.
     */
    private boolean isProjectStatistics() {
        return getActivity() instanceof ProjectStatisticsActivity ? true : false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shown before the switch; the load method dismisses it when offline, else its callbacks do.
        LoadingDialogManager.getInstance().showLoading(getActivity());
        switch (checkedId) {
            case R.id.rb_check_person:
                // Each branch sets statisticsType before loading, so renderChart picks the right
                // list when the reply arrives.
                statisticsTitleView.setText(getString(R.string.check_person_statistics));
                checkHintCard.setVisibility(View.VISIBLE);
                repairHintCard.setVisibility(View.GONE);
                statisticsType = 0;
                loadCheckerStates();
                break;
            case R.id.rb_repair_person:
                statisticsTitleView.setText(getString(R.string.repair_person_statistics));
                checkHintCard.setVisibility(View.GONE);
                repairHintCard.setVisibility(View.VISIBLE);
                statisticsType = 1;
                loadRepairerStates();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a toast when offline, with no dialog to dismiss and no retry. Otherwise it opens the
     * loading dialog, and the checker load that follows success is what dismisses it.
     */
    private void loadDateRanges() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            NetworkErrorToastUtil.showNetworkError(getActivity());
        } else {
            LoadingDialogManager.getInstance().showLoading(getActivity());
            BuildingApiClient.getStatisticsDateRange(0L).subscribe(new Consumer<StatisticsDateRangeResponse>() {
                @Override
                public void accept(StatisticsDateRangeResponse statisticsDateRangeResponse) throws Exception {
                    // A reply that comes after the view is gone would touch views that no longer
                    // exist, so it is dropped.
                    if (getView() == null) {
                        return;
                    }
                    // Fills the spinner before choosing the first range's value, so the checker
                    // request below already uses a real range.
                    dateRanges = statisticsDateRangeResponse.getItems();
                    initDateRangeSpinner();
                    if (!CollectionUtils.isEmpty(dateRanges)) {
                        selectedDateRangeValue = dateRanges.get(0).getValue();
                    }
                    loadCheckerStates();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (getView() == null) {
                        return;
                    }
                    LoadingDialogManager.getInstance().dismissLoading();
                    // The positive button retries the whole chain through loadDateRanges. The
                    // negative button only closes the dialog and leaves the spinner unfilled.
                    SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogActionListener() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            loadDateRanges();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads checker data for the selected date range. When offline it dismisses any loading dialog
     * a caller opened and shows a toast; otherwise it uses the project or task endpoint depending
     * on the host activity.
     */
    private void loadCheckerStates() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            LoadingDialogManager.getInstance().dismissLoading();
            NetworkErrorToastUtil.showNetworkError(getActivity());
        } else {
            (isProjectStatistics()
                    ? BuildingApiClient.getStatisticsCheckerState(projectOrTaskId, selectedDateRangeValue, 0L)
                    : BuildingApiClient.getStatisticsTaskCheckerState(projectId, projectOrTaskId, selectedDateRangeValue, 0L))
                    .subscribe(new Consumer<StatisticsCheckerStateResponse>() {
                @Override
                public void accept(StatisticsCheckerStateResponse statisticsCheckerStateResponse) throws Exception {
                    if (getView() == null) {
                        return;
                    }
                    // The list is replaced before the count and the chart are updated, because
                    // both read the field. A null list shows a count of 0 and an empty chart.
                    checkerStates = statisticsCheckerStateResponse.getItems();
                    personNumView.setText(getString(R.string.person_num, checkerStates != null ? "" + checkerStates.size() : "0"));
                    renderChart();
                    // Dismissed after rendering, so the dialog covers the chart rebuild as well.
                    LoadingDialogManager.getInstance().dismissLoading();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (getView() == null) {
                        return;
                    }
                    LoadingDialogManager.getInstance().dismissLoading();
                    // A retry runs with the current range value and host type, so a range change
                    // made while the dialog is open is picked up.
                    SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogActionListener() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            loadCheckerStates();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Mirrors loadCheckerStates for repairers, updating repairerStates, the person count and the
     * chart through the same offline, success and error paths.
     */
    private void loadRepairerStates() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            LoadingDialogManager.getInstance().dismissLoading();
            NetworkErrorToastUtil.showNetworkError(getActivity());
        } else {
            (isProjectStatistics()
                    ? BuildingApiClient.getStatisticsRepairerState(projectOrTaskId, selectedDateRangeValue, 0L)
                    : BuildingApiClient.getStatisticsTaskRepairerState(projectId, projectOrTaskId, selectedDateRangeValue, 0L))
                    .subscribe(new Consumer<StatisticsRepairerStateResponse>() {
                @Override
                public void accept(StatisticsRepairerStateResponse statisticsRepairerStateResponse) throws Exception {
                    if (getView() == null) {
                        return;
                    }
                    // Replaced before renderChart reads it; statisticsType is 1 at this point only
                    // if the repairer button is still selected.
                    repairerStates = statisticsRepairerStateResponse.getItems();
                    personNumView.setText(getString(R.string.person_num, repairerStates != null ? "" + repairerStates.size() : "0"));
                    renderChart();
                    LoadingDialogManager.getInstance().dismissLoading();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (getView() == null) {
                        return;
                    }
                    LoadingDialogManager.getInstance().dismissLoading();
                    SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogActionListener() {
                        @Override
                        public void onPositive(DialogInterface dialog) {
                            loadRepairerStates();
                        }

                        @Override
                        public void onNegative(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Adapter for the date-range spinner. The closed spinner uses the platform's simple item
     * layout, and only the drop-down rows are customised here.
     */
    public class DateRangeAdapter extends ArrayAdapter<StatisticsDateRange> {
        private Context context;
        /**
         * Holds the same list instance that is passed to the superclass, so getItem and the
         * drop-down rows index the same ranges.
         */
        private List<StatisticsDateRange> dateRangeList;

        public DateRangeAdapter(Context context, List<StatisticsDateRange> dateRangeList) {
            super(context, android.R.layout.simple_spinner_item, dateRangeList);
            this.context = context;
            this.dateRangeList = dateRangeList;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;
            DateRangeViewHolder holder;
            // New rows are inflated with a holder kept in the view tag, so recycled rows skip
            // findViewById.
            if (convertView == null) {
                holder = new DateRangeViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_statistics_date_range, parent, false);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (DateRangeViewHolder) view.getTag();
            }
            holder.nameView.setText(dateRangeList.get(position).getText());
            // Size and colour are reset on every call because a recycled row may still carry the
            // highlight colour from an earlier position.
            holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.second_text_size));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.second_text_color));

            // Only the row at the stored selected position gets the theme colour, and nothing is
            // highlighted while the position is still -1.
            if (position == selectedDateRangePosition && (selectedDateRangePosition != -1)) {
                holder.nameView.setTextColor(getResources().getColor(R.color.theme_primary));
            } else if (position == selectedDateRangePosition && (selectedDateRangePosition != -1)) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.theme_primary));
            }

            return view;
        }

        /**
         * Caches the single text view of a drop-down row between binds.
         */
        class DateRangeViewHolder {
            TextView nameView;
        }
    }

}

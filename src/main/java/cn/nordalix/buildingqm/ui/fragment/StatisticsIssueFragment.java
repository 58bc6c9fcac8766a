/*
 * Shows issue counts per check-item category for one project or task, as a list and a pie chart,
 * filtered by building and a date range. onCreateView reads both ids from the arguments. Only if
 * both are present does it wire the date pickers, the list and the building spinner, then load.
 * Each filter change calls loadIssueStatistics, whose reply is sorted by count, handed to the list
 * adapter, then drawn by drawPieChart, which fills the category-to-color map the adapter also
 * holds. A load counter drops replies that are stale or arrive after the view is gone.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskIssueByCheckItemResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsBuilding;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueByCategory;
import cn.nordalix.buildingqm.ui.adapter.BuildingSpinnerAdapter;
import cn.nordalix.buildingqm.ui.adapter.CategoryIssueStatAdapter;
import cn.nordalix.buildingqm.ui.activity.TaskStatisticsActivity;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogClickListener;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsIssueFragment extends BaseFragment {

    private Long projectId;
    /**
     * Read from PROJECT_OR_TASK_ID and sent as the second id of every statistics request.
     */
    private Long projectOrTaskId;

    private CategoryIssueStatAdapter issueAdapter;
    /**
     * Replaced by each reply's item list, which is first sorted by descending issue count;
     * drawPieChart reads it by index, so that order matters.
     */
    private List<StatisticsTaskIssueByCategory> categories = new ArrayList<>();
    /**
     * The same map instance is given to the list adapter. drawPieChart writes one color per
     * category key and never clears it, so keys from earlier loads stay until they are
     * overwritten.
     */
    private Map<String, Integer> categoryColors = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_statistics_issue, container, false);

        Bundle bundle = getArguments();
        // getLong autoboxes into the Long field, so the sentinel check uses equals. On a missing
        // id the view is returned with no listeners and no load.
        projectId = bundle.getLong("PROJECT_ID", BuildingConstants.INVALID_LONG_ID);
        if (projectId.equals(BuildingConstants.INVALID_LONG_ID)) {
            // 获取项目id失败，直接返回
            ToastUtil.showToast(getActivity(), "获取项目ID失败");
            return rootView;
        }
        projectOrTaskId = bundle.getLong("PROJECT_OR_TASK_ID", BuildingConstants.INVALID_LONG_ID);
        if (projectOrTaskId.equals(BuildingConstants.INVALID_LONG_ID)) {
            //获取任务id失败，直接返回
            ToastUtil.showToast(getActivity(), "获取任务ID失败");
            return rootView;
        }
        initViews();
        loadIssueStatistics();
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

    private TextView beginTimeView;
    private TextView endTimeView;
    /**
     * Both stay zero until a date is confirmed. They are kept in milliseconds here and divided by
     * 1000 when sent to the server.
     */
    private Long beginTime = 0L;
    private Long endTime = 0L;

    private ListView checkItemListView;
    private Spinner buildingSpinner;
    private List<StatisticsBuilding> buildings;
    /**
     * Starts at -1, so the first selection the spinner reports, even position 0, counts as a
     * change and triggers a load.
     */
    private int selectedBuildingPosition = -1;
    /**
     * Stays zero when no building has been picked, including when the activity supplies no
     * buildings.
     */
    private Long selectedBuildingId = 0L;

    private View rootView;

    /**
     * Raised by every load; a reply to an earlier load than the latest is ignored.
     */
    private int issueStatisticsLoad;

    private void initViews() {
        // Each dialog is reused for every open. The confirm handlers cross-link their date limits
        // so the begin date can't pass the end date.
        final StatisticTimeDialogFragment beginDialog = new StatisticTimeDialogFragment();
        final StatisticTimeDialogFragment endDialog = new StatisticTimeDialogFragment();
        beginTimeView = (TextView) rootView.findViewById(R.id.tv_begin_on);
        beginTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginDialog.setSelectedTimeMillis(beginTime);
                beginDialog.show(getActivity().getFragmentManager(), "statistic_time_begin");
            }
        });
        beginDialog.setListener(new StatisticTimeDialogFragment.TimeDialogCallback() {
            @Override
            public void onConfirm() {
                beginTime = beginDialog.getSelectedTimeMillis();
                // Snapped to the start of the chosen day so the range covers that whole day;
                // endDialog then refuses dates before it.
                beginTime = DateUtils.getBeginOfDay(beginTime);
                beginTimeView.setText(DateUtils.formatDate(beginTime));
                endDialog.setMinDate(beginTime);
                loadIssueStatistics(); // 重新加载检查项的隐患统计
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
                // Pushed to the end of its day, so a pick made at noon still covers everything up
                // to the last moment of that day; beginDialog then refuses later dates.
                endTime = DateUtils.getEndOfDay(endTime);
                endTimeView.setText(DateUtils.formatDate(endTime));
                beginDialog.setMaxDate(endTime);
                loadIssueStatistics(); // 重新加载检查项的隐患统计
            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onCancelled() {

            }
        });

        checkItemListView = (ListView) rootView.findViewById(R.id.lv_check_item_issue_num);
        // The adapter gets the live categoryColors map, so colors written later by drawPieChart
        // reach it without another call.
        issueAdapter = new CategoryIssueStatAdapter(getActivity(), categories, categoryColors);
        checkItemListView.setAdapter(issueAdapter);

        buildingSpinner = (Spinner) rootView.findViewById(R.id.spinner_select_building);
        // 查询工程列表
        buildings = ((TaskStatisticsActivity)getActivity()).getBuildings();
        if (CollectionUtils.isEmpty(buildings)) {
            return;
        }
        final BuildingSpinnerAdapter buildingAdapter = new BuildingSpinnerAdapter(getActivity(), buildings);
        buildingSpinner.setAdapter(buildingAdapter);
        // Passing false turns off the selection animation; the position itself is unchanged.
        buildingSpinner.setSelection(buildingSpinner.getSelectedItemPosition(), false);
        buildingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Repeated reports of the same position are ignored, so only a real change
                // reloads.
                if (selectedBuildingPosition != position) {
                    StatisticsBuilding building = buildingAdapter.getItem(position);
                    selectedBuildingId = building.getId();
                    selectedBuildingPosition = position;
                    buildingAdapter.setSelectedPosition(selectedBuildingPosition);
                    loadIssueStatistics();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void drawPieChart() {
        PieChart pieChart = (PieChart) rootView.findViewById(R.id.pie_chart);
        // An empty reply clears the chart, while categoryColors keeps its old entries.
        if (categories.isEmpty()) {
            pieChart.clear();
            return;
        }
        // Eleven RGB steps, handed out in sorted order; the index wraps, so the twelfth category
        // gets the first color again.
        int[][] colors = {{1, 87, 155}, {2, 119, 189}, {2, 136, 209}, {3, 155, 229}, {3, 169, 244}, {41, 182, 246}, {79, 195, 247}, {129, 212, 250}, {179, 245, 252}, {225, 245, 254}, {255, 255, 255}};
        int index = 0;

        // 将categories的数据加入categoryColors
        for (int i = 0; i < categories.size(); i++) {
            StatisticsTaskIssueByCategory category = categories.get(i);
            int[] color = colors[index++];
            if (index == colors.length) {
                index = 0;
            }
            categoryColors.put(category.getKey(), Color.rgb(color[0], color[1], color[2]));
        }

        // The copy lets trimming for the chart leave categories intact for the list.
        // Collections.copy needs a destination that is already as long as the source, hence the
        // list of nulls.
        List<StatisticsTaskIssueByCategory> displayCategories = new ArrayList<>(Arrays.asList(new StatisticsTaskIssueByCategory[categories.size()]));
        Collections.copy(displayCategories, categories);

        int totalAmount = 0;
        for (StatisticsTaskIssueByCategory category : displayCategories) {
            totalAmount += category.getIssue_count();
        }

        List<Double> persentages = new ArrayList<>();
        for (StatisticsTaskIssueByCategory category : displayCategories) {
            // Each category's fraction of the total. With a zero total these become NaN, every
            // comparison below fails, and the loop stops on its first step.
            persentages.add(category.getIssue_count() / (double) totalAmount);
        }

        // 末尾合计不足10%的项以及第10项之后的项归为其他
        double sumPercent = 0d;
        int otherAmount = 0;
        int i;
        // Walks from the smallest, last category upward. It folds in every item with index 10 or
        // more, then further items while their running share stays under 10%. i ends on the first
        // index that is kept.
        for (i = displayCategories.size() - 1; i < displayCategories.size(); i--) {
            double current = persentages.get(i);
            if (sumPercent + current < 0.1f || i >= 10) {
                sumPercent += current;
                otherAmount += categories.get(i).getIssue_count();
            } else {
                break;
            }
        }
        if (otherAmount > 0) {
            // i+1 is the last folded index, so the list is cut to 0..i+1 and that slot becomes the
            // merged entry. Example: 15 categories, 10–14 folded by index, 9 and 8 together under
            // 10% but 7 not. The loop stops at i=7, i becomes 9, the list keeps 0..8, and slot 8
            // carries the counts of 8..14.
            i += 2;
            displayCategories = displayCategories.subList(0, i);
            StatisticsTaskIssueByCategory category = displayCategories.get(displayCategories.size() - 1);
            StatisticsTaskIssueByCategory otherCategory = new StatisticsTaskIssueByCategory();
            // The merged slice reuses the replaced category's key, so it takes that category's
            // color.
            otherCategory.setKey(category.getKey());
            otherCategory.setName("其他检查项");
            otherCategory.setIssue_count(otherAmount);
            otherCategory.setFather_key("");
            displayCategories.set(displayCategories.size() - 1, otherCategory);
        }

        ArrayList<String> names = new ArrayList<>();
        ArrayList<Entry> amounts = new ArrayList<>();
        List<Integer> renderColors = new ArrayList<>();

        for (i = 0; i < displayCategories.size(); i++) {
            StatisticsTaskIssueByCategory category = displayCategories.get(i);
            // Zero-count categories get no slice. Names, entries and colors are appended together,
            // so they stay aligned by position.
            if (category.getIssue_count() > 0) {
                // The second argument is the x index into names, taken from the display position.
                Entry oneEntry = new Entry(category.getIssue_count(), i);//设置每段数据
                names.add(category.getName());
                amounts.add(oneEntry);
                renderColors.add(categoryColors.get(category.getKey()));
            }
        }
        PieDataSet dataSet = new PieDataSet(amounts, "");

        dataSet.setSliceSpace(0f);

        //饼图的每一部分的颜色,需要和上面的适配，一一对应
        dataSet.setColors(renderColors);
        dataSet.setValueLineColor(Color.BLACK);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.4f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        dataSet.setValueLineVariableLength(false);

        PieData pieData = new PieData(names, dataSet);

        if (pieData.getDataSetCount() <= 0) {
            pieChart.clear();
            return;
        }

        //设置中间空心圆是否打开，true是打开
        pieChart.setDrawHoleEnabled(true);

        //中间空心圆半径
        pieChart.setHoleRadius(40f);

        /* 可以ROTATE模式或者DRAG模式*/
        pieChart.setRotationEnabled(true);
        // 初始化的角度
        pieChart.setRotationAngle(90);

        pieChart.setDescription("");

        pieChart.animateXY(1000, 1000);
        pieChart.setDrawSliceText(true);

        pieChart.setExtraOffsets(0, 10, 0, 10);

        // With percent values on, the formatter gets each slice's share in percent. For example,
        // 25 of 200 issues arrives as 12.5 and is shown as "12.50 %".
        pieChart.setUsePercentValues(true);

        pieData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                DecimalFormat df = new DecimalFormat("###,###,##0.00");
                return df.format(v) + " %";
            }
        });
        pieData.setValueTextSize(12f);
        pieData.setValueTextColor(Color.BLACK);

        Legend legend = pieChart.getLegend();
        legend.setEnabled(false);

        legend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        legend.setWordWrapEnabled(true);//设置可以换行

        legend.setXEntrySpace(2f);
        legend.setYEntrySpace(2f);
        pieChart.setData(pieData);
    }


    /**
     * When offline it only shows a toast and the current data stays. Otherwise it shows the
     * loading dialog and requests counts for the current project, task, building and date range.
     */
    private void loadIssueStatistics() {
        if(!NetworkUtil.isNetworkConnected(getActivity())){
            NetworkErrorToastUtil.showNetworkErrorToast(getActivity());
        }else{
            LoadingDialogManager.getInstance().showLoadingDialog(getActivity());
            // Captured per request, so each callback can tell whether a newer load has started
            // since.
            final int load = ++issueStatisticsLoad;
            BuildingApiClient.getStatisticsTaskIssueByCheckItem(
                    projectId,
                    projectOrTaskId,
                    selectedBuildingId,
                    beginTime / 1000,
                    endTime / 1000,
                    0L )
                    .subscribe(
                            new Consumer<StatisticsTaskIssueByCheckItemResponse>() {
                                @Override
                                public void accept(StatisticsTaskIssueByCheckItemResponse response) {
                                    // Stale or late replies return without touching the loading
                                    // dialog; the newest load or onDestroyView dismisses it.
                                    if (getView() == null || load != issueStatisticsLoad) {
                                        return;
                                    }
                                    categories = response.getItems();
                                    // Sorts by descending count. Ties return 0 and
                                    // Collections.sort is stable, so equal counts keep the
                                    // server's order. The palette and the folding in drawPieChart
                                    // rely on this order.
                                    Collections.sort(categories, new Comparator<StatisticsTaskIssueByCategory>() {
                                        @Override
                                        public int compare(StatisticsTaskIssueByCategory lhs, StatisticsTaskIssueByCategory rhs) {
                                            if (lhs.getIssue_count() > rhs.getIssue_count()) {
                                                return -1;
                                            } else if (lhs.getIssue_count() == rhs.getIssue_count()) {
                                                return 0;
                                            } else {
                                                return 1;
                                            }
                                        }
                                    });
                                    // The adapter gets the new list before drawPieChart writes
                                    // colors for any new keys into the shared map.
                                    issueAdapter.setData(categories);
                                    // 注意下面两个方法的执行顺序
                                    drawPieChart();
                                    LoadingDialogManager.getInstance().dismissLoadingDialog();
                                }
                            },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    if (getView() == null || load != issueStatisticsLoad) {
                                        return;
                                    }
                                    // Retry on the error dialog reruns the load with whatever
                                    // filters are current at that moment; the negative button only
                                    // closes the dialog.
                                    LoadingDialogManager.getInstance().dismissLoadingDialog();
                                    SyncErrorDialog.showErrorDialog(getActivity(), throwable, new DialogClickListener() {
                                        @Override
                                        public void onPositive(DialogInterface dialog) {
                                            loadIssueStatistics();
                                        }

                                        @Override
                                        public void onNegative(DialogInterface dialog) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                    );
        }
    }
}

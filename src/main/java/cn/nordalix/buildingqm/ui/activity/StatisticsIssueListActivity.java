/*
 * Lists the issues behind one statistics figure, one page at a time, in one of two modes chosen by
 * the STATISTICS_NEW extra. start opens project mode, which queries by project or task, area,
 * repair type and time range; startNewStatistics opens category mode, which queries by project,
 * category key and area. Both modes append each fetched page to the shared issues list that the
 * adapter shows, and the adapter's tag event advances pageNo to fetch the next page. A failed
 * request offers a retry that repeats loadData with the current pageNo.
 */
package cn.nordalix.buildingqm.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsTaskIssueRepairListResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueRepair;
import cn.nordalix.buildingqm.ui.adapter.IssueRepairAdapter;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class StatisticsIssueListActivity extends BaseInspectionActivity {

    private List<StatisticsTaskIssueRepair> issues = new ArrayList<>();
    private Long projectId;
    private Long projectOrTaskId;
    private Long areaId;
    /**
     * Start and end of the time range in milliseconds; they are divided by 1000 before being sent.
     */
    private Long beginOn = 0L;
    private Long endOn = 0L;
    private String title;
    private RecyclerView recyclerView;
    private IssueRepairAdapter adapter;
    private int repairType;
    /**
     * pageNo is 1-based and is only ever incremented; each request asks for pageSize issues.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    private int total;
    private boolean isNewStatistics = false;
    private String categoryKey;

    @Override
    protected boolean showBackButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_issue_list);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isNewStatistics = bundle.getBoolean("STATISTICS_NEW");
            projectOrTaskId = bundle.getLong("PROJECT_OR_TASK_ID", BuildingConstants.INVALID_LONG_ID);
            // In project mode a missing or invalid PROJECT_OR_TASK_ID returns before initView and
            // loadData, leaving an empty screen. Category mode skips this check because
            // startNewStatistics never sets that key.
            if (!isNewStatistics && BuildingConstants.INVALID_LONG_ID.equals(projectOrTaskId)) {
                return;
            }
            projectId = bundle.getLong("PROJECT_ID", BuildingConstants.INVALID_LONG_ID);
            // Absent numeric extras here (area, repair type, begin and end) fall back to 0, while
            // a missing PROJECT_ID becomes INVALID_LONG_ID, which loadIssuesByProject tests for.
            areaId = bundle.getLong("AREA_ID");
            repairType = bundle.getInt("STATISTICS_REPAIR_TYPE");
            beginOn = bundle.getLong("STATISTICS_BEGIN_ON");
            endOn = bundle.getLong("STATISTICS_END_ON");
            title = bundle.getString("TITLE");
            // Only category mode sets CATEGORY_KEY; project mode keeps the empty default.
            categoryKey = bundle.getString("CATEGORY_KEY", "");
        }

        initView();

        loadData();
    }

    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            setToolbarTitle(title);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_issue_list);
        adapter = new IssueRepairAdapter(issues);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // ClickFilter drops rapid repeat taps so one tap opens a single detail screen; the issue
        // is identified by its task id and uuid.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (!ClickFilter.isFastClick()) {
                    StatisticsTaskIssueRepair statisticsTaskIssueRepair = adapter.getItemAt(baseQuickAdapter, i);
                    if (statisticsTaskIssueRepair != null) {
                        StatisticsViewIssueActivity.start(StatisticsIssueListActivity.this, statisticsTaskIssueRepair.getTask_id(), statisticsTaskIssueRepair.getUuid());
                    }
                }
            }
        });

        adapter.setTagEventListener(new IssueRepairAdapter.TagEventListener() {
            @Override
            public void onTagEvent() {
                // pageNo is advanced before the request, so a failed load keeps the new number and
                // the retry asks for that same page again.
                pageNo++;
                loadData();
            }
        });
    }

    private void loadData() {
        // When offline only a toast is shown; no request is made and no loading dialog appears.
        if (!NetworkUtil.isConnected(this)) {
            NetworkErrorToastUtil.show(this);
        } else {
            // The dialog shown here is dismissed by whichever callback the request ends in.
            LoadingDialogManager.getInstance().show(this);
            if (isNewStatistics) {
                loadIssuesByCategory();
            } else {
                loadIssuesByProject();
            }
        }
    }

    private void loadIssuesByProject() {
        // An invalid PROJECT_ID means projectOrTaskId already names the project, and the task id
        // is sent as 0; otherwise projectId is the project and projectOrTaskId the task. For
        // example, PROJECT_ID invalid with 42 sends (42, 0), while 7 with 42 sends (7, 42).
        Long projectIdParam = projectId.equals(BuildingConstants.INVALID_LONG_ID) ? projectOrTaskId : projectId;
        Long taskId = projectId.equals(BuildingConstants.INVALID_LONG_ID) ? 0 : projectOrTaskId;
        // Milliseconds become seconds here, so 1500000 is sent as 1500.
        BuildingApiClient.getTaskIssueRepairList(projectIdParam, taskId, areaId, beginOn / 1000, endOn / 1000, 0L, repairType, pageNo, pageSize)
                .subscribe(new Consumer<StatisticsTaskIssueRepairListResponse>() {
                    @Override
                    public void accept(StatisticsTaskIssueRepairListResponse statisticsTaskIssueRepairListResponse) {
                        total = statisticsTaskIssueRepairListResponse.getTotal();
                        // A non-empty page is appended and the whole list handed back to the
                        // adapter; an empty page ends load-more. The loading dialog is dismissed
                        // on both paths.
                        if (!CollectionUtils.isEmpty(statisticsTaskIssueRepairListResponse.getIssue_list())) {
                            issues.addAll(statisticsTaskIssueRepairListResponse.getIssue_list());
                            adapter.setNewData(issues);
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Load-more is marked failed so it can be triggered again, and the error
                        // dialog's positive button retries through loadData, which rechecks the
                        // network.
                        adapter.loadMoreFail();
                        LoadingDialogManager.getInstance().dismiss();
                        SyncErrorDialog.showErrorDialog(StatisticsIssueListActivity.this, throwable, new DialogActionListener() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                loadData();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });

                    }
                });
    }

    private void loadIssuesByCategory() {
        // Category mode sends no time range or repair type. Response handling otherwise matches
        // project mode, except that total is not recorded.
        BuildingApiClient.getTaskIssueRepairListNew(projectId, categoryKey, areaId, pageNo, pageSize)
                .subscribe(new Consumer<StatisticsTaskIssueRepairListResponse>() {
                    @Override
                    public void accept(StatisticsTaskIssueRepairListResponse response) throws Exception {
                        if (!CollectionUtils.isEmpty(response.getIssue_list())) {
                            issues.addAll(response.getIssue_list());
                            adapter.setNewData(issues);
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        adapter.loadMoreFail();
                        LoadingDialogManager.getInstance().dismiss();
                        SyncErrorDialog.showErrorDialog(StatisticsIssueListActivity.this, throwable, new DialogActionListener() {
                            @Override
                            public void onPositive(DialogInterface dialog) {
                                loadData();
                            }

                            @Override
                            public void onNegative(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });

                    }
                });
    }

    /**
     * Opens project mode. putLong takes a primitive, so every Long argument must be non-null or
     * unboxing throws.
     */
    public static void start(Activity activity, String title, Long projectId, Long projectOrTaskId, Long areaId, int repairType, Long beginOn, Long endOn) {
        Intent intent = new Intent(activity, StatisticsIssueListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putLong("PROJECT_OR_TASK_ID", projectOrTaskId);
        bundle.putLong("AREA_ID", areaId);
        bundle.putInt("STATISTICS_REPAIR_TYPE", repairType);
        bundle.putLong("STATISTICS_BEGIN_ON", beginOn);
        bundle.putLong("STATISTICS_END_ON", endOn);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Opens category mode; PROJECT_OR_TASK_ID, repair type and time range are left out and read
     * back as their defaults.
     */
    public static void startNewStatistics(Activity activity, String title, Long projectId, String categoryKey, Long areaId) {
        Intent intent = new Intent(activity, StatisticsIssueListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", title);
        bundle.putLong("PROJECT_ID", projectId);
        bundle.putString("CATEGORY_KEY", categoryKey);
        bundle.putLong("AREA_ID", areaId);
        bundle.putBoolean("STATISTICS_NEW", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}

/*
 * Shows one issue from the statistics view as a read-only screen, fetched from the server by task
 * id and issue UUID. onCreate hides the editing controls and starts loadIssue. On success
 * loadIssue stores the issue and its description log list in fields, then calls bindIssue to fill
 * the views. The plan-layer dialog later reads the issueLog, issueState and posX/posY values that
 * bindIssue stored. When the screen finishes, any audio players still visible in the description
 * list are stopped.
 */
package cn.nordalix.buildingqm.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.IssueStatusHelper;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.domain.response.statistics.StatisticsIssueLogResponse;
import cn.nordalix.buildingqm.domain.statistics.StatisticsDescLog;
import cn.nordalix.buildingqm.domain.statistics.StatisticsIssueLog;
import cn.nordalix.buildingqm.ui.adapter.DescLogAdapter;
import cn.nordalix.buildingqm.ui.fragment.dialog.PlanLayerDialogFragment;
import cn.nordalix.buildingqm.widget.IssueStateView;
import cn.nordalix.buildingqm.widget.MyMp3LinearLayout;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.widget.NoScrollLayoutManager;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * A failed load leaves the screen unbound and offers a retry.
 */
public class StatisticsViewIssueActivity extends BaseInspectionActivity {

    /**
     * Set only from the launch Intent; an empty value means no load happens.
     */
    private String issueUuid;
    /**
     * Defaults to 0 when the Intent carries no TASK_ID, and is passed through unchanged to the
     * statistics request.
     */
    private Long taskId;

    /**
     * Marker coordinates copied from the issue in bindIssue and handed to the plan dialog; both
     * must be positive for the issue to count as marked.
     */
    private int posX;
    private int posY;

    private List<StatisticsDescLog> descLogs;
    private RecyclerView descRecyclerView;
    private StatisticsIssueLog issueLog;

    /**
     * Status code from the loaded issue, reused by the plan dialog after binding.
     */
    private int issueState;

    //整改结果控件
    private TextView leaderRepairerText, followersText, repairTimeText, checkItemText;

    /**
     * Plain toolbar screen, with no tab strip.
     */
    @Override
    protected boolean isTabbed() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_issue);
        //屏蔽其他功能
        initViews();
        // The extra names match those written by start().
        taskId = getIntent().getLongExtra("TASK_ID", 0L);
        issueUuid = getIntent().getStringExtra("ISSUE_UUID");
        // Without a UUID there is nothing to request, so the views stay as laid out.
        if (!TextUtils.isEmpty(issueUuid)) {
            loadIssue();
        }
    }

    /**
     * Hides every control used for deleting or adding content, so the shared issue layout becomes
     * view-only, and caches the result views that bindIssue fills.
     */
    private void initViews() {
        findViewById(R.id.btn_delete_issue).setVisibility(View.GONE);
        findViewById(R.id.iv_show_standard_info).setVisibility(View.GONE);
        findViewById(R.id.layout_add_desc).setVisibility(View.GONE);
        findViewById(R.id.tv_desc_add_audio).setVisibility(View.GONE);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        findViewById(R.id.layout_issue_add_audio_memo).setVisibility(View.GONE);
        leaderRepairerText = (TextView) findViewById(R.id.tv_leader_repairer_result);
        followersText = (TextView) findViewById(R.id.tv_repairer_followers_result);
        repairTimeText = (TextView) findViewById(R.id.tv_repair_time_result);
        checkItemText = (TextView) findViewById(R.id.tv_check_item_result);
        descRecyclerView = (RecyclerView) findViewById(R.id.rv_desc);

    }

    /**
     * Requires issueLog to be set, so it is only called from the load success path. The toolbar
     * title and the area row both show the area path joined with "-".
     */
    private void bindIssue() {
        setToolbarTitle(CollectionUtils.join("-", issueLog.getArea_path_name()));
        checkItemText.setText(buildPathText(issueLog));
        issueState = issueLog.getStatus();
        IssueStateView stateView = (IssueStateView) findViewById(R.id.tv_issue_state);
        stateView.setIssueState(issueState);
        TextView areaText = (TextView) findViewById(R.id.tv_area_result);
        areaText.setText(CollectionUtils.join("-", issueLog.getArea_path_name()));
        // A null log list leaves the RecyclerView with no adapter. Scrolling is turned off so the
        // list lays out inside the outer page.
        if (descLogs != null) {
            DescLogAdapter adapter = new DescLogAdapter(this, descLogs);
            NoScrollLayoutManager linearLayoutManager = new NoScrollLayoutManager(this);
            linearLayoutManager.setScrollEnabled(false);
            descRecyclerView.setLayoutManager(linearLayoutManager);
            descRecyclerView.setAdapter(adapter);
        }

        // Status 10 hides the whole corrective-action card; every other status fills the repairer,
        // follower and deadline rows.
        switch (issueState) {
            case 10:
                findViewById(R.id.cv_view_issue_corrective).setVisibility(View.GONE);
                break;
            default: {
                leaderRepairerText.setText(issueLog.getRepairer_name());
                String repairerFollowerNames = CollectionUtils.join(";", issueLog.getRepairer_follower_names());
                // When the joined follower names are an empty string, the "no selection" text is
                // shown instead of a blank row.
                if(repairerFollowerNames.equals("")){
                    repairerFollowerNames = getString(R.string.no_select);
                }
                followersText.setText(repairerFollowerNames);
                // Only status 20 gets the highlight colour on the deadline text.
                if (issueState == 20) {
                    repairTimeText.setTextColor(getResources().getColor(R.color.high_line_color));
                }
                // A missing or zero deadline counts as unset.
                if(issueLog.getPlan_end_on() == null || issueLog.getPlan_end_on().equals(0L)){
                    repairTimeText.setText(getString(R.string.no_select));
                }else {
                    // plan_end_on is in seconds and is scaled to milliseconds for the helper; for
                    // example, 1500 becomes 1500000.
                    String planEndText = IssueStatusHelper.getInstance().describeDeadline(issueState,
                            (issueLog.getPlan_end_on() == null ? 0 : issueLog.getPlan_end_on()) * 1000);
                    repairTimeText.setText(planEndText);
                }

            }
        }
        posX = issueLog.getPos_x();
        posY = issueLog.getPos_y();
        String drawingUrl = issueLog.getDrawing_url();
        // Both coordinates must be above zero. For example, (0, 5) reports no mark, while (3, 5)
        // reports a mark.
        if (posX > 0 && posY > 0) {
            ((TextView) findViewById(R.id.tv_tile_result)).setText(R.string.had_mark);
        } else {
            ((TextView) findViewById(R.id.tv_tile_result)).setText(R.string.no_mark);
        }
        // Without a drawing URL the tile row gets no click listener, so the plan cannot be opened.
        if (!TextUtils.isEmpty(drawingUrl)) {
            findViewById(R.id.layout_select_tile).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPlanLayerDialog();
                }
            });
        }
    }

    /**
     * Joins the category path and the check-item path with "-", adding a separator only when both
     * parts are non-empty. For example, category [A, B] with item [C] gives "A-B-C", and an empty
     * category with item [C] gives "C".
     */
    private String buildPathText(StatisticsIssueLog issue) {
        StringBuilder pathName = new StringBuilder();
        String categoryPathName = CollectionUtils.join("-", issue.getCategory_path_name());
        String checkItemPathName = CollectionUtils.join("-", issue.getCheck_item_path_name());
        pathName.append(categoryPathName);
        if(!"".equals(pathName.toString()) && !"".equals(checkItemPathName)) {
            pathName.append("-");
        }
        pathName.append(checkItemPathName);
        return pathName.toString();
    }

    /**
     * Reached only through the listener set in bindIssue, so issueLog is already loaded here.
     */
    private void showPlanLayerDialog() {
        // Drops rapid repeat taps so the dialog is not shown twice.
        if (ClickFilter.isFastDoubleClick()) {
            return;
        }
        if(TextUtils.isEmpty(issueLog.getDrawing_md5())){
            ToastUtil.show(this, R.string.can_not_find_plan_file);
        } else {
            // Builds a temporary Area from the issue's fields so the plan dialog can find the
            // drawing by its MD5; nothing here stores this Area.
            Area area = new Area();
            area.setProject_id(issueLog.getProject_id());
            area.setId(issueLog.getArea_id());
            area.setPath(issueLog.getArea_path_and_id());
            area.setDrawing_md5(issueLog.getDrawing_md5());
            PlanLayerDialogFragment dialog = PlanLayerDialogFragment.newInstance(area, issueState, posX, posY);
            dialog.show(getSupportFragmentManager(), PlanLayerDialogFragment.TAG);
        }
    }

    /**
     * With no network it only shows a toast, with no retry. Otherwise it shows the loading dialog,
     * which both callbacks dismiss.
     */
    private void loadIssue() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NetworkErrorToastUtil.show(this);
        } else {
            LoadingDialogManager.getInstance().show(this);
            BuildingApiClient.getStatisticIssueLog(taskId, 0L, issueUuid)
                    .subscribe(new Consumer<StatisticsIssueLogResponse>() {
                        @Override
                        public void accept(StatisticsIssueLogResponse response) throws Exception {
                            // The fields must be set before bindIssue, because bindIssue reads
                            // them directly.
                            issueLog = response.getIssue();
                            descLogs = response.getIssue_log_list();
                            bindIssue();
                            LoadingDialogManager.getInstance().dismiss();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LoadingDialogManager.getInstance().dismiss();
                            // Choosing the positive button calls loadIssue again, which re-checks
                            // the network and shows the loading dialog again.
                            SyncErrorDialog.showErrorDialog(StatisticsViewIssueActivity.this, throwable, new DialogActionListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog) {
                                    loadIssue();
                                }

                                @Override
                                public void onNegativeClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Launch helper that writes the two extras onCreate reads.
     */
    public static void start(Activity from, long taskId, String issueUuid) {
        Intent intent = new Intent(from, StatisticsViewIssueActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("ISSUE_UUID", issueUuid);
        from.startActivity(intent);
    }

    /**
     * Looks only at the child views the RecyclerView currently holds, and stops each visible audio
     * player found in them.
     */
    private void stopAudioPlayers() {
        RecyclerView recyclerView = descRecyclerView;
        for (int i = 0, len = recyclerView.getChildCount(); i < len; i++) {
            View view = recyclerView.getChildAt(i);
            MyMp3LinearLayout player = (MyMp3LinearLayout)
                    view.findViewById(R.id.linl_desc_mp3s);
            if (player != null && player.getVisibility() == View.VISIBLE) {
                player.stopPlayback();
            }
        }
    }

    /**
     * Audio is stopped on every finish path that goes through this method, including back
     * navigation.
     */
    @Override
    public void finish() {
        super.finish();
        stopAudioPlayers();
    }
}

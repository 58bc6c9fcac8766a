/*
 * Lists the tasks of a statistics project. Each row shows the task name and counts taken from the
 * task's issue state: recorded, assigned, repaired and approved issues, plus records. When the app
 * type is 3, the row also reveals the total issue count and the issues per house, formatted to one
 * decimal place. Rows are bound through the shared list adapter base, which supplies recycled
 * views for the task row layout.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTask;
import cn.nordalix.buildingqm.domain.statistics.StatisticsTaskIssueState;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 统计项目下 每个任务的信息
 */
public class TaskAdapter extends CommonListAdapter<StatisticsTask> {

    public TaskAdapter(Context context, List<StatisticsTask> list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_statistics_task;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder viewHolder) {
        StatisticsTask statisticsTask = getItem(position);

        TextView tvTaskName = (TextView) viewHolder.getView(R.id.tv_task_name);
        tvTaskName.setText(statisticsTask.getName());

        TextView tvTaskWaitAppointNum = (TextView) viewHolder.getView(R.id.tv_task_wait_appoint_num);
        TextView tvTaskWaitRepairNum = (TextView) viewHolder.getView(R.id.tv_task_wait_repair_num);
        TextView tvTaskWaitAuditNum = (TextView) viewHolder.getView(R.id.tv_task_wait_audit_num);
        TextView tvTaskPassAuditNum = (TextView) viewHolder.getView(R.id.tv_task_pass_audit_num);
        TextView tvTaskRecordNum = (TextView) viewHolder.getView(R.id.tv_task_record_num);
        TextView tvTaskIssueNum = (TextView) viewHolder.getView(R.id.tv_task_issue_num);
        TextView tvTaskHouseNum = (TextView) viewHolder.getView(R.id.tv_task_house_num);
        LinearLayout llIssueNum = (LinearLayout) viewHolder.getView(R.id.ll_issue_num);
        LinearLayout llHouseNum = (LinearLayout) viewHolder.getView(R.id.ll_house_num);

        StatisticsTaskIssueState issueState = statisticsTask.getIssueState();
        // Without an issue state, the count fields are cleared.
        if (issueState != null) {
            // Each label takes the count of the state before its name: wait-appoint shows recorded
            // issues, wait-repair shows assigned, wait-audit shows repaired, and pass-audit shows
            // approved.
            tvTaskWaitAppointNum.setText(issueState.getIssue_recorded_count() + "");
            tvTaskWaitRepairNum.setText(issueState.getIssue_assigned_count() + "");
            tvTaskWaitAuditNum.setText(issueState.getIssue_repaired_count() + "");
            tvTaskPassAuditNum.setText(issueState.getIssue_approveded_count() + "");
            tvTaskRecordNum.setText(issueState.getRecord_count() + "");
            // For other app types these two rows are not touched, so they keep whatever visibility
            // the view already has.
            if (AppTypeHelper.getAppType() == 3) {
                llIssueNum.setVisibility(View.VISIBLE);
                llHouseNum.setVisibility(View.VISIBLE);
                tvTaskIssueNum.setText(issueState.getIssue_count()+"");
                // Average issues per house: 7 issues over 2 houses gives 3.5, and 10 over 3 gives
                // 3.3 after the #0.0 pattern keeps one decimal with a leading zero.
                float avgIssueCount = (float)issueState.getIssue_count() / (float)issueState.getHouse_count();
                DecimalFormat df = new DecimalFormat("#0.0");
                tvTaskHouseNum.setText(df.format(avgIssueCount));
            }
        } else {
            tvTaskWaitAppointNum.setText("");
            tvTaskWaitRepairNum.setText("");
            tvTaskWaitAuditNum.setText("");
            tvTaskPassAuditNum.setText("");
            tvTaskRecordNum.setText("");
            tvTaskIssueNum.setText("");
            tvTaskHouseNum.setText("");
        }

        return convertView;
    }
}

/*
 * Binds each task row: name, root category name, last sync time, overdue label and the sync
 * control. Sync progress comes from TaskSyncManager while it is running and is held in
 * taskSyncStates; setTasks, updateSyncStates and resetSyncProgress all end in notifyDataSetChanged
 * to redraw. Progress uses a 0 to 100000 scale, and -1 means no sync in progress. A tap on a row's
 * sync area passes that row's state and position to the OnSyncClickListener.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.taskstate.TaskSyncState;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists tasks with their sync state. taskSyncStates runs parallel to list, so entry i always
 * describes task i; both are replaced together in setTasks.
 */
public class TaskListAdapter extends CommonListAdapter<Task> {

    private Context context;
    protected OnSyncClickListener listener;
    protected List<TaskSyncState> taskSyncStates;

    /**
     * taskSyncStates stays null until setTasks or updateSyncStates runs. Rows read it when the
     * sync manager is running or the sync area is tapped, so one of them must be called before
     * that.
     */
    public TaskListAdapter(Context context, List list, OnSyncClickListener listener) {
        super(context, list);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_task_list;
    }

    @Override
    public View getView(final int position, View convertView, ViewHolder holder) {

        LinearLayout layout = (LinearLayout) holder.getView(R.id.layout_sync_task);
        // The listener is rebuilt on every bind so the captured position matches the current row
        // of a reused view.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    TaskSyncState state = taskSyncStates.get(position);
                    listener.onSyncClick(state, position);
                }
            }
        });

        TextView tvName = (TextView) holder.getView(R.id.tv_task_name);
        TextView tvType = (TextView) holder.getView(R.id.tv_task_type);
        TextView tvLastSyncTime = (TextView) holder.getView(R.id.tv_last_sync_time);
        TextView tvOutOfDate = (TextView) holder.getView(R.id.tv_out_of_date);
        TextView tvSyncTask = (TextView) holder.getView(R.id.tv_sync_msg);

        ImageView ivSyncHint = (ImageView) holder.getView(R.id.iv_sync_hint);
        ProgressBar pb = (ProgressBar) holder.getView(R.id.pb_sync_task);
        TextView tvSyncProgress = (TextView) holder.getView(R.id.tv_sync_progress);

        // 填充数据
        Task task = list.get(position);
        tvName.setText(task.getName());

        // With no category for the key, tvType keeps whatever text the reused view last had.
        Category category = CategoryManager.getInstance().getCategory(task.getRoot_category_key());
        if (category != null) {
            tvType.setText(category.getName());
        }

        // 设置进度
        pb.setMax(100000);

        // 设置同步信息
        if (TaskSyncManager.getInstance().isRunning()) {
            // While the manager runs, the needs-sync hint is hidden, and the bar, percentage and
            // label come from this row's state in updateSyncProgress.
            ivSyncHint.setVisibility(View.GONE);
            updateSyncProgress(holder, position);
        } else {
            // When idle, the hint shows only for tasks needing sync, and the bar is hidden with
            // the label reset to the primary-coloured sync text.
            if (TaskBiz.getInstance().needsSync(task)) {
                ivSyncHint.setVisibility(View.VISIBLE);
            } else {
                ivSyncHint.setVisibility(View.GONE);
            }
            tvSyncProgress.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            tvSyncTask.setText(context.getResources().getString(R.string.sync));
            tvSyncTask.setTextColor(context.getResources()
                    .getColor(R.color.theme_primary));
        }

        // 设置上次同步时间和过期标签
        Long lastSyncTime = task.getLast_sync_time();
        // Only a positive timestamp counts as synced. Both reference days come from the calibrated
        // clock: yesterday is checked first, then today, which shows the time as HH:mm, and any
        // other day shows the formatted date.
        if (null != lastSyncTime && lastSyncTime > 0) {
            Date today = new Date(TimeCalibrationHelper.getCalibratedTime());
            Date lastSyncDate = new Date(lastSyncTime);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(TimeCalibrationHelper.getCalibratedTime());
            // One day back from the calibrated now gives the yesterday reference for isSameDay.
            cal.add(Calendar.DATE, -1);
            if (DateUtils.isSameDay(cal.getTime(), lastSyncDate)) {
                tvLastSyncTime.setText(context.getString(R.string.yesterday));
            } else if (DateUtils.isSameDay(today, lastSyncDate)) {
                tvLastSyncTime.setText(DateUtils.format(new Date(lastSyncTime), "HH:mm"));
            } else {
                tvLastSyncTime.setText(DateUtils.formatDate(lastSyncDate));
            }
        } else {
            tvLastSyncTime.setText(context.getString(R.string.never));
        }

        // An overdue task shows the out-of-date label and hides the sync hint, overriding the
        // visibility set above.
        if (TaskBiz.getInstance().isOverdue(task)) {
            tvOutOfDate.setVisibility(View.VISIBLE);
            ivSyncHint.setVisibility(View.GONE);
        } else {
            tvOutOfDate.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setTasks(List<Task> taskList) {
        // The states are rebuilt right after list is replaced, which keeps both the same length
        // and order.
        list = taskList;

        if (TaskSyncManager.getInstance().isRunning()) {
            updateSyncStates(TaskSyncManager.getInstance().getTaskProgressMap());
        } else {
            // With no sync running, every task gets a fresh state with progress -1.
            updateSyncStates(new HashMap<Long, TaskSyncState>());
        }
    }

    public void updateSyncProgress(ViewHolder holder, int pos) {
        TextView tvSyncTask = (TextView) holder.getView(R.id.tv_sync_msg);
        TextView tvSyncProgress = (TextView) holder.getView(R.id.tv_sync_progress);
        ProgressBar pb = (ProgressBar) holder.getView(R.id.pb_sync_task);
        // pos must be below taskSyncStates.size(), which holds when the states were built from the
        // current list.
        TaskSyncState state = taskSyncStates.get(pos);
        boolean stopable = state.isStoppable();
        int progress = state.getProgress();
        // -1 (no sync) and 100000 (finished) both show the idle gray sync label. Anything between
        // shows a percentage with two decimals, e.g. 25000 gives 0.25, formatted as 25.00% in the
        // default locale, and sets the bar to the same raw value.
        if (progress != -1 && progress != 100000) {
            NumberFormat format = NumberFormat.getPercentInstance();
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
            String string = format.format(progress / 100000.0);
            tvSyncProgress.setText(string);
            tvSyncProgress.setVisibility(View.VISIBLE);
            pb.setVisibility(View.VISIBLE);
            pb.setProgress(progress);
            tvSyncTask.setTextColor(context.getResources()
                    .getColor(R.color.theme_primary));
            // The label offers stopping only when the state says the sync can be stopped.
            if (stopable) {
                tvSyncTask.setText(context.getResources().getString(R.string.stop_sync));
            } else {
                tvSyncTask.setText(context.getResources().getString(R.string.syncing));
            }
        } else {
            tvSyncProgress.setVisibility(View.GONE);
            pb.setVisibility(View.GONE);
            tvSyncTask.setText(context.getResources().getString(R.string.sync));
            tvSyncTask.setTextColor(context.getResources()
                    .getColor(R.color.lightgray));
        }
    }

    /**
     * Builds one state per task in list order, so positions line up with the rows. A task with
     * no entry in states gets progress -1 and is not stoppable. states must not be null.
     */
    public void updateSyncStates(Map<Long, TaskSyncState> states) {
        taskSyncStates = new ArrayList<>();
        for (Task task : list) {
            // States are looked up by task id; found ones are stored as they are, not copied.
            TaskSyncState state = states.get(task.getTask_id());
            if (state == null) {
                state = new TaskSyncState();
                state.setTaskId(task.getTask_id());
                state.setProgress(-1);
                state.setStoppable(false);
            }
            taskSyncStates.add(state);
        }
        notifyDataSetChanged();
    }

    /**
     * Resets progress in place without rebuilding. taskSyncStates must hold at least list.size()
     * entries.
     */
    public void resetSyncProgress() {
        for (int i = 0; i < list.size(); i++) {
            // State objects are changed in place, so any holder of the same objects, such as the
            // map given to updateSyncStates, sees progress -1 too.
            TaskSyncState state = taskSyncStates.get(i);
            state.setProgress(-1);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives the state and position of the row whose sync area was tapped.
     */
    public interface OnSyncClickListener {
        void onSyncClick(TaskSyncState state, int pos);
    }
}

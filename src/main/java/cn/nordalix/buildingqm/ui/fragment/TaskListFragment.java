/*
 * Shows the current project's tasks in MainTabActivity and drives their syncing through
 * TaskSyncPresenter, acting as its SyncView. onStart subscribes to sync status and task progress
 * and onStop disposes both. Between onResume and onPause a Timer fires once at once and then every
 * minute, uploading unsynced tasks when the network is up. Presenter callbacks post their view
 * work through runOnUiThread. A base-data sync shows a progress dialog and then goes on to sync
 * the tasks not yet synced. Failures open at most one error dialog at a time, and it offers a
 * retry. Tapping a task opens building selection for categories 26 and 28 and CheckActivity for
 * the rest.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.TaskInfo;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.ProjectTeamCache;
import cn.nordalix.buildingqm.biz.sync.task.TaskSyncContract;
import cn.nordalix.buildingqm.biz.sync.task.TaskSyncPresenter;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.base.SyncTaskBase;
import cn.nordalix.buildingqm.biz.sync.dialog.SyncErrorDialog;
import cn.nordalix.buildingqm.biz.sync.taskstate.TaskSyncState;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.buildingqm.helper.FilterButtonIds;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.biz.SelectNewHomeBuildingActivity;
import cn.nordalix.buildingqm.ui.adapter.TaskListAdapter;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;
import cn.nordalix.inspectionframework.widget.hint.SyncHintHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TaskListFragment extends BaseFragment implements AdapterView
        .OnItemClickListener, TaskSyncContract.SyncView, TaskListAdapter.OnSyncClickListener {

    public static final String TAG = TaskListFragment.class.getSimpleName();

    private View rootView;
    private ListView taskListView;
    private ProgressDialog progressDialog;
    /**
     * Error dialog of the last sync failure; while it is showing, no new progress or error dialog
     * is opened.
     */
    private AlertDialog alertDialog;
    private TextView syncHintView;
    private MainTabActivity mainActivity;
    private TaskListAdapter adapter;
    private TaskSyncPresenter taskPresenter;

    /**
     * Holds the two presenter subscriptions opened in onStart; it is null between onStop and the
     * next onStart.
     */
    private SyncTaskBase syncCallback;

    private Timer timer;
    /**
     * Created in onStart, which runs on the main thread, so TaskRefreshTimerTask can post its work
     * from the timer thread back to the main thread.
     */
    private Handler handler;

    public TaskListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_list, container, false);

        // hostActivity must be a MainTabActivity; the fragment registers itself there and switches
        // the toolbar to the sync controls.
        mainActivity = (MainTabActivity) hostActivity;
        mainActivity.setTaskListFragment(this);
        mainActivity.resetToolbar();
        mainActivity.showSyncControls();

        mainActivity.setTitle("");

        taskPresenter = new TaskSyncPresenter(this);

        initViews();
        updateMainTabView();

        return rootView;
    }

    private void initViews() {
        syncHintView = (TextView) rootView.findViewById(R.id.tv_sync_base_hint);
        syncHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hint points the user at the sync-all button and then starts the activity's
                // showcase.
                SyncHintHelper.show(getActivity(), FilterButtonIds.getSyncAllButtonId());
                ((MainTabActivity) hostActivity).showShowcase();
            }
        });

        taskListView = (ListView) rootView.findViewById(R.id.lv_task);
        adapter = new TaskListAdapter(hostActivity, new ArrayList<Task>(), this);
        taskListView.setAdapter(adapter);
        taskListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mainActivity.loadProjects();
        // The timer runs from resume to pause, so it starts again after the fragment was only
        // paused.
        if (timer == null) {
            timer = new Timer();
        }

        try {
            // The first run has delay 0 and later runs come every 1000 * 60 = 60000 ms; an
            // exception from scheduling is only printed.
            timer.scheduleAtFixedRate(new TaskRefreshTimerTask(), 0, 1000 * 60L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info(TAG + " bind sync");
        syncCallback = new SyncTaskBase() {
            @Override
            public void execute() {
                // Both subscriptions go into the base class's fields so disposeAll in onStop can
                // release them together.
                secondDisposable = taskPresenter.observeSyncStatus();
                thirdDisposable = taskPresenter.observeTaskProgress();
            }
        };

        syncCallback.execute();

        if (handler == null) {
            handler = new Handler();
        }

        // The list is loaded from the database on each start, before any sync callback arrives.
        onUnsyncedTasksUploaded();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info(TAG + " unbind sync");

        if (syncCallback != null) {
            syncCallback.disposeAll();
            syncCallback = null;
        }
    }

    public void startSync() {
        // Sync needs a project: with no joined projects only a toast is shown, with no current
        // project the picker opens, and only then may SyncErrorDialog.canShowDialog allow the sync
        // to toggle.
        if (ProjectTeamCache.getInstance().loadAllProjects().isEmpty()) {
            ToastUtil.show(hostActivity, R.string.not_join_project);
        } else if (ProjectManager.getInstance().getProjectId() == null) {
            mainActivity.showProjectPicker();
        } else if (SyncErrorDialog.canShowDialog(hostActivity)){
            taskPresenter.toggleSync(ProjectManager.getInstance().getProjectId());
        }
    }

    @Override
    public void onSyncClick(TaskSyncState tss, int position) {
        if (SyncErrorDialog.canShowDialog(hostActivity)) {
            taskPresenter.syncTask(tss, position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing the DAO session drops cached entities, so screens opened next read tasks from
        // the database.
        DatabaseManager.getInstance().getDaoSession().clear();
        Task task = (Task) parent.getItemAtPosition(position);
        TaskInfo.getInstance().setTask(task);
        // Categories 26 and 28 first choose a building; every other category goes straight to
        // CheckActivity with null for both extra arguments.
        if (task.getCategory_cls().intValue() == 26 || task.getCategory_cls().intValue() == 28) {
            SelectNewHomeBuildingActivity.start(getActivity(), task.getTask_id());
        } else {
            CheckActivity.start(hostActivity, task.getTask_id(), null, null);
        }
    }

    @Override
    public void onUnsyncedTasksUploaded() {
        // Nothing is reloaded while no project is chosen.
        Long projectId = ProjectManager.getInstance().getProjectId();
        if (projectId != null) {
            TaskFilterCondition filterCondition = new TaskFilterCondition();
            // Only tasks of the current project that the user has not marked forbidden are listed.
            filterCondition.setForbiddenByUser(false);
            filterCondition.setProjectId(projectId);
            List<Task> list = taskPresenter.loadTasks(filterCondition);
            adapter.setTasks(list);

            // An empty task list swaps the list for the sync hint; the visibility checks skip
            // calls that would change nothing.
            if (taskPresenter.isTaskListEmpty()) {
                if (syncHintView.getVisibility() != View.VISIBLE) {
                    syncHintView.setVisibility(View.VISIBLE);
                }
                if (taskListView.getVisibility() != View.GONE) {
                    taskListView.setVisibility(View.GONE);
                }
            } else {
                if (syncHintView.getVisibility() != View.GONE) {
                    syncHintView.setVisibility(View.GONE);
                }
                if (taskListView.getVisibility() != View.VISIBLE) {
                    taskListView.setVisibility(View.VISIBLE);
                }
            }

            // Task status is recalculated only when neither base-data sync nor task sync is
            // running, so a running sync's states are not overwritten.
            if (!(BaseDataSyncManager.getInstance().isRunning()
                    || TaskSyncManager.getInstance().isRunning())) {
                taskPresenter.notifyTaskStatus();
            }
        }
    }

    public void resetMainTab() {
        ((MainTabActivity) hostActivity).refreshIssueList();
    }

    @Override
    public void refreshTasks() {
        // Posted to the UI thread because the presenter may call from a worker thread.
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBaseDataSyncBegin() {
        // Skipped while an error dialog is showing, so a progress dialog never stacks over the
        // failure message.
        if (alertDialog == null || !alertDialog.isShowing()) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(hostActivity);
                    progressDialog.setMessage(getResources().getString(R.string.syncing));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setIndeterminate(false);
                    // The maximum of 100000 sets the scale updateProgress reports against; the
                    // empty number format hides the numeric count below the bar.
                    progressDialog.setMax(100000);
                    progressDialog.setProgressNumberFormat("");
                    // Not cancelable, so the dialog stays until onBaseDataSyncEnd or
                    // onBaseDataSyncFailed dismisses it.
                    progressDialog.setCancelable(false);

                    progressDialog.show();
                }
            });
        }
    }

    @Override
    public void updateSyncStatus(final int count) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((MainTabActivity) hostActivity).setSyncState(count);
            }
        });
    }

    @Override
    public void onNetworkSlow() {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(hostActivity, getString(R.string.network_slow));
            }
        });

    }

    @Override
    public void updateProgress(final int progress) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress that arrives before the dialog exists or after it closes is dropped.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void updateTaskSyncStates(final Map<Long, TaskSyncState> progressMap) {
        // A null map is ignored instead of being handed to the adapter.
        if (progressMap != null) {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateSyncStates(progressMap);
                }
            });
        }
    }

    @Override
    public void onBaseDataSyncEnd(final boolean success) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The list is reloaded first, so the empty-list check below sees the data left by
                // the sync.
                onUnsyncedTasksUploaded();

                if (!success) {
                    // After a failed sync with no tasks the user is told and the method returns,
                    // skipping the task sync and the tab update; with tasks already synced a
                    // longer 7000 ms message is shown instead.
                    if (taskPresenter.isTaskListEmpty()) {
                        ToastUtil.show(hostActivity, getString(R.string.you_have_no_task));
                        return;
                    } else {
                        if (!taskPresenter.getSyncedTasks().isEmpty()) {
                            ToastUtil.show(hostActivity, R.string.sync_all_msg, 7000);
                        }
                    }
                }

                List<Task> unsyncedTask = taskPresenter.getUnsyncedTasks();
                if (!unsyncedTask.isEmpty()) {
                    // Tasks not yet synced are synced right after base data, not forced, and told
                    // whether the base-data sync succeeded.
                    taskPresenter.syncTasks(unsyncedTask, false, success);
                }

                updateMainTabView();

            }
        });
    }

    @Override
    public void onTaskSyncEnd(boolean isSyncing) {
        // isSyncing true means the sync is still going, so only false counts as a finished,
        // successful sync.
        final boolean isSuccess = !isSyncing;

        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onUnsyncedTasksUploaded();
                if (isSuccess) {
                    // The time-calibration prompt needs the fragment attached; the issue list
                    // refresh and done message run regardless.
                    if (isAdded()) {
                        TimeCalibrationHelper.promptTimeCalibration(hostActivity);
                    }
                    resetMainTab();
                    ToastUtil.show(hostActivity, hostActivity.getString(R.string.sync_done));
                }
            }
        });
    }

    @Override
    public void onBaseDataSyncFailed(final Throwable throwable) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The list is refreshed so per-task rows stop showing the aborted sync.
                adapter.notifyDataSetChanged();

                if (alertDialog == null || !alertDialog.isShowing()) {
                    alertDialog = SyncErrorDialog.showErrorDialog(hostActivity, throwable,
                            new DialogActionListener() {
                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    dialog.dismiss();
                                    // Retry syncs again with the project current at the time the
                                    // button is pressed.
                                    taskPresenter.syncTaskById(
                                            ProjectManager.getInstance().getProjectId());
                                }

                                @Override
                                public void onNegative(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onTaskSyncFailed(final List tasks, final boolean forceSync, final Throwable
            throwable) {
        hostActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (alertDialog == null || !alertDialog.isShowing()) {
                    alertDialog = SyncErrorDialog.showErrorDialog(hostActivity, throwable,
                            new DialogActionListener() {
                                @Override
                                public void onPositive(DialogInterface dialog) {
                                    // Retry repeats the same task list with the same forceSync
                                    // flag and false for the third argument.
                                    taskPresenter.syncTasks(tasks, forceSync, false);
                                }

                                @Override
                                public void onNegative(DialogInterface dialog) {
                                    dialog.dismiss();
                                    // Declining refreshes the list so rows stop showing a sync in
                                    // progress.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            // cancel stops future runs and purge drops cancelled tasks; nulling the field makes
            // onResume build a new Timer, since a cancelled Timer cannot take new tasks.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    protected void updateMainTabView() {
        MainTabActivity tabActivity = (MainTabActivity) hostActivity;
        // The guide book tab is shown only when the project setting for the manual is on, and
        // hidden otherwise.
        if (ProjSettingManager.getInstance().hasShowManualSetting()) {
            tabActivity.updateGuideBookTab();
        } else {
            tabActivity.hideGuideBookTab();
        }
    }

    class TaskRefreshTimerTask extends TimerTask {

        @Override
        public void run() {
            // The Timer thread posts to the main-thread handler, so the network check and upload
            // start from the main thread; a null handler skips the run.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetworkUtil.isNetworkAvailable(getActivity())) {
                            taskPresenter.uploadUnsyncedTasks();
                        }
                    }
                });
            }
        }
    }

}

/*
 * Builds the settings screen from three list views: app, account and about. Their items are
 * rebuilt on every resume, and a click is dispatched by the item's title resource id. The
 * wipe-all-data and forbidden-task actions are refused while base-data or task sync is running.
 * Forbidden-task selection gathers the current project's tasks and opens SelectTaskDialogFragment
 * with the tasks already forbidden by the user pre-checked. The choice is written through TaskBiz,
 * and when any task is chosen that write happens in the background after a confirmation. Logout
 * stops sync and auto update, notifies the server, disables push, clears the session and opens the
 * login screen.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.manager.UserManager;
import cn.nordalix.buildingqm.biz.sync.AutoUpdateManager;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.BaseTask;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.SyncStrategyActivity;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.http.response.EmptyResponse;
import cn.nordalix.inspectionframework.ui.activity.AboutUsActivity;
import cn.nordalix.inspectionframework.ui.activity.PrivacyPolicyActivity;
import cn.nordalix.inspectionframework.ui.activity.TermOfServiceActivity;
import cn.nordalix.inspectionframework.ui.activity.adapter.SettingItemAdapter;
import cn.nordalix.inspectionframework.ui.fragment.BaseSettingFragment;
import cn.nordalix.inspectionframework.utils.AppUpdateHelper;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;
import cn.nordalix.inspectionframework.utils.push.PushManager;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置列表的 Fragment
 */
public class SettingListFragment extends BaseSettingFragment {

    private View rootView;
    private ListView appListView;
    private ListView accountListView;
    private ListView aboutListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainTabActivity, or this cast throws.
        MainTabActivity mainTabActivity = (MainTabActivity)getActivity();
        mainTabActivity.hideSyncControls();
        mainTabActivity.setupToolbar();
        mainTabActivity.setActionBarTitle(getString(R.string.setting));
        rootView = inflater.inflate(R.layout.fragment_setting_list, container, false);
        initViews();
        return rootView;
    }

    /**
     * Adapters are rebuilt on each resume, so the enterprise id and display name shown in the
     * account list follow the current session.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLists();
    }

    private void initViews() {
        appListView = (ListView) rootView.findViewById(R.id.lv_app_system);
        accountListView = (ListView) rootView.findViewById(R.id.lv_account);
        aboutListView = (ListView) rootView.findViewById(R.id.lv_about_us);
    }

    private void refreshLists() {
        setupAppList();
        setupAccountList();
        setupAboutList();
    }

    /**
     * Items are identified by title resource id, so reordering this array changes only display
     * order, not click behaviour.
     */
    private void setupAppList() {
        int[] itemsId = {
                R.string.menu_version_update,
                R.string.menu_app_download,
                R.string.menu_remove_all_data,
                R.string.menu_forbidden_task,
                R.string.sync_strategy
        };

        List<SettingItemAdapter.SettingItem> items = new ArrayList<>();
        for (int id : itemsId) {
            SettingItemAdapter.SettingItem item = new SettingItemAdapter.SettingItem();
            item.setTitleResId(id);
            if (item.getTitleResId() == R.string.menu_version_update) {
                // The version text is the version_code label followed by a fixed string, not a
                // value read from the package.
                item.setSubtitle(getString(R.string.version_code) + "3.1.8");
            }
            if (item.getTitleResId() == R.string.sync_strategy) {
                item.setShowArrow(true);
            }
            items.add(item);
        }

        final SettingItemAdapter adapter = new SettingItemAdapter(getActivity(), items);
        appListView.setAdapter(adapter);

        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                SettingItemAdapter.SettingItem item = adapter.getSettingItem(position);
                // The switch is on the item's title id rather than the click position, so it stays
                // correct if the item order changes.
                switch (item.getTitleResId()) {
                    case R.string.menu_version_update: {
                        checkVersionUpdate();
                        break;
                    }
                    case R.string.menu_app_download: {
                        // context and openUrl are not declared here; they come from
                        // BaseSettingFragment.
                        openUrl(context.getString(R.string.app_download_url));
                        break;
                    }
                    case R.string.menu_remove_all_data: {
                        confirmRemoveAllData();
                        break;
                    }
                    case R.string.menu_forbidden_task: {
                        showForbiddenTaskDialog();
                        break;
                    }
                    case R.string.sync_strategy:
                        SyncStrategyActivity.start(getActivity());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void checkVersionUpdate() {
        AppUpdateHelper.checkUpdate(getActivity(), false);
    }

    private void confirmRemoveAllData() {
        // 正在同步时不允许操作
        if (BaseDataSyncManager.getInstance().isRunning() || TaskSyncManager.getInstance().isRunning()) {
            // Wiping data while either sync manager is running is refused with a toast, and no
            // dialog is shown.
            ToastUtil.show(getActivity(), context.getString(R.string.can_not_do_that_when_syncing));
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.dialog_title_clean_up_all_data));
        builder.setMessage(context.getString(R.string.dialog_message_clean_up_all_data));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The wipe runs on a background thread. onPreExecute and onPostExecute run on the
                // main thread, where the loading dialog is shown and dismissed.
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        UserManager.getInstance().clearAllData();
                        // Nothing reads the result beyond passing it along, so null is returned
                        // whether or not the clear did anything.
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        onDataCleared(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        LoadingDialogManager.getInstance().show(getActivity(), R.string.removeing_data, false);
                        super.onPreExecute();
                    }

                    // Only dismisses the loading dialog; AsyncTask's own onPostExecute has no
                    // effect.
                    protected void onDataCleared(Boolean result) {
                        LoadingDialogManager.getInstance().dismiss();
                        super.onPostExecute(result);
                    }

                }.execute();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    /**
     * Both guards return before any query, so no dialog appears during sync or when no tasks are
     * stored.
     */
    private void showForbiddenTaskDialog() {
        // 正在同步时不允许操作
        if (BaseDataSyncManager.getInstance().isRunning() || TaskSyncManager.getInstance().isRunning()) {
            ToastUtil.show(getActivity(), context.getString(R.string.can_not_do_that_when_syncing));
            return;
        }

        // 如果没有任务可以选择，则弹出提示信息
        if (!TaskBiz.getInstance().hasTasks()) {
            ToastUtil.show(getActivity(), context.getString(R.string.no_task_please_sync_first));
            return;
        }

        // Limits the list to the current project. taskIds collects every listed task and is later
        // passed to updateForbiddenTasks as the full set that the selection is taken from.
        TaskFilterCondition condition = new TaskFilterCondition();
        condition.setProjectId(ProjectManager.getInstance().getCurrentProjectId());
        List<Task> tasks = TaskBiz.getInstance().queryTasks(condition);
        final List<Long> taskIds = new ArrayList<>();
        for (Task task : tasks) {
            taskIds.add(task.getTask_id());
        }

        // A second query for the same project, narrowed to tasks the user already forbade. Its ids
        // become the dialog's pre-checked rows.
        TaskFilterCondition condition1 = new TaskFilterCondition();
        condition1.setProjectId(ProjectManager.getInstance().getCurrentProjectId());
        condition1.setForbiddenByUser(true);
        // 获取用户已禁止的任务
        List<Long> checkedTaskIds = TaskBiz.getInstance().queryTaskIds(condition1);

        // 将 tasks 转换为 baseTasks
        List<BaseTask> baseTasks = new ArrayList<>();
        // Each Task is copied into a BaseTask in the same order, so row positions in the dialog
        // match the order of tasks.
        for (Task task : tasks) {
            BaseTask baseTask = new BaseTask();
            baseTask.setTaskId(task.getTask_id());
            baseTask.setTaskName(task.getName());
            // The category shown in each row is the name looked up from the task's root category
            // key.
            baseTask.setClsName(CategoryManager.getInstance().getCategory(task.getRoot_category_key()).getName());
            baseTasks.add(baseTask);
        }

        // The argument constructor carries the data. After a rebuild by the system, the fragment
        // is created through its no-argument constructor without it.
        SelectTaskDialogFragment fragment = new SelectTaskDialogFragment(baseTasks, checkedTaskIds, new SelectTaskDialogFragment.OnTasksSelectedListener() {
            @Override
            public void onSelected(List<Long> selectedTaskIds) {
                // 没有选中要禁止的任务时直接更新，否则弹框确认删除任务数据
                if (selectedTaskIds.isEmpty()) {
                    // An empty selection is written at once on the calling thread, with no
                    // confirmation and no loading dialog. Example: project tasks [7, 9, 12] with
                    // nothing checked gives updateForbiddenTasks([7, 9, 12], []).
                    TaskBiz.getInstance().updateForbiddenTasks(taskIds, selectedTaskIds);
                } else {
                    // A non-empty selection is confirmed first. For example, checking task 9 of
                    // [7, 9, 12] leads to updateForbiddenTasks([7, 9, 12], [9]) in the background
                    // after OK.
                    confirmRemoveTaskData(taskIds, selectedTaskIds);
                }
            }
        });
        // Uses the child fragment manager so the dialog is tied to this fragment, tagged with the
        // class's simple name.
        fragment.show(getChildFragmentManager(), SelectTaskDialogFragment.class.getSimpleName());
    }

    /**
     * Asks before applying a non-empty forbidden set. Cancel leaves everything as it was.
     */
    private void confirmRemoveTaskData(final List<Long> taskIds, final List<Long> forbiddenTaskIds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(context.getString(R.string.dialog_title_forbidden_task));
        builder.setMessage(context.getString(R.string.dialog_message_confirm_remove_task_data));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new AsyncTask<Void, Void, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Void... params) {
                        // taskIds is the full project task list and forbiddenTaskIds is the subset
                        // chosen in the dialog. Both are final captures from the caller.
                        TaskBiz.getInstance().updateForbiddenTasks(taskIds, forbiddenTaskIds);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        onDataCleared(result);
                    }

                    @Override
                    protected void onPreExecute() {
                        LoadingDialogManager.getInstance().show(getActivity(), R.string.removeing_data, false);
                        super.onPreExecute();
                    }

                    protected void onDataCleared(Boolean result) {
                        LoadingDialogManager.getInstance().dismiss();
                        super.onPostExecute(result);
                    }

                }.execute();

            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();

    }

    /**
     * Change password and exit are always listed. The enterprise id row sits between them only for
     * enterprise accounts.
     */
    private void setupAccountList() {
        // 当前帐户属于企业时，在帐户列表中显示企业 ID
        int[] itemsId = {
                R.string.menu_change_password,
                R.string.menu_exit
        };
        // An empty or null enterprise id is treated as a non-enterprise account.
        if (!TextUtils.isEmpty(UserSession.getInstance().getEnterpriseId())) {
            itemsId = new int[] {
                    R.string.menu_change_password,
                    R.string.enterprise_id,
                    R.string.menu_exit
            };
        }

        List<SettingItemAdapter.SettingItem> items = new ArrayList<>();
        for (int id : itemsId) {
            SettingItemAdapter.SettingItem item = new SettingItemAdapter.SettingItem();
            item.setTitleResId(id);
            // The enterprise id row only shows a value. The click switch below has no case for it,
            // so tapping it does nothing.
            if (item.getTitleResId() == R.string.enterprise_id) {
                item.setSubtitle(UserSession.getInstance().getEnterpriseId());
            }
            // The exit row shows who is logged in, taken from the session at the time the list is
            // rebuilt.
            if (item.getTitleResId() == R.string.menu_exit) {
                item.setSubtitle(UserSession.getInstance().getDisplayName());
            }
            items.add(item);
        }

        final SettingItemAdapter adapter = new SettingItemAdapter(getActivity(), items);
        accountListView.setAdapter(adapter);

        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingItemAdapter.SettingItem item = adapter.getSettingItem(position);
                switch (item.getTitleResId()) {
                    case R.string.menu_change_password: {
                        showChangePasswordDialog();
                        break;
                    }
                    case R.string.menu_exit: {
                        showLogoutDialog();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sends the three entered passwords to the server. The open dialog is handed to the success
     * observer, and failures go to the error handler.
     */
    @Override
    public void changePassword(String oldPassword, String newPassword, String newPasswordRepeat, final DialogInterface dialog) {
        BuildingApiClient.changePassword(oldPassword, newPassword, newPasswordRepeat)
                .subscribe(new ChangePasswordObserver(dialog), new ChangePasswordErrorHandler());
    }

    /**
     * These rows only open screens; they have no subtitles or arrows.
     */
    private void setupAboutList() {
        int[] itemsId = {
                R.string.menu_about_us,
                R.string.term_of_service,
                R.string.privacy_policy
        };

        List<SettingItemAdapter.SettingItem> items = new ArrayList<>();
        for (int id : itemsId) {
            SettingItemAdapter.SettingItem item = new SettingItemAdapter.SettingItem();
            item.setTitleResId(id);
            items.add(item);
        }

        final SettingItemAdapter adapter = new SettingItemAdapter(getActivity(), items);
        aboutListView.setAdapter(adapter);

        aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingItemAdapter.SettingItem item = adapter.getSettingItem(position);
                switch (item.getTitleResId()) {
                    case R.string.menu_about_us: {
                        // The about screen needs the installed version name. If the package lookup
                        // fails, the stack trace is printed and the about screen is not opened.
                        String versionName = null;
                        try {
                            versionName = getActivity().getPackageManager().getPackageInfo(
                                    getActivity().getPackageName(), 0).versionName;
                            AboutUsActivity.launch(getActivity(), "file:///android_asset/ic_launcher.png",
                                    getString(R.string.app_name), versionName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case R.string.term_of_service: {
                        Intent intent = new Intent(getActivity(), TermOfServiceActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case R.string.privacy_policy: {
                        Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Logout is refused without a network connection. Otherwise every later step runs in order,
     * without waiting for the server reply.
     */
    @Override
    public void logout() {
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            NetworkErrorToastUtil.show(getActivity());
            return;
        }
        // Running syncs are aborted first so that they do not keep working after the session is
        // cleared below.
        if (BaseDataSyncManager.getInstance().isRunning()) {
            BaseDataSyncManager.getInstance().abort();
        }
        if (TaskSyncManager.getInstance().isRunning()) {
            TaskSyncManager.getInstance().abort();
        }
        AutoUpdateManager.getInstance().stop();
        // The server logout outcome is only logged. Success or failure does not change the local
        // steps that follow.
        BuildingApiClient.logout().subscribe(new Consumer<EmptyResponse>() {
            @Override
            public void accept(EmptyResponse response) {
                LogUtil.info("logout succeed");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    LogUtil.info(throwable.getMessage());
                }
            }
        });
        PushManager.getInstance(getActivity()).disable();
        // Clears the local session before the login screen starts.
        UserSession.getInstance().logout();
        // 启动登录页面
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        // Finishing the host activity removes the settings screen, and the login screen is left in
        // its place.
        getActivity().finish();
    }

}

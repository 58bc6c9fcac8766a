/*
 * Stores and queries tasks in the local greenDAO database through a lazily created singleton.
 * Incoming tasks enter through saveTasks, which keeps per-device flags from existing rows and
 * removes tasks marked deleted or, on request, absent from the incoming list. Removal goes through
 * deleteTasks, which also clears issue, repossession and port-info data and then starts a
 * background file cleanup. Query methods share one filter, and the overdue check compares the
 * calibrated clock with the plan end time.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.TaskDao;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.util.ArrayList;
import java.util.List;

public class TaskBiz {
    private static TaskBiz instance;

    private TaskBiz() {
    }

    public static TaskBiz getInstance() {
        if (instance == null) {
            instance = new TaskBiz();
        }
        return instance;
    }

    private TaskDao getTaskDao() {
        return DatabaseManager.getInstance().getDaoSession().getTaskDao();
    }

    public Task getTaskById(long taskId) {
        return getTaskDao().load(taskId);
    }

    public List<Task> getTasksByIds(List<Long> taskIds) {
        return getTaskDao().queryBuilder()
                .where(TaskDao.Properties.Task_id.in(taskIds))
                .list();
    }

    /**
     * Null input counts as an empty list, so with deleteWhenNotFound true every local task is
     * removed.
     */
    public void saveTasks(List<Task> tasks, boolean deleteWhenNotFound) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        List<Task> insertOrReplaceTasks = new ArrayList<>();
        List<Long> deleteTaskIds = new ArrayList<>();
        for (Task task : tasks) {
            // A positive delete_at marks a task as deleted; only its row is removed at the end,
            // and its related data is cleared only if the deleteWhenNotFound pass below also
            // catches it.
            if (task.getDelete_at() > 0) {
                deleteTaskIds.add(task.getTask_id());
            } else {
                // Runs before any deletion or insert, since it reads the stored row to copy its
                // flags.
                preserveLocalFlags(task);
                insertOrReplaceTasks.add(task);
            }
        }
        if (deleteWhenNotFound) {
            //本地存在但不在新任务列表中的任务，在客户端也删除
            List<Long> needDeleteTaskIds = new ArrayList<>();
            // Compares against kept tasks only, so a local task that arrives with delete_at above
            // 0 is also listed here and goes through the full deleteTasks cleanup. The nested
            // loops make this quadratic in task count.
            List<Task> localTasks = getTaskDao().loadAll();
            for (Task localTask : localTasks) {
                boolean isFound = false;
                for (Task task : insertOrReplaceTasks) {
                    if (localTask.getTask_id().equals(task.getTask_id())) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    needDeleteTaskIds.add(localTask.getTask_id());
                }
            }
            if (!needDeleteTaskIds.isEmpty()) {
                deleteTasks(needDeleteTaskIds, true);
            }
        }
        // Inserts run after the not-found deletion, so fresh rows are not removed by it; the
        // delete_at removal runs last.
        if (insertOrReplaceTasks.size() > 0) {
            getTaskDao().insertOrReplaceInTx(insertOrReplaceTasks);
        }

        if (deleteTaskIds.size() > 0) {
            getTaskDao().deleteByKeyInTx(deleteTaskIds);
        }
    }

    /**
     * Copies need_update, had_update, forbidden_by_user and last_sync_time from the stored row so
     * the incoming copy does not reset them; a task with no stored row keeps its incoming values.
     */
    private void preserveLocalFlags(Task task) {
        Task localTask = getTaskById(task.getTask_id());
        if (localTask != null) {
            task.setNeed_update(localTask.getNeed_update());
            task.setHad_update(localTask.getHad_update());
            task.setForbidden_by_user(localTask.getForbidden_by_user());
            task.setLast_sync_time(localTask.getLast_sync_time());
        }
    }

    private void applyFilter(@NonNull org.greenrobot.greendao.query.QueryBuilder<Task> builder, @NonNull TaskFilterCondition condition) {
        // Rows with a non-zero delete_at are excluded, and results come newest update_at first.
        builder.where(TaskDao.Properties.Delete_at.eq(0));
        builder.orderDesc(TaskDao.Properties.Update_at);
        //根据应用类型筛选任务类别
        switch (AppTypeHelper.getAppType()) {
            case 2:
                builder.where(TaskDao.Properties.Category_cls.notIn(AppTypeHelper.getSpecialItemTypes()));
                break;
            case 3:
                builder.where(TaskDao.Properties.Category_cls.in(AppTypeHelper.getSpecialItemTypes()));
                break;
            default:
                break;
        }
        // Null fields in the condition add no clause.
        if (condition.getProjectIds() != null) {
            builder.where(TaskDao.Properties.Project_id.in(condition.getProjectIds()));
        }
        if (condition.getForbiddenByUser() != null) {
            builder.where(TaskDao.Properties.Forbidden_by_user.eq(condition.getForbiddenByUser()));
        }
        if (condition.getOutOfData() != null) {
            // Compares the raw plan_end_on with the calibrated time; a task whose plan end equals
            // the current time matches neither true nor false.
            if (condition.getOutOfData()) {
                builder.where(TaskDao.Properties.Plan_end_on.lt(TimeCalibrationHelper.getCalibratedTime()));
            } else {
                builder.where(TaskDao.Properties.Plan_end_on.gt(TimeCalibrationHelper.getCalibratedTime()));
            }
        }
    }

    public List<Task> queryTasks(@NonNull TaskFilterCondition condition) {
        org.greenrobot.greendao.query.QueryBuilder<Task> builder = getTaskDao().queryBuilder();
        applyFilter(builder, condition);
        return builder.list();
    }

    public List<Long> queryTaskIds(@NonNull TaskFilterCondition condition) {
        List<Task> taskList = queryTasks(condition);
        List<Long> ids = new ArrayList<>();
        for (Task task : taskList) {
            ids.add(task.getTask_id());
        }
        return ids;
    }

    public boolean hasTasks() {
        // Counts any stored row, including ones with delete_at set, without applying the filter.
        return !getTaskDao().queryBuilder().limit(1).list().isEmpty();
    }

    public boolean needsSync(Task task) {
        // A task needs sync when it is not overdue and either has never been updated or is flagged
        // for update; an overdue task returns false whatever its flags.
        return !getInstance().isOverdue(task) && (!task.getHad_update() || task.getNeed_update());
    }

    public void setNeedUpdateById(Long taskId, boolean needUpdate) {
        List<Long> taskIds = new ArrayList<>();
        taskIds.add(taskId);
        setNeedUpdate(taskIds, needUpdate);
    }

    public void setNeedUpdate(List<Long> taskIds, boolean needUpdate) {
        // Ids with no stored row are skipped silently.
        List<Task> tasks = getTasksByIds(taskIds);
        for (Task task : tasks) {
            task.setNeed_update(needUpdate);
        }
        getTaskDao().insertOrReplaceInTx(tasks);
    }

    public void setHadUpdate(Task task, boolean had_update) {
        task.setHad_update(had_update);
        getTaskDao().insertOrReplaceInTx(task);
    }

    public List<Integer> getAreaTypes(Task task) {
        return ListUtils.parseIntList(task.getArea_type());
    }

    public List<String> getRootCategoryKeys(List<Task> tasks) {
        List<String> taskKeys = new ArrayList<>();
        for (Task task : tasks) {
            taskKeys.add(task.getRoot_category_key());
        }
        return taskKeys;
    }

    public void updateForbiddenTasks(List<Long> allTaskIds, List<Long> forbiddenTaskIds) {
        long time = System.currentTimeMillis();
        // Tasks are loaded before deleteTasks runs; with isDeleteSelf false the rows themselves
        // stay, so the loaded entities can be updated afterwards. Forbidden tasks get need_update
        // only when not overdue and lose last_sync_time, while every other loaded task is
        // unforbidden.
        List<Task> localTasks = getTasksByIds(allTaskIds);
        deleteTasks(forbiddenTaskIds, false);
        for (Task task : localTasks) {
            if (forbiddenTaskIds.contains(task.getTask_id())) {
                task.setForbidden_by_user(true);
                task.setNeed_update(!getInstance().isOverdue(task));
                task.setLast_sync_time(null);
            } else {
                task.setForbidden_by_user(false);
            }
        }
        getTaskDao().updateInTx(localTasks);
        LogUtil.log("隐藏任务耗时:" + (System.currentTimeMillis() - time) + "ms");
    }

    /**
     * 删除任务相关的数据，isDeleteSelf为true时同时删除任务本身
     */
    public void deleteTasks(List<Long> taskIds, boolean isDeleteSelf) {
        // An empty list returns before any work, so no background cleanup thread is started.
        if (taskIds.isEmpty()) {
            return;
        }
        IssueManager.getInstance().deleteIssuesByTaskIds(taskIds);
        RepossessionManager.getInstance().deleteByTaskIds(taskIds);
        // Stores 0 under each task id for six fixed port codes.
        for (Long taskId : taskIds) {
            String bizKey = String.valueOf(taskId);
            HttpPortInfoHelper.getInstance().saveHttpPortInfo(4, 0L, bizKey);
            HttpPortInfoHelper.getInstance().saveHttpPortInfo(24, 0L, bizKey);
            HttpPortInfoHelper.getInstance().saveHttpPortInfo(25, 0L, bizKey);
            HttpPortInfoHelper.getInstance().saveHttpPortInfo(26, 0L, bizKey);
            HttpPortInfoHelper.getInstance().saveHttpPortInfo(23, 0L, bizKey);
            HttpPortInfoHelper.getInstance().saveHttpPortInfo(20, 0L, bizKey);
        }
        if (isDeleteSelf) {
            getTaskDao().deleteByKeyInTx(taskIds);
        }

        // The cleanup runs on a new thread, so file deletion may still be in progress when this
        // method returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = System.currentTimeMillis();
                FileDeleteLogManager.getInstance().processDeleteLogs();
                LogUtil.log("新线程删除CheckTask相关图片成功,耗时:" + (System.currentTimeMillis() - time) + "ms");
            }
        }).start();
    }

    /**
     * 更新任务的同步时间
     */
    public void setLastSyncTime(Task task, long lastSyncTime) {
        task.setLast_sync_time(lastSyncTime);
        // Uses update rather than insertOrReplace, so the task must already have a stored row for
        // the change to persist.
        getTaskDao().update(task);
    }

    public boolean isOverdue(Task task) {
        boolean isOverdue = false;
        Long planEndOn = task.getPlan_end_on();
        // A task without plan_end_on is never overdue; otherwise the plan end is converted by
        // DateUtils.toDeadline and compared strictly with the calibrated time.
        if (planEndOn != null) {
            long planEndTime = DateUtils.toDeadline(planEndOn);
            isOverdue = TimeCalibrationHelper.getCalibratedTime() > planEndTime;
        }
        return isOverdue;
    }
}

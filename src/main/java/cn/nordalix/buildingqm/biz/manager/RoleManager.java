/*
 * Answers role and permission questions for a user within a task or project, using task role rows
 * in the local database, and stores synced task and issue role rows. Role types are plain
 * integers: 10 and 20 are tested throughout, and -1 marks a user with no known role in
 * getRoleTypesByTask. Most permission checks call getRoleTypesByTask and test the returned list
 * for 10 or 20. The squad checks instead join task role rows to themselves on the squad id. User
 * lists come from joining users to their task roles and are combined with retainAll and removeAll.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.DaoSession;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueRole;
import cn.nordalix.buildingqm.db.model.IssueRoleDao;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.TaskRole;
import cn.nordalix.buildingqm.db.model.TaskRoleDao;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.common.ListUtils;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RoleManager {
    private static RoleManager instance = null;

    private RoleManager() {
    }

    public static RoleManager getInstance() {
        if (instance == null) {
            instance = new RoleManager();
        }
        return instance;
    }

    private IssueRoleDao getIssueRoleDao() {
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        return daoSession.getIssueRoleDao();
    }

    private TaskRoleDao getTaskRoleDao() {
        DaoSession daoSession = DatabaseManager.getInstance().getDaoSession();
        return daoSession.getTaskRoleDao();
    }

    /**
     * Returns at most [10, 20], in that order, holding each type the user has in at least one
     * non-forbidden task of the project; a project with no such tasks gives an empty list.
     */
    public List<Integer> getRoleTypesByProject(@NonNull Long userId, @NonNull Long projectId) {
        boolean hasRole10 = false;
        boolean hasRole20 = false;
        List<Integer> roleTypes = new ArrayList<>();
        TaskFilterCondition taskFilterCondition = new TaskFilterCondition();
        taskFilterCondition.setForbiddenByUser(false);
        taskFilterCondition.setProjectId(projectId);
        List<Task> taskList = TaskBiz.getInstance().queryTasks(taskFilterCondition);
        if (!CollectionUtils.isEmpty(taskList)) {
            List<Long> taskIds = new ArrayList<>();
            for (Task task : taskList) {
                taskIds.add(task.getTask_id());
            }
            QueryBuilder<TaskRole> query = getTaskRoleDao().queryBuilder();
            // All task ids go into one IN clause, so a single query covers the whole project.
            query.where(TaskRoleDao.Properties.Task_id.in(taskIds), new WhereCondition[0]);
            query.where(TaskRoleDao.Properties.User_id.eq(userId), new WhereCondition[0]);
            List<TaskRole> taskRoleList = query.list();
            for (TaskRole taskRole : taskRoleList) {
                if (taskRole.getRole_type().equals(10)) {
                    hasRole10 = true;
                }
                if (taskRole.getRole_type().equals(20)) {
                    hasRole20 = true;
                }
            }
            if (hasRole10) {
                roleTypes.add(10);
            }
            if (hasRole20) {
                roleTypes.add(20);
            }
        }
        return roleTypes;
    }

    /**
     * Returns every role type row the user has in the task, duplicates included; a null id or no
     * rows gives [-1], so the result is never empty and callers can test contains directly.
     */
    public List<Integer> getRoleTypesByTask(Long userId, Long taskId) {
        List<Integer> roleTypes = new ArrayList<>();
        if (userId == null || taskId == null) {
            roleTypes.add(-1);
        } else {
            QueryBuilder<TaskRole> query = getTaskRoleDao().queryBuilder();
            query.where(TaskRoleDao.Properties.Task_id.eq(taskId), new WhereCondition[0]);
            query.where(TaskRoleDao.Properties.User_id.eq(userId), new WhereCondition[0]);
            List<TaskRole> taskRoleList = query.build().list();
            for (TaskRole taskRole : taskRoleList) {
                roleTypes.add(taskRole.getRole_type());
            }
            if (roleTypes.isEmpty()) {
                roleTypes.add(-1);
            }
        }
        return roleTypes;
    }

    /**
     * Joins task roles to themselves on squad id: the joined side must be the given user's row in
     * the given task with can_approve 10, and the user ids of the rows sharing that squad are
     * returned.
     */
    public List<Long> getApproverUserIds(Long taskId, Long userId) {
        QueryBuilder<TaskRole> query = getTaskRoleDao().queryBuilder();
        Join<TaskRole, TaskRole> fc = query.join(TaskRoleDao.Properties.Squad_id, TaskRole.class, TaskRoleDao.Properties.Squad_id);
        fc.where(TaskRoleDao.Properties.Task_id.eq(taskId));
        fc.where(TaskRoleDao.Properties.User_id.eq(userId));
        fc.where(TaskRoleDao.Properties.Can_approve.eq(Integer.valueOf(10)));
        List<TaskRole> taskRoleList = query.list();
        // The set drops duplicates from users with several rows, so the order of the returned list
        // is not defined.
        Set<Long> approverUserIdSet = new HashSet<>();
        for (TaskRole taskRole : taskRoleList) {
            approverUserIdSet.add(taskRole.getUser_id());
        }
        return new ArrayList<>(approverUserIdSet);
    }

    public boolean hasRoleType20(@NonNull Long userId, @NonNull Long taskId) {
        List<Integer> roleTypes = this.getRoleTypesByTask(userId, taskId);
        return roleTypes.contains(20);
    }

    /**
     * A null or empty config string gives false; otherwise the string is parsed by
     * ListUtils.toLongList, and the id is found with contains, which compares Long values with
     * equals.
     */
    public boolean isIdInConfigList(Long id, String configString) {
        boolean isIdInList = false;
        if (!TextUtils.isEmpty(configString)) {
            List<Long> configList = ListUtils.toLongList(configString);
            if (configList.contains(id)) {
                isIdInList = true;
            }
        }
        return isIdInList;
    }

    public boolean hasRoleType10(@NonNull Long userId, @NonNull Long taskId) {
        List<Integer> roleTypes = this.getRoleTypesByTask(userId, taskId);
        return roleTypes.contains(10);
    }

    /**
     * True for a user with role 10 in the task or for the issue's repairer; a null issue leaves
     * only the role check.
     */
    public boolean canHandleIssue(@NonNull Long userId, @Nullable Issue issue, @NonNull Long taskId) {
        return this.isTaskManager(userId, taskId)
                || (issue != null && ObjectUtils.isEqual(issue.getRepairer_id(), userId));
    }

    private boolean isTaskManager(@NonNull Long userId, @NonNull Long taskId) {
        List<Integer> roleTypes = RoleManager.getInstance().getRoleTypesByTask(userId, taskId);
        return roleTypes.contains(10);
    }

    public boolean canOperateIssue(@NonNull Long userId, Long projectId, String configString) {
        return ObjectUtils.isEqual(userId, projectId)
                || (AppTypeHelper.getAppType() != 3 && isIdInConfigList(userId, configString));
    }

    /**
     * All three values are computed before the AND, so the setting and role queries run even when
     * the app type already decides false; a missing setting reads as null and makes onlyRepairer
     * false.
     */
    public boolean canFixIssueOnlyAsRepairer(@NonNull Long userId, Long projectId, Long taskId) {
        boolean isHouseQM = AppTypeHelper.getAppType() == 2;
        String cacheValue = ProjSettingManager.getInstance().getProjSettingValue(projectId, "BUILDINGQM_ISSUE_ONLY_FIX_BY_REPAIRER");
        boolean onlyRepairer = BuildingConstants.NO_TEXT.equals(cacheValue);
        return isHouseQM && onlyRepairer && hasRoleType20(userId, taskId);
    }

    /**
     * Requires role 10 in the task first; then it counts the user's own can_approve 10 rows in the
     * task that share a squad with a row of squadUserId in that task, so one shared squad is
     * enough.
     */
    public boolean canApproveForSquad(@NonNull Long userId, @NonNull Long taskId, @NonNull Long squadUserId) {
        boolean can = false;
        if (getRoleTypesByTask(userId, taskId).contains(10)) {
            QueryBuilder<TaskRole> query = getTaskRoleDao().queryBuilder();
            query.where(TaskRoleDao.Properties.Task_id.eq(taskId), new WhereCondition[0]);
            query.where(TaskRoleDao.Properties.User_id.eq(userId), new WhereCondition[0]);
            query.where(TaskRoleDao.Properties.Can_approve.eq(Integer.valueOf(10)), new WhereCondition[0]);
            Join<TaskRole, TaskRole> fc = query.join(TaskRoleDao.Properties.Squad_id, TaskRole.class, TaskRoleDao.Properties.Squad_id);
            fc.where(TaskRoleDao.Properties.Task_id.eq(taskId));
            fc.where(TaskRoleDao.Properties.User_id.eq(squadUserId));
            if (query.count() > 0) {
                can = true;
            }
        }
        return can;
    }

    public boolean hasRoleType10InProject(@NonNull Long userId, @NonNull Long taskId) {
        List<Integer> roleTypes = getRoleTypesByTask(userId, taskId);
        return roleTypes.contains(10);
    }

    /**
     * Inner-joins users to task roles on user id, keeping users with a row of the given type in
     * the task; distinct() is not applied, so a user with several matching rows can appear more
     * than once.
     */
    private List<User> getUsersByRoleType(Long taskId, int roleType) {
        QueryBuilder<User> query = UserManager.getInstance().getUserDao().queryBuilder();
        Join<User, TaskRole> fc = query.join(TaskRole.class, TaskRoleDao.Properties.User_id);
        fc.where(TaskRoleDao.Properties.Task_id.eq(taskId));
        fc.where(TaskRoleDao.Properties.Role_type.eq(roleType));
        return query.list();
    }

    public List<User> getRole20Users(@NonNull Long taskId) {
        return getUsersByRoleType(taskId, 20);
    }

    public List<User> getRole10Users(@NonNull Long taskId) {
        return getUsersByRoleType(taskId, 10);
    }

    /**
     * Keeps the role 20 users that also appear in the role 10 list, compared with User.equals;
     * both lists come from fresh queries on every call.
     */
    public List<User> getUsersWithBothRoles(@NonNull Long taskId) {
        List<User> users = getRole20Users(taskId);
        List<User> commonUsers = getRole10Users(taskId);
        users.retainAll(commonUsers);
        return users;
    }

    public boolean hasUsersWithBothRoles(Long taskId) {
        return taskId != null && getUsersWithBothRoles(taskId).size() > 0;
    }

    /**
     * A null task gives an immutable empty list, so callers must not add to or remove from the
     * result; otherwise it is the role 20 users minus those who also hold role 10.
     */
    public List<User> getUsersWithOnlyRole20(Long taskId) {
        List<User> users;
        if (taskId == null) {
            users = Collections.emptyList();
        } else {
            users = getRole20Users(taskId);
            users.removeAll(getUsersWithBothRoles(taskId));
        }

        return users;
    }

    public boolean hasUsersWithOnlyRole20(Long taskId) {
        return taskId != null && getUsersWithOnlyRole20(taskId).size() > 0;
    }

    /**
     * Null or empty input does nothing; rows with delete_at above zero are deleted by id after the
     * others are inserted or replaced, the reverse of the order the settings saves use.
     */
    public void saveIssueRoles(List<IssueRole> issueRoleList) {
        if (issueRoleList != null && !issueRoleList.isEmpty()) {
            List<IssueRole> saveList = new ArrayList<>();
            List<Long> deleteList = new ArrayList<>();
            for (IssueRole issueRole : issueRoleList) {
                if (issueRole.getDelete_at() > 0) {
                    deleteList.add(issueRole.getId());
                } else {
                    saveList.add(issueRole);
                }
            }
            if (saveList.size() > 0) {
                getIssueRoleDao().insertOrReplaceInTx(saveList);
            }
            if (deleteList.size() > 0) {
                getIssueRoleDao().deleteByKeyInTx(deleteList);
            }
        }
    }

    /**
     * A null list leaves the stored roles untouched, while an empty list removes every role row of
     * the task.
     */
    public void replaceTaskRoles(Long taskId, List<TaskRole> taskRoleList) {
        if (taskRoleList != null) {
            QueryBuilder<TaskRole> query = getTaskRoleDao().queryBuilder();
            query.where(TaskRoleDao.Properties.Task_id.eq(taskId),
                    new WhereCondition[0]);
            DeleteQuery<TaskRole> deleteQuery = query.buildDelete();
            // The bulk delete bypasses the entity cache, so detachAll follows to drop cached rows
            // that no longer exist; without it, later loads could return deleted roles from
            // memory.
            deleteQuery.executeDeleteWithoutDetachingEntities();
            getTaskRoleDao().detachAll();
            List<TaskRole> saveList = new ArrayList<>();
            List<Long> deleteList = new ArrayList<>();
            for (TaskRole taskRole : taskRoleList) {
                // Only rows without delete_at are written back; the flagged ids are still deleted
                // by key, which can only reach rows outside this task, since this task's rows were
                // already cleared.
                if (taskRole.getDelete_at() > 0) {
                    deleteList.add(taskRole.getId());
                } else {
                    saveList.add(taskRole);
                }
            }
            if (saveList.size() > 0) {
                getTaskRoleDao().insertOrReplaceInTx(saveList);
            }
            if (deleteList.size() > 0) {
                getTaskRoleDao().deleteByKeyInTx(deleteList);
            }
        }
    }
}

/*
 * Keeps the squads of each task in the local database through a lazily created singleton.
 * saveTaskSquads replaces a task's squads with an incoming list. The query methods look squads up
 * by task or project, list the users linked to a squad through task roles, and map a squad back to
 * its task.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.Nullable;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.TaskRole;
import cn.nordalix.buildingqm.db.model.TaskRoleDao;
import cn.nordalix.buildingqm.db.model.TaskSquad;
import cn.nordalix.buildingqm.db.model.TaskSquadDao;
import cn.nordalix.buildingqm.db.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskSquadBiz {

    private static TaskSquadBiz instance;

    private TaskSquadBiz() {
    }

    public static TaskSquadBiz getInstance() {
        if (instance == null) {
            instance = new TaskSquadBiz();
        }
        return instance;
    }

    private TaskSquadDao getTaskSquadDao() {
        return DatabaseManager.getInstance().getDaoSession().getTaskSquadDao();
    }

    public void saveTaskSquads(Long taskId, List<TaskSquad> taskSquads) {
        // A null list leaves stored squads untouched, while an empty list removes every squad of
        // the task.
        if (taskSquads != null) {
            org.greenrobot.greendao.query.QueryBuilder<TaskSquad> builder = getTaskSquadDao().queryBuilder();
            builder.where(TaskSquadDao.Properties.Task_id.eq(taskId));
            // The bulk delete skips the identity cache, so detachAll follows to drop cached squad
            // entities that no longer have rows.
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
            getTaskSquadDao().detachAll();
            List<TaskSquad> insertOrReplaceTaskSquads = new ArrayList<>();
            List<Long> deleteTaskSquadIds = new ArrayList<>();
            for (TaskSquad taskSquad : taskSquads) {
                // Squads with a positive delete_at are left out of the insert and deleted by id.
                if (taskSquad.getDelete_at() > 0) {
                    deleteTaskSquadIds.add(taskSquad.getId());
                } else {
                    insertOrReplaceTaskSquads.add(taskSquad);
                }
            }
            if (insertOrReplaceTaskSquads.size() > 0) {
                getTaskSquadDao().insertOrReplaceInTx(insertOrReplaceTaskSquads);
            }

            if (deleteTaskSquadIds.size() > 0) {
                getTaskSquadDao().deleteByKeyInTx(deleteTaskSquadIds);
            }
        }
    }

    public List<TaskSquad> queryTaskSquads(@Nullable Long projectId, @Nullable Long taskId) {
        org.greenrobot.greendao.query.QueryBuilder<TaskSquad> builder = getTaskSquadDao().queryBuilder();
        // taskId takes precedence, so when both ids are given projectId is ignored; with neither,
        // an empty immutable list is returned without querying. Only squads of type 10 are
        // returned in both cases.
        if (taskId != null) {
            builder.where(TaskSquadDao.Properties.Task_id.eq(taskId));
        } else if (projectId != null) {
            builder.where(TaskSquadDao.Properties.Project_id.eq(projectId));
        } else {
            return Collections.emptyList();
        }
        builder.where(TaskSquadDao.Properties.Squad_type.eq(10));
        return builder.list();
    }


    public List<Long> getUserIdsBySquadId(Long taskSquadId) {
        org.greenrobot.greendao.query.QueryBuilder<User> builder = UserManager.getInstance().getUserDao().queryBuilder();
        // Joins users to task roles on the role's user_id and the user's primary key, keeping
        // users with a role in the given squad.
        builder.join(TaskRole.class, TaskRoleDao.Properties.User_id).where(TaskRoleDao.Properties.Squad_id.eq(taskSquadId));
        List<User> users = builder.list();
        List<Long> userIds = new ArrayList<>();
        for (User user : users) {
            userIds.add(user.getId());
        }
        return userIds;
    }

    @Nullable
    public Long getTaskIdBySquadId(Long taskSquadId) {
        // Returns null when no squad has this id.
        TaskSquad taskSquad = getTaskSquadDao().load(taskSquadId);
        if (taskSquad != null) {
            return taskSquad.getTask_id();
        }
        return null;
    }
}

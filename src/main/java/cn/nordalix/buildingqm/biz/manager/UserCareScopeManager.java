/*
 * Stores the care scopes of each user within a project through greenDAO. getUserCareScopes filters
 * by both project and user. replaceUserCareScopes deletes every scope of the project, for all
 * users, before inserting the new list, so a null or empty list simply clears the project.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.UserCareScope;
import cn.nordalix.buildingqm.db.model.UserCareScopeDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class UserCareScopeManager {
    private static UserCareScopeManager instance;

    private UserCareScopeManager() {

    }

    public static UserCareScopeManager getInstance() {
        if (instance == null) {
            synchronized (UserCareScopeManager.class) {
                if (instance == null) {
                    instance = new UserCareScopeManager();
                }
            }
        }
        return instance;
    }

    public UserCareScopeDao getUserCareScopeDao() {
        return DatabaseManager.getInstance().getDaoSession().getUserCareScopeDao();
    }

    public List<UserCareScope> getUserCareScopes(@NonNull Long projectId, @NonNull Long userId) {
        QueryBuilder<UserCareScope> qb = getUserCareScopeDao().queryBuilder();
        qb.where(UserCareScopeDao.Properties.Project_id.eq(projectId));
        qb.where(UserCareScopeDao.Properties.User_id.eq(userId));
        return qb.list();
    }

    public void replaceUserCareScopes(Long projectId, List<UserCareScope> scopeList) {
        QueryBuilder<UserCareScope> qb = getUserCareScopeDao().queryBuilder();
        qb.where(UserCareScopeDao.Properties.Project_id.eq(projectId));
        // The rows are deleted in SQL without detaching entities from greenDAO's identity scope,
        // so objects loaded earlier may still be held in its cache.
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
        if (scopeList != null && !scopeList.isEmpty()) {
            // The insert runs in its own transaction, separate from the delete above.
            getUserCareScopeDao().insertOrReplaceInTx(scopeList);
        }
    }
}

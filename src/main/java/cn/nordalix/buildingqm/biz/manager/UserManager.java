/*
 * Handles User rows through the greenDAO UserDao: loading by id or id list, saving sync batches,
 * and joining ids or real names into strings. saveUsers uses the same rule as
 * AreaManager.saveAreas: a positive delete_at means delete by id, and anything else is upserted.
 * clearAllData first has FileDeleteLogManager delete all file resources and then empties every
 * table in the session.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.db.model.UserDao;
import cn.nordalix.buildingqm.domain.comparator.UserComparator;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.common.ListUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserManager {

    private static UserManager instance = null;

    private UserManager() {

    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    public UserDao getUserDao() {
        return DatabaseManager.getInstance().getDaoSession().getUserDao();
    }

    public User getUserById(Long id) {
        return getUserDao().load(id);
    }

    public List<User> getUsersByIds(List<Long> idList) {
        QueryBuilder<User> qb = getUserDao().queryBuilder();
        qb.where(UserDao.Properties.Id.in(idList));
        return qb.list();
    }

    public String joinUserIds(List<User> userList) {
        if (CollectionUtils.isEmpty(userList)) {
            return "";
        }
        // Sorts the caller's list in place with UserComparator, so the caller sees the new order.
        // The same set of users given in any order produces the same id string.
        Collections.sort(userList, new UserComparator());
        return ListUtils.joinIds(this.extractUserIds(userList));
    }

    private List<Long> extractUserIds(List<User> userList) {
        List<Long> userIdList = new ArrayList<>();
        for (User user : userList) {
            userIdList.add(user.getId());
        }
        return userIdList;
    }

    public String joinUserRealNames(List<User> userList) {
        // Unlike joinUserIds, this method has no null check, so it needs a non-null list. For
        // example, users A, B and C give "A;B;C", with no separator after the last name.
        if (userList.isEmpty()) {
            return "";
        }

        int lastIndex = userList.size() - 1;
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < userList.size(); index++) {
            User user = userList.get(index);
            builder.append(user.getReal_name());
            if (index != lastIndex) {
                builder.append(";");
            }
        }
        return builder.toString();
    }

    public void saveUsers(List<User> users) {
        if (users == null || users.isEmpty()) {
            return;
        }
        List<User> insertList = new ArrayList<>();
        List<Long> deleteIdList = new ArrayList<>();
        for (User user : users) {
            // A positive delete_at marks the user for deletion by id; all other users are inserted
            // or overwritten in one transaction.
            if (user.getDelete_at() > 0) {
                deleteIdList.add(user.getId());
            } else {
                insertList.add(user);
            }
        }
        if (insertList.size() > 0) {
            getUserDao().insertOrReplaceInTx(insertList);
        }
        if (deleteIdList.size() > 0) {
            getUserDao().deleteByKeyInTx(deleteIdList);
        }
    }

    /**
     * 1. 删除文件
     * 2. 清除 greendao 数据库中的数据
     */
    public void clearAllData() {
        // File deletion runs before the DAO loop, while the FileResource and FileDeleteLog entries
        // it works from still exist.
        FileDeleteLogManager.getInstance().deleteAllFileResources();
        // Calls deleteAll on every DAO registered in the session, which empties each of their
        // tables.
        for (AbstractDao<?, ?> dao : DatabaseManager.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }

    }
}

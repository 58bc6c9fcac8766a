/*
 * Records which user was assigned for a pair of area and check item, stored as AssignUserLog rows
 * through greenDAO. getAssignUserLog fetches at most one row that matches both keys.
 * saveAssignUserLog first does that lookup, then either changes the found row's user or inserts a
 * new row with area, category, check item and user. The category key is stored only on insert and
 * is not part of the lookup, so an existing row keeps the category it was first saved with.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.AssignUserLog;
import cn.nordalix.buildingqm.db.model.AssignUserLogDao;
import cn.nordalix.framework.util.LogUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class AssignUserLogManager {

    private static AssignUserLogManager instance = null;

    private AssignUserLogManager() {

    }

    public static AssignUserLogManager getInstance() {
        if (instance == null) {
            instance = new AssignUserLogManager();
        }
        return instance;
    }

    public AssignUserLogDao getAssignUserLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getAssignUserLogDao();
    }

    public AssignUserLog getAssignUserLog(Long areaId, String checkItemKey) {
        QueryBuilder<AssignUserLog> qb = getAssignUserLogDao().queryBuilder();
        qb.where(AssignUserLogDao.Properties.Area_id.eq(areaId));
        qb.where(AssignUserLogDao.Properties.Check_item_key.eq(checkItemKey));
        // If several rows match, only the first row the database returns is used.
        qb.limit(1);
        List<AssignUserLog> list = qb.build().list();
        return list.size() > 0 ? list.get(0) : null;
    }

    public void saveAssignUserLog(Long areaId, String categoryKey, String checkItemKey, Long userId) {
        LogUtil.debug("tag insertAssignUserLog" + areaId + "|" + categoryKey + "|" + checkItemKey + "|" + userId);
        AssignUserLog log = getAssignUserLog(areaId, checkItemKey);
        AssignUserLogDao dao = getAssignUserLogDao();
        if (log != null) {
            log.setUser_id(userId);
            dao.update(log);
        } else {
            log = new AssignUserLog();
            log.setArea_id(areaId);
            log.setCategory_key(categoryKey);
            log.setCheck_item_key(checkItemKey);
            log.setUser_id(userId);
            dao.insertOrReplace(log);
        }
    }
}

/*
 * Stores and reads fixing presets, which link an area and check item key to a comma-separated list
 * of user ids and a number of days. saveFixingPresets replaces all presets of a project at once.
 * The lookup methods match those user ids against the project's role 20 users from RoleManager,
 * and getDefaultUser puts the user last recorded by AssignUserLogManager for that area and item
 * first. getFixingDays gives -1 when no preset exists.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.AssignUserLog;
import cn.nordalix.buildingqm.db.model.FixingPreset;
import cn.nordalix.buildingqm.db.model.FixingPresetDao;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.framework.util.CollectionUtils;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FixingPresetHelper {
    private static final Object LOCK = new Object();

    private static FixingPresetHelper sInstance = null;

    private FixingPresetHelper() {

    }

    /**
     * Double-checked creation under LOCK, so concurrent first calls build one instance.
     */
    public static FixingPresetHelper getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new FixingPresetHelper();
                }
            }
        }
        return sInstance;
    }

    private FixingPresetDao getFixingPresetDao() {
        return DatabaseManager.getInstance().getDaoSession().getFixingPresetDao();
    }

    /**
     * Replaces every preset of the project with the given list; a null list leaves the table
     * untouched, while an empty list just deletes the project's presets.
     */
    public void saveFixingPresets(Long projectId, List<FixingPreset> fixingPresetList) {
        if (fixingPresetList != null) {
            QueryBuilder<FixingPreset> queryBuilder = getFixingPresetDao().queryBuilder();
            queryBuilder.where(FixingPresetDao.Properties.Project_id.eq(projectId));
            queryBuilder.buildDelete().executeDeleteWithoutDetachingEntities();

            // The bulk delete leaves cached entities in the DAO's identity scope, so the cache is
            // cleared before inserting to keep stale objects from being returned by later queries.
            getFixingPresetDao().detachAll();
            if (fixingPresetList.size() > 0) {
                getFixingPresetDao().insertOrReplaceInTx(fixingPresetList);
            }
        }
    }

    public List<FixingPreset> getFixingPresets(Long areaId, String checkItemKey) {
        QueryBuilder<FixingPreset> queryBuilder = getFixingPresetDao().queryBuilder();
        queryBuilder.where(FixingPresetDao.Properties.Area_id.eq(areaId));
        queryBuilder.where(FixingPresetDao.Properties.Check_item_key.eq(checkItemKey));
        return queryBuilder.build().list();
    }

    public boolean hasUsers(Long projectId, Long areaId, String checkItemKey) {
        List<User> userList = getUsersForPreset(projectId, areaId, checkItemKey);
        return userList != null && userList.size() > 0;
    }

    /**
     * True as soon as any preset for the area and item lists the user's id as one of its
     * comma-separated entries.
     */
    public boolean isUserInPreset(Long areaId, String checkItemKey, Long userId) {
        boolean result = false;

        List<FixingPreset> fixingPresetList = getFixingPresets(areaId, checkItemKey);
        for (FixingPreset fixingPreset : fixingPresetList) {
            List<String> userIdList = Arrays.asList(fixingPreset.getUser_ids().split(","));
            for (int i = 0; i < userIdList.size(); i++) {
                if (userIdList.get(i).equals(userId.toString())) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the project has no role 20 users, otherwise the users named by the
     * matching presets, each once, in the order their ids appear across the presets.
     */
    public List<User> getUsersForPreset(Long projectId, Long areaId, String checkItemKey) {
        final List<User> users = RoleManager.getInstance().getRole20Users(projectId);
        List<User> resultList = null;
        if (!CollectionUtils.isEmpty(users)) {
            resultList = new ArrayList<>();
            List<FixingPreset> fixingPresetList = getFixingPresets(areaId, checkItemKey);
            for (FixingPreset fixingPreset : fixingPresetList) {
                List<String> userIdList = Arrays.asList(fixingPreset.getUser_ids().split(","));
                for (int i = 0; i < userIdList.size(); i++) {
                    String userId = userIdList.get(i);
                    // An empty id ends the scan of that preset's list; for "5,,7" the split gives
                    // 5, "" and 7, so only 5 is matched.
                    if (TextUtils.isEmpty(userId)) {
                        break;
                    }
                    for (int j = 0; j < users.size(); j++) {
                        User temp = users.get(j);
                        if (!resultList.contains(temp) && userId.equals(temp.getId().toString())) {
                            resultList.add(temp);
                        }
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Returns the first preset user, after moving the user from the area's last assignment log to
     * the front when that user is in the list; null when there are none.
     */
    public User getDefaultUser(Long projectId, Long areaId, String checkItemKey) {
        List<User> userList = getUsersForPreset(projectId, areaId, checkItemKey);
        User user = null;
        if (!CollectionUtils.isEmpty(userList)) {
            AssignUserLog assignUserLog = AssignUserLogManager.getInstance().
                    getAssignUserLog(areaId, checkItemKey);
            if (assignUserLog != null) {
                Long userId = assignUserLog.getUser_id();
                for (int i = 0; i < userList.size(); i++) {
                    if (userId.equals(userList.get(i).getId())) {
                        // The list is built fresh by getUsersForPreset, so reordering it changes
                        // nothing that callers share.
                        userList.add(0, userList.remove(i));
                        break;
                    }
                }
            }
            user = userList.get(0);
        }
        return user;

    }

    /**
     * Uses the days of the first matching preset, or -1 when no preset exists.
     */
    public int getFixingDays(Long areaId, String checkItemKey) {
        List<FixingPreset> presetList = getFixingPresets(areaId, checkItemKey);
        if (!CollectionUtils.isEmpty(presetList)) {
            return presetList.get(0).getDays();
        } else {
            return -1;
        }
    }
}

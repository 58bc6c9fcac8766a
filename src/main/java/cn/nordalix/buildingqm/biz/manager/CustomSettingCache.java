/*
 * Reads and writes project custom settings in the local greenDAO table, fetching the DAO from
 * DatabaseManager's session on every call. The lazily created singleton holds no other state, so
 * callers share only the database. saveSettings replaces the whole table, and the query methods
 * select by project, parent or id. buildDisplayName calls getSettingById to turn a setting key
 * plus free text into one label.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.buildingqm.db.model.ProjCustomSettingDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class CustomSettingCache {

    private static CustomSettingCache instance;

    private CustomSettingCache() {
    }

    public static CustomSettingCache getInstance() {
        if (instance == null) {
            instance = new CustomSettingCache();
        }
        return instance;
    }

    public ProjCustomSettingDao getSettingDao() {
        return DatabaseManager.getInstance().getDaoSession().getProjCustomSettingDao();
    }

    /**
     * Filters rows by project. With parentOnly it also requires Parent_id 0, so only top-level
     * settings come back; their children are reached through querySettingsByParent.
     */
    public List<ProjCustomSetting> querySettings(long projectId, boolean parentOnly) {
        QueryBuilder<ProjCustomSetting> qb = getSettingDao().queryBuilder();
        qb.where(ProjCustomSettingDao.Properties.Project_id.eq(projectId));
        if (parentOnly) {
            qb.where(ProjCustomSettingDao.Properties.Parent_id.eq(0));
        }
        return qb.build().list();
    }

    /**
     * Clears every stored setting, for all projects, before inserting. A null or empty list
     * therefore leaves the table empty, and entries with Delete_at above 0 are dropped rather than
     * stored.
     */
    public void saveSettings(List<ProjCustomSetting> projCustomSettingList) {
        // 先删除已有数据
        getSettingDao().deleteAll();

        if (projCustomSettingList != null && !projCustomSettingList.isEmpty()) {
            List<ProjCustomSetting> saveList = new ArrayList<>();
            for (ProjCustomSetting setting : projCustomSettingList) {
                if (setting.getDelete_at() <= 0) {
                    saveList.add(setting);
                }
            }
            if (saveList.size() > 0) {
                getSettingDao().insertOrReplaceInTx(saveList);
            }
        }
    }

    /**
     * Returns the first row whose Id matches, or null when none does; limit(1) stops the query
     * after one hit.
     */
    @Nullable
    public ProjCustomSetting getSettingById(Long id) {
        QueryBuilder<ProjCustomSetting> qb = getSettingDao().queryBuilder();
        qb.where(ProjCustomSettingDao.Properties.Id.eq(id));
        qb.limit(1);
        List<ProjCustomSetting> settingList = qb.list();
        if (settingList.size() > 0) {
            return settingList.get(0);
        }
        return null;
    }

    public List<ProjCustomSetting> querySettingsByParent(Long parent_id) {
        QueryBuilder<ProjCustomSetting> qb = getSettingDao().queryBuilder();
        qb.where(ProjCustomSettingDao.Properties.Parent_id.eq(parent_id));
        return qb.list();
    }

    /**
     * Collects getValue of each child of parent_id in the order the query returns them. An unknown
     * parent gives an empty list.
     */
    public List<String> getSettingValuesByParent(Long parent_id) {
        List<String> issueTypeKeyList = new ArrayList<>();
        List<ProjCustomSetting> listByParent = querySettingsByParent(parent_id);
        for (ProjCustomSetting type : listByParent) {
            issueTypeKeyList.add(type.getValue());
        }
        return issueTypeKeyList;
    }

    /**
     * Joins the setting value for customSettingKey with customValue through a hyphen. Key 5 with
     * value A and text x gives A-x. A null or unknown key with x gives -x, and no text gives just
     * A or an empty string.
     */
    public String buildDisplayName(Long customSettingKey, String customValue) {
        StringBuilder sb = new StringBuilder();
        // customSettingKey --> customSettingValue
        if (customSettingKey != null) {
            ProjCustomSetting setting = CustomSettingCache.getInstance().getSettingById(customSettingKey);
            if (setting != null) {
                sb.append(setting.getValue());
            }
        }

        // customValue
        if (!TextUtils.isEmpty(customValue)) {
            sb.append("-").append(customValue);
        }

        return sb.toString();
    }

}

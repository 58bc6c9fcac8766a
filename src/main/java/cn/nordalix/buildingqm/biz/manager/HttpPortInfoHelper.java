/*
 * Keeps one row per HTTP endpoint id plus up to two string parameters, holding the last sync time
 * for that combination. saveHttpPortInfo writes the time multiplied by 1000 and passes the same
 * scaled value to BuildingApplication.updateSyncTime; getUpdatedTime divides by 1000 again, so
 * callers use the unscaled unit both ways.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.HttpPortInfo;
import cn.nordalix.buildingqm.db.model.HttpPortInfoDao;
import org.greenrobot.greendao.query.QueryBuilder;

public class HttpPortInfoHelper {

    private static HttpPortInfoHelper sInstance = null;

    private HttpPortInfoHelper() {
    }

    public static HttpPortInfoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HttpPortInfoHelper();
        }
        return sInstance;
    }

    public HttpPortInfoDao getHttpPortInfoDao() {
        return DatabaseManager.getInstance().getDaoSession().getHttpPortInfoDao();
    }

    /**
     * Only the first two params become filters, on Param1 and Param2; with one param Param2 is not
     * filtered, and any extra params are ignored. unique() expects at most one matching row.
     */
    private HttpPortInfo queryHttpPortInfo(Integer portId, String... param) {
        QueryBuilder<HttpPortInfo> qb = getHttpPortInfoDao().queryBuilder();
        qb.where(HttpPortInfoDao.Properties.Port_id.eq(portId));
        if (param != null) {
            for (int i = 0; i < param.length; i++) {
                if (i == 0) {
                    qb.where(HttpPortInfoDao.Properties.Param1.eq(param[i]));
                }
                if (i == 1) {
                    qb.where(HttpPortInfoDao.Properties.Param2.eq(param[i]));
                }
            }
        }
        return qb.build().unique();
    }

    public void saveHttpPortInfo(Integer portId, Long updated, String... param) {
        HttpPortInfo httpPortInfo = queryHttpPortInfo(portId, param);
        // A new row copies the port id and the first two params, so a later query with the same
        // arguments finds it.
        if (httpPortInfo == null) {
            httpPortInfo = new HttpPortInfo();
            httpPortInfo.setPort_id(portId);

            if (param != null) {
                for (int i = 0; i < param.length; i++) {
                    if (i == 0) {
                        httpPortInfo.setParam1(param[i]);
                    }
                    if (i == 1) {
                        httpPortInfo.setParam2(param[i]);
                    }
                }
            }
        }
        // For example updated 1700 is stored as 1700000 and read back by getUpdatedTime as 1700.
        httpPortInfo.setUpdated(updated * 1000);
        getHttpPortInfoDao().insertOrReplaceInTx(httpPortInfo);
        BuildingApplication.updateSyncTime(updated * 1000);
    }

    /**
     * Returns 0 when no row matches, which callers see the same as never synced.
     */
    public long getUpdatedTime(Integer portId, String... param) {
        long updated = 0;
        HttpPortInfo httpPortInfo = queryHttpPortInfo(portId, param);
        if (httpPortInfo != null) {
            updated = httpPortInfo.getUpdated() / 1000;
        }
        return updated;
    }

    /**
     * Deletes every row of the port regardless of its params.
     */
    public void deleteHttpPortInfo(int portId) {
        QueryBuilder<HttpPortInfo> qb = getHttpPortInfoDao().queryBuilder();
        qb.where(HttpPortInfoDao.Properties.Port_id.eq(portId));
        qb.buildDelete().executeDeleteWithoutDetachingEntities();
    }
}

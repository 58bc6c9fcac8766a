/*
 * Keeps application log entries in a local table until they are uploaded. saveLog writes each
 * entry as unsynced, with the app and system version, JSON detail and a calibrated creation time.
 * getUnsyncedLogs returns pending entries oldest first, markSynced flags one entry after it is
 * uploaded, and deleteOldSyncedLogs drops synced entries older than thirty days. The error helpers
 * pass fixed primary and secondary keys to the inherited log method.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.os.Build;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.CustomLog;
import cn.nordalix.buildingqm.db.model.CustomLogDao;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.log.BaseLogManager;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import com.google.gson.GsonBuilder;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CustomLogManager extends BaseLogManager {

    private static CustomLogManager instance;

    private CustomLogManager() {

    }

    public static CustomLogManager getInstance() {
        if (instance == null) {
            instance = new CustomLogManager();
        }
        return instance;
    }

    private CustomLogDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getCustomLogDao();
    }

    public List<CustomLog> getUnsyncedLogs() {
        QueryBuilder<CustomLog> builder = getDao().queryBuilder();
        builder.where(CustomLogDao.Properties.Sync_flag.eq(false));
        builder.orderAsc(CustomLogDao.Properties.Create_at);
        return builder.build().list();
    }

    @Override
    public void saveLog(String primaryKey, String secondaryKey, Object detail, String path) {
        CustomLog customLog = new CustomLog();
        customLog.setApp_version("3.1.8");
        customLog.setSystem_version(Build.VERSION.RELEASE);
        customLog.setPrimary_key(primaryKey);
        customLog.setSecondary_key(secondaryKey);
        // serializeNulls keeps null fields in the JSON as explicit nulls instead of leaving them
        // out.
        customLog.setDetail(new GsonBuilder().serializeNulls().create().toJson(detail));
        customLog.setCreate_at(TimeCalibrationHelper.getCalibratedTime());
        customLog.setSync_flag(false);
        customLog.setPath(path);
        getDao().insert(customLog);
    }

    /**
     * Keys are sent in groups. With 25 errors, calls happen at i = 10 and i = 20 for keys 0 to 9
     * and 10 to 19, and the call after the loop carries keys 20 to 24. An empty list still leads
     * to one call with an empty key list.
     */
    public void logDownloadErrors(List<DownloadError> errorList) {
        List<String> keyList = new ArrayList<>();
        for (int i = 0; i < errorList.size(); i++) {
            // flush the collected keys in batches of ten
            if (!CollectionUtils.isEmpty(keyList) && i % 10 == 0) {
                log("错误", "下载", keyList);
                keyList.clear();
            }
            keyList.add(errorList.get(i).getKey());
        }
        log("错误", "下载", keyList);
    }

    public void logUploadError(SyncException exception) {
        log("错误", "上传", exception);
    }

    /**
     * Loads the row by its id, sets the sync flag and writes the row back.
     */
    public void markSynced(Long id) {
        CustomLog log = getDao().load(id);
        log.setSync_flag(true);
        getDao().update(log);
    }

    public void deleteOldSyncedLogs() {
        Calendar calendar = Calendar.getInstance();
        // The cutoff is thirty days before the device's current time. Only rows that are already
        // flagged synced and were created before the cutoff are removed.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        QueryBuilder<CustomLog> builder = getDao().queryBuilder();
        builder.where(CustomLogDao.Properties.Sync_flag.eq(true));
        builder.where(CustomLogDao.Properties.Create_at.lt(calendar.getTimeInMillis()));
        // Deletes in SQL without detaching cached entity objects from the DAO's identity scope.
        builder.buildDelete().executeDeleteWithoutDetachingEntities();
    }
}

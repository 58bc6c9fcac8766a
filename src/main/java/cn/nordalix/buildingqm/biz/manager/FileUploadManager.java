/*
 * Queues local files for upload as rows grouped by a param1 value, with the local path used as the
 * lookup key. Callers add rows from photo infos, or from md5s that FileResourceHelper resolves to
 * paths, and read them back per param1. Each row is then deleted once it is uploaded, or given the
 * failure message.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.FileUploadLog;
import cn.nordalix.buildingqm.db.model.FileUploadLogDao;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传管理类
 */
public class FileUploadManager {

    private static FileUploadManager instance;

    private FileUploadManager() {

    }

    public static FileUploadManager getInstance() {
        if (instance == null) {
            instance = new FileUploadManager();
        }
        return instance;
    }

    private FileUploadLogDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileUploadLogDao();
    }

    /**
     * The md5 and the path are trimmed before storing, and entries whose trimmed path is empty are
     * dropped. The rest are inserted or replaced in one transaction, so an existing row with the
     * same key is overwritten.
     */
    public void saveUploadLogs(Long param1, List<PhotoInfo> photoInfos) {
        if (photoInfos == null || photoInfos.isEmpty()) {
            return;
        }
        List<FileUploadLog> fileUploadLogList = new ArrayList<>();
        for (PhotoInfo info : photoInfos) {
            FileUploadLog fileUploadLog = new FileUploadLog();
            fileUploadLog.setMd5(info.getMd5().trim());
            fileUploadLog.setPath(info.getPath().trim());
            fileUploadLog.setParam1(param1);
            if (!TextUtils.isEmpty(fileUploadLog.getPath()))
                fileUploadLogList.add(fileUploadLog);
        }
        if (!CollectionUtils.isEmpty(fileUploadLogList))
            getDao().insertOrReplaceInTx(fileUploadLogList);
    }

    /**
     * Each md5's local path comes from FileResourceHelper.getPathByMd5 and is trimmed. Unlike
     * saveUploadLogs, this method makes no empty-path check before the rows are inserted or
     * replaced.
     */
    public void saveUploadPaths(Long param1, List<String> md5List) {
        if (CollectionUtils.isEmpty(md5List))
            return;
        List<FileUploadLog> fileUploadLogList = new ArrayList<>();
        for (String md5 : md5List) {
            FileUploadLog fileUploadLog = new FileUploadLog();
            fileUploadLog.setMd5(md5.trim());
            fileUploadLog.setPath(FileResourceHelper.getInstance().getPathByMd5(md5).trim());
            fileUploadLog.setParam1(param1);
            fileUploadLogList.add(fileUploadLog);
        }
        if (!CollectionUtils.isEmpty(fileUploadLogList))
            getDao().insertOrReplaceInTx(fileUploadLogList);
    }

    /**
     * Returns only the rows for the given param1 that have a path.
     */
    public List<FileUploadLog> getLogsByParam(Long param1) {
        return getDao().queryBuilder()
                .where(FileUploadLogDao.Properties.Path.isNotNull())
                .where(FileUploadLogDao.Properties.Param1.eq(param1)).build().list();
    }

    public void deleteLog(String key) {
        getDao().deleteByKey(key);
    }

    /**
     * Loads the row using the local path as its key and stores the exception message on it.
     */
    public void updateErrorMessage(String localPath, Exception exception) {
        FileUploadLog log = getDao().load(localPath);
        log.setMsg(exception.getMessage());
        getDao().update(log);
    }
}

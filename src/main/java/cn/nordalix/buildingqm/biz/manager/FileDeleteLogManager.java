/*
 * Keeps a queue of file md5s waiting to be deleted and removes those files from disk and from the
 * FileResource records. saveDeleteLogs queues md5s with a calibrated timestamp. processDeleteLogs
 * resolves each queued md5 to its FileResource and passes the found ones to deleteFileResources.
 * That method deletes a file from disk only if it is not in the set from loadAllUserFileResources,
 * but it drops the log entry and the FileResource record for every resource it processes.
 * deleteAllFileResources runs the same step over every FileResource.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.FileDeleteLog;
import cn.nordalix.buildingqm.db.model.FileDeleteLogDao;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.AppContext;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FileDeleteLogManager {
    private static FileDeleteLogManager instance;

    private FileDeleteLogManager() {

    }

    public static FileDeleteLogManager getInstance() {
        if (instance == null) {
            instance = new FileDeleteLogManager();
        }
        return instance;
    }

    private FileDeleteLogDao getFileDeleteLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileDeleteLogDao();
    }

    public void saveDeleteLogs(List<String> md5List) {
        if (md5List == null || md5List.isEmpty()) {
            return;
        }
        List<FileDeleteLog> deleteLogList = new ArrayList<>();
        for (String md5 : md5List) {
            FileDeleteLog deleteLog = new FileDeleteLog();
            deleteLog.setMd5(md5);
            deleteLog.setCreate_at(TimeCalibrationHelper.getCalibratedTime());
            deleteLogList.add(deleteLog);
        }
        // The log rows are keyed by md5, as deleteByKey(md5) shows, so queuing an md5 again
        // replaces its row and refreshes create_at.
        getFileDeleteLogDao().insertOrReplaceInTx(deleteLogList);
    }

    /**
     * 处理删除日志
     * 删除日志中的所有文件,只要没有用户在使用
     */
    public void processDeleteLogs() {
        List<FileDeleteLog> deleteLogList = getFileDeleteLogDao().loadAll();
        if (deleteLogList != null && !deleteLogList.isEmpty()) {
            List<FileResource> fileResourceList = new ArrayList<>();
            for (FileDeleteLog deleteLog : deleteLogList) {
                String md5 = deleteLog.getMd5();
                FileResource fileResource = FileResourceHelper.getInstance().getFileResourceByMd5(md5);
                if (fileResource != null) {
                    fileResourceList.add(fileResource);
                } else {
                    // A queued md5 with no FileResource has nothing left to delete, so its log
                    // entry is removed right away.
                    getFileDeleteLogDao().deleteByKey(md5);
                }
            }
            deleteFileResources(fileResourceList);
        }
    }

    /**
     * 删除全部文件
     * 介绍:
     * 1. 系统取出全部的图片,逐张判断当前是否处于用户在使用的状态
     * 2. 如果在使用,不删除并且清除数据库信息
     * 3. 如果没有在使用,删除文件本身和数据库信息
     */
    public void deleteAllFileResources() {
        List<FileResource> fileResourceList = FileResourceHelper.getInstance().loadAllFileResources();
        deleteFileResources(fileResourceList);
    }

    public void deleteFileResources(List<FileResource> fileResourceList) {
        if (fileResourceList == null || fileResourceList.isEmpty()) {
            return;
        }

        long startTime = System.currentTimeMillis();
        // Files in this set are kept on disk, although their records are still removed below.
        // Membership is decided by FileResource's equals/hashCode.
        HashSet<FileResource> allUserFileResourceList = FileResourceHelper.getInstance().loadAllUserFileResources(AppContext.getContext());
        int unDeleteCount = 0;
        int deleteCount = 0;
        for (FileResource fileResource : fileResourceList) {
            //本身为null或者path为空时跳过
            if (fileResource == null || TextUtils.isEmpty(fileResource.getPath())) {
                // A null or pathless entry skips both the file and the record deletion, so its log
                // entry and record remain.
                continue;

            } else if (!allUserFileResourceList.contains(fileResource)) {
                File file = new File(fileResource.getPath());
                // The boolean result of delete is not checked, so deleteCount counts attempts
                // rather than confirmed removals.
                file.delete();
                deleteCount++;
            } else {
                unDeleteCount++;
            }
            // This runs for both kept and deleted files, so a file that is still in use loses its
            // queue entry and its FileResource record.
            getFileDeleteLogDao().deleteByKey(fileResource.getMd5());
            FileResourceHelper.getInstance().deleteFileResource(fileResource);
        }
        long endTime = System.currentTimeMillis();
        LogUtil.info("删除图片,能删除的:" + deleteCount + " 不能删除的:" + unDeleteCount + " 耗时:" + (endTime - startTime) + "ms");

    }
}

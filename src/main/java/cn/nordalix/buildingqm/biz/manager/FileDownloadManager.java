/*
 * Tracks files that still have to be downloaded and fetches single images on demand. insertLogs
 * records one pending row per md5 that is not already present locally, and updateUrls fills in up
 * to three download URLs from a map keyed by md5. The two query methods split rows on whether the
 * first URL is set, optionally for one param1 value. Rows are removed with deleteLog or given an
 * error message with updateErrorMessage. downloadImage asks the sync API for one md5's URL,
 * downloads the file into the given directory and registers it as a file resource.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.FileDownloadLog;
import cn.nordalix.buildingqm.db.model.FileDownloadLogDao;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.api.SyncApiClient;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse;
import cn.nordalix.inspectionframework.sync.upload.model.DownloadError;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileDownloadManager {
    private static FileDownloadManager instance;

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    private FileDownloadLogDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileDownloadLogDao();
    }

    /**
     * Removes from the caller's set the md5s that FileResourceHelper.filterExistingMd5s returns
     * for this path, so the set passed in is changed. Each remaining md5 becomes a row sharing the
     * same path, param1, type and extension. All rows are inserted or replaced in one transaction.
     */
    public void insertLogs(Set<String> md5Set, String path, Long param1, Integer resource_type, Integer extension) {
        if (md5Set == null || md5Set.isEmpty()) {
            return;
        }
        md5Set.removeAll(FileResourceHelper.getInstance().filterExistingMd5s(new ArrayList<>(md5Set), path));
        List<FileDownloadLog> fileDownloadLogList = new ArrayList<>();
        for (String md5 : md5Set) {
            FileDownloadLog fileDownloadLog = new FileDownloadLog();
            fileDownloadLog.setMd5(md5);
            fileDownloadLog.setPath(path);
            fileDownloadLog.setParam1(param1);
            fileDownloadLog.setResource_type(resource_type);
            fileDownloadLog.setExtension(extension);
            fileDownloadLogList.add(fileDownloadLog);
        }
        getDao().insertOrReplaceInTx(fileDownloadLogList);
    }

    /**
     * Returns rows whose first URL is null. A null param1 means no param1 filter.
     */
    public List<FileDownloadLog> getLogsWithUrl(Long param1) {
        QueryBuilder<FileDownloadLog> queryBuilder = getDao().queryBuilder();
        queryBuilder.where(FileDownloadLogDao.Properties.Url1.isNull());
        if (param1 != null)
            queryBuilder.where(FileDownloadLogDao.Properties.Param1.eq(param1));
        return queryBuilder.build().list();
    }

    /**
     * Returns rows whose first URL is set. A null param1 means no param1 filter.
     */
    public List<FileDownloadLog> getLogsWithoutUrl(Long param1) {
        QueryBuilder<FileDownloadLog> queryBuilder = getDao().queryBuilder();
        queryBuilder.where(FileDownloadLogDao.Properties.Url1.isNotNull());
        if (param1 != null)
            queryBuilder.where(FileDownloadLogDao.Properties.Param1.eq(param1));
        return queryBuilder.build().list();
    }

    /**
     * Only the first three URLs of each list are stored, in url1 to url3, so ["a","b","c","d"]
     * gives a, b and c. A shorter list leaves the remaining fields as they were loaded. Md5s with
     * no row, and rows whose list is null or empty, are skipped.
     */
    public void updateUrls(Map<String, List<String>> url_map) {
        if (url_map == null || url_map.isEmpty())
            return;
        List<String> md5List = new ArrayList<>();
        for (Map.Entry<String, List<String>> entry : url_map.entrySet()) {
            md5List.add(entry.getKey());
        }
        List<FileDownloadLog> failLogs = getDao().queryBuilder().where(FileDownloadLogDao.Properties.Md5.in(md5List)).build().list();
        if (failLogs == null || failLogs.isEmpty())
            return;
        List<FileDownloadLog> updateList = new ArrayList<>();
        for (FileDownloadLog log : failLogs) {
            List<String> urls = url_map.get(log.getMd5());
            if (urls == null || urls.isEmpty())
                continue;
            for (int i = 0; i < urls.size(); i++) {
                switch (i) {
                    case 0:
                        log.setUrl1(urls.get(i));
                        break;
                    case 1:
                        log.setUrl2(urls.get(i));
                        break;
                    case 2:
                        log.setUrl3(urls.get(i));
                        break;
                }
            }
            // Only rows that end up with at least one non-empty URL are written back, all in one
            // transaction.
            if (!TextUtils.isEmpty(log.getUrl1()) || !TextUtils.isEmpty(log.getUrl2()) || !TextUtils.isEmpty(log.getUrl3())) {
                updateList.add(log);
            }
        }
        if (!updateList.isEmpty())
            getDao().updateInTx(updateList);
    }

    public void deleteLog(String key) {
        getDao().deleteByKey(key);
    }

    /**
     * Loads the row by the error's key and stores the exception message on it.
     */
    public void updateErrorMessage(DownloadError error) {
        FileDownloadLog log = getDao().load(error.getKey());
        log.setMsg(error.getException().getMessage());
        getDao().update(log);
    }

    /**
     * Returns the local file path on success. It returns "" when no URL is found, when the
     * download fails or when any other exception is thrown.
     */
    public String downloadImage(String md5, String path) {
        LogUtil.info("下载图片MD5:" + md5);
        List<String> md5List = new ArrayList<>();
        md5List.add(md5);
        String localPath = "";
        try {
            String downloadUrl = "";
            List<DownloadFileInfoResponse.DownloadUrlInfo> urlInfoList = SyncApiClient.getDownloadFileInfo(UserSession.getInstance().getToken(), md5List, false).getUrl_list();
            if (urlInfoList != null && !urlInfoList.isEmpty()) {
                // Each entry's first path is taken, so with several entries the last non-empty one
                // is used.
                for (DownloadFileInfoResponse.DownloadUrlInfo info : urlInfoList) {
                    String realMD5 = info.getMd5();
                    String url = info.getPath().get(0);
                    if (TextUtils.isEmpty(url)) {
                        LogUtil.error("图片md5:" + realMD5 + "对应的url为空");
                        // an empty url keeps the previously found one
                        url = downloadUrl;
                    }
                    downloadUrl = url;
                }
            }
            if (TextUtils.isEmpty(downloadUrl))
                return localPath;
            try {
                // After the download, the file is recorded through FileResourceHelper with its
                // disk path, URL, md5 and resource type 1.
                localPath = BuildingApiClient.downloadFile(downloadUrl, path).getDiskPath();

                List<FileResource> fileResources = new ArrayList<>();
                FileResource fileResource = new FileResource();
                fileResource.setPath(localPath);
                fileResource.setUrl(downloadUrl);
                fileResource.setMd5(md5);
                fileResource.setResourceType(1);
                fileResources.add(fileResource);
                FileResourceHelper.getInstance().saveFileResources(fileResources);

                LogUtil.info("图片" + downloadUrl + "下载成功,路径:" + localPath);
            } catch (HttpException e) {
                LogUtil.error("图片" + downloadUrl + "下载失败:" + e.getMessage());
            }
        } catch (Exception e) {
            LogUtil.exception(e.getMessage());
        }
        return localPath.toString();
    }
}

/*
 * Maps file content hashes (md5) to stored file resource rows, so photos and audio can be found
 * locally by hash or downloaded by URL. Callers hand in photo, audio or download info objects,
 * which are turned into FileResource rows and written with insert-or-replace. Lookups go the other
 * way, building PhotoInfo or AudioInfo objects from md5 strings or comma-joined md5 lists.
 * filterExistingMd5s also checks a folder on disk and registers any files it finds there. All
 * reads and writes use the DAO session that DatabaseManager returns at the moment of each call,
 * except the two methods that open other users' databases.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.buildingqm.db.ApplicationDBHelper;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.buildingqm.db.model.FileResourceDao;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FileResourceHelper {
    private static FileResourceHelper sInstance;

    private FileResourceHelper() {
    }

    /**
     * Creates the shared instance on first call; the helper keeps no state, since every method
     * fetches the DAO from DatabaseManager each time.
     */
    public static FileResourceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FileResourceHelper();
        }
        return sInstance;
    }

    private FileResourceDao getFileResourceDao() {
        return DatabaseManager.getInstance().getDaoSession().getFileResourceDao();
    }

    public void saveFileResource(FileResource fileResource) {
        List<FileResource> fileResourceList = new ArrayList<>();
        fileResourceList.add(fileResource);
        saveFileResources(fileResourceList);
    }

    /**
     * An empty list is skipped; otherwise all rows are written in one transaction, and a row whose
     * key already exists is replaced.
     */
    public void saveFileResources(List<FileResource> list) {
        if (!list.isEmpty()) {
            getFileResourceDao().insertOrReplaceInTx(list);
        }
    }

    public List<FileResource> loadAllFileResources() {
        return getFileResourceDao().loadAll();
    }

    /**
     * Returns the subset of md5List that is known, either as a database row or as a file named by
     * the md5 under rootPath; files found only on disk are registered as new rows.
     */
    public List<String> filterExistingMd5s(@NonNull List<String> md5List, @Nullable String rootPath) {
        List<FileResource> resourceList = new ArrayList<>();
        // 分批查询，避免 IN 条件过长
        List<List<String>> batches = ListUtils.split(md5List);
        for (List<String> md5Batch : batches) {
            QueryBuilder<FileResource> queryBuilder = getFileResourceDao().queryBuilder();
            queryBuilder.where(FileResourceDao.Properties.Md5.in(md5Batch));
            List<FileResource> queryList = queryBuilder.build().list();
            resourceList.addAll(queryList);
        }
        // If every md5 matched a row, the input list itself is returned unchanged; the matching
        // below only runs when some are missing.
        if (resourceList.size() != md5List.size()) {
            List<String> existingMd5List = new ArrayList<>();
            List<String> notSaveMd5List = new ArrayList<>();
            if (!TextUtils.isEmpty(rootPath)) {
                // Splits the input, in input order, into md5s that have a row and md5s that do
                // not.
                for (String md5 : md5List) {
                    boolean isExist = false;
                    for (FileResource r : resourceList) {
                        if (md5.equals(r.getMd5())) {
                            isExist = true;
                            break;
                        }
                    }
                    if (isExist) {
                        existingMd5List.add(md5);
                    } else {
                        notSaveMd5List.add(md5);
                    }
                }
                List<FileResource> fileResourceList = new ArrayList<>();
                for (String md5 : notSaveMd5List) {
                    // A missing md5 counts as present when a file named exactly by the md5 exists
                    // directly under rootPath; for example md5List [a, b, c] with only a in the
                    // database and the file /r/c on disk gives [a, c].
                    File file = new File(rootPath + File.separator + md5);
                    if (file.exists()) {
                        existingMd5List.add(md5);

                        // The file found on disk is recorded with its local path, an empty URL and
                        // resource type 1, the type also used for photos, so later lookups hit the
                        // database instead of the disk.
                        FileResource temp = new FileResource();
                        temp.setPath(rootPath + File.separator + md5);
                        temp.setUrl("");
                        temp.setMd5(md5);
                        temp.setResourceType(1);
                        fileResourceList.add(temp);
                    }
                }
                FileResourceHelper.getInstance().saveFileResources(fileResourceList);
            } else {
                // With no rootPath nothing is checked on disk and the result is the md5s of the
                // loaded rows, in query order rather than input order.
                for (FileResource r : resourceList) {
                    existingMd5List.add(r.getMd5());
                }
            }
            return existingMd5List;
        } else {
            return md5List;
        }
    }

    /**
     * Reads the row whose key is the md5 and returns its path; an empty md5 or a missing row both
     * give "".
     */
    public String getPathByMd5(@NonNull String md5) {
        String path;
        if (TextUtils.isEmpty(md5)) {
            path = "";
        } else {
            FileResource fileResource = getFileResourceDao().load(md5);
            path = fileResource != null ? fileResource.getPath() : "";
        }
        return path;
    }

    public FileResource getFileResourceByMd5(@NonNull String md5) {
        // Returns null for an empty md5 or when no row has that key.
        return TextUtils.isEmpty(md5) ? null : getFileResourceDao().load(md5);
    }

    public void saveDownloadUrlInfos(List<DownloadFileInfoResponse.DownloadUrlInfo> downloadUrlInfoList) {
        List<FileResource> fileResourceList = new ArrayList<>();
        // Each entry needs at least one URL, since only the first is read; the new row gets that
        // URL, type 1 and no path.
        for (DownloadFileInfoResponse.DownloadUrlInfo downloadUrlInfo : downloadUrlInfoList) {
            String md5 = downloadUrlInfo.getMd5();
            List<String> urlList = downloadUrlInfo.getPath();
            FileResource fileResource = new FileResource();
            fileResource.setUrl(urlList.get(0));
            fileResource.setMd5(md5);
            fileResource.setResourceType(1);
            fileResourceList.add(fileResource);
        }
        saveFileResources(fileResourceList);
    }

    /**
     * Copies md5, URL and path from each photo into a type 1 row.
     */
    public void savePhotoInfos(List<PhotoInfo> photoInfoList) {
        List<FileResource> fileResourceList = new ArrayList<>();
        for (PhotoInfo photoInfo : photoInfoList) {
            FileResource fileResource = new FileResource();
            fileResource.setMd5(photoInfo.getMd5());
            fileResource.setUrl(photoInfo.getUrl());
            fileResource.setPath(photoInfo.getPath());
            fileResource.setResourceType(1);
            fileResourceList.add(fileResource);
        }
        saveFileResources(fileResourceList);
    }

    /**
     * Audio rows carry md5 and path only, with resource type 2 and no URL.
     */
    public void saveAudioInfos(List<AudioInfo> audioInfoList) {
        List<FileResource> audioResourceList = new ArrayList<>();
        for (AudioInfo audioInfo : audioInfoList) {
            FileResource fileResource = new FileResource();
            fileResource.setMd5(audioInfo.getMd5());
            fileResource.setPath(audioInfo.getPath());
            fileResource.setResourceType(2);
            audioResourceList.add(fileResource);
        }
        saveFileResources(audioResourceList);
    }

    /**
     * Saves the photos and audio of a description and returns two comma-joined md5 strings, photos
     * first, then audio; a null list yields "" in its slot.
     */
    public String[] saveDescInfo(SaveDescInfo saveDescInfo) {
        String photoMd5List = "";
        List<PhotoInfo> newPhotoInfoList = saveDescInfo.getPhotoInfoList();
        if (newPhotoInfoList != null) {
            List<String> md5List = new ArrayList<>();
            for (PhotoInfo photoInfo : newPhotoInfoList) {
                md5List.add(photoInfo.getMd5());
            }
            photoMd5List = TextUtils.join(",", md5List);
            getInstance().savePhotoInfos(newPhotoInfoList);
        }

        String audioMd5List = "";
        List<AudioInfo> newAudioInfoList = saveDescInfo.getAudioInfoList();
        List<AudioInfo> addMemoAudioInfoList = saveDescInfo.getAddMemoAudioInfoList();
        if (newAudioInfoList != null) {
            List<String> md5List = new ArrayList<>();
            for (AudioInfo audioInfo : newAudioInfoList) {
                md5List.add(audioInfo.getMd5());
            }
            audioMd5List = TextUtils.join(",", md5List);
            getInstance().saveAudioInfos(newAudioInfoList);
        }

        // Memo audio is stored as resources too, but its md5s are not part of the returned
        // strings.
        if (addMemoAudioInfoList != null) {
            List<String> md5List = new ArrayList<>();
            for (AudioInfo audioInfo : addMemoAudioInfoList) {
                md5List.add(audioInfo.getMd5());
            }
            getInstance().saveAudioInfos(addMemoAudioInfoList);
        }
        saveDescInfo.getDeleteMemoAudioInfoList();

        return new String[]{photoMd5List, audioMd5List};
    }

    /**
     * Splits a comma-joined md5 string and builds photo infos for it; an empty or null string
     * gives an empty list.
     */
    public List<PhotoInfo> getPhotoInfosByMd5s(String md5s) {
        if (TextUtils.isEmpty(md5s)) {
            return new ArrayList<>();
        }
        List<String> md5List = Arrays.asList(md5s.split(","));
        return buildPhotoInfos(md5List);
    }

    /**
     * Builds one PhotoInfo per input md5, in input order, from a single IN query; an md5 without a
     * row still gets an entry, with empty URL and path.
     */
    public List<PhotoInfo> buildPhotoInfos(List<String> md5List) {
        List<PhotoInfo> photoInfoList = new ArrayList<>(md5List.size());
        if (!CollectionUtils.isEmpty(md5List)) {
            List<FileResource> fileResourceList = getFileResourceDao().queryBuilder()
                    .where(FileResourceDao.Properties.Md5.in(md5List))
                    .build().list();
            // Indexes the loaded rows by md5 so each input md5 is looked up once instead of
            // scanning the list.
            Map<String, FileResource> map = new HashMap<>();
            for (FileResource fr : fileResourceList) {
                map.put(fr.getMd5(), fr);
            }
            for (String md5 : md5List) {
                FileResource fr = map.get(md5);
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setMd5(md5);
                // Every built photo gets show type 2.
                photoInfo.setShowType(2);
                photoInfo.setUrl(fr != null ? fr.getUrl() : "");
                photoInfo.setPath(fr != null ? fr.getPath() : "");
                photoInfoList.add(photoInfo);
            }
        }
        return photoInfoList;
    }

    /**
     * Builds audio infos for the comma-joined md5s in the log's audio list; only md5s that have a
     * row appear, in query order, each marked as synced and given the log's client creation time.
     */
    public List<AudioInfo> getAudioInfosFromLog(IssueLog log) {
        List<AudioInfo> audioInfoList = new ArrayList<>();
        if (log != null) {
            List<String> md5List = new ArrayList<>();
            String audio_md5_list = log.getAudio_md5_list();
            if (!TextUtils.isEmpty(audio_md5_list)) {
                md5List.addAll(Arrays.asList(audio_md5_list.split(",")));
            }
            List<FileResource> fileResourceList = getFileResourceDao().queryBuilder()
                    .where(FileResourceDao.Properties.Md5.in(md5List))
                    .build().list();
            for (FileResource fr : fileResourceList) {
                AudioInfo audioInfo = new AudioInfo();
                audioInfo.setMd5(fr.getMd5());
                audioInfo.setPath(fr.getPath());
                audioInfo.setSync_flag(true);
                audioInfo.setCreateTime(log.getClient_create_at());
                audioInfoList.add(audioInfo);
            }
        }
        return audioInfoList;
    }

    /**
     * Reads every file resource from the database of the named user, not from the current session.
     */
    public List<FileResource> loadFileResourcesFromUserDb(Context context, String username) {
        return ApplicationDBHelper.getUserDaoSession(context, username).getFileResourceDao().loadAll();
    }

    /**
     * Collects the file resources of every other user database into one set, so rows that compare
     * equal across databases appear once.
     */
    public HashSet<FileResource> loadAllUserFileResources(Context context) {
        HashSet<FileResource> userFileResources = new HashSet<>();
        List<String> userDatabaseNames = ApplicationDBHelper.getOtherUserDatabaseNames(context);
        for (String username : userDatabaseNames) {
            List<FileResource> fileResources = loadFileResourcesFromUserDb(context, username);
            userFileResources.addAll(fileResources);
        }
        return userFileResources;
    }

    public void deleteFileResource(FileResource fileResource) {
        getFileResourceDao().delete(fileResource);
    }
}

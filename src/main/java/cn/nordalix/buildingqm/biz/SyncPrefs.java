/*
 * Keeps per-user sync settings in two stores. Photo download flags go in a private preferences
 * file for the user id passed in. Auto-sync switches and the project id go in the shared
 * SharedPrefs, under keys suffixed with the session user id. All three photo methods build the
 * same key, so they read and write one record.
 */
package cn.nordalix.buildingqm.biz;

import android.content.Context;
import android.content.SharedPreferences;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.framework.util.SharedPrefs;

public class SyncPrefs {

    private SharedPrefs prefs = null;
    private static SyncPrefs instance = null;

    private SyncPrefs() {
        prefs = SharedPrefs.getInstance();
    }

    public static SyncPrefs getInstance() {
        if (instance == null) {
            instance = new SyncPrefs();
        }
        return instance;
    }


    /**
     * Each id gets its own file, for example 5 maps to "user_sp_5"; a null id yields
     * "user_sp_null".
     */
    private SharedPreferences getUserPrefs(Long userId) {
        Context context = BuildingApplication.getContext();
        String prefsName = "user_sp_" + userId;
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // 是否已记录下载状态
    public boolean hasPassAuditPhoto(Long userId, Long remotePhotoId) {
        if (remotePhotoId == null) {
            return false;
        }
        String key = "download_pass_audit_photo_" + remotePhotoId;
        SharedPreferences sp = getUserPrefs(userId);
        // True once any value was stored, even false, so a recorded photo can be told apart from
        // an unknown one.
        return sp.contains(key);
    }

    // 是否已下载
    public boolean isPassAuditPhotoDownloaded(Long userId, Long remotePhotoId) {
        if (remotePhotoId == null) {
            return true;
        }
        String key = "download_pass_audit_photo_" + remotePhotoId;
        SharedPreferences sp = getUserPrefs(userId);
        // A missing key or a null id counts as downloaded; only a stored false returns false.
        // After set(5, 100L, false) this gives false, while hasPassAuditPhoto gives true.
        return sp.getBoolean(key, true);
    }

    // 设置下载状态
    public void setPassAuditPhotoDownloaded(Long userId, Long remotePhotoId, boolean downloadStatus) {
        if (remotePhotoId == null) {
            return;
        }
        String key = "download_pass_audit_photo_" + remotePhotoId;
        SharedPreferences sp = getUserPrefs(userId);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, downloadStatus);
        editor.commit();
    }

    private String userScopedKey(String baseKey) {
        // The id is appended directly, so for user 7 "project_id" becomes "project_id7".
        return baseKey + UserSession.getInstance().getUserId();
    }

    // 通过 Wifi 自动同步
    public boolean isAutoSyncByWifi() {
        return prefs.getBoolean(userScopedKey("auto_sync_by_wifi_"), false);
    }

    public void setAutoSyncByWifi(boolean isAutoSync) {
        prefs.putBoolean(userScopedKey("auto_sync_by_wifi_"), isAutoSync);
    }

    // 通过移动网络自动同步
    public boolean isAutoSyncByMobile() {
        return prefs.getBoolean(userScopedKey("auto_sync_by_mobile_network_"), false);
    }

    public void setAutoSyncByMobile(boolean isAutoSync) {
        prefs.putBoolean(userScopedKey("auto_sync_by_mobile_network_"), isAutoSync);
    }

    // 项目 ID，未设置时为 null
    public Long getProjectId() {
        Long projectId = prefs.getLong(userScopedKey("project_id"));
        // A stored -1 is reported as null.
        return projectId.equals((long) -1) ? null : projectId;
    }

    public void setProjectId(long projectId) {
        prefs.putLong(userScopedKey("project_id"), projectId);
    }
}

/*
 * Application entry point that, at process start, sets the shared static context and initializes
 * preferences, the database, push services and both API clients. It also resolves and persists a
 * device id on demand. getAppDeviceId reads both the context and SharedPrefs, so it relies on
 * onCreate having run these steps first.
 */
package cn.nordalix.buildingqm;

import android.content.Context;
import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.SharedPrefs;
import cn.nordalix.inspectionframework.AppContext;
import cn.nordalix.inspectionframework.sync.api.SyncApiClient;
import cn.nordalix.inspectionframework.utils.push.PushManager;
import cn.nordalix.inspectionframework.utils.push.umeng.UmengPushService;
import cn.nordalix.inspectionframework.utils.push.xiaomi.XiaomiPushService;

public class BuildingApplication extends AppContext {

    /**
     * Cached device id. An empty value means the id is not yet resolved, so if both sources come
     * back empty, the next call repeats the lookup.
     */
    private static String deviceId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The shared static context must be set here because getAppDeviceId reads it, and that can
        // run before any activity exists.
        context = getApplicationContext();

        LogUtil.setDebugMode(false);
        // SharedPreference类初始化
        SharedPrefs.init(getApplicationContext());
        // 数据库初始化
        DatabaseManager.initializeInstance(getApplicationContext());
        // push初始化
        PushManager.init(new XiaomiPushService.XiaomiConfig("YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY"),
                new UmengPushService.UmengConfig("cn.nordalix.buildingqm"),
                LoginActivity.class.getName());
        // The push instance is fetched only after PushManager.init above has received both configs
        // and the LoginActivity class name.
        PushManager.getInstance(getApplicationContext()).register();
        PushManager.getInstance(getApplicationContext()).setDebugMode(false);
        // Both clients get the same SERVER_URL, which the buildingqm.server system property can
        // override.
        SyncApiClient.init(BuildingConstants.SERVER_URL);
        BuildingApiClient.init(BuildingConstants.SERVER_URL);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Resolves the id in this order: the in-memory cache, then the DEVICE_ID preference, then
     * KeyboardUtils.getDeviceId on the static context. Whatever value is found is written back to
     * DEVICE_ID, so later processes read it from preferences instead of deriving it again.
     */
    public static String getAppDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SharedPrefs.getInstance().getString("DEVICE_ID");
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = KeyboardUtils.getDeviceId(context);
            }
            SharedPrefs.getInstance().putString("DEVICE_ID", deviceId);
        }
        return deviceId;
    }
}

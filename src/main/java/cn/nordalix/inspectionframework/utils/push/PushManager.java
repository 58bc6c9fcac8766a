/*
 * Chooses one push backend at first use and forwards every push call to it. init only stores the
 * two configs and the launcher activity name in static fields, and getInstance reads them when it
 * builds the singleton, so init has to run before the first getInstance call; a later init does
 * not change the backend already built. The chosen service lives in a static field, so every
 * caller works with the same backend and its stored user id. Clicking a notification ends in
 * launchMainActivity, which starts the configured launcher activity from the service's application
 * context.
 */
package cn.nordalix.inspectionframework.utils.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.RomUtil;
import cn.nordalix.inspectionframework.utils.push.base.BasePushService;
import cn.nordalix.inspectionframework.utils.push.base.PushService;
import cn.nordalix.inspectionframework.utils.push.umeng.UmengPushService;
import cn.nordalix.inspectionframework.utils.push.xiaomi.XiaomiPushService;

public class PushManager implements PushService {
    /**
     * Created once by getInstance; mLock guards that creation.
     */
    private static PushManager instance = null;
    private static Object mLock = new Object();
    /**
     * Backend picked on first getInstance; every instance method dereferences it, so getInstance
     * must run before any of them.
     */
    private static BasePushService service = null;
    private static XiaomiPushService.XiaomiConfig xiaomiConfig = null;
    private static UmengPushService.UmengConfig umengConfig = null;
    private static String launcherActivityName = null;

    private PushManager() {
    }

    public static void init(XiaomiPushService.XiaomiConfig xiaomiConfig, UmengPushService.UmengConfig umengConfig,
                            String launcherActivityName) {
        // Either config may be null; the backend constructors then use their own default config.
        PushManager.xiaomiConfig = xiaomiConfig;
        PushManager.umengConfig = umengConfig;
        PushManager.launcherActivityName = launcherActivityName;
    }

    public static PushManager getInstance(Context context) {
        // 双重检测锁
        if (instance == null) {
            synchronized (mLock) {
                if (instance == null) {
                    instance = new PushManager();
                    // Xiaomi ROMs get the Xiaomi backend, every other device gets Umeng; this
                    // choice is fixed for the life of the process.
                    if (RomUtil.getInstance(context).isXiaomi()) {
                        LogUtil.d("使用小米推送");
                        service = new XiaomiPushService(context, xiaomiConfig);
                    } else {
                        LogUtil.d("使用友盟推送");
                        service = new UmengPushService(context, umengConfig);
                    }
                }
            }
        }
        return instance;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        service.setDebugMode(debugMode);
    }

    /**
     * Only the Umeng backend does work here; the Xiaomi backend registers later, from setUserId.
     */
    public void register() {
        LogUtil.d("注册推送");
        service.register();
    }

    /**
     * 打开推送并绑定设备和uid的推送关系
     */
    public void enable(long uid) {
        // setUserId stores the id used to build the alias and then starts the backend's enable or
        // register step, which binds the alias once it succeeds.
        LogUtil.d("开启推送");
        service.setUserId(uid);
    }

    @Override
    public void unregister() {
        service.unregister();
    }

    @Override
    public void bindAccount() {
        service.bindAccount();
    }

    @Override
    public void unbindAccount() {
        service.unbindAccount();
    }

    /**
     * 关闭推送并解绑设备和uid的推送关系
     */
    public void disable() {
        // The base implementation unbinds the alias first and then unregisters, so the alias
        // removal still runs against a live registration.
        LogUtil.d("关闭推送并解绑设备和uid的推送关系");
        service.disable();
    }

    public void onAppStart() {
        service.onAppStart();
    }

    /**
     * 启动主Activity
     */
    public void launchMainActivity() {
        // service.getContext() is the application context, which is why buildLauncherIntent adds
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = buildLauncherIntent();
        service.getContext().startActivity(intent);
    }

    private Intent buildLauncherIntent() {
        // The package comes from the context; the class is the launcherActivityName given to init.
        ComponentName cn = new ComponentName(service.getContext().getPackageName(), launcherActivityName);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(cn);
        // Together with ACTION_MAIN and CATEGORY_LAUNCHER, these flags start the activity the way
        // a home-screen tap does, bringing an existing task forward rather than stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return intent;
    }
}

/*
 * Drives MiPushClient for the push manager. setUserId stores the id and calls registerPush only
 * when the device does not already have both a regId and at least one account.
 * XMPushMessageReceiver gets the registration result and then calls bindAccount, which sets the
 * "user_id_<id>" account. unbindAccount unsets that same account. A null config is replaced by one
 * with empty appId and appKey.
 */
package cn.nordalix.inspectionframework.utils.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.utils.push.base.BasePushService;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米消息推送
 */
public class XiaomiPushService extends BasePushService {
    private XiaomiConfig config = null;

    public XiaomiPushService(Context context, XiaomiConfig xiaomiConfig) {
        super(context);
        if (xiaomiConfig != null) {
            config = xiaomiConfig;
        } else {
            config = new XiaomiConfig("", "");
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // Passing false installs nothing, and any logger set earlier stays in place.
        if (debugMode) {
            // 将SDK日志输出到LogUtil
            LoggerInterface newLogger = new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                    // ignore
                }

                @Override
                public void log(String content, Throwable t) {
                    if (t != null) {
                        // Only the throwable's message is appended; its stack trace is not logged.
                        LogUtil.i(content + "\n" + t.getMessage());
                    } else {
                        LogUtil.i(content);
                    }
                }

                @Override
                public void log(String content) {
                    LogUtil.i(content);
                }
            };
            // SDK log output now goes to LogUtil at info level, and setTag is ignored.
            Logger.setLogger(getContext(), newLogger);
        }
    }

    @Override
    public void setUserId(long userId) {
        super.setUserId(userId);
        // 注册push服务，注册成功后会向XMPushMessageReceiver发送消息
        if (!isRegistered()) {
            // When a regId and an account already exist, nothing is sent here, so no new bind
            // follows from this call.
            MiPushClient.registerPush(getContext(), config.appId, config.appKey);
        }
    }

    @Override
    public void unregister() {
        MiPushClient.unregisterPush(getContext());
    }

    @Override
    public void bindAccount() {
        // Binding is asynchronous; its result arrives as the "set-account" command in
        // XMPushMessageReceiver.
        MiPushClient.setUserAccount(getContext(), getUserAlias(), null);
    }

    @Override
    public void unbindAccount() {
        MiPushClient.unsetUserAccount(getContext(), getUserAlias(), null);
    }

    private boolean isRegistered() {
        // Both parts must hold; for example, a stored regId with no accounts returns false, so
        // setUserId registers again and the receiver then binds.
        return !TextUtils.isEmpty(MiPushClient.getRegId(getContext())) &&
                MiPushClient.getAllUserAccount(getContext()).size() >= 1;
    }


    /**
     * Supplies the appId and appKey that setUserId passes to registerPush.
     */
    public static class XiaomiConfig {
        private String appId = "";
        private String appKey = "";

        public XiaomiConfig(String appId, String appKey) {
            this.appId = appId;
            this.appKey = appKey;
        }
    }
}

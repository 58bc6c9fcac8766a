/*
 * Drives Umeng's PushAgent for the push manager. register sets the resource package and
 * notification count and registers the device, logging the result. setUserId stores the id and
 * enables push; only when enabling succeeds is the "user_id_<id>" alias added with type "user_id".
 * unregister disables push through the agent, and unbindAccount deletes the same alias, so
 * unbinding has to use the user id that was bound. A null config is replaced by one with an empty
 * resource package.
 */
package cn.nordalix.inspectionframework.utils.push.umeng;

import android.content.Context;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.utils.push.base.BasePushService;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

/**
 * 友盟消息推送
 */
public class UmengPushService extends BasePushService {
    private UmengConfig config = null;

    public UmengPushService(Context context, UmengConfig umengConfig) {
        super(context);
        if (umengConfig != null) {
            config = umengConfig;
        } else {
            // Keeps config non-null, so register can read resourcePackageName without a check.
            config = new UmengConfig("");
        }
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // Only the SDK's log switch changes.
        UMConfigure.setLogEnabled(debugMode);
    }

    @Override
    public void register() {
        super.register();
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        mPushAgent.setResourcePackageName(config.resourcePackageName);
        // Passes 1 to the SDK as the number of notifications to display.
        mPushAgent.setDisplayNotificationNumber(1);
        // Registration is asynchronous; both outcomes are only logged and nothing else waits on
        // them.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.i("友盟推送-注册成功: deviceToken = " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.e("友盟推送-注册失败: " + s + " " + s1);
            }
        });
    }

    @Override
    public void setUserId(long userId) {
        super.setUserId(userId);
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // The alias is bound only after enabling succeeds; a failure is dropped without a log, so
        // no alias is added.
        mPushAgent.enable(new IUmengCallback() {
            @Override
            public void onSuccess() {
                bindAccount();
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    @Override
    public void unregister() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // Turns push off through disable rather than removing the device, and ignores both
        // outcomes.
        mPushAgent.disable(new IUmengCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    @Override
    public void bindAccount() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // The alias is built from userId at call time, so setUserId must have run first; the
        // result is only logged.
        mPushAgent.addAlias(getUserAlias(), "user_id", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean result, String message) {
                LogUtil.i("友盟推送-绑定用户-" + result + "  :" + message);
            }
        });
    }

    @Override
    public void unbindAccount() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // Must get the same alias that bindAccount added, so userId must not change in between;
        // the result is ignored.
        mPushAgent.deleteAlias(getUserAlias(), "user_id", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean result, String message) {
            }
        });
    }

    @Override
    public void onAppStart() {
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        mPushAgent.onAppStart();
    }

    public static class UmengConfig {
        /**
         * Passed to PushAgent.setResourcePackageName in register.
         */
        private String resourcePackageName = "";

        public UmengConfig(String resourcePackageName) {
            this.resourcePackageName = resourcePackageName;
        }
    }
}

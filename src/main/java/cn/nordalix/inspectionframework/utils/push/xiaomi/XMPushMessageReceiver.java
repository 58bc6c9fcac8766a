/*
 * Receives callbacks from the Xiaomi push SDK. A notification click starts the app's launcher
 * activity through PushManager. A successful "register" command result calls
 * PushManager.bindAccount, which finishes the flow that XiaomiPushService.setUserId starts with
 * registerPush. Results of "set-account" and "unset-account" are logged, and their first argument
 * is kept in mAccount. Pass-through messages, notification arrival and onReceiveRegisterResult do
 * nothing.
 */
package cn.nordalix.inspectionframework.utils.push.xiaomi;

import android.content.Context;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.utils.push.PushManager;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XMPushMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mAccount;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // 接收服务器推送的透传消息

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 处理用户点通知栏消息事件，如果是自定义接收，用户在这里启动自己的Activity
        LogUtil.i("自定义通知消息-clicked");
        // If no manager exists yet, this call builds it, choosing the backend from the ROM.
        PushManager.getInstance(context).launchMainActivity();
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 接收服务器推送的通知消息，用户接收自己推的消息通知

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First argument of the command, or null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Commands other than the three below fall through and are ignored.
        switch (command) {
            case "register": {
                // A result code of 0 counts as success; any other code takes the failure branch.
                if (message.getResultCode() == 0L) {
                    mRegId = cmdArg1;
                    LogUtil.i("小米推送-注册-成功 regId : " + mRegId);
                    // Binds the alias built from the user id stored by setUserId.
                    PushManager.getInstance(context).bindAccount();
                } else {
                    LogUtil.i("小米推送-注册-失败");
                }
                break;
            }
            case "set-account": {
                if (message.getResultCode() == 0L) {
                    mAccount = cmdArg1;
                    LogUtil.i("小米推送-绑定用户-成功 :" + mAccount);
                } else {
                    LogUtil.i("小米推送-绑定用户-失败 :" + message.getReason());
                }
                break;
            }
            case "unset-account": {
                if (message.getResultCode() == 0L) {
                    // Keeps the returned account argument, even though this command removes the
                    // account.
                    mAccount = cmdArg1;
                    LogUtil.i("unset_account_success :" + mAccount);
                } else {
                    LogUtil.i("unset_account_fail :" + message.getReason());
                }
                break;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    }

}

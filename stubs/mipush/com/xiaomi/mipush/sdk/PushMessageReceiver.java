/*
 * Stand-in for the Xiaomi push SDK (MiPush): only what the app calls.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's push receiver. MiPushClient broadcasts each command outcome to the app's own
 * package with the action {@link #ACTION_RECEIVE_MESSAGE}, so the app declares its subclass in the
 * manifest with that action. A "register" outcome goes to onReceiveRegisterResult and then, like
 * every command outcome, to onCommandResult.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND_MESSAGE = "mipush_command_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra(EXTRA_COMMAND_MESSAGE);
        if (!(extra instanceof MiPushCommandMessage)) {
            return;
        }
        MiPushCommandMessage message = (MiPushCommandMessage) extra;
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand())) {
            onReceiveRegisterResult(context, message);
        }
        onCommandResult(context, message);
    }

    /**
     * No call reaches these three callbacks here, since onReceive handles only command outcomes;
     * the real receiver also gets pass-through messages and notification arrivals and clicks.
     */
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}

/*
 * Stand-in for the Xiaomi push SDK (MiPush): only what the app calls.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Push client without a push server: it keeps this device's registration (a reg id made on the
 * first registration) and the accounts bound to it in the app's preferences. Each command answers
 * through the app's PushMessageReceiver, like the real client does once the server has replied.
 */
public class MiPushClient {
    static final String COMMAND_REGISTER = "register";
    private static final String COMMAND_SET_ACCOUNT = "set-account";
    private static final String COMMAND_UNSET_ACCOUNT = "unset-account";

    private static final String PREFS = "mipush_client";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_ACCOUNTS = "accounts";

    /**
     * Registers this device for the app; an already registered device keeps its reg id.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        // appKey is not used here, and the reg id is made locally; the real client sends appId and
        // appKey to the push server, which issues the reg id.
        String regId = getRegId(context);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_REG_ID, regId).apply();
        }
        Logger.log("register app " + appId + ": regId " + regId);
        deliver(context, COMMAND_REGISTER, regId);
    }

    /**
     * Drops the registration and with it the bound accounts.
     */
    public static void unregisterPush(Context context) {
        prefs(context).edit().remove(KEY_REG_ID).remove(KEY_ACCOUNTS).apply();
        Logger.log("unregister");
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        Set<String> accounts = new HashSet<>(getAllUserAccount(context));
        accounts.add(userAccount);
        prefs(context).edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
        Logger.log("set account " + userAccount);
        deliver(context, COMMAND_SET_ACCOUNT, userAccount);
    }

    public static void unsetUserAccount(Context context, String userAccount, String category) {
        Set<String> accounts = new HashSet<>(getAllUserAccount(context));
        accounts.remove(userAccount);
        prefs(context).edit().putStringSet(KEY_ACCOUNTS, accounts).apply();
        Logger.log("unset account " + userAccount);
        deliver(context, COMMAND_UNSET_ACCOUNT, userAccount);
    }

    /**
     * Null while the device is not registered.
     */
    public static String getRegId(Context context) {
        return prefs(context).getString(KEY_REG_ID, null);
    }

    public static List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(prefs(context).getStringSet(KEY_ACCOUNTS, Collections.<String>emptySet()));
    }

    /**
     * Broadcasts a successful command outcome to the app's own receiver.
     */
    private static void deliver(Context context, String command, String argument) {
        // Every command reports result code 0 with no reason here; the real client passes on the
        // server's result, which can be an error code with a reason.
        MiPushCommandMessage message = new MiPushCommandMessage(command, Collections.singletonList(argument), 0L, null);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

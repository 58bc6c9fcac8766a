/*
 * Static, non-instantiable helper; every entry point ends in show, which passes the
 * if_network_error resource and the given context to ToastUtil.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;

import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.R;

/**
 * The toast shown when an action needs the network and there is none. All methods show the same
 * message.
 */
public class NetworkErrorToastUtil {

    private NetworkErrorToastUtil() {
    }

    public static void show(Context context) {
        // The aliases add nothing, so changing the message here changes it for all of them.
        ToastUtil.show(context, R.string.if_network_error);
    }

    public static void showError(Context context) {
        show(context);
    }

    public static void showNetworkError(Context context) {
        show(context);
    }

    public static void showNetworkErrorToast(Context context) {
        show(context);
    }

    public static void showNoNetwork(Context context) {
        show(context);
    }
}

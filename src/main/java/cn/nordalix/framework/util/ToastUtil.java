/*
 * Shows toasts from a string or a string resource. Every variant ends in Toast.makeText, and only
 * the three-argument resource form can choose the long length.
 */
package cn.nordalix.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. A duration longer than the short toast (about 2 s) gives a long toast, which is the
 * longest Android shows.
 */
public class ToastUtil {

    private static final int SHORT_DURATION_MILLIS = 2000;

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // An unknown resource id makes getString throw Resources.NotFoundException.
        show(context, context.getString(resId));
    }

    public static void show(Context context, int resId, int durationMillis) {
        // Exactly 2000 ms stays short, while 2001 ms or 5000 ms gives long; Android offers only
        // these two lengths.
        int length = durationMillis > SHORT_DURATION_MILLIS ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(context, context.getString(resId), length).show();
    }

    public static void showToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }
}

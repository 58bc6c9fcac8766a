/*
 * Converts dp to pixels and reads the screen size from the context's display metrics.
 */
package cn.nordalix.framework.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    /**
     * Rounded to the nearest pixel, e.g. 5 dp at density 3 gives 15.
     */
    public static int dpToPx(Context context, float dp) {
        // For example, 1.5 dp at density 1.5 gives 2.25, which rounds to 2.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation, so width and height swap when the screen rotates.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}

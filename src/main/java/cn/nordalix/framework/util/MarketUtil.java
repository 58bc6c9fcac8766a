package cn.nordalix.framework.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an app's page in an app store through a market:// link.
 */
public class MarketUtil {

    private static Intent createMarketIntent(String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        // NEW_TASK lets the intent be started from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        return intent;
    }

    /**
     * True when appPackage is set and some installed app handles market:// links.
     */
    public static boolean canOpenMarket(Context context, String appPackage) {
        if (TextUtils.isEmpty(appPackage)) {
            return false;
        }
        // The check names no store package, so it answers for any store app rather than a
        // particular one.
        Intent intent = createMarketIntent(appPackage, null);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * marketPackage picks one store app; null lets the system choose.
     */
    public static void openMarket(Context context, String appPackage, String marketPackage) {
        try {
            context.startActivity(createMarketIntent(appPackage, marketPackage));
        } catch (ActivityNotFoundException e) {
            // A missing handler, including an uninstalled marketPackage, is only logged; the
            // caller gets no signal.
            LogUtil.error("no market app for " + appPackage);
        }
    }
}

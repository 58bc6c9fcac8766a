/*
 * Checks for a newer app build through PgyUpdateManager and reacts to the result. With no update,
 * a toast is shown unless the check is silent; with an update, a dialog shows the version name and
 * release note, and its OK button starts the download. checkUpdate and unregister share two static
 * fields. unregister sets a flag that makes any later callback from the pending check do nothing,
 * so it belongs where the activity goes away.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.R;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

public class AppUpdateHelper {
    private static Activity activity;
    private static boolean unregistered = false;

    public static void checkUpdate(final Activity activity, final boolean silent) {
        AppUpdateHelper.activity = activity;
        // Cleared on each new check so that an earlier unregister does not mute this one.
        unregistered = false;

        PgyUpdateManager.register(activity, new UpdateManagerListener() {
            @Override
            public void onNoUpdateAvailable() {
                if (!unregistered && !silent) {
                    ToastUtil.showToast(activity, activity.getString(R.string.no_new_version));
                }
            }

            @Override
            public void onUpdateAvailable(String s) {
                if (!unregistered) {
                    final AppBean appBean = getAppBeanFromString(s);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    // The title is the update string followed by the version name in parentheses.
                    builder.setTitle(activity.getString(R.string.menu_version_update)
                            + "(" + appBean.getVersionName() + ")");
                    builder.setMessage(appBean.getReleaseNote());
                    builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startDownloadTask(activity, appBean.getDownloadURL());
                        }
                    });
                    builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
    }

    public static void unregister() {
        // The flag is set before the manager is unregistered, so callbacks still arriving
        // afterwards are ignored.
        unregistered = true;
        activity = null;
        PgyUpdateManager.unregister();
    }
}

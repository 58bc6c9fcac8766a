/*
 * Shows one modal error dialog for a failed sync, built from the error code and message of a
 * SyncException. The error code chooses the buttons. For E209 there are OK and Cancel, and OK logs
 * the user out and opens the login screen. For any other code there are Try again, Detail and
 * Cancel, and Try again and Cancel are forwarded to the caller's DialogActionListener.
 * canShowDialog and canSync check network connectivity before a sync.
 */
package cn.nordalix.buildingqm.biz.sync.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.framework.util.DialogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.sync.util.SyncExceptions;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

/**
 * 展示统一格式的错误对话框
 */

public class SyncErrorDialog extends SyncExceptions {

    /**
     * Holds the most recently shown dialog. The button listeners read this field when they are
     * clicked, not when they are created, so they always act on the latest dialog.
     */
    private static AlertDialog currentDialog;

    public static AlertDialog showErrorDialog(final Activity activity, final Throwable ex,
                                              DialogActionListener listener) {
        // Uses the inherited helper to turn any Throwable into a SyncException, which supplies the
        // code and the text used below.
        final SyncException syncException = toSyncException(null, null, ex);
        final String errorCode = syncException.getErrorCode();
        final String message = getErrorMessage(activity, syncException);
        int positiveBtTextId;
        // A final copy is needed so the anonymous click listeners can use it. It must be non-null
        // whenever the error code is not E209, or whenever Cancel can be pressed.
        final DialogActionListener dialogActionListener = listener;

        //如果错误码是 E209 （令牌过期），显示「确定」和「取消」按钮
        if (errorCode.equals("E209")) {
            positiveBtTextId = R.string.common_ok;
        } else {
            positiveBtTextId = R.string.try_again;
        }

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Paired with the setDismissible(false) call made by the Detail button, so
                // dismissibility is restored before the action runs.
                DialogUtil.setDismissible(currentDialog, true);

                if (errorCode.equals("E209")) {
                    // 清除用户 Session
                    UserSession.getInstance().logout();
                    // 重新登录
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP means that if a LoginActivity is already
                    // on the stack, the activities above it are removed and that instance receives
                    // the intent instead of a new one being created.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(intent);
                    // Finishes the failing activity so that Back does not return to it after
                    // logging out.
                    activity.finish();
                } else {
                    dialogActionListener.onPositiveClick(dialog);
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hint);
        builder.setMessage(message);
        builder.setPositiveButton(positiveBtTextId, positiveListener);

        // ------- beginning exception displaying ---------------

        if (!errorCode.equals("E209")) {

            builder.setNeutralButton(R.string.detail,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Keeps the error dialog from being dismissed while the exception
                            // detail is shown over it.
                            DialogUtil.setDismissible(currentDialog, false);
                            showExceptionDetail(activity, ex);
                        }
                    });
        }

        // ----------- end exception displaying -----------------

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                DialogUtil.setDismissible(currentDialog, true);

                dialogActionListener.onNegativeClick(dialog);
            }
        });

        // Assigned before show, so the listeners find this dialog in currentDialog.
        currentDialog = builder.create();
        currentDialog.show();

        return currentDialog;
    }

    /**
     * A sync needs the network. Without one the user is told, and false is returned.
     */
    public static boolean canShowDialog(Activity activity) {
        // Returns true when a network connection exists. Otherwise it shows the network error
        // toast and returns false.
        if (canSync(activity)) {
            return true;
        }
        NetworkErrorToastUtil.show(activity);
        return false;
    }

    public static boolean canSync(Context context) {
        return NetworkUtil.isNetworkConnected(context);
    }
}

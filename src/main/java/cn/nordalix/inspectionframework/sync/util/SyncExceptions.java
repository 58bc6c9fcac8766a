package cn.nordalix.inspectionframework.sync.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.inspectionframework.R;

/**
 * Makes SyncExceptions and tells them to the user. Error codes:
 * E200 a file upload failed, E201 the server refused a call (its message is shown),
 * E202 the sync got no answer for too long, E203 the network failed, E204 any other error,
 * E205 too little free storage, E208 the sync was stopped, E209 the login token expired,
 * E211 a file to upload is missing.
 * The server answers an unknown or expired token with result RESULT_TOKEN_EXPIRED, which becomes
 * E209; any other non-zero result becomes E201.
 */
public class SyncExceptions {

    public static final int RESULT_TOKEN_EXPIRED = 401;

    /**
     * Task code and cause stay null, so getMessage shows just the code.
     */
    public static SyncException create(String errorCode) {
        return new SyncException(errorCode);
    }

    public static SyncException fromCode(String errorCode) {
        return create(errorCode);
    }

    /**
     * There is no cause here, so a null errorCode stays null instead of being derived.
     */
    public static SyncException create(String errorCode, Integer taskCode) {
        return new SyncException(errorCode, taskCode, null);
    }

    /**
     * A null errorCode takes the code that fits the cause.
     */
    public static SyncException create(String errorCode, Integer taskCode, Throwable cause) {
        // For example, create(null, 7, new IOException()) gets E204, and create(null, null, null)
        // also gets E204 because null is no HttpException.
        return new SyncException(errorCode != null ? errorCode : codeOf(cause), taskCode, cause);
    }

    /**
     * A SyncException is returned as it is; anything else is wrapped as create does.
     */
    public static SyncException toSyncException(String errorCode, Integer taskCode, Throwable ex) {
        // The errorCode and taskCode arguments are then ignored; the exception keeps its own.
        if (ex instanceof SyncException) {
            return (SyncException) ex;
        }
        return create(errorCode, taskCode, ex);
    }

    private static String codeOf(Throwable cause) {
        if (cause instanceof HttpException) {
            // A result of 401 gives E209, 500 gives E201, and 0 gives E203.
            int result = ((HttpException) cause).getErrorCode();
            if (result == RESULT_TOKEN_EXPIRED) {
                return "E209";
            }
            // Only H100 carries a result; transport and status failures leave it 0.
            return result != 0 ? "E201" : "E203";
        }
        return "E204";
    }

    /**
     * The text shown for the error. For E201 it is the server's own message when it sent one.
     */
    public static String getErrorMessage(Activity activity, SyncException exception) {
        // The stored code decides the text, even when the cause would map to a different code,
        // because codes are never recomputed here.
        String code = exception.getErrorCode();
        Throwable cause = exception.getThrowable();
        // An E209 built from the same HttpException still shows the fixed token text, because only
        // E201 looks at the cause.
        if ("E201".equals(code) && cause instanceof HttpException
                && !TextUtils.isEmpty(((HttpException) cause).getErrorMessage())) {
            return ((HttpException) cause).getErrorMessage();
        }
        return activity.getString(messageOf(code));
    }

    private static int messageOf(String code) {
        if ("E200".equals(code)) {
            return R.string.sync_error_upload_failed;
        } else if ("E201".equals(code)) {
            return R.string.sync_error_server;
        } else if ("E202".equals(code)) {
            return R.string.sync_error_timeout;
        } else if ("E203".equals(code)) {
            return R.string.sync_error_network;
        } else if ("E205".equals(code)) {
            return R.string.sync_error_storage;
        } else if ("E208".equals(code)) {
            return R.string.sync_error_stopped;
        } else if ("E209".equals(code)) {
            return R.string.sync_error_token_expired;
        } else if ("E211".equals(code)) {
            return R.string.sync_error_file_missing;
        }
        // E204, null and any code not listed above all end here.
        return R.string.sync_error_unknown;
    }

    /**
     * Shows the full stack trace of ex in a dialog of its own.
     */
    public static void showExceptionDetail(Activity activity, Throwable ex) {
        // The OK button has no listener, so pressing it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.detail)
                .setMessage(Log.getStackTraceString(ex))
                .setPositiveButton(R.string.common_ok, null)
                .show();
    }
}

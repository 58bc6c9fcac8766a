/*
 * Creates at most one ErrorDialogFragment per sync error code, keeping them in a static map keyed
 * by that code. getOrCreateDialog builds a fragment only the first time a code is seen, and
 * removeDialog forgets the code again so a later error can produce a new dialog. For E209 the
 * positive button text is OK, and for every other code it is Try again.
 */
package cn.nordalix.buildingqm.biz.sync.dialog;

import android.app.Activity;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.fragment.ErrorDialogFragment;
import cn.nordalix.inspectionframework.sync.util.SyncException;
import cn.nordalix.inspectionframework.sync.util.SyncExceptions;

import java.util.HashMap;
import java.util.Map;

public class SyncErrorDialogManager extends SyncExceptions {

    /**
     * Created lazily on the first getInstance call. The map below is static, so all users share it
     * anyway.
     */
    private static SyncErrorDialogManager instance;
    /**
     * Maps each error code to the fragment created for it. An entry stays until removeDialog is
     * called with an exception that has the same code.
     */
    private static HashMap<String, ErrorDialogFragment> dialogs = new HashMap<>();

    public static SyncErrorDialogManager getInstance() {
        if (instance == null) {
            instance = new SyncErrorDialogManager();
        }

        return instance;
    }


    //直接在此处统一定义error的展示弹框，每个错误码只创建一次
    public ErrorDialogFragment getOrCreateDialog(Activity activity, final Throwable ex) {
        // Stays null, and null is returned, when the error code is null or a dialog for the code
        // already exists. Callers therefore show only a non-null result.
        ErrorDialogFragment dialog = null;
        final SyncException syncException = toSyncException(null, null, ex);
        final String errorCode = syncException.getErrorCode();
        final String message = getErrorMessage(activity, syncException);
        String positiveBtText;

        //如果错误码是 E209 （令牌过期），显示「确定」按钮

        if ("E209".equals(errorCode)) {
            positiveBtText = activity.getString(R.string.common_ok);
        } else {
            positiveBtText = activity.getString(R.string.try_again);
        }

        if (errorCode != null) {
            ErrorDialogFragment currentDialog = findDialog(errorCode);
            if (currentDialog == null) {
                dialog = new ErrorDialogFragment(message, positiveBtText, errorCode);
                dialogs.put(errorCode, dialog);
            }
        }
        return dialog;
    }


    /**
     * Returns the stored fragment for the key, or null. The key must be non-null.
     */
    private ErrorDialogFragment findDialog(String dialogKey) {

        // A linear scan that gives the same result as dialogs.get(dialogKey).
        for (Map.Entry<String, ErrorDialogFragment> entry : dialogs.entrySet()) {
            if (dialogKey.equals(entry.getKey())) {
                return entry.getValue();
            }
        }

        return null;
    }


    /**
     * Call this when a dialog closes. If it is not called, no new dialog can ever be created for
     * that error code.
     */
    public static void removeDialog(Throwable ex) {
        final String errorCode = toSyncException(null, null, ex).getErrorCode();
        dialogs.remove (errorCode);
    }
}

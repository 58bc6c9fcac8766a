/*
 * Non-instantiable forwarder: getInstance only delegates, so it shares LoadingDialogManager's lazy
 * creation and locking.
 */
package cn.nordalix.inspectionframework.utils;

/**
 * The loading dialog under the name some screens use; it is LoadingDialogManager's one dialog.
 */
public class LoadingDialogHelper {

    private LoadingDialogHelper() {
    }

    public static LoadingDialogManager getInstance() {
        return LoadingDialogManager.getInstance();
    }
}

/*
 * Holds at most one ProgressDialog in a lazily created singleton. show replaces the dialog and
 * dismiss clears it, and every alias method ends in one of these two.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.ProgressDialog;
import android.content.Context;

import cn.nordalix.inspectionframework.R;

/**
 * The app's one loading dialog. Showing a new one first dismisses the one still up, so a dismiss
 * always ends whatever loading is showing.
 */
public class LoadingDialogManager {

    /**
     * Created on the first getInstance call; the synchronized getter makes sure only one is ever
     * created across threads.
     */
    private static LoadingDialogManager instance;

    /**
     * Null when nothing is showing; dismiss always nulls it, which drops the reference to the
     * dialog and its Activity.
     */
    private ProgressDialog dialog;

    protected LoadingDialogManager() {
    }

    public static synchronized LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    /**
     * Shows the default loading text; the dialog cannot be cancelled with Back.
     */
    public void show(Context context) {
        show(context, R.string.loading, false);
    }

    /**
     * context must be an Activity, the window the dialog belongs to.
     */
    public void show(Context context, int messageResId, boolean cancelable) {
        // Dismissing first keeps one dialog at most: two shows and one dismiss leave nothing on
        // screen.
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(messageResId));
        dialog.setCancelable(cancelable);
        // Touches outside never cancel, even when cancelable lets Back do so.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Same as show(Context).
     */
    public void showLoading(Context context) {
        show(context);
    }

    /**
     * Same as show(Context).
     */
    public void showLoadingDialog(Context context) {
        show(context);
    }

    /**
     * Does nothing when no dialog is showing.
     */
    public void dismiss() {
        // The isShowing check skips a dialog that is already closed, for example by Back when
        // cancelable was true.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /**
     * Same as dismiss.
     */
    public void dismissLoading() {
        dismiss();
    }

    /**
     * Same as dismiss.
     */
    public void dismissLoadingDialog() {
        dismiss();
    }
}

/*
 * Builds the settings dialogs and the RxJava consumers that finish a password change, while the
 * network work stays in the subclass. showChangePasswordDialog checks the three fields, then calls
 * changePassword with the still-open dialog. The subclass feeds the result to
 * ChangePasswordObserver, built with that dialog, or to ChangePasswordErrorHandler. Success toasts
 * and closes the dialog; failure toasts and keeps it open for another try. logout runs only from
 * the confirmation dialog's OK.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.R;

import io.reactivex.functions.Consumer;

/**
 * Base of the settings page: the change-password and logout dialogs. The subclass does the work
 * in changePassword and logout; it reports a password change to ChangePasswordObserver and
 * ChangePasswordErrorHandler.
 */
public abstract class BaseSettingFragment extends BaseFragment {

    /**
     * Sends the change. dialog is the open password dialog, for ChangePasswordObserver to close.
     */
    public abstract void changePassword(String oldPassword, String newPassword, String newPasswordRepeat, DialogInterface dialog);

    /**
     * Called from showLogoutDialog's OK button once the user confirms.
     */
    public abstract void logout();

    /**
     * Asks for the old password and the new one twice. OK with a field empty or the new passwords
     * differing only shows a toast; otherwise it calls changePassword and leaves the dialog open
     * until the change succeeds.
     */
    protected void showChangePasswordDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.if_dialog_change_password, null);
        final EditText oldPasswordEdit = (EditText) view.findViewById(R.id.if_et_old_password);
        final EditText newPasswordEdit = (EditText) view.findViewById(R.id.if_et_new_password);
        final EditText repeatPasswordEdit = (EditText) view.findViewById(R.id.if_et_new_password_repeat);
        // OK gets a null listener here so AlertDialog still creates the button; its real click
        // handler replaces the default one after show.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.menu_change_password)
                .setView(view)
                .setPositiveButton(R.string.common_ok, null)
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        // getButton returns null before the dialog is shown, so show has to come first.
        dialog.show();
        // Set after show, so a tap does not close the dialog by itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldPasswordEdit.getText().toString();
                String newPassword = newPasswordEdit.getText().toString();
                String repeatPassword = repeatPasswordEdit.getText().toString();
                // Emptiness is checked first, so old "a", new "b", repeat "" shows
                // if_password_empty, not the mismatch toast.
                if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(repeatPassword)) {
                    ToastUtil.show(getActivity(), R.string.if_password_empty);
                } else if (!newPassword.equals(repeatPassword)) {
                    ToastUtil.show(getActivity(), R.string.if_password_not_match);
                } else {
                    // Only ChangePasswordObserver dismisses the dialog, so after a failed request
                    // the user can edit the fields and retry; here repeatPassword equals
                    // newPassword.
                    changePassword(oldPassword, newPassword, repeatPassword, dialog);
                }
            }
        });
    }

    /**
     * Asks to confirm, then calls logout.
     */
    protected void showLogoutDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.hint)
                .setMessage(R.string.if_logout_confirm)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /**
     * Success of a password change: a toast, and the password dialog closes.
     */
    public class ChangePasswordObserver implements Consumer<Object> {
        private final DialogInterface dialog;

        public ChangePasswordObserver(DialogInterface dialog) {
            this.dialog = dialog;
        }

        @Override
        public void accept(Object response) {
            // The response value is ignored; every emission toasts and dismisses.
            ToastUtil.show(getActivity(), R.string.if_change_password_success);
            dialog.dismiss();
        }
    }

    /**
     * Failure of a password change: the server's message, or a general one, as a toast. The
     * password dialog stays open.
     */
    public class ChangePasswordErrorHandler implements Consumer<Throwable> {
        public ChangePasswordErrorHandler() {
        }

        @Override
        public void accept(Throwable throwable) {
            // Falls back to the generic text for any Throwable that is not an HttpException, or an
            // HttpException whose getErrorMessage is null or empty.
            String message = null;
            if (throwable instanceof HttpException) {
                message = ((HttpException) throwable).getErrorMessage();
            }
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.if_change_password_failed);
            }
            ToastUtil.show(getActivity(), message);
        }
    }

    /**
     * Opens the url in the browser.
     */
    protected void openUrl(String url) {
        // The system picks the handler for the parsed Uri; startActivity throws
        // ActivityNotFoundException when no app can open it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

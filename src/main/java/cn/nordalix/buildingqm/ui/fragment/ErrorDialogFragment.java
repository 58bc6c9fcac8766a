/*
 * Shows a titled alert with an optional message and two buttons, and passes the clicks to a
 * DialogActionListener set through setCallback. The three-argument constructor supplies the
 * message, the positive-button text and an error code, and onCreateDialog reads them when it
 * builds the dialog. When the positive button is pressed and the error code is E209, the user
 * session is logged out and the login screen is opened over a cleared back stack, and the callback
 * is not notified.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.inspectionframework.dialog.listener.DialogActionListener;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

/**
 * Description: 错误提示dialog
 */
public class ErrorDialogFragment extends DialogFragment {

    private DialogActionListener callback;
    private String message;
    private String positiveText;
    private String errorCode;
    private Context context;

    /**
     * A rebuilt instance comes from the no-arg constructor, so message, positive text, error code
     * and callback all start as null.
     */
    public ErrorDialogFragment(String message, String positiveText, String errorCode) {
        this.message = message;
        this.positiveText = positiveText;
        this.errorCode = errorCode;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public ErrorDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The context comes from the hosting activity each time the dialog is built, so getString
        // and the builder need the fragment to be attached.
        context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.hint));
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // While no callback is set, both buttons only close the dialog, and the E209
                // logout path is skipped as well.
                if (callback != null) {
                    if (errorCode != null && errorCode.equals("E209")) {
                        UserSession.getInstance().logout();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // CLEAR_TOP together with SINGLE_TOP reuses a login activity already in
                        // the task and removes the activities above it; the current activity is
                        // then finished as well.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    } else {
                        callback.onPositiveClick(dialog);
                    }
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onNegativeClick(dialog);
                }
            }
        });
        return builder.create();
    }

    public void setCallback(DialogActionListener callback) {
        this.callback = callback;
    }

}

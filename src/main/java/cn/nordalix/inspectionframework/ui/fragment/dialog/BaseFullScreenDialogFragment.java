/*
 * Builds a full-screen dialog from a shared frame layout that holds cancel and OK buttons, and
 * appends the subclass's own layout (getLayoutResId) to that frame. onCreateDialog inflates the
 * frame, wires cancel to dismiss, adds the content, lets the subclass set it up through
 * initDialogContent, and only then creates the Dialog. dismissDelayed dismisses the dialog half a
 * second later through a Handler message.
 */
package cn.nordalix.inspectionframework.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.nordalix.inspectionframework.R;

public abstract class BaseFullScreenDialogFragment extends DialogFragment {
    protected TextView cancelButton;
    protected TextView okButton;
    protected Dialog dialog;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_full_screen, null);
        cancelButton = (TextView) rootView.findViewById(R.id.tv_dialog_cancel);
        okButton = (TextView) rootView.findViewById(R.id.tv_dialog_ok);
        setCancelClickListener();
        View dialogContentView = LayoutInflater.from(getContext()).inflate(getLayoutResId(), null);
        rootView.addView(dialogContentView);
        // This runs before the dialog field is assigned, so subclasses must not touch dialog here.
        // The buttons are already set.
        initDialogContent(rootView, savedInstanceState);
        dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        // Must come before setContentView, as the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        return dialog;
    }

    private void setCancelClickListener() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    protected abstract int getLayoutResId();

    protected abstract void initDialogContent(ViewGroup rootView, Bundle savedInstanceState);

    protected TextView getOkButton() {
        return okButton;
    }

    protected TextView getCancelButton() {
        return cancelButton;
    }

    protected void dismissDelayed() {
        // Posts the DISMISS code to the handler to run 500 ms later. The no-argument Handler is
        // bound to the Looper of the thread that created this fragment.
        handler.sendEmptyMessageDelayed(MessageInfo.DISMISS, 500);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageInfo.DISMISS:
                    // dialog is still null if onCreateDialog has not run yet.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private interface MessageInfo {
        int DISMISS = 4;
    }
}

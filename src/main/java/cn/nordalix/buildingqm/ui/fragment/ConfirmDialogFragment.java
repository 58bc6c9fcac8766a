/*
 * Builds a two-button confirmation AlertDialog from strings kept in the fragment's argument
 * bundle, and reports the user's choice to a listener set after construction. newInstance resolves
 * both button labels from the given context up front, so onCreateDialog needs only the bundle. The
 * listener lives in a plain field, not in the arguments, so a system-rebuilt instance has none;
 * onCreate closes such an instance before it can show.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import cn.nordalix.buildingqm.R;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

/**
 * Asks the user to confirm: a title (left out when empty), a message, an OK and a cancel button.
 * Back or a tap outside counts as cancel.
 */
public class ConfirmDialogFragment extends DialogFragment {
    /**
     * Keys of the argument bundle: newInstance writes all four and onCreateDialog reads them back.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_CONFIRM_TEXT = "confirm_text";
    private static final String ARG_CANCEL_TEXT = "cancel_text";

    /**
     * Set through setListener after newInstance; every callback checks it for null, so a dialog
     * without one simply closes.
     */
    private Listener listener;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public ConfirmDialogFragment() {
    }

    /**
     * A null or empty title is allowed and leaves the dialog without a title.
     */
    public static ConfirmDialogFragment newInstance(Context context, String title, String message) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_CONFIRM_TEXT, context.getString(R.string.common_ok));
        args.putString(ARG_CANCEL_TEXT, context.getString(R.string.common_cancel));
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null state means the system rebuilt this fragment and listener is null;
        // closeIfRestored then turns off showing and dismisses it.
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(ARG_TITLE);
        // TextUtils.isEmpty treats null and "" alike, so both skip setTitle.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(ARG_MESSAGE));
        builder.setPositiveButton(args.getString(ARG_CONFIRM_TEXT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // A button click dismisses the dialog without cancelling it, so onCancel below does not
        // also run and the listener hears cancel once.
        builder.setNegativeButton(args.getString(ARG_CANCEL_TEXT), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public interface Listener {
        void onConfirm();

        void onCancel();

        /**
         * For a third button; this dialog shows none.
         */
        void onNeutral();
    }
}

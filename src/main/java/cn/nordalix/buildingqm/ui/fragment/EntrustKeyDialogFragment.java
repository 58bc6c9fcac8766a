/*
 * Asks the user for a count in a dialog and hands it to the hosting activity. newInstance stores
 * the starting count in the arguments, onAttach requires the activity to implement the listener,
 * and onCreateDialog seeds a NumberInputView from those arguments. The number is reported only
 * when OK is pressed; cancel reports nothing.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.widget.NumberInputView;

public class EntrustKeyDialogFragment extends DialogFragment {

    private OnEntrustKeyCountChangeListener listener;
    private int keyCount = 0;

    public interface OnEntrustKeyCountChangeListener {
        void onEntrustKeyCountChange(int keyCount);
    }

    public static EntrustKeyDialogFragment newInstance(int entrustKeyCount) {
        Bundle args = new Bundle();
        args.putInt("arg_entrust_key", entrustKeyCount);
        EntrustKeyDialogFragment fragment = new EntrustKeyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (OnEntrustKeyCountChangeListener) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name so a host missing the interface fails at attach
            // time with a clear message.
            throw new ClassCastException(activity.toString()
                    + " must implement OnEntrustKeyCountChangeListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NumberInputView numberInputView = new NumberInputView(getActivity());
        // keyCount only seeds the input; the OK handler reports the input view's current number,
        // not this field.
        keyCount = getArguments().getInt("arg_entrust_key");
        numberInputView.setNumber(keyCount);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.entrust_key);
        builder.setMessage(getActivity().getString(R.string.please_input_entrust_key_count));
        builder.setView(numberInputView);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onEntrustKeyCountChange(numberInputView.getNumber());
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);

        return builder.create();
    }
}

package cn.nordalix.inspectionframework.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.util.Calendar;

/**
 * Date picker starting at the given date, or today when it is 0 or null. OK reports the picked day
 * as its start in local time, in milliseconds; Clear reports 0.
 */
public class SelectDateDialogFragment extends DialogFragment {

    public static final String TAG = SelectDateDialogFragment.class.getSimpleName();

    private final long date;
    private final OnDateSelectedListener listener;

    public SelectDateDialogFragment(Long date, OnDateSelectedListener listener) {
        this.date = date == null ? 0L : date;
        this.listener = listener;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public SelectDateDialogFragment() {
        this(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        if (date > 0) {
            calendar.setTimeInMillis(date);
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                listener.onDateSelected(picked.getTimeInMillis());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.if_clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDateSelected(0L);
            }
        });
        return dialog;
    }

    public interface OnDateSelectedListener {
        void onDateSelected(long date);
    }

    /**
     * The same listener under the name some callers use.
     */
    public interface OnDateSelectListener extends OnDateSelectedListener {
    }
}

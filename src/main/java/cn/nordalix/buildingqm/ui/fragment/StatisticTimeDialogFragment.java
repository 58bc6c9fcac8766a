/*
 * Lets the user pick a calendar day in a DatePicker inside an alert dialog, optionally limited by
 * minimum and maximum dates. The caller sets the starting time, the limits and a
 * TimeDialogCallback before showing it. onCreateDialog fills the picker from selectedTimeMillis,
 * and each date change writes back into that field through onDateChanged. The callback methods
 * carry no value, so the caller reads getSelectedTimeMillis when onConfirm arrives.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import cn.nordalix.buildingqm.R;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.util.Calendar;

public class StatisticTimeDialogFragment extends DialogFragment implements DatePicker.OnDateChangedListener {
    private TimeDialogCallback listener;
    private Context context;
    private long selectedTimeMillis;
    /**
     * A limit of 0 means no limit, because onCreateDialog applies maxDate and minDate only when
     * they are nonzero.
     */
    private long maxDate = 0;
    private long minDate = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        context = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setNegativeButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (listener != null) {
                    listener.onNegative();
                }
            }
        });
        builder.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        View view = View.inflate(context, R.layout.dialog_statistic_time, null);
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        Calendar calendar = DateUtils.toCalendar(selectedTimeMillis);
        // Passing this as the listener sends every user change to onDateChanged; if the user never
        // changes the date, selectedTimeMillis keeps the value set before showing.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), this);
        if (maxDate != 0) {
            datePicker.setMaxDate(maxDate);
        }

        if (minDate != 0) {
            datePicker.setMinDate(minDate);
        }
        builder.setView(view);
        return builder.create();
    }

    /**
     * Cancelling the dialog, for example with the back key, reports onCancelled, which is separate
     * from onNegative for the cancel button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public interface TimeDialogCallback {
        void onConfirm();

        void onNegative();

        void onCancelled();
    }

    public void setListener(TimeDialogCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance keeps the current time of day, so the stored millis carry the
        // present hour and minute, not midnight. monthOfYear is 0-based.
        calendar.set(year, monthOfYear, dayOfMonth);
        // Two picks of the same date made at 09:00 and at 15:00 therefore store values 6 hours
        // apart.
        selectedTimeMillis = calendar.getTimeInMillis();
        LogUtil.debug("tag 时间戳" + selectedTimeMillis);
    }

    public long getSelectedTimeMillis() {
        return selectedTimeMillis;
    }

    public void setSelectedTimeMillis(long selectedTimeMillis) {
        // 0 stands for unset and is replaced by the current time, so a caller passing 0 gets today
        // preselected; the field also starts at 0 if this setter is never called.
        if (selectedTimeMillis == 0) {
            this.selectedTimeMillis = System.currentTimeMillis();
        } else {
            this.selectedTimeMillis = selectedTimeMillis;
        }

    }

    public void setMaxDate(long maxDate) {
        this.maxDate = maxDate;
    }

    public void setMinDate(long minDate) {
        this.minDate = minDate;
    }


}

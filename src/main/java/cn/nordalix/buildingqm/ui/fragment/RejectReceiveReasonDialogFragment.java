/*
 * Lets the user pick one rejection reason from a list of TeamSetting entries inside an
 * AlertDialog, and hands the chosen entry's value to a ReasonSelectListener when OK is pressed.
 * The selected row is tracked in selectedPosition; the row click handler updates it, and the
 * adapter reads it so that exactly one radio button is checked.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.TeamSetting;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.util.List;

@SuppressLint("ValidFragment")
public class RejectReceiveReasonDialogFragment extends DialogFragment {
    private List<TeamSetting> reasons;
    private ReasonSelectListener listener;
    private ListView listView;
    private ReasonAdapter adapter;
    /**
     * Starts at 0, so the first reason is preselected and pressing OK without a tap reports it.
     */
    private int selectedPosition = 0;

    @SuppressLint("ValidFragment")
    public RejectReceiveReasonDialogFragment(List<TeamSetting> reasons, ReasonSelectListener listener) {
        this.reasons = reasons;
        this.listener = listener;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public RejectReceiveReasonDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance rebuilt by the system comes from the no-argument constructor and has no
        // reasons or listener; its saved state is handed to RestoredDialogHelper.closeIfRestored.
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setPadding(0, 10, 0, 0);
        adapter = new ReasonAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        // A null or empty list leaves the adapter empty, and OK then reports nothing because the
        // checks below fail.
        if (reasons != null && reasons.size() > 0) {
            adapter.setData(reasons);
        }
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redrawing every row moves the check mark, since getView checks only the row
                // equal to selectedPosition.
                selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.reject_receive_house);
        builder.setMessage(R.string.please_select_reject_receive_house_reason);
        builder.setView(listView);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is reported when there is no listener or when the stored position is
                // past the end of the list.
                if (listener != null && reasons != null && selectedPosition < reasons.size()) {
                    listener.onReasonSelected(reasons.get(selectedPosition).getValue());
                }
            }
        });
        // Cancel has no handler and reports nothing.
        builder.setNegativeButton(R.string.common_cancel, null);
        return builder.create();
    }

    /**
     * Renders each TeamSetting as a radio button plus its value text, reading selectedPosition
     * from the enclosing fragment.
     */
    private class ReasonAdapter extends CommonListAdapter<TeamSetting> {

        public ReasonAdapter(Context context, List<TeamSetting> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_reject_receive_reason_list;
        }

        @Override
        public View getView(int position, View convertView, CommonListAdapter<TeamSetting>.ViewHolder holder) {
            RadioButton rbSelect = (RadioButton) holder.getView(R.id.rb_select);
            TextView tvReason = (TextView) holder.getView(R.id.tv_reject_reason);

            if (selectedPosition == position) {
                rbSelect.setChecked(true);
            } else {
                rbSelect.setChecked(false);
            }
            TeamSetting reason = getItem(position);
            tvReason.setText(reason.getValue());
            return convertView;
        }
    }

    public interface ReasonSelectListener {
        void onReasonSelected(String reason);
    }
}

/*
 * Shows a multi-choice list of tasks in an alert dialog and reports the task ids of the checked
 * rows to a listener when OK is pressed. The argument constructor turns the incoming checked task
 * ids into row positions. onCreateDialog checks those rows on a ListView in CHOICE_MODE_MULTIPLE.
 * The inner adapter draws each row's checkbox from the ListView's checked state, so the list view,
 * not the adapter, holds the selection. Cancel closes the dialog without calling the listener.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.biz.BaseTask;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择不允许巡查的任务的 Fragment
 */
@SuppressLint("ValidFragment")
public class SelectTaskDialogFragment extends DialogFragment {

    /**
     * Rows shown in the list. Row position i is tasks.get(i), both for pre-checking and for
     * reading the result back.
     */
    private List<BaseTask> tasks;

    /**
     * Ids of tasks to show as already checked. May be null, in which case no row starts checked.
     */
    private List<Long> checkedTaskIds;
    private OnTasksSelectedListener listener;

    /**
     * Field initializers run before this body, so checkedPositions already exists here. Example:
     * task ids [7, 9, 12] with checkedTaskIds [12, 7] give checkedPositions [0, 2].
     */
    @SuppressLint("ValidFragment")
    public SelectTaskDialogFragment(List<BaseTask> tasks, List<Long> checkedTaskIds, OnTasksSelectedListener listener) {
        this.tasks = tasks;
        this.listener = listener;
        this.checkedTaskIds = checkedTaskIds;

        if (this.checkedTaskIds != null) {
            for (int i = 0; i < tasks.size(); i++) {
                if (this.checkedTaskIds.contains(tasks.get(i).getTaskId())) {
                    checkedPositions.add(i);
                }
            }
        }
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public SelectTaskDialogFragment() {
    }

    /**
     * The no-argument constructor leaves tasks, checkedTaskIds and listener null, so the saved
     * state is handed to the helper before any dialog is built from them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    private ListView taskListView;
    private SelectTaskAdapter adapter;
    /**
     * Row indexes computed in the constructor and applied to the ListView once it exists in
     * onCreateDialog.
     */
    private List<Integer> checkedPositions = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Read both by the adapter's getView and by the OK handler. This is why the adapter is an
        // inner class of the fragment.
        taskListView = new ListView(getActivity());
        taskListView.setPadding(0, 10, 0, 0);
        adapter = new SelectTaskAdapter(getActivity(), null);
        taskListView.setAdapter(adapter);
        adapter.setData(tasks);

        taskListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // This must run after setChoiceMode; setItemChecked does nothing while the list has no
        // choice mode.
        for (Integer checkedPosition : checkedPositions) {
            taskListView.setItemChecked(checkedPosition, true);
        }
        // In multiple-choice mode the ListView toggles the row's checked state before calling this
        // listener. The visible checkbox is then copied from that state rather than toggled on its
        // own.
        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cbTask = (CheckBox) view.findViewById(R.id.cb_task);
                cbTask.setChecked(taskListView.isItemChecked(position));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_title_forbidden_task);
        builder.setView(taskListView);

        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null ) {
                    List<Long> taskIds = new ArrayList<>();
                    // getCheckedItemIds returns ids only because the adapter reports stable ids.
                    // Each id is then cast to an int and used as the adapter index that maps back
                    // to a task id.
                    long[] checkedItemIds = taskListView.getCheckedItemIds();
                    for (long id : checkedItemIds) {
                        taskIds.add(adapter.getItem((int)id).getTaskId());
                    }
                    listener.onSelected(taskIds);
                }
            }
        });
        // Cancel has no handler, so the listener only fires for OK.
        builder.setNegativeButton(R.string.common_cancel, null);

        return builder.create();
    }

    private class SelectTaskAdapter extends CommonListAdapter<BaseTask> {

        public SelectTaskAdapter(Context context, List<BaseTask> tasks) {
            super(context, tasks);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_select_task_list;
        }

        @Override
        public View getView(int position, View convertView, ViewHolder holder) {
            CheckBox cb = (CheckBox) holder.getView(R.id.cb_task);
            TextView tvName = (TextView) holder.getView(R.id.tv_task_name);
            TextView tvClassify = (TextView) holder.getView(R.id.tv_task_type);
            // The checkbox comes from the list's checked state on every bind, so a recycled row
            // never keeps the previous row's tick.
            cb.setChecked(taskListView.isItemChecked(position));
            BaseTask taskBO = tasks.get(position);
            tvName.setText(taskBO.getTaskName());
            tvClassify.setText(taskBO.getClsName());
            return convertView;
        }

        /**
         * Required for ListView.getCheckedItemIds, which the OK handler relies on.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

    }

    /**
     * Receives the ids of the checked tasks, possibly an empty list, when OK is pressed with a
     * non-null listener.
     */
    public interface OnTasksSelectedListener {
        void onSelected(List<Long> taskIds);
    }
}

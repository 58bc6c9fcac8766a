/*
 * Lists tasks as a flat, single-level filter. setTasks clears earlier filter state, keeps the
 * list, shows it as nodes and forwards selections to the caller's listener; tasks are labelled by
 * name and never expand.
 */
package cn.nordalix.buildingqm.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.inspectionframework.widget.filter.FilterTreeView;

import java.util.List;

public class TaskSubFilterView extends FilterTreeView<Task> {

    private List<Task> tasks;

    public TaskSubFilterView(Context context) {
        super(context);
    }

    public TaskSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTasks(List<Task> tasks, OnNodeSelectListener onTasksSelectListener) {
        resetFilter();
        this.tasks = tasks;
        adapter.setNodes(this.tasks);
        setOnFilterNodeSelectListener(onTasksSelectListener);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_task;
    }

    @Override
    public List<Task> getChildNodes(Task parent) {
        // Returning null for every task keeps the list one level deep.
        return null;
    }

    @Override
    public String getNodeName(Task task) {
        return task.getName();
    }
}

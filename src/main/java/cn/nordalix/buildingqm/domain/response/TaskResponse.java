/*
 * Wraps one list of Task models over the base response; the list has no default and stays null
 * until set.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * The user's tasks.
 */
public class TaskResponse extends BaseBizResponse {
    private List<Task> task_list;

    public List<Task> getTask_list() {
        return task_list;
    }

    public void setTask_list(List<Task> task_list) {
        this.task_list = task_list;
    }
}

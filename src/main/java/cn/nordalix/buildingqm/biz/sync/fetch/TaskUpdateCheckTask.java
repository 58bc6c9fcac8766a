/*
 * For each given task, asks the server whether anything changed since the times stored for that
 * task. It flags the changed tasks as needing an update and emits true if at least one changed.
 * Requests go out one task at a time, each waiting for the previous one.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.domain.response.TaskUpdateResponse;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class TaskUpdateCheckTask implements ObservableOnSubscribe<Boolean> {
    private List<Long> taskIds;

    public TaskUpdateCheckTask(List<Long> taskIds) {
        this.taskIds = taskIds;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        LogUtil.log("检查task更新情况：" + taskIds.toString());
        List<Long> checkIds = new ArrayList<>();

        for (Long taskId : taskIds) {
            String taskIdStr = String.valueOf(taskId);
            // Passes four stored update times, read under keys 4, 24, 25 and 23 with the task id,
            // plus the current calibrated time converted from milliseconds to seconds.
            TaskUpdateResponse taskUpdateResponse = BuildingApiClient.getTaskUpdate(
                    taskId,
                    HttpPortInfoHelper.getInstance().getUpdatedTime(Integer.valueOf(4), taskIdStr),
                    HttpPortInfoHelper.getInstance().getUpdatedTime(Integer.valueOf(24), taskIdStr),
                    HttpPortInfoHelper.getInstance().getUpdatedTime(Integer.valueOf(25), taskIdStr),
                    TimeCalibrationHelper.getCalibratedTime() / 1000L,
                    HttpPortInfoHelper.getInstance().getUpdatedTime(Integer.valueOf(23), taskIdStr));
            // 检测是否需要同步
            if (taskUpdateResponse.getItem().getTask() > 0 || taskUpdateResponse.getItem().getIssue() > 0
                    || taskUpdateResponse.getItem().getIssue_log() > 0
                    || taskUpdateResponse.getItem().getTask_members() > 0
                    || taskUpdateResponse.getItem().getIssue_members() > 0) {
                // Reached when any of the five counters is positive. For example, a response with
                // task 0 and issue 2 adds this task.
                checkIds.add(taskId);
            }
        }
        // Only the value true is passed. An empty taskIds list leads to an empty call here and an
        // emitted false.
        TaskBiz.getInstance().setNeedUpdate(checkIds, true);
        emitter.onNext(!checkIds.isEmpty());
    }
}

/*
 * Downloads the user's whole task list, converts its time fields, saves it unless the sync was
 * stopped, and emits one item with the count. No update time is stored to limit the next request.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * The syncer is used only for the stop check after the download.
 */
public class TaskListSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;

    public TaskListSyncTask(BaseSync syncer) {
        this.syncer = syncer;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        //获取网络数据
        List taskList = BuildingApiClient.getTaskList().getTask_list();
        MillisConverter.convertTaskTimes(taskList);
        // 同步已停止时结束
        if (!syncer.isRunning()) {
            emitter.onComplete();
            return;
        }
        //将对应的数据插入表中
        TaskBiz.getInstance().saveTasks(taskList, true);
        // 回调各数量
        emitter.onNext("TaskList_" + (taskList == null ? 0 : taskList.size()));
    }
}

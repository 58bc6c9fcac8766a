/*
 * Downloads the repossession reports and meter records of one task changed since the time stored
 * under key 20 for that task id. It prepares them and then saves or deletes them locally. The
 * response timestamp is stored for the task, and one item with both counts is emitted.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.response.RepossessionInfoResponse;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class RepossessionSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    private Task task;

    public RepossessionSyncTask(BaseSync syncer, Task task) {
        this.syncer = syncer;
        this.task = task;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        long timestamp = HttpPortInfoHelper.getInstance().getUpdatedTime(
                Integer.valueOf(20), String.valueOf(task.getTask_id()));
        RepossessionInfoResponse getRepossessionInfoResponse = BuildingApiClient.getRepossessionInfo(timestamp, task.getTask_id());
        List<RepossessionInfo> repossessionInfoList = getRepossessionInfoResponse.getRepossession_info();
        List<RepossessionMeterRecord> repossessionMeterRecordList = getRepossessionInfoResponse.getRepossession_meter_record();
        MillisConverter.convertRepossessionInfoTimes(repossessionInfoList);
        MillisConverter.convertRepossessionMeterRecordTimes(repossessionMeterRecordList);
        // Called before the stop check, so it still runs when the sync was stopped after the
        // request.
        RepossessionManager.getInstance().syncSignMd5Files(task.getTask_id(), repossessionInfoList, repossessionMeterRecordList);

        //手动将同步标志设为true
        if (repossessionMeterRecordList != null) {
            // Meter records arriving from the server are flagged as synced before they reach the
            // database; a null list is skipped.
            for (RepossessionMeterRecord repossessionMeterRecord : repossessionMeterRecordList) {
                repossessionMeterRecord.setSync_flag(true);
            }
        }

        //同步已停止时结束
        if (!syncer.isRunning()) {
            // An early return here skips both the save and the timestamp, so the next run asks
            // again from the previous update time.
            emitter.onComplete();
            return;
        }
        //保存“验房报告”和“表计记录”
        RepossessionManager.getInstance().saveOrDeleteRecords(repossessionInfoList, repossessionMeterRecordList);
        // Stored only after the records are saved, keyed by the same task id that was used to read
        // it.
        HttpPortInfoHelper.getInstance().saveHttpPortInfo(
                Integer.valueOf(20), Long.valueOf(getRepossessionInfoResponse.getHttpResponse().getTimestamp()), String.valueOf(task.getTask_id()));
        emitter.onNext("repossessionInfoList_" + (repossessionInfoList == null ? 0 : repossessionInfoList.size()) + " repossessionMeterRecordList_" + (repossessionMeterRecordList == null ? 0 : repossessionMeterRecordList.size()));
    }
}

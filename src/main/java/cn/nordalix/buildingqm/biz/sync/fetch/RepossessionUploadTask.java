/*
 * Uploads a task's local repossession reports as one JSON batch and deletes those local records.
 * It then stores the reports and meter records the server returns, handled the same way as in a
 * download. Signature and drawing photos are registered with the upload manager before the
 * request. No update time is read or stored here.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.FileUploadManager;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.response.RepossessionInfoResponse;
import cn.nordalix.buildingqm.domain.upload.UploadMeterRecord;
import cn.nordalix.buildingqm.domain.upload.UploadRepossessionInfo;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.sync.BaseSync;

import com.google.gson.Gson;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RepossessionUploadTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    /**
     * Local upload payloads. Each may carry signature MD5 lists and a list of meter records with
     * drawing MD5 lists.
     */
    private List<UploadRepossessionInfo> repossessionInfos;
    private Task task;

    public RepossessionUploadTask(BaseSync syncer, Task task, List<UploadRepossessionInfo> repossessionInfos) {
        this.syncer = syncer;
        this.task = task;
        this.repossessionInfos = repossessionInfos;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        //记录验房报告相关的照片
        RepossessionUploadTask.collectRepossessionPhotos(task.getTask_id(), repossessionInfos);

        // The photos were recorded just above, before this request, so they stay recorded even if
        // the request throws.
        RepossessionInfoResponse repossessionInfoResponse = BuildingApiClient.uploadRepossessionInfo(new Gson().toJson(repossessionInfos));
        // Deletes by the list that was sent, not by what the response contains, and only after the
        // request returned without throwing.
        RepossessionManager.getInstance().deleteUploadedRecords(repossessionInfos);

        List<RepossessionInfo> repossessionInfoList = repossessionInfoResponse.getRepossession_info();
        List<RepossessionMeterRecord> repossessionMeterRecordList = repossessionInfoResponse.getRepossession_meter_record();
        MillisConverter.convertRepossessionInfoTimes(repossessionInfoList);
        MillisConverter.convertRepossessionMeterRecordTimes(repossessionMeterRecordList);
        // Response records get their times converted and their signature files handled before
        // saving, as in the download task.
        RepossessionManager.getInstance().syncSignMd5Files(task.getTask_id(), repossessionInfoList, repossessionMeterRecordList);

        //手动将同步标志设为true
        if (repossessionMeterRecordList != null) {
            for (RepossessionMeterRecord repossessionMeterRecord : repossessionMeterRecordList) {
                repossessionMeterRecord.setSync_flag(true);
            }
        }
        //同步已停止时结束
        if (!syncer.isRunning()) {
            emitter.onComplete();
        }
        //保存“验房报告”和“表计记录”
        RepossessionManager.getInstance().saveOrDeleteRecords(repossessionInfoList, repossessionMeterRecordList);
        emitter.onNext("上传验房报告");
    }

    /**
     * Static and public so it can be used without an instance. It gathers photo records for three
     * signature MD5 lists per report and for the drawing MD5 list of each meter record. The
     * combined list goes to the upload manager even when empty. The report list must not be null,
     * or the for-each throws.
     */
    public static void collectRepossessionPhotos(Long taskId, List<UploadRepossessionInfo> uploadRepossessionInfos) {
        List<PhotoInfo> photoInfos = new ArrayList<>();
        //遍历验房报告表
        for (UploadRepossessionInfo uploadRepossessionInfo : uploadRepossessionInfos) {
            //（1）保存陪同人签字对应的照片信息
            String accompanySignMd5s = uploadRepossessionInfo.getAccompany_sign_md5_list();
            if (!TextUtils.isEmpty(accompanySignMd5s)) {
                List<PhotoInfo> info = FileResourceHelper.getInstance().getPhotoInfosByMd5s(accompanySignMd5s);
                photoInfos.addAll(info);
            }
            //（2）保存签字对应的照片信息
            String signMd5s = uploadRepossessionInfo.getSign_md5_list();
            if (!TextUtils.isEmpty(signMd5s)) {
                List<PhotoInfo> info = FileResourceHelper.getInstance().getPhotoInfosByMd5s(signMd5s);
                photoInfos.addAll(info);
            }
            //（3）保存维修人签字对应的照片信息
            String repairMd5s = uploadRepossessionInfo.getRepair_sign_md5_list();
            if (!TextUtils.isEmpty(repairMd5s)) {
                List<PhotoInfo> info = FileResourceHelper.getInstance().getPhotoInfosByMd5s(repairMd5s);
                photoInfos.addAll(info);
            }

            //遍历表计记录
            List<UploadMeterRecord> uploadMeterRecords = uploadRepossessionInfo.getMeter_record();
            // A report without meter records contributes only its signature photos.
            if (uploadMeterRecords != null) {
                for (UploadMeterRecord uploadMeterRecord : uploadMeterRecords) {
                    //保存图纸对应的照片
                    String drawingMd5s = uploadMeterRecord.getDrawing_md5_list();
                    if (!TextUtils.isEmpty(drawingMd5s)) {
                        List<PhotoInfo> info = FileResourceHelper.getInstance().getPhotoInfosByMd5s(drawingMd5s);
                        photoInfos.addAll(info);
                    }
                }
            }
        }
        FileUploadManager.getInstance().saveUploadLogs(taskId, photoInfos);
    }
}

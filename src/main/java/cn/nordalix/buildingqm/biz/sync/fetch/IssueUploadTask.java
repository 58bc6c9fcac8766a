/*
 * Uploads a task's issue logs to the server as one JSON batch and marks the logs the server kept
 * as uploaded. It then records the batch's photo and audio MD5s for the task and hands the
 * server's dropped list to the issue cache. The dropped UUIDs from the response decide which logs
 * count as uploaded, while the two MD5 collectors read the full constructor list. Emits one item
 * and does not complete the stream.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.FileUploadManager;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.response.ReportDroppedResponse;
import cn.nordalix.buildingqm.domain.upload.UploadIssueLog;
import cn.nordalix.buildingqm.helper.DroppedUuidHelper;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.sync.BaseSync;

import com.google.gson.Gson;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IssueUploadTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    private List<UploadIssueLog> issueLogs;
    private Task task;

    public IssueUploadTask(BaseSync syncer, Task task, List<UploadIssueLog> issueLogs) {
        this.syncer = syncer;
        this.task = task;
        this.issueLogs = issueLogs;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // The whole constructor list is sent, because which entries are dropped is only known from
        // the response.
        String issueLogsJson = new Gson().toJson(issueLogs);
        ReportDroppedResponse reportDroppedResponse = BuildingApiClient.reportIssue(task.getProject_id(),
                issueLogsJson);    // 上传问题
        // A null list means nothing was dropped. Each log whose UUID is in the list stays
        // unmarked; for example, with logs u1, u2 and u3 and u2 dropped, only u1 and u3 are
        // marked.
        List<String> droppedIssueUuidList = DroppedUuidHelper.getDroppedUuids(reportDroppedResponse);
        List<UploadIssueLog> issueLogList = new ArrayList<>();
        for (UploadIssueLog issueLog : issueLogs) {
            // 跳过被丢弃的问题
            if (droppedIssueUuidList != null && droppedIssueUuidList.contains(issueLog.getUuid())) {
                continue;
            }
            issueLogList.add(issueLog);
        }
        // 将已上传成功的问题标记为已上传
        IssueCache.getInstance().markUploaded(issueLogList);
        // 记录问题已经上传的照片MD5
        collectAttachmentPhotos();
        // 记录问题已经上传的音频MD5
        collectAudioMd5s();
        // 处理无法上传的问题
        IssueCache.getInstance().handleDroppedIssues(reportDroppedResponse);
        LogUtil.log("上传issue成功");
        emitter.onNext("");
    }

    /**
     * Looks up photo records for every log that has attachment MD5s and passes the combined list
     * to the upload manager, even when that list is empty.
     */
    private void collectAttachmentPhotos() {
        // 记录问题已经上传的照片MD5
        List<PhotoInfo> photoInfoList = new ArrayList<>();
        // 遍历问题日志列表，获取每条问题日志对应的所有照片的信息列表
        for (UploadIssueLog issueLog : issueLogs) {
            if (!TextUtils.isEmpty(issueLog.getAttachment_md5_list())) {
                List<PhotoInfo> infos = FileResourceHelper.getInstance().getPhotoInfosByMd5s(issueLog.getAttachment_md5_list());
                photoInfoList.addAll(infos);
            }
        }
        FileUploadManager.getInstance().saveUploadLogs(task.getTask_id(), photoInfoList);
    }

    /**
     * Gathers both the audio and the memo-audio MD5s. Each field is a comma-separated string, so
     * "a1,a2" adds two entries. Nothing is saved when no log has any.
     */
    private void collectAudioMd5s() {
        // 记录问题已经上传的音频MD5
        List<String> audioMd5List = new ArrayList<>();
        // 遍历问题日志列表，获取每条问题日志对应的音频MD5列表
        for (UploadIssueLog issueLog : issueLogs) {
            if (!TextUtils.isEmpty(issueLog.getAudio_md5_list())) {
                List<String> audios = Arrays.asList(issueLog.getAudio_md5_list().split(","));
                audioMd5List.addAll(audios);
            }
            if (!TextUtils.isEmpty(issueLog.getMemo_audio_md5_list())) {
                List<String> audios = Arrays.asList(issueLog.getMemo_audio_md5_list().split(","));
                audioMd5List.addAll(audios);
            }
        }
        if (!CollectionUtils.isEmpty(audioMd5List)) {
            FileUploadManager.getInstance().saveUploadPaths(task.getTask_id(), audioMd5List);
        }
    }
}

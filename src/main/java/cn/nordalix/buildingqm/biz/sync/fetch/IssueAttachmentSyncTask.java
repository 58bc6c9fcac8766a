/*
 * Pages through the issue attachment changes of one task since the last stored timestamp, acting
 * as an RxJava Observable source. Added files are queued for download and removed ones are
 * recorded for deletion. Each page goes through processAttachments before the running check and is
 * then counted as added or deleted. The timestamp under key 26 and the task id is replaced with
 * the last page's server time only after every page has been handled.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.FileDeleteLogManager;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.domain.response.IssueAttachmentResponse;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IssueAttachmentSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncTask;
    private Long taskId;

    public IssueAttachmentSyncTask(BaseSync syncTask, Long taskId) {
        this.syncTask = syncTask;
        this.taskId = taskId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        HttpPortInfoHelper helper = HttpPortInfoHelper.getInstance();
        long lastUpdateTime = helper.getUpdatedTime(26, String.valueOf(taskId));
        Long lastId = 0L;
        Long timeStamp;
        int addedItemCount = 0;
        int deletedItemCount = 0;
        // Page through the results until the server reports last_id 0
        do {
            IssueAttachmentResponse response = BuildingApiClient.getIssueAttachmentList(taskId,
                    lastId, lastUpdateTime);
            // Refreshes the owning sync's activity mark once per page, so a run with many pages
            // updates it repeatedly rather than only at the end.
            syncTask.updateLastActive();
            lastId = response.getLast_id();
            timeStamp = response.getHttpResponse().getTimestamp();
            List<IssueAttachmentResponse.IssueAttachment> issueAttachmentList = response.getAttachment_list();
            // Files of this page are handled before the running check, so a stopped sync may
            // already have queued or recorded the page it was on.
            processAttachments(issueAttachmentList, this.taskId);
            if (!syncTask.isRunning()) {
                e.onComplete();
                return;
            }
            for (IssueAttachmentResponse.IssueAttachment attachment : issueAttachmentList != null
                    ? issueAttachmentList : new ArrayList<IssueAttachmentResponse.IssueAttachment>()) {
                // Counted by the same rule processAttachments uses: status 1 means added, any
                // other status means deleted.
                if (attachment.getStatus().equals(1)) {
                    addedItemCount += 1;
                } else {
                    deletedItemCount += 1;
                }
            }
        } while (!lastId.equals(0L));
        // timeStamp holds the value from the final page, the one whose last_id was 0.
        helper.saveHttpPortInfo(Integer.valueOf(26), timeStamp, String.valueOf(taskId));
        String message = "taskId:" + taskId +
                " 增加资源数量：" + addedItemCount
                + " 删除资源数量：" + deletedItemCount;
        LogUtil.info("同步issue附件成功：" + message);
        e.onNext(message);
    }


    /**
     * Splits attachments by status and public type. Added files with type 10 are queued to
     * directory (2, 0) and other added files to (2, 1), all with extension 2 and a null last
     * argument; removed files of either type become delete logs. For example, entries with status
     * 1 and type 10, status 1 and type 5, and status 3 produce one hash for each download call and
     * one delete log.
     */
    public void processAttachments(List<IssueAttachmentResponse.IssueAttachment> attachmentList, Long taskId) {
        if (attachmentList == null || attachmentList.isEmpty()) {
            return;
        }
        // Extension 2 is the value that syncFileUrls sorts into its webp batches.
        Integer extension = 2;
        Set<String> sqmanMd5 = new HashSet<>();
        Set<String> qiniuMd5 = new HashSet<>();
        Set<String> sqmanDeletedMd5 = new HashSet<>();
        Set<String> qiniuDeletedMd5 = new HashSet<>();
        // Status 1 marks added files, anything else deleted ones; public type 10 decides the directory
        for (IssueAttachmentResponse.IssueAttachment attachment : attachmentList) {
            if (attachment.getStatus().equals(1)) {
                if (attachment.getPublic_type().equals(10)) {
                    sqmanMd5.add(attachment.getMd5());
                } else {
                    qiniuMd5.add(attachment.getMd5());
                }
            } else {
                if (attachment.getPublic_type().equals(10)) {
                    sqmanDeletedMd5.add(attachment.getMd5());
                } else {
                    qiniuDeletedMd5.add(attachment.getMd5());
                }
            }
        }

        if (!sqmanMd5.isEmpty()) {
            String downUri = MediaPathManager.getInstance().getMediaDirectory(2, 0);
            FileDownloadManager.getInstance().insertLogs(sqmanMd5, downUri, taskId,
                    extension, null);
        }
        if (!qiniuMd5.isEmpty()) {
            String downUri = MediaPathManager.getInstance().getMediaDirectory(2, 1);
            FileDownloadManager.getInstance().insertLogs(qiniuMd5, downUri, taskId,
                    extension, null);
        }
        if (!sqmanDeletedMd5.isEmpty()) {
            List<String> uuids = new ArrayList<>(sqmanDeletedMd5);
            FileDeleteLogManager.getInstance().saveDeleteLogs(uuids);
        }

        if (!qiniuDeletedMd5.isEmpty()) {
            List<String> uuids = new ArrayList<>(qiniuDeletedMd5);
            FileDeleteLogManager.getInstance().saveDeleteLogs(uuids);
        }
        // Runs at the end of every non-empty call, even when this page added no delete logs.
        FileDeleteLogManager.getInstance().processDeleteLogs();
    }
}

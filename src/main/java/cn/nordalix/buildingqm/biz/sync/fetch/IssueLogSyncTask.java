/*
 * Pages through the issue logs of one task changed since the last stored timestamp and saves them
 * into the issue cache, acting as an RxJava Observable source. For each page,
 * queueIssueLogAttachments queues the logs' attachment hashes for download. Its filter depends on
 * a per-user project setting and on the issues already stored locally. Paging ends when the server
 * returns last_id 0, and only then is the timestamp under key 25 and the task id advanced.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.response.IssueLogResponse;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IssueLogSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncTask;
    private Task task;

    public IssueLogSyncTask(BaseSync syncTask, Task task) {
        this.syncTask = syncTask;
        this.task = task;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        HttpPortInfoHelper helper = HttpPortInfoHelper.getInstance();
        long lastUpdateTime = helper.getUpdatedTime(25, String.valueOf(task.getTask_id()));
        Long lastId = 0L;
        Long timeStamp;
        int itemCount = 0;
        // Page through the results until the server reports last_id 0
        do {
            IssueLogResponse response = BuildingApiClient.getIssueLog(task.getTask_id(), lastId, lastUpdateTime);
            syncTask.updateLastActive();
            lastId = response.getLast_id();
            // Kept from the final page for the timestamp save after the loop.
            timeStamp = response.getHttpResponse().getTimestamp();
            List<IssueLog> issueLogs = response.getIssue_list();
            MillisConverter.convertIssueLogTimes(issueLogs);
            if (!syncTask.isRunning()) {
                e.onComplete();
                return;
            }
            // Queued after the running check, so a stopped sync queues nothing from the page it
            // was on.
            queueIssueLogAttachments(task.getProject_id(), issueLogs, task.getTask_id());
            if (issueLogs != null) {
                IssueCache.getInstance().saveIssueLogs(issueLogs);
                // A null page is neither saved nor counted, but paging continues as long as
                // last_id is not 0.
                itemCount += issueLogs.size();
            }
        } while (!lastId.equals(0L));
        helper.saveHttpPortInfo(Integer.valueOf(25), timeStamp, String.valueOf(task.getTask_id()));
        e.onNext("taskId:" + task.getTask_id() + " 数量：issueLogList_" + itemCount);
    }

    /**
     * If shouldDownloadApprovedIssueImages returns false, only logs of issues that are stored
     * locally and not in status 60 are used. If it returns true, all logs are used. Deleted logs
     * are always skipped.
     */
    public static void queueIssueLogAttachments(Long projectId, List<IssueLog> logList, Long taskId) {
        if (CollectionUtils.isEmpty(logList)) {
            return;
        }
        List<IssueLog> latestLogs = new ArrayList<>();
        Long userId = UserSession.getInstance().getUserId();
        if (!ProjSettingManager.getInstance().shouldDownloadApprovedIssueImages(userId, projectId)) {
            // Keep only the logs of issues that exist locally and are not in status 60
            Map<String, List<IssueLog>> logMap = new HashMap<>();
            for (IssueLog log : logList) {
                // Grouping by issue uuid means each issue is loaded from local storage once, not
                // once per log. Five logs spread over two issues cause two lookups.
                List<IssueLog> currentIssueLogs = logMap.get(log.getIssue_uuid());
                if (currentIssueLogs == null) {
                    currentIssueLogs = new ArrayList<>();
                }
                currentIssueLogs.add(log);
                logMap.put(log.getIssue_uuid(), currentIssueLogs);
            }
            for (Map.Entry<String, List<IssueLog>> entry : logMap.entrySet()) {
                String issueUuid = entry.getKey();
                List<IssueLog> issueLogs = entry.getValue();
                Issue issue = IssueManager.getInstance().loadIssue(issueUuid);
                if (issue == null || issue.getStatus().equals(60)) {
                    continue;
                }
                latestLogs.addAll(issueLogs);
            }
        } else {
            // latestLogs then refers to the caller's own list, which is only read below.
            latestLogs = logList;
        }

        Set<String> md5s = new HashSet<>();
        for (IssueLog log : latestLogs) {
            if (log.getDelete_at() > 0) {
                continue;
            }
            String md5String = log.getAttachment_md5_list();
            if (!TextUtils.isEmpty(md5String)) {
                // A value such as "x,y,x" adds x and y once, and hashes repeated across logs also
                // collapse in the set.
                md5s.addAll(Arrays.asList(md5String.split(",")));
            }
        }
        String downUri = MediaPathManager.getInstance().getMediaDirectory(1, 1);
        // Every hash is recorded under the task id in directory (1, 1); insertLogs is called even
        // when the set is empty.
        FileDownloadManager.getInstance().insertLogs(md5s, downUri, taskId,
                1, 2);
    }
}

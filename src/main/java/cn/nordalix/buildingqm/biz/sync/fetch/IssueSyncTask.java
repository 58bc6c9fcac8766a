/*
 * Pages through the issues of one task changed since the last stored timestamp, flags each as
 * synced and saves it into the issue cache, acting as an RxJava Observable source. Paging stops
 * when the server returns last_id 0. After that, the timestamp under key 24 and the task id is
 * replaced with the final page's server time. A stopped sync ends the observable after the current
 * request, without saving that page or advancing the timestamp.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.IssueCache;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.domain.response.IssueResponse;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IssueSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncTask;
    private Long taskId;

    public IssueSyncTask(BaseSync syncTask, Long taskId) {
        this.syncTask = syncTask;
        this.taskId = taskId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        HttpPortInfoHelper helper = HttpPortInfoHelper.getInstance();
        long lastUpdateTime = helper.getUpdatedTime(24, String.valueOf(taskId));
        Set<String> uuidSet = new HashSet<>();
        Long lastId = 0L;
        Long timeStamp;
        int itemCount = 0;
        // Page through the results until the server reports last_id 0
        do {
            IssueResponse response = BuildingApiClient.getMyIssue(taskId, lastId, lastUpdateTime);
            syncTask.updateLastActive();
            lastId = response.getLast_id();
            timeStamp = response.getHttpResponse().getTimestamp();
            // A missing list becomes an empty one, so conversion, flagging and counting need no
            // null checks.
            List<Issue> issueList = response.getIssue_list() != null ? response.getIssue_list() : new ArrayList<Issue>();
            MillisConverter.convertIssueTimes(issueList);
            for (Issue issue : issueList) {
                uuidSet.add(issue.getUuid());
            }
            for (Issue issue : issueList) {
                // The flag is set before the running check, but the issues are cached only if the
                // sync is still running.
                issue.setSync_flag(true);
            }
            if (!syncTask.isRunning()) {
                e.onComplete();
                return;
            }
            IssueCache.getInstance().saveIssues(issueList);
            itemCount += issueList.size();
        } while (!lastId.equals(0L));
        helper.saveHttpPortInfo(Integer.valueOf(24), timeStamp, String.valueOf(taskId));
        String str = "taskId:" + taskId + " 数量：issueList_" + itemCount;
        LogUtil.info("同步issue成功：" + str);
        // The count message is only logged; subscribers receive an empty string.
        e.onNext("");
    }
}

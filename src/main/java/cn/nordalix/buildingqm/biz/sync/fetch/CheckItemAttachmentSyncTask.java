/*
 * Fetches the attachments of one check item for a team since the last stored timestamp, queues
 * their files for download and saves them, acting as an RxJava Observable source. The timestamp
 * under key 27 is scoped by team id and check item id. It emits no item: both when the sync has
 * stopped and after a normal save it only signals completion, so subscribers see onComplete alone.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.manager.CheckItemAttachmentManager;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.CheckItemAttachment;
import cn.nordalix.buildingqm.db.model.Team;
import cn.nordalix.buildingqm.domain.response.CheckItemAttachmentResponse;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckItemAttachmentSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncTask;
    private Team team;
    private Integer checkItemId;
    private Long projectId;

    public CheckItemAttachmentSyncTask(BaseSync syncTask, Team team, Integer checkItemId, Long projectId) {
        this.syncTask = syncTask;
        this.team = team;
        this.checkItemId = checkItemId;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        HttpPortInfoHelper helper = HttpPortInfoHelper.getInstance();
        long lastTimestamp = helper.getUpdatedTime(27,
                String.valueOf(team.getId()), String.valueOf(checkItemId));
        // checkItemId is unboxed here, so a null id throws before any request is made.
        CheckItemAttachmentResponse response = BuildingApiClient.getCheckItemAttachmentList(team.getId(), checkItemId.intValue(), lastTimestamp);
        List<CheckItemAttachment> checkItemAttachmentList = response.getAttachment_list();
        MillisConverter.convertCheckItemAttachmentTimes(checkItemAttachmentList);
        if (!this.syncTask.isRunning()) {
            e.onComplete();
            return;
        }
        // Downloads are queued only after the running check, so a stopped sync queues nothing from
        // this response.
        queueAttachmentDownloads(checkItemAttachmentList, this.projectId);
        CheckItemAttachmentManager.getInstance().saveAttachments(checkItemAttachmentList);
        helper.saveHttpPortInfo(Integer.valueOf(27),
                response.getHttpResponse().getTimestamp(),
                String.valueOf(team.getId()),
                String.valueOf(checkItemId));
        LogUtil.info("TeamId:" + team.getId() + " 数量：checkItemAttachmentList_"
                + ((checkItemAttachmentList == null) ? 0 : checkItemAttachmentList.size())
        );
        e.onComplete();
    }

    /**
     * Skips attachments that are marked deleted or have an empty file uuid. The remaining uuids,
     * deduplicated by the set, are queued under the project id, and an empty set is still passed
     * to insertLogs. A null or empty list returns at once.
     */
    private static void queueAttachmentDownloads(List<CheckItemAttachment> checkItemAttachments, Long projectId) {
        if (checkItemAttachments == null || checkItemAttachments.isEmpty()) {
            return;
        }
        Set<String> md5s = new HashSet<>();
        for (CheckItemAttachment checkItemAttachment : checkItemAttachments) {
            if (checkItemAttachment.getDelete_at() > 0) {
                continue;
            }
            String md5 = checkItemAttachment.getFile_uuid();
            if (TextUtils.isEmpty(md5)) {
                continue;
            }
            md5s.add(md5);
        }

        String downUri = MediaPathManager.getInstance().getMediaDirectory(1, 4);
        FileDownloadManager.getInstance().insertLogs(md5s, downUri, projectId, 1, 2);
    }
}

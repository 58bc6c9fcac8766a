/*
 * Fetches the areas of one project changed since the last stored timestamp, queues their drawing
 * files for download and saves them, acting as the source of an RxJava Observable. The timestamp
 * is read and written under key 3 with the project id, so the next run asks only for changes after
 * this response's server time. If the owning sync has stopped by the time the request returns, the
 * observable completes without saving areas or advancing the timestamp.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.domain.response.AreaResponse;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AreaSyncTask implements ObservableOnSubscribe<String> {
    private Long projectId;
    private BaseSync syncTask;
    private Long sourceId;

    public AreaSyncTask(BaseSync syncTask, Long projectId, Long sourceId) {
        this.syncTask = syncTask;
        this.projectId = projectId;
        this.sourceId = sourceId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        List<Area> areaList;
        HttpPortInfoHelper helper = HttpPortInfoHelper.getInstance();
        long lastUpdateTime = helper.getUpdatedTime(3, String.valueOf(this.projectId));
        AreaResponse areaResponse = BuildingApiClient.getAreaList(this.projectId, lastUpdateTime);
        areaList = areaResponse.getArea();
        MillisConverter.convertAreaTimes(areaList);
        // Drawing downloads are queued before the running check, so they are recorded even when
        // the areas themselves end up not being saved.
        queueDrawingDownloads(areaList, this.sourceId);
        if (!this.syncTask.isRunning()) {
            e.onComplete();
            return;
        }
        AreaManager.getInstance().saveAreas(areaList);
        // The server timestamp is written only after the areas are stored, so an exception while
        // saving leaves the old timestamp and the same changes are fetched again.
        helper.saveHttpPortInfo(Integer.valueOf(3), areaResponse.getHttpResponse().getTimestamp(), String.valueOf(this.projectId));
        String message = "ProjectId:" + projectId + " 数量：Area_" + ((areaList == null) ? 0 :
                areaList.size());
        LogUtil.info(message);
        e.onNext(message);
    }

    /**
     * Collects drawing hashes from areas not marked deleted. A comma-separated field such as
     * "a1,b2" adds two entries, and the set drops hashes shared between areas. All hashes are
     * queued under sourceId into the same directory.
     */
    public static void queueDrawingDownloads(List<Area> areaList, Long sourceId) {
        if (((areaList == null) || areaList.isEmpty())) {
            return;
        }
        Set<String> md5 = new HashSet<>();
        for (Area area : areaList) {
            if (area.getDelete_at() > 0) {
                continue;
            }
            String drawingMd5 = area.getDrawing_md5();
            if (!TextUtils.isEmpty(drawingMd5)) {
                md5.addAll(Arrays.asList(drawingMd5.split(",")));
            }
        }
        String downUri = MediaPathManager.getInstance().getMediaDirectory(1, 0);
        FileDownloadManager.getInstance().insertLogs(md5, downUri, sourceId, 1, 1);
    }
}

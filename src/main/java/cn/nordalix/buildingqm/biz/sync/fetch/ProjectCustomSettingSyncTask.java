/*
 * Downloads the full custom-setting list of one project, with no stored update time limiting the
 * request. It converts the time fields, saves the list unless the sync was stopped, and emits one
 * item with the row count.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.CustomSettingCache;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ProjectCustomSettingSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    private String projectId;

    public ProjectCustomSettingSyncTask(BaseSync syncer, String projectId) {
        this.syncer = syncer;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // The raw list goes straight to the converter and the cache; only the emitted count treats
        // a null list as 0.
        List projCustomSettingList = BuildingApiClient.getProjCustomSetting(projectId).getSetting();
        MillisConverter.convertProjCustomSettingTimes(projCustomSettingList);
        // 同步已停止时结束
        if (!syncer.isRunning()) {
            emitter.onComplete();
            return;
        }
        CustomSettingCache.getInstance().saveSettings(projCustomSettingList);
        // 回调各数量
        emitter.onNext("projCustomSettingList_" + (projCustomSettingList == null ? 0 : projCustomSettingList.size()));
    }
}

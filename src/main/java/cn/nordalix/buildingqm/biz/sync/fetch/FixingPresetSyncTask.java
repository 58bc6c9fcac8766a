/*
 * Downloads the fixing presets of one project and saves them, acting as an RxJava Observable
 * source. No timestamp is kept, so every run requests the full list. If the owning sync stopped
 * during the request, it completes without saving; otherwise it emits a message with the count,
 * which is 0 for a null list.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.FixingPresetHelper;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.db.model.FixingPreset;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class FixingPresetSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncTask;
    private Long projectId;

    public FixingPresetSyncTask(BaseSync syncTask, Long projectId) {
        this.syncTask = syncTask;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        List<FixingPreset> fixingPresets =
                BuildingApiClient.getFixingPreset(projectId).getItems();
        if (!syncTask.isRunning()) {
            e.onComplete();
            return;
        }
        FixingPresetHelper.getInstance().saveFixingPresets(projectId, fixingPresets);
        String str = "ProjectId:" + projectId + " 数量：FixingPreset_" + ((fixingPresets == null)?0:fixingPresets.size());
        e.onNext(str);
    }
}

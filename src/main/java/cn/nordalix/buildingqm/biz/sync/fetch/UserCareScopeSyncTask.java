/*
 * Downloads the care scopes of the given users within one project and hands them to the manager
 * for that project id, logging the count. As a Completable it signals only completion, both after
 * saving and after a stop.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.UserCareScopeManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.UserCareScope;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.List;

public class UserCareScopeSyncTask implements CompletableOnSubscribe {
    /**
     * May be null, in which case the stop check is skipped and the scopes are always saved.
     */
    private BaseSync syncer;
    private Long projectId;
    private String userIds;

    public UserCareScopeSyncTask(BaseSync syncer, Long projectId, String userIds) {
        this.syncer = syncer;
        this.projectId = projectId;
        this.userIds = userIds;
    }

    @Override
    public void subscribe(CompletableEmitter emitter) throws Exception {
        List<UserCareScope> userCareScopeList = BuildingApiClient.getUserCareScope(projectId, userIds).getItems();
        MillisConverter.convertUserCareScopeTimes(userCareScopeList);

        // 同步已停止时结束
        if (syncer != null && !syncer.isRunning()) {
            emitter.onComplete();
            return;
        }
        UserCareScopeManager.getInstance().replaceUserCareScopes(projectId, userCareScopeList);
        // A null list is logged as 0.
        int userCareScopeNum = userCareScopeList == null ? 0 : userCareScopeList.size();
        LogUtil.log("ProjectId:" + projectId + " 数量：userCareScopeList_" + userCareScopeNum);
        emitter.onComplete();
    }
}

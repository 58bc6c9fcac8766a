/*
 * Downloads user info for the given project-ids string, which is passed to the API unchanged. It
 * converts the time fields, saves the users unless the sync was stopped, and emits one item with
 * the user count.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.UserManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class UserSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    private String projectIds;

    public UserSyncTask(BaseSync syncer, String projectIds) {
        this.syncer = syncer;
        this.projectIds = projectIds;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // A null list is counted as 0 in the emitted item.
        List userList = BuildingApiClient.getUserList(projectIds).getUser_info_list();
        MillisConverter.convertUserTimes(userList);
        // 同步已停止时结束
        if (!syncer.isRunning()) {
            emitter.onComplete();
            return;
        }
        UserManager.getInstance().saveUsers(userList);
        // 回调各数量
        emitter.onNext("User_" + (userList == null ? 0 : userList.size()));
    }
}

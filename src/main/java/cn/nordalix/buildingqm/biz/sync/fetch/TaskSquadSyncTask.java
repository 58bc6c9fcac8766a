/*
 * Downloads the squads and squad members of one project, saves the squads, and passes the members
 * to the role manager keyed by the project id. Unlike the other fetch tasks it emits no item: it
 * only completes, and the counts go to the log.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.manager.TaskSquadBiz;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.domain.response.TaskSquadInfoResponse;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class TaskSquadSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    private Long projectId;

    public TaskSquadSyncTask(BaseSync syncer, Long projectId) {
        this.syncer = syncer;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        TaskSquadInfoResponse taskSquadInfoResponse = BuildingApiClient.getTaskSquadInfo(projectId);
        List taskSquadList = taskSquadInfoResponse.getSquad_list();
        List taskRoleList = taskSquadInfoResponse.getMember_list();

        MillisConverter.convertTaskSquadTimes(taskSquadList);
        MillisConverter.convertTaskRoleTimes(taskRoleList);
        //同步已停止时结束
        if (!syncer.isRunning()) {
            // Stopping completes the stream the same way as success does, so a subscriber cannot
            // tell the two apart.
            emitter.onComplete();
            return;
        }
        //保存至数据库
        TaskSquadBiz.getInstance().saveTaskSquads(projectId, taskSquadList);

        // Runs after the squad save, so if that save throws, the roles are left as they were.
        RoleManager.getInstance().replaceTaskRoles(projectId, taskRoleList);

        LogUtil.log("taskSquadList_" + (taskSquadList == null ? 0 : taskSquadList.size()) + " taskSquadMemberList_" + (taskRoleList == null ? 0 : taskRoleList.size()));
        emitter.onComplete();
    }
}

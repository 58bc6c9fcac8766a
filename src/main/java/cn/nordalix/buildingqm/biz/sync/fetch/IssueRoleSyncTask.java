/*
 * Downloads the issue roles of one project page by page, starting from the update time stored
 * under key 23 for that project id. Each page is saved as it arrives. After the last page the
 * server timestamp is stored, so the next run asks only for later changes. Emits one item with the
 * total row count.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.db.model.IssueRole;
import cn.nordalix.buildingqm.domain.response.IssueRoleResponse;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

/**
 * Each subscription runs the whole download and polls the syncer after every page, both to report
 * activity and to check the stop flag.
 */
public class IssueRoleSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    private Long projectId;

    public IssueRoleSyncTask(BaseSync syncer, Long projectId) {
        this.syncer = syncer;
        this.projectId = projectId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        long updatedTime = HttpPortInfoHelper.getInstance().getUpdatedTime(
                Integer.valueOf(23), String.valueOf(projectId));
        // Paging cursor: 0 asks for the first page, and a last_id of 0 in the response means there
        // are no more pages. For example, pages answering last_id 120 and then 0 take two
        // requests.
        Long lastId = 0L;
        Long timestampResponse;
        int issueRoleListNum = 0;

        // 循环取完服务器数据
        do {
            IssueRoleResponse issueRoleResponse = BuildingApiClient.getIssueRole(projectId, updatedTime, lastId);
            syncer.updateLastActive();
            lastId = issueRoleResponse.getLast_id();
            timestampResponse = issueRoleResponse.getHttpResponse().getTimestamp();
            List<IssueRole> issueRoleList = issueRoleResponse.getMember_list();
            MillisConverter.convertIssueRoleTimes(issueRoleList);
            // 同步已停止时结束
            if (!syncer.isRunning()) {
                // Returning here skips saving the timestamp, so a stopped run restarts from the
                // old update time and fetches the same pages again.
                emitter.onComplete();
                return;
            }
            // 保存到数据库
            RoleManager.getInstance().saveIssueRoles(issueRoleList);
            // Sums the rows of every page, with a null page counting as 0.
            issueRoleListNum += issueRoleList == null ? 0 : issueRoleList.size();
        } while (!lastId.equals(0L));
        // 保存接口时间
        HttpPortInfoHelper.getInstance().saveHttpPortInfo(
                Integer.valueOf(23), timestampResponse, String.valueOf(projectId));
        // 回调各数量
        emitter.onNext("issueRoleList_" + issueRoleListNum);
    }
}

/*
 * Downloads all projects and teams in one request and replaces the local projects and teams with
 * them. It then stores the response timestamp under key 0 with no id and emits one item listing
 * both counts.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import android.support.annotation.Nullable;

import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.ProjectTeamCache;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.domain.response.ProjectResponse;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ProjectListSyncTask implements ObservableOnSubscribe<String> {
    /**
     * May be null, in which case the stop check is skipped and the results are always saved.
     */
    private BaseSync syncer;

    public ProjectListSyncTask(@Nullable BaseSync syncer) {
        this.syncer = syncer;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        //获取网络数据
        ProjectResponse projectResponse = BuildingApiClient.getProjectList(0L);
        List projectList = projectResponse.getProjects();
        List teamList = projectResponse.getTeams();
        MillisConverter.convertProjectTimes(projectList);
        MillisConverter.convertTeamTimes(teamList);
        // 同步已停止时结束
        if (syncer != null && !syncer.isRunning()) {
            // Returning here leaves both the stored projects and the key-0 timestamp unchanged.
            // The timestamp is only written after the replace succeeds.
            emitter.onComplete();
            return;
        }
        //将对应的数据插入表中
        ProjectTeamCache.getInstance().replaceProjectsAndTeams(projectList, teamList);
        //保存接口时间
        HttpPortInfoHelper.getInstance().saveHttpPortInfo(
                Integer.valueOf(0),
                Long.valueOf(projectResponse.getHttpResponse().getTimestamp()));
        // 回调各数量
        emitter.onNext("数量：projectList_" + (projectList == null ? 0 : projectList.size()) + " teamList_" + (teamList == null ? 0 : teamList.size()));
    }
}

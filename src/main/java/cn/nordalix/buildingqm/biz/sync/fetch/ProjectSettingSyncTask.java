/*
 * Fetches the project and team settings changed since the time stored under key 13. That time is
 * read and saved without any project or team id. Both lists are saved, then the response timestamp
 * is stored so the next run asks only for newer changes. Emits one item with both counts.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.biz.sync.dialog.MillisConverter;
import cn.nordalix.buildingqm.domain.response.ProjAndTeamSettingResponse;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.sync.BaseSync;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ProjectSettingSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncer;
    private String projectId;
    private String teamId;

    public ProjectSettingSyncTask(BaseSync syncer, String projectId, String teamId) {
        this.syncer = syncer;
        this.projectId = projectId;
        this.teamId = teamId;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        // The stored value is in seconds; the log below multiplies it by 1000 to format it as a
        // date.
        long updatedTime = HttpPortInfoHelper.getInstance().getUpdatedTime(Integer.valueOf(13));
        //打印获取到的最后更新时间
        LogUtil.log("开始同步设置信息接口，线程:" + Thread.currentThread().getName()
                + " 最后更新时间" + DateUtils.formatTime(1000L * updatedTime, "yyyy-MM-dd HH:mm:ss"));
        ProjAndTeamSettingResponse projAndTeamSettingResponse = BuildingApiClient
                .getProjAndTeamSetting(projectId, teamId, updatedTime);
        List projSettingList = projAndTeamSettingResponse.getProject_setting_list();
        List teamSettingList = projAndTeamSettingResponse.getTeam_setting_list();
        MillisConverter.convertProjSettingTimes(projSettingList);
        MillisConverter.convertTeamSettingTimes(teamSettingList);
        // 同步已停止时结束
        if (!syncer.isRunning()) {
            // Stopping here keeps the old update time, so the same changes are fetched again on
            // the next run.
            emitter.onComplete();
            return;
        }
        // 保存至数据库
        ProjSettingManager.getInstance().saveProjSettings(projSettingList);
        // Team settings are saved after project settings and before the timestamp. If either save
        // throws, subscribe exits and the timestamp stays unchanged.
        ProjSettingManager.getInstance().saveTeamSettings(teamSettingList);
        // 保存接口时间
        HttpPortInfoHelper.getInstance().saveHttpPortInfo(
                Integer.valueOf(13), projAndTeamSettingResponse.getTimestamp());
        // 回调各数量
        emitter.onNext("projSettingList_" + (projSettingList == null ? 0 : projSettingList.size())
                + " teamSettingList_" + (teamSettingList == null ? 0 : teamSettingList.size()));
    }
}

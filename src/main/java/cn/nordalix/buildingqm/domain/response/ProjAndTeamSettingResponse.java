/*
 * Extends BaseBizResponse with project settings, team settings and a timestamp.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.ProjSetting;
import cn.nordalix.buildingqm.db.model.TeamSetting;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.ArrayList;
import java.util.List;

public class ProjAndTeamSettingResponse extends BaseBizResponse {
    /**
     * Both lists start empty, so the getters return an empty list instead of null unless a setter
     * later passes null.
     */
    private List<ProjSetting> project_setting_list = new ArrayList<>();
    private List<TeamSetting> team_setting_list = new ArrayList<>();

    /**
     * Unlike the lists, the timestamp has no default and is null until setTimestamp runs.
     */
    private Long timestamp;

    public List<ProjSetting> getProject_setting_list() {
        return project_setting_list;
    }

    /**
     * Replaces the default list with the given reference; no copy is made.
     */
    public void setProject_setting_list(List<ProjSetting> project_setting_list) {
        this.project_setting_list = project_setting_list;
    }

    public List<TeamSetting> getTeam_setting_list() {
        return team_setting_list;
    }

    public void setTeam_setting_list(List<TeamSetting> team_setting_list) {
        this.team_setting_list = team_setting_list;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}

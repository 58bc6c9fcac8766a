/*
 * Extends BaseBizResponse with a list of task squads and a list of task role members.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.TaskRole;
import cn.nordalix.buildingqm.db.model.TaskSquad;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * @Description 任务职务
 */

public class TaskSquadInfoResponse extends BaseBizResponse {

    /**
     * Neither list is initialized, so both getters return null until set; check before iterating.
     */
    private List<TaskSquad> squad_list;
    private List<TaskRole> member_list;

    public List<TaskSquad> getSquad_list() {
        return squad_list;
    }

    public void setSquad_list(List<TaskSquad> squad_list) {
        this.squad_list = squad_list;
    }

    public List<TaskRole> getMember_list() {
        return member_list;
    }

    public void setMember_list(List<TaskRole> member_list) {
        this.member_list = member_list;
    }
}

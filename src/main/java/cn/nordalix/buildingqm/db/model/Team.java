/*
 * Holds one TEAM row for TeamDao. All numeric fields are primitive long, so only team_name can be
 * null, and an unset number reads as 0. TeamDao binds every field on insert, so team_name must be
 * set, and id carries the key the caller chose.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * Entity mapped to table "TEAM".
 */
public class Team {

    /**
     * A primitive key: a new Team starts with id 0, and TeamDao stores that value as is.
     */
    private long id;
    private String team_name;
    private long parent_team_id;
    private long update_at;
    private long delete_at;

    public Team(long id, String team_name, long parent_team_id, long update_at, long delete_at) {
        this.id = id;
        this.team_name = team_name;
        this.parent_team_id = parent_team_id;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public Team() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public long getParent_team_id() {
        return parent_team_id;
    }

    public void setParent_team_id(long parent_team_id) {
        this.parent_team_id = parent_team_id;
    }

    public long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(long update_at) {
        this.update_at = update_at;
    }

    public long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(long delete_at) {
        this.delete_at = delete_at;
    }

}

/*
 * Holds one row of the TASK_ROLE table as a Serializable object that TaskRoleDao fills through the
 * all-arguments constructor or the setters, and reads back through the getters. Every field is a
 * boxed type, so any of them can be null in memory. TaskRoleDao reads and writes NULL only for id,
 * squad_id, can_approve, update_at and delete_at, so user_id, role_type and task_id must be set
 * before an insert.
 */
package cn.nordalix.buildingqm.db.model;

import java.io.Serializable;

/**
 * Entity mapped to table "TASK_ROLE".
 */
public class TaskRole implements Serializable {

    /**
     * A fixed serialization version, so serialized instances stay readable only while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The row key. It stays null until TaskRoleDao copies in the rowid that SQLite chose on
     * insert.
     */
    private Long id;
    private Long user_id;
    private Integer role_type;
    private Long task_id;
    private Long squad_id;
    private Integer can_approve;
    private Long update_at;
    private Long delete_at;

    public TaskRole(Long id, Long user_id, Integer role_type, Long task_id, Long squad_id, Integer can_approve, Long update_at, Long delete_at) {
        this.id = id;
        this.user_id = user_id;
        this.role_type = role_type;
        this.task_id = task_id;
        this.squad_id = squad_id;
        this.can_approve = can_approve;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public TaskRole() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Integer getRole_type() {
        return role_type;
    }

    public void setRole_type(Integer role_type) {
        this.role_type = role_type;
    }

    public Long getTask_id() {
        return task_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public Long getSquad_id() {
        return squad_id;
    }

    public void setSquad_id(Long squad_id) {
        this.squad_id = squad_id;
    }

    public Integer getCan_approve() {
        return can_approve;
    }

    public void setCan_approve(Integer can_approve) {
        this.can_approve = can_approve;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public Long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(Long delete_at) {
        this.delete_at = delete_at;
    }

}

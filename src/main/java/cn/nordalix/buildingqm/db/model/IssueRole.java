/*
 * Plain data holder for one ISSUE_ROLE row linking a user, a role type, a task and an issue uuid,
 * with update and delete values, each behind a getter and setter. Primitive and boxed fields are
 * mixed, which changes what an unset field holds.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * Entity mapped to table "ISSUE_ROLE".
 */
public class IssueRole {

    private Long id;
    /**
     * user_id, role_type and task_id are primitives: they can never be null and read 0 after the
     * no-argument constructor.
     */
    private long user_id;
    private int role_type;
    private long task_id;
    private String issue_uuid;
    /**
     * update_at and delete_at are boxed Longs and stay null until set.
     */
    private Long update_at;
    private Long delete_at;

    /**
     * Passing a null Long for user_id or task_id throws NullPointerException while unboxing.
     */
    public IssueRole(Long id, long user_id, int role_type, long task_id, String issue_uuid, Long update_at, Long delete_at) {
        this.id = id;
        this.user_id = user_id;
        this.role_type = role_type;
        this.task_id = task_id;
        this.issue_uuid = issue_uuid;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public IssueRole() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getRole_type() {
        return role_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public String getIssue_uuid() {
        return issue_uuid;
    }

    public void setIssue_uuid(String issue_uuid) {
        this.issue_uuid = issue_uuid;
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

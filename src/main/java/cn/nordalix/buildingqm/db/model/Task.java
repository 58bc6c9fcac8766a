/*
 * Holds one row of the TASK table as a plain mutable object, with a getter and a setter for each
 * field and no logic of its own. The sixteen-argument constructor takes the fields in the same
 * order as TaskDao's column list, and TaskDao's readEntity relies on that order when it passes
 * cursor values by position. Fields of wrapper type (Long, Integer) may be null and map to
 * nullable columns, while primitive fields always hold a value.
 */
package cn.nordalix.buildingqm.db.model;

public class Task {
    /**
     * Null until the row is first inserted; TaskDao then writes SQLite's generated _id back into
     * it through setTask_id.
     */
    private Long task_id;
    private long project_id;
    /**
     * Its column is NOT NULL and TaskDao binds it without a null check, so a Task needs a name
     * before it is saved.
     */
    private String name;
    private int status;
    private Integer category_cls;
    private String root_category_key;
    private String area_ids;
    private String area_type;
    private Long plan_begin_on;
    private Long plan_end_on;
    private Long update_at;
    private Long delete_at;
    /**
     * These three flags are primitives, so TaskDao always stores them as 1 or 0 and never as NULL.
     */
    private boolean need_update;
    private boolean had_update;
    private boolean forbidden_by_user;
    private Long last_sync_time;

    /**
     * The argument order must match TaskDao.readEntity, which passes cursor values by position;
     * swapping two parameters of the same type, such as plan_begin_on and plan_end_on, would still
     * compile but would mix up the data.
     */
    public Task(Long task_id, long project_id, String name, int status,
            Integer category_cls, String root_category_key, String area_ids,
            String area_type, Long plan_begin_on, Long plan_end_on, Long update_at,
            Long delete_at, boolean need_update, boolean had_update,
            boolean forbidden_by_user, Long last_sync_time) {
        this.task_id = task_id;
        this.project_id = project_id;
        this.name = name;
        this.status = status;
        this.category_cls = category_cls;
        this.root_category_key = root_category_key;
        this.area_ids = area_ids;
        this.area_type = area_type;
        this.plan_begin_on = plan_begin_on;
        this.plan_end_on = plan_end_on;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.need_update = need_update;
        this.had_update = had_update;
        this.forbidden_by_user = forbidden_by_user;
        this.last_sync_time = last_sync_time;
    }

    /**
     * Leaves every field at its default (task_id null, project_id 0, name null, booleans false),
     * for callers that fill the object through the setters.
     */
    public Task() {
    }

    public Long getTask_id() {
        return task_id;
    }

    /**
     * TaskDao also calls this after an insert, passing the new row id.
     */
    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public long getProject_id() {
        return project_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Integer getCategory_cls() {
        return category_cls;
    }

    public void setCategory_cls(Integer category_cls) {
        this.category_cls = category_cls;
    }

    public String getRoot_category_key() {
        return root_category_key;
    }

    public void setRoot_category_key(String root_category_key) {
        this.root_category_key = root_category_key;
    }

    public String getArea_ids() {
        return area_ids;
    }

    public void setArea_ids(String area_ids) {
        this.area_ids = area_ids;
    }

    public String getArea_type() {
        return area_type;
    }

    public void setArea_type(String area_type) {
        this.area_type = area_type;
    }

    public Long getPlan_begin_on() {
        return plan_begin_on;
    }

    public void setPlan_begin_on(Long plan_begin_on) {
        this.plan_begin_on = plan_begin_on;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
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

    public boolean getNeed_update() {
        return need_update;
    }

    public void setNeed_update(boolean need_update) {
        this.need_update = need_update;
    }

    public boolean getHad_update() {
        return had_update;
    }

    public void setHad_update(boolean had_update) {
        this.had_update = had_update;
    }

    public boolean getForbidden_by_user() {
        return forbidden_by_user;
    }

    public void setForbidden_by_user(boolean forbidden_by_user) {
        this.forbidden_by_user = forbidden_by_user;
    }

    public Long getLast_sync_time() {
        return last_sync_time;
    }

    public void setLast_sync_time(Long last_sync_time) {
        this.last_sync_time = last_sync_time;
    }


}

/*
 * Plain data holder for one TASK_SQUAD row: a squad of a task in a project, with a squad_type, a
 * name and update and delete values, each behind a getter and setter.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * Entity mapped to table "TASK_SQUAD".
 */
public class TaskSquad {

    private Long id;
    /**
     * project_id and task_id are primitive longs, so they read 0 when unset and cannot hold null.
     */
    private long project_id;
    private long task_id;
    /**
     * squad_type is an int kept as given; this class gives no meaning to its values.
     */
    private int squad_type;
    private String name;
    private Long update_at;
    private Long delete_at;

    /**
     * Passing a null Long for project_id or task_id throws NullPointerException while unboxing.
     */
    public TaskSquad(Long id, long project_id, long task_id, int squad_type, String name, Long update_at, Long delete_at) {
        this.id = id;
        this.project_id = project_id;
        this.task_id = task_id;
        this.squad_type = squad_type;
        this.name = name;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public TaskSquad() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProject_id() {
        return project_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public int getSquad_type() {
        return squad_type;
    }

    public void setSquad_type(int squad_type) {
        this.squad_type = squad_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

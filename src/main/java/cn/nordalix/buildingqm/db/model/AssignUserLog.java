/*
 * Plain entity holding a local id, the area and the two keys a choice applies to, and the chosen
 * user's id. It has no logic beyond getters and setters.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * The repairer last chosen for a check item in a building.
 * <p>
 * Entity mapped to table "ASSIGN_USER_LOG".
 */
public class AssignUserLog {

    /**
     * Local key; null until AssignUserLogDao sets it after the insert.
     */
    private Long id;
    private Long area_id;
    private String category_key;
    private String check_item_key;
    private Long user_id;

    /**
     * Used by AssignUserLogDao.readEntity; the parameters follow the column order.
     */
    public AssignUserLog(Long id, Long area_id, String category_key, String check_item_key, Long user_id) {
        this.id = id;
        this.area_id = area_id;
        this.category_key = category_key;
        this.check_item_key = check_item_key;
        this.user_id = user_id;
    }

    /**
     * For building a new log with setters before it is inserted.
     */
    public AssignUserLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public void setCheck_item_key(String check_item_key) {
        this.check_item_key = check_item_key;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

}

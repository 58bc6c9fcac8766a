/*
 * Holds one fixing-preset record as plain mutable fields with getters and setters, and performs no
 * checks or conversion. The full constructor takes uuid first and days last. That order differs
 * from the field declarations, so callers must follow the parameter list rather than the field
 * layout.
 */
package cn.nordalix.buildingqm.db.model;

public class FixingPreset {
    private Long area_id;
    private String category_key;
    private String check_item_key;
    /**
     * Primitive int, so it is 0 after the no-argument constructor, while every other field starts
     * as null.
     */
    private int days;
    /**
     * A boxed Long, so unlike days it can be null.
     */
    private Long project_id;
    private String root_category_key;
    /**
     * All user ids are held in one String. Any splitting into separate ids is left to callers.
     */
    private String user_ids;
    private String uuid;

    public FixingPreset(String uuid, Long project_id, Long area_id, String root_category_key, String category_key, String check_item_key, String user_ids, int days) {
        this.uuid = uuid;
        this.project_id = project_id;
        this.area_id = area_id;
        this.root_category_key = root_category_key;
        this.category_key = category_key;
        this.check_item_key = check_item_key;
        this.user_ids = user_ids;
        this.days = days;
    }

    /**
     * Leaves every reference field null and days at 0. Values are then filled in through the
     * setters.
     */
    public FixingPreset() {
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getProject_id() {
        return this.project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public Long getArea_id() {
        return this.area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getRoot_category_key() {
        return this.root_category_key;
    }

    public void setRoot_category_key(String root_category_key) {
        this.root_category_key = root_category_key;
    }

    public String getCategory_key() {
        return this.category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getCheck_item_key() {
        return this.check_item_key;
    }

    public void setCheck_item_key(String check_item_key) {
        this.check_item_key = check_item_key;
    }

    public String getUser_ids() {
        return this.user_ids;
    }

    public void setUser_ids(String user_ids) {
        this.user_ids = user_ids;
    }

    public int getDays() {
        return this.days;
    }

    public void setDays(int days) {
        this.days = days;
    }
}

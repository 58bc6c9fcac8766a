/*
 * Plain data holder for one PROJ_CUSTOM_SETTING row: a setting of a project with a parent id, a
 * main type, an s_type, an s_key, a text value and an order, plus update and delete values. Each
 * field has a getter and setter with no checks, and nothing here links parent_id to any other row.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * Entity mapped to table "PROJ_CUSTOM_SETTING".
 */
public class ProjCustomSetting {

    private Long id;
    private long project_id;
    /**
     * Primitive long, so it cannot be null; an unset parent_id reads 0.
     */
    private long parent_id;
    private int main_type;
    private int s_type;
    private String s_key;
    /**
     * value is free text; any number or flag in it has to be parsed by its reader.
     */
    private String value;
    /**
     * order is an int and defaults to 0, so rows never given an order all tie at 0.
     */
    private int order;
    private Long update_at;
    private Long delete_at;

    /**
     * Ten arguments in field order; s_key and value are both Strings, and main_type, s_type and
     * order are all ints, so a swap among them compiles without warning.
     */
    public ProjCustomSetting(Long id, long project_id, long parent_id, int main_type, int s_type, String s_key, String value, int order, Long update_at, Long delete_at) {
        this.id = id;
        this.project_id = project_id;
        this.parent_id = parent_id;
        this.main_type = main_type;
        this.s_type = s_type;
        this.s_key = s_key;
        this.value = value;
        this.order = order;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public ProjCustomSetting() {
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

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public int getMain_type() {
        return main_type;
    }

    public void setMain_type(int main_type) {
        this.main_type = main_type;
    }

    public int getS_type() {
        return s_type;
    }

    public void setS_type(int s_type) {
        this.s_type = s_type;
    }

    public String getS_key() {
        return s_key;
    }

    public void setS_key(String s_key) {
        this.s_key = s_key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

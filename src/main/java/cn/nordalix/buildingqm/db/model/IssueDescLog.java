/*
 * Plain data holder for one ISSUE_DESC_LOG row: an id, the check item key, the description text, a
 * count and an updated value, each with a getter and setter. Nothing here raises num or sets
 * updated, so any change to them comes from the caller.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * An issue description used for a check item, with how often and when it was last used.
 * <p>
 * Entity mapped to table "ISSUE_DESC_LOG".
 */
public class IssueDescLog {

    private Long id;
    private String check_item_key;
    private String desc;
    /**
     * Boxed Integer that starts null, not 0, under the no-argument constructor, so adding to it
     * needs a null check first.
     */
    private Integer num;
    private Long updated;

    public IssueDescLog(Long id, String check_item_key, String desc, Integer num, Long updated) {
        this.id = id;
        this.check_item_key = check_item_key;
        this.desc = desc;
        this.num = num;
        this.updated = updated;
    }

    public IssueDescLog() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public void setCheck_item_key(String check_item_key) {
        this.check_item_key = check_item_key;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

}

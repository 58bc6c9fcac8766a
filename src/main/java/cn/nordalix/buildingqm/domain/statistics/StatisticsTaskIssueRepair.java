/*
 * Mutable record of one listed issue: numeric ids and status as primitives, a boxed deadline, free
 * content text, and four string lists for the area, category and check item paths and the
 * attachment urls. Primitive fields read 0 when never set, while every reference field reads null.
 */
package cn.nordalix.buildingqm.domain.statistics;

import java.util.List;

/**
 * An issue in the statistics issue lists; plan_end_on is in seconds (0 or null: no deadline)
 * and the attachment urls are relative to the enterprise server.
 */
public class StatisticsTaskIssueRepair {
    private long id;
    /**
     * Carries both a numeric id and a uuid string for the same issue.
     */
    private String uuid;
    private long task_id;
    private int status;
    /**
     * Boxed so a missing deadline can be null; since it is in seconds, comparing it with
     * System.currentTimeMillis() needs a factor of 1000, so 90 s is 90000 ms.
     */
    private Long plan_end_on;
    private String content;
    /**
     * Each path arrives as a list of name strings rather than one string, so list order matters
     * and any joining for display is left to the caller.
     */
    private List<String> area_path_name;
    private List<String> category_path_name;
    private List<String> check_item_path_name;
    private List<String> attachment_url_list;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getArea_path_name() {
        return area_path_name;
    }

    public void setArea_path_name(List<String> area_path_name) {
        this.area_path_name = area_path_name;
    }

    public List<String> getCategory_path_name() {
        return category_path_name;
    }

    public void setCategory_path_name(List<String> category_path_name) {
        this.category_path_name = category_path_name;
    }

    public List<String> getCheck_item_path_name() {
        return check_item_path_name;
    }

    public void setCheck_item_path_name(List<String> check_item_path_name) {
        this.check_item_path_name = check_item_path_name;
    }

    public List<String> getAttachment_url_list() {
        return attachment_url_list;
    }

    public void setAttachment_url_list(List<String> attachment_url_list) {
        this.attachment_url_list = attachment_url_list;
    }
}

/*
 * Mutable record of one issue's full state for the statistics views. It holds project and task
 * ids, a uuid, its area and drawing position, its category and check item, its text and media
 * lists, its assignment and repair history, deletion markers and a nested Detail with reason and
 * prevention text. Every member is a private field behind a plain getter and setter with no
 * validation or derived values, so the object holds exactly what its setters last received. Long
 * fields and lists start null, and int fields start at 0.
 */
package cn.nordalix.buildingqm.domain.statistics;

import java.util.List;

public class StatisticsIssueLog {

    /**
     * Boxed Long ids stay null when absent, unlike the int fields below, which cannot tell unset
     * from zero.
     */
    private Long project_id;
    private Long task_id;

    /**
     * Kept as a String; this class does not parse or check its format.
     */
    private String uuid;

    /**
     * The sender is stored only by name, with no user id beside it.
     */
    private String sender_name;

    private Long plan_end_on;

    private Long end_on;

    private Long area_id;
    /**
     * The area is described three ways: the numeric area_id, one path-and-id string and a list of
     * path names. Nothing here keeps the three consistent with each other.
     */
    private String area_path_and_id;
    private List<String> area_path_name;

    /**
     * Category, like check item below, pairs a key with a path-and-key string and a list of path
     * names. category_cls is an extra int code with no range check.
     */
    private int category_cls;
    private String category_key;
    private String category_path_and_key;
    private List<String> category_path_name;

    private String check_item_key;
    private String check_item_path_and_key;
    private List<String> check_item_path_name;

    /**
     * The drawing is referenced by a URL and an md5 string. pos_x and pos_y are int coordinates
     * with no bounds or unit fixed by this class.
     */
    private String drawing_url;
    private String drawing_md5;
    private int pos_x;
    private int pos_y;

    private String title;
    /**
     * typ, condition and status are raw int codes whose meanings are not defined in this class,
     * and any int is accepted.
     */
    private int typ;
    private String content;
    private int condition;
    private int status;
    /**
     * Attachment and audio URLs are stored as the given list references and stay null until set.
     */
    private List<String> attachment_url_list;
    private List<String> audio_url_list;
    /**
     * client_create_at is a nullable Long kept apart from update_at, and this class sets neither
     * one on its own.
     */
    private Long client_create_at;

    /**
     * Assignment and repair history pairs a name String with a Long value. The assigner name field
     * is spelled ast_assigner_name and is reached through getAst_assigner_name, not through a
     * last_ prefix.
     */
    private String ast_assigner_name;
    private Long last_assigner_at;
    private String last_repairer_name;
    private Long last_repairer_at;
    /**
     * Destroy and delete markers are split: the user fields are int and default to 0, while the
     * matching time fields are nullable Long, so only the Long side can show that no value was
     * set.
     */
    private int destroy_user;
    private Long destroy_at;
    private int delete_user;
    private Long delete_time;

    /**
     * The current repairer is a single name, and follower names are kept as a separate list.
     */
    private String repairer_name;
    private List<String> repairer_follower_names;

    /**
     * Nested reason and prevention text. It is null until setDetail is called, so callers must
     * check it before reading.
     */
    private StatisticsIssueLog.Detail detail;

    /**
     * A nullable Long like the other time fields; this class never refreshes it when other setters
     * run.
     */
    private Long update_at;

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public Long getTask_id() {
        return task_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public Long getPlan_end_on() {
        return plan_end_on;
    }

    /**
     * The parameter is named end_on, but this method assigns plan_end_on; the end_on field is set
     * only through setEnd_on.
     */
    public void setPlan_end_on(Long end_on) {
        this.plan_end_on = end_on;
    }

    public Long getEnd_on() {
        return end_on;
    }

    public void setEnd_on(Long end_on) {
        this.end_on = end_on;
    }

    public Long getArea_id() {
        return area_id;
    }

    public void setArea_id(Long area_id) {
        this.area_id = area_id;
    }

    public String getArea_path_and_id() {
        return area_path_and_id;
    }

    public void setArea_path_and_id(String area_path_and_id) {
        this.area_path_and_id = area_path_and_id;
    }

    public List<String> getArea_path_name() {
        return area_path_name;
    }

    public void setArea_path_name(List<String> area_path_name) {
        this.area_path_name = area_path_name;
    }

    public int getCategory_cls() {
        return category_cls;
    }

    public void setCategory_cls(int category_cls) {
        this.category_cls = category_cls;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getCategory_path_and_key() {
        return category_path_and_key;
    }

    public void setCategory_path_and_key(String category_path_and_key) {
        this.category_path_and_key = category_path_and_key;
    }

    public List<String> getCategory_path_name() {
        return category_path_name;
    }

    public void setCategory_path_name(List<String> category_path_name) {
        this.category_path_name = category_path_name;
    }

    public String getCheck_item_key() {
        return check_item_key;
    }

    public void setCheck_item_key(String check_item_key) {
        this.check_item_key = check_item_key;
    }

    public String getCheck_item_path_and_key() {
        return check_item_path_and_key;
    }

    public void setCheck_item_path_and_key(String check_item_path_and_key) {
        this.check_item_path_and_key = check_item_path_and_key;
    }

    public List<String> getCheck_item_path_name() {
        return check_item_path_name;
    }

    public void setCheck_item_path_name(List<String> check_item_path_name) {
        this.check_item_path_name = check_item_path_name;
    }

    public String getDrawing_url() {
        return drawing_url;
    }

    public void setDrawing_url(String drawing_url) {
        this.drawing_url = drawing_url;
    }

    public String getDrawing_md5() {
        return drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
    }

    public int getPos_x() {
        return pos_x;
    }

    public void setPos_x(int pos_x) {
        this.pos_x = pos_x;
    }

    public int getPos_y() {
        return pos_y;
    }

    public void setPos_y(int pos_y) {
        this.pos_y = pos_y;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTyp() {
        return typ;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCondition() {
        return condition;
    }

    public void setCondition(int condition) {
        this.condition = condition;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so edits made through it change this record.
     */
    public List<String> getAttachment_url_list() {
        return attachment_url_list;
    }

    public void setAttachment_url_list(List<String> attachment_url_list) {
        this.attachment_url_list = attachment_url_list;
    }

    public List<String> getAudio_url_list() {
        return audio_url_list;
    }

    public void setAudio_url_list(List<String> audio_url_list) {
        this.audio_url_list = audio_url_list;
    }

    public Long getClient_create_at() {
        return client_create_at;
    }

    public void setClient_create_at(Long client_create_at) {
        this.client_create_at = client_create_at;
    }

    public String getAst_assigner_name() {
        return ast_assigner_name;
    }

    public void setAst_assigner_name(String ast_assigner_name) {
        this.ast_assigner_name = ast_assigner_name;
    }

    public Long getLast_assigner_at() {
        return last_assigner_at;
    }

    public void setLast_assigner_at(Long last_assigner_at) {
        this.last_assigner_at = last_assigner_at;
    }

    public String getLast_repairer_name() {
        return last_repairer_name;
    }

    public void setLast_repairer_name(String last_repairer_name) {
        this.last_repairer_name = last_repairer_name;
    }

    public Long getLast_repairer_at() {
        return last_repairer_at;
    }

    public void setLast_repairer_at(Long last_repairer_at) {
        this.last_repairer_at = last_repairer_at;
    }

    public int getDestroy_user() {
        return destroy_user;
    }

    public void setDestroy_user(int destroy_user) {
        this.destroy_user = destroy_user;
    }

    public Long getDestroy_at() {
        return destroy_at;
    }

    public void setDestroy_at(Long destroy_at) {
        this.destroy_at = destroy_at;
    }

    public int getDelete_user() {
        return delete_user;
    }

    public void setDelete_user(int delete_user) {
        this.delete_user = delete_user;
    }

    public Long getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(Long delete_time) {
        this.delete_time = delete_time;
    }

    public String getRepairer_name() {
        return repairer_name;
    }

    public void setRepairer_name(String repairer_name) {
        this.repairer_name = repairer_name;
    }
    public List<String> getRepairer_follower_names() {
        return repairer_follower_names;
    }

    public void setRepairer_follower_names(List<String> repairer_follower_names) {
        this.repairer_follower_names = repairer_follower_names;
    }

    /**
     * Returns the stored Detail reference itself, so changes made through it show up in this
     * record.
     */
    public StatisticsIssueLog.Detail getDetail() {
        return detail;
    }

    public void setDetail(StatisticsIssueLog.Detail detail) {
        this.detail = detail;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    /**
     * Detail is a non-static inner class with package-private access, so each instance is tied to
     * an enclosing StatisticsIssueLog, and code outside this package cannot name the type
     * directly.
     */
    class Detail {
        /**
         * issue_reason is an int code that defaults to 0, while the other four Detail members are
         * free text that stays null until set.
         */
        private int issue_reason;
        private String issue_reason_detail;
        private String issue_suggest;
        private String potential_risk;
        private String preventive_action_detail;

        public int getIssue_reason() {
            return issue_reason;
        }

        public void setIssue_reason(int issue_reason) {
            this.issue_reason = issue_reason;
        }

        public String getIssue_reason_detail() {
            return issue_reason_detail;
        }

        public void setIssue_reason_detail(String issue_reason_detail) {
            this.issue_reason_detail = issue_reason_detail;
        }

        public String getIssue_suggest() {
            return issue_suggest;
        }

        public void setIssue_suggest(String issue_suggest) {
            this.issue_suggest = issue_suggest;
        }

        public String getPotential_risk() {
            return potential_risk;
        }

        public void setPotential_risk(String potential_risk) {
            this.potential_risk = potential_risk;
        }

        public String getPreventive_action_detail() {
            return preventive_action_detail;
        }

        public void setPreventive_action_detail(String preventive_action_detail) {
            this.preventive_action_detail = preventive_action_detail;
        }
    }
}

/*
 * Plain mutable record with no logic, only fields, constructors and get/set pairs. Going by its
 * field comments, one object can hold data for acceptance, repair and key tasks, and each group
 * has its own client update time. Identifiers and upload_flag are primitives and default to 0.
 * Every other value is boxed or a String and stays null until it is set, so null marks a value
 * that was never filled.
 */
package cn.nordalix.buildingqm.db.model;

public class RepossessionInfo {

    /**
     * Boxed, so it can be null; the no-arg constructor leaves it null.
     */
    private Long id;
    /**
     * Primitive ids are 0 until set and can never be null.
     */
    private long project_id;
    private long task_id;
    private long area_id;
    /**
     * Stored as one String; the class never parses it.
     */
    private String area_path_and_id; //  所属区域的路径 id 列表
    private String house_owner_name;
    private String house_owner_phone;
    /** 是否收到钥匙，验收任务返回 */
    private Boolean has_take_key;
    /** 委托收取钥匙条数，验收任务返回 */
    private Integer trust_key_count;
    private Long key_client_update_at;  // 为验收任务，委托是否收到钥匙字段最后修改时间

    /**
     * Boxed so that null (nothing stored) stays distinct from 0, which is itself a valid code in
     * the comment.
     */
    private Integer sign_status; // 签字:0为业主, 1为验收人员 2 为待业主签字 3 为业主表示不满意并拒绝签字
    private String sign_comment;
    /**
     * Stored as one String; splitting it is left to callers.
     */
    private String sign_md5_list;
    private Long sign_client_update_at;  // 为验收任务，业主/验收人员签字最后修改时间

    private String accompany_sign_md5_list; // 验收陪同人员签字的MD5，多个MD5，用逗号拼接
    private Long accompany_sign_client_update_at;   // 为验收任务，验收陪同人员签字最后的修改时间

    // 维修任务提供的字段
    /** 当前维修状态, 1 为待确认到场, 2 为待验收, 3为验收满意, 4为验收不满意 */
    private Integer repair_status;
    /** 当前每次维修的业主签字MD5，多个MD5用逗号拼接 */
    private String repair_sign_md5_list;
    /**
     * One timestamp covers several repair fields, so changing any of them needs this value updated
     * too if it is to reflect the change.
     */
    private Long repair_client_update_at; // 为维修任务，业主签字 & 备注 & 预计到场时间 & 实际到场时间 & 维修完后的状态最后修改时间

    private String remark; // 为维修任务，验收备注
    private Long expect_date; // 为维修任务，预计到场时间
    /**
     * Boxed; null means no status is stored, and 0 is not among the listed codes.
     */
    private Integer status; // 当前状态：1为未开始，2为委托物业收取钥匙，3为业主自己收取钥匙，4为业主委托代理人收取钥匙
    private Long status_client_update_at; // 为钥匙任务，是否收到钥匙最后的修改时间

    /**
     * Both boxed and null on a fresh instance; nothing here sets them.
     */
    private Long updated;
    private Long deleted;
    /**
     * Primitive, so a new instance starts at 0.
     */
    private int upload_flag;

    /**
     * Leaves every boxed field null and every primitive at 0; for example, getProject_id() then
     * returns 0 and getStatus() returns null.
     */
    public RepossessionInfo() {}

    /**
     * Sets only id; all other fields keep their defaults as in the no-arg constructor.
     */
    public RepossessionInfo(Long id) {
        this.id = id;
    }

    /**
     * Takes 26 values in field order; project_id, task_id and area_id are adjacent longs, so
     * swapping them compiles silently and stores wrong ids.
     */
    public RepossessionInfo(Long id, long project_id, long task_id, long area_id, String area_path_and_id, String house_owner_name, String house_owner_phone,
                            Boolean has_take_key, Integer trust_key_count, Long key_client_update_at,
                            Integer sign_status, String sign_comment, String sign_md5_list, Long sign_client_update_at, String accompany_sign_md5_list, Long accompany_sign_client_update_at,
                            Integer repair_status, String repair_sign_md5_list, Long repair_client_update_at,
                            String remark, Long expect_date, Integer status, Long status_client_update_at,
                            Long updated, Long deleted, int upload_flag) {
        // Stores each argument as given, with no null checks or validation.
        this.id = id;
        this.project_id = project_id;
        this.task_id = task_id;
        this.area_id = area_id;
        this.area_path_and_id = area_path_and_id;
        this.house_owner_name = house_owner_name;
        this.house_owner_phone = house_owner_phone;
        this.has_take_key = has_take_key;
        this.trust_key_count = trust_key_count;
        this.key_client_update_at = key_client_update_at;
        this.sign_status = sign_status;
        this.sign_comment = sign_comment;
        this.sign_md5_list = sign_md5_list;
        this.sign_client_update_at = sign_client_update_at;
        this.accompany_sign_md5_list = accompany_sign_md5_list;
        this.accompany_sign_client_update_at = accompany_sign_client_update_at;
        this.repair_status = repair_status;
        this.repair_sign_md5_list = repair_sign_md5_list;
        this.repair_client_update_at = repair_client_update_at;
        this.remark = remark;
        this.expect_date = expect_date;
        this.status = status;
        this.status_client_update_at = status_client_update_at;
        this.updated = updated;
        this.deleted = deleted;
        this.upload_flag = upload_flag;
    }

    /**
     * Getters for boxed fields return null when unset; for example, assigning getSign_status() to
     * an int on a no-arg instance throws NullPointerException on unboxing.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProject_id() {
        return this.project_id;
    }

    public void setProject_id(long project_id) {
        this.project_id = project_id;
    }

    public long getTask_id() {
        return this.task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public long getArea_id() {
        return this.area_id;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public String getArea_path_and_id() {
        return area_path_and_id;
    }

    public void setArea_path_and_id(String area_path_and_id) {
        this.area_path_and_id = area_path_and_id;
    }

    /**
     * Boolean, so it has three states: true, false and null when never set.
     */
    public Boolean getHas_take_key() {
        return this.has_take_key;
    }

    public void setHas_take_key(Boolean has_take_key) {
        this.has_take_key = has_take_key;
    }

    /**
     * Integer rather than int, so an unset count reads as null, not 0.
     */
    public Integer getTrust_key_count() {
        return this.trust_key_count;
    }

    public void setTrust_key_count(Integer trust_key_count) {
        this.trust_key_count = trust_key_count;
    }

    public Long getKey_client_update_at() {
        return this.key_client_update_at;
    }

    public void setKey_client_update_at(Long key_client_update_at) {
        this.key_client_update_at = key_client_update_at;
    }

    public Integer getSign_status() {
        return this.sign_status;
    }

    public void setSign_status(Integer sign_status) {
        this.sign_status = sign_status;
    }

    public String getSign_comment() {
        return this.sign_comment;
    }

    public void setSign_comment(String sign_comment) {
        this.sign_comment = sign_comment;
    }

    public String getSign_md5_list() {
        return this.sign_md5_list;
    }

    public void setSign_md5_list(String sign_md5_list) {
        this.sign_md5_list = sign_md5_list;
    }

    public Long getSign_client_update_at() {
        return this.sign_client_update_at;
    }

    public void setSign_client_update_at(Long sign_client_update_at) {
        this.sign_client_update_at = sign_client_update_at;
    }

    public String getAccompany_sign_md5_list() {
        return accompany_sign_md5_list;
    }

    public void setAccompany_sign_md5_list(String accompany_sign_md5_list) {
        this.accompany_sign_md5_list = accompany_sign_md5_list;
    }

    public Long getAccompany_sign_client_update_at() {
        return accompany_sign_client_update_at;
    }

    public void setAccompany_sign_client_update_at(Long accompany_sign_client_update_at) {
        this.accompany_sign_client_update_at = accompany_sign_client_update_at;
    }

    public Integer getRepair_status() {
        return this.repair_status;
    }

    /**
     * Accepts any Integer, including null or values outside the listed codes; no setter here
     * checks its input.
     */
    public void setRepair_status(Integer repair_status) {
        this.repair_status = repair_status;
    }

    public String getRepair_sign_md5_list() {
        return this.repair_sign_md5_list;
    }

    public void setRepair_sign_md5_list(String repair_sign_md5_list) {
        this.repair_sign_md5_list = repair_sign_md5_list;
    }

    public Long getRepair_client_update_at() {
        return this.repair_client_update_at;
    }

    public void setRepair_client_update_at(Long repair_client_update_at) {
        this.repair_client_update_at = repair_client_update_at;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getExpect_date() {
        return this.expect_date;
    }

    public void setExpect_date(Long expect_date) {
        this.expect_date = expect_date;
    }

    public Integer getStatus() {
        return this.status;
    }

    /**
     * Any Integer is stored as given, with no range check against the listed codes 1 to 4.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getStatus_client_update_at() {
        return this.status_client_update_at;
    }

    public void setStatus_client_update_at(Long status_client_update_at) {
        this.status_client_update_at = status_client_update_at;
    }

    public Long getUpdated() {
        return this.updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

    public Long getDeleted() {
        return this.deleted;
    }

    public void setDeleted(Long deleted) {
        this.deleted = deleted;
    }

    /**
     * Never null; 0 is both the default and whatever the caller last set.
     */
    public int getUpload_flag() {
        return this.upload_flag;
    }

    public void setUpload_flag(int upload_flag) {
        this.upload_flag = upload_flag;
    }

    /**
     * These owner accessors sit at the end but read fields declared near the top, and like the
     * others they return null when unset.
     */
    public String getHouse_owner_name() {
        return house_owner_name;
    }

    public void setHouse_owner_name(String house_owner_name) {
        this.house_owner_name = house_owner_name;
    }

    public String getHouse_owner_phone() {
        return house_owner_phone;
    }

    public void setHouse_owner_phone(String house_owner_phone) {
        this.house_owner_phone = house_owner_phone;
    }
}

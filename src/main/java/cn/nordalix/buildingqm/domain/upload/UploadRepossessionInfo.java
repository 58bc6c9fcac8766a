/*
 * Gathers the state of one repossession for upload: project, task and area, report type, key
 * handover, the accompany, sign and repair steps, a remark, an expected date, an overall status,
 * and the meter readings as UploadMeterRecord items. Several groups of fields carry their own
 * client update time, so each step's change time travels with that step. Every accessor only reads
 * or writes its field, with no validation. The repossessionId is set apart from the other fields
 * by the transient modifier.
 */
package cn.nordalix.buildingqm.domain.upload;

import java.util.List;

public class UploadRepossessionInfo {

    /**
     * The ids are primitive longs and default to 0 when never set, whereas the boxed Integer, Long
     * and Boolean fields default to null, so callers must tell an unset 0 from a real id
     * themselves.
     */
    private long project_id;
    private long task_id;
    private String uuid;

    private long area_id;
    /**
     * area_path_and_id is one string that is never parsed in this class; it is stored and returned
     * exactly as given.
     */
    private String area_path_and_id;
    private Integer report_type;

    /**
     * has_take_key is a Boolean, so getHas_take_key can return null, and unboxing that into a
     * boolean without a check throws NullPointerException.
     */
    private Boolean has_take_key;
    private Integer trust_key_count;

    private Long key_client_update_at;
    private String accompany_sign_md5_list;
    private Long accompany_sign_client_update_at;

    private Integer sign_status;
    private String sign_comment;
    private String sign_md5_list;
    private Long sign_client_update_at;

    private Integer repair_status;
    private String repair_sign_md5_list;
    private Long repair_client_update_at;

    private String remark;
    /**
     * expect_date and the client update times are Longs with no unit fixed in this class; their
     * values pass through unchanged.
     */
    private Long expect_date;
    private Integer repossession_status;
    private Long status_client_update_at;

    /**
     * The setter keeps the caller's list reference and the getter hands back that same list, so
     * changes made through either side are shared; it is null until set.
     */
    private List<UploadMeterRecord> meter_record;

    /**
     * Because of the transient modifier, serializers that honour it, as Java serialization does,
     * leave this value out of their output, so it must be supplied separately.
     */
    private transient long repossessionId;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public long getArea_id() {
        return area_id;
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

    public Integer getReport_type() {
        return report_type;
    }

    public void setReport_type(Integer report_type) {
        this.report_type = report_type;
    }

    public Boolean getHas_take_key() {
        return has_take_key;
    }

    public void setHas_take_key(Boolean has_take_key) {
        this.has_take_key = has_take_key;
    }

    public Integer getTrust_key_count() {
        return trust_key_count;
    }

    public void setTrust_key_count(Integer trust_key_count) {
        this.trust_key_count = trust_key_count;
    }

    public Long getKey_client_update_at() {
        return key_client_update_at;
    }

    public void setKey_client_update_at(Long key_client_update_at) {
        this.key_client_update_at = key_client_update_at;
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

    public Integer getSign_status() {
        return sign_status;
    }

    public void setSign_status(Integer sign_status) {
        this.sign_status = sign_status;
    }

    public String getSign_comment() {
        return sign_comment;
    }

    public void setSign_comment(String sign_comment) {
        this.sign_comment = sign_comment;
    }

    public String getSign_md5_list() {
        return sign_md5_list;
    }

    public void setSign_md5_list(String sign_md5_list) {
        this.sign_md5_list = sign_md5_list;
    }

    public Long getSign_client_update_at() {
        return sign_client_update_at;
    }

    public void setSign_client_update_at(Long sign_client_update_at) {
        this.sign_client_update_at = sign_client_update_at;
    }

    public Integer getRepair_status() {
        return repair_status;
    }

    public void setRepair_status(Integer repair_status) {
        this.repair_status = repair_status;
    }

    public String getRepair_sign_md5_list() {
        return repair_sign_md5_list;
    }

    public void setRepair_sign_md5_list(String repair_sign_md5_list) {
        this.repair_sign_md5_list = repair_sign_md5_list;
    }

    public Long getRepair_client_update_at() {
        return repair_client_update_at;
    }

    public void setRepair_client_update_at(Long repair_client_update_at) {
        this.repair_client_update_at = repair_client_update_at;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getExpect_date() {
        return expect_date;
    }

    public void setExpect_date(Long expect_date) {
        this.expect_date = expect_date;
    }

    public Integer getRepossession_status() {
        return repossession_status;
    }

    public void setRepossession_status(Integer repossession_status) {
        this.repossession_status = repossession_status;
    }

    public Long getStatus_client_update_at() {
        return status_client_update_at;
    }

    public void setStatus_client_update_at(Long status_client_update_at) {
        this.status_client_update_at = status_client_update_at;
    }

    public List<UploadMeterRecord> getMeter_record() {
        return meter_record;
    }

    public void setMeter_record(List<UploadMeterRecord> meter_record) {
        this.meter_record = meter_record;
    }

    public long getRepossessionId() {
        return repossessionId;
    }

    public void setRepossessionId(long repossessionId) {
        this.repossessionId = repossessionId;
    }

}

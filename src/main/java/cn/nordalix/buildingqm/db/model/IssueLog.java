/*
 * Holds one log entry of an issue: the issue it belongs to through issue_uuid, project and task
 * ids, sender, text, status, media lists, timestamps, an upload flag and a structured detail.
 * IssueLogDao builds instances through the full constructor when reading rows, and reads them
 * through the getters when writing, with uuid as the row key. The no-argument constructor leaves
 * every field null except upload_flag, which starts at 0.
 */
package cn.nordalix.buildingqm.db.model;

public class IssueLog {
    /**
     * uuid is the primary key of ISSUE_LOG, and the DAO never assigns it, so it must be set before
     * the entity is inserted.
     */
    private String uuid;
    private Long project_id;
    private Long task_id;
    /**
     * Links this entry to its issue; IssueLogDao indexes this column and queries by it to load all
     * logs of one issue.
     */
    private String issue_uuid;
    private Long sender_id;
    private String desc;
    private Integer status;
    private String attachment_md5_list;
    private String photo_info;
    private String audio_md5_list;
    private String memo_audio_md5_list; // 备忘录使用
    private Long client_create_at;
    private Long update_at;
    private Long delete_at;
    /**
     * A primitive int, so it can never be null; its column is NOT NULL, and the DAO always binds
     * and reads it without a null check.
     */
    private int upload_flag;
    /**
     * Not stored directly: IssueLogDao writes it as TEXT through IssueLogDetailConverter, and
     * writes NULL when it is null.
     */
    private IssueLogDetail detail;

    /**
     * Parameter order matches the column order of ISSUE_LOG, which IssueLogDao.readEntity relies
     * on when it passes cursor values positionally.
     */
    public IssueLog(String uuid, Long project_id, Long task_id, String issue_uuid, Long sender_id,
                    String desc, Integer status, String attachment_md5_list, String photo_info, String audio_md5_list, String memo_audio_md5_list,
                    Long client_create_at, Long update_at, Long delete_at, int upload_flag, IssueLogDetail detail) {
        this.uuid = uuid;
        this.project_id = project_id;
        this.task_id = task_id;
        this.issue_uuid = issue_uuid;
        this.sender_id = sender_id;
        this.desc = desc;
        this.status = status;
        this.attachment_md5_list = attachment_md5_list;
        this.photo_info = photo_info;
        this.audio_md5_list = audio_md5_list;
        this.memo_audio_md5_list = memo_audio_md5_list;
        this.client_create_at = client_create_at;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.upload_flag = upload_flag;
        this.detail = detail;
    }

    public IssueLog() {
    }

    public String getPhoto_info() {
        return photo_info;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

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

    public String getIssue_uuid() {
        return issue_uuid;
    }

    public void setIssue_uuid(String issue_uuid) {
        this.issue_uuid = issue_uuid;
    }

    public Long getSender_id() {
        return sender_id;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAttachment_md5_list() {
        return attachment_md5_list;
    }

    public void setAttachment_md5_list(String attachment_md5_list) {
        this.attachment_md5_list = attachment_md5_list;
    }

    public void setPhoto_info(String photo_info) {
        this.photo_info = photo_info;
    }

    public String getAudio_md5_list() {
        return audio_md5_list;
    }

    public void setAudio_md5_list(String audio_md5_list) {
        this.audio_md5_list = audio_md5_list;
    }

    public Long getClient_create_at() {
        return client_create_at;
    }

    public void setClient_create_at(Long client_create_at) {
        this.client_create_at = client_create_at;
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

    public int getUpload_flag() {
        return upload_flag;
    }

    public void setUpload_flag(int upload_flag) {
        this.upload_flag = upload_flag;
    }

    public IssueLogDetail getDetail() {
        return detail;
    }

    public void setDetail(IssueLogDetail detail) {
        this.detail = detail;
    }

    public String getMemo_audio_md5_list() {
        return memo_audio_md5_list;
    }

    public void setMemo_audio_md5_list(String memo_audio_md5_list) {
        this.memo_audio_md5_list = memo_audio_md5_list;
    }
}

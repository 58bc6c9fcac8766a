/*
 * Holds one issue log entry as sent up from the client: the task and issue it belongs to, the
 * sender, a description and status, three md5 list strings, a client creation time and an
 * IssueLogDetail. It is a plain bean with one getter and one setter per field and no checks, so
 * every field stays null until set. Because it implements Serializable, it can go through Java
 * serialization, but only if the IssueLogDetail value it holds can be serialized too.
 */
package cn.nordalix.buildingqm.domain.upload;

import cn.nordalix.buildingqm.db.model.IssueLogDetail;

import java.io.Serializable;

public class UploadIssueLog implements Serializable {

    private Long task_id;
    private String uuid;
    private String issue_uuid;
    private Long sender_id;
    private String desc;
    private Integer status;
    /**
     * The md5 lists are single plain strings that are never split or checked here, so whoever
     * writes them and whoever reads them must agree on their layout.
     */
    private String attachment_md5_list;
    private String audio_md5_list;
    private String memo_audio_md5_list;
    private Long client_create_at;
    private IssueLogDetail detail;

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

    public String getAudio_md5_list() {
        return audio_md5_list;
    }

    public void setAudio_md5_list(String audio_md5_list) {
        this.audio_md5_list = audio_md5_list;
    }

    public String getMemo_audio_md5_list() {
        return memo_audio_md5_list;
    }

    public void setMemo_audio_md5_list(String memo_audio_md5_list) {
        this.memo_audio_md5_list = memo_audio_md5_list;
    }

    public Long getClient_create_at() {
        return client_create_at;
    }

    public void setClient_create_at(Long client_create_at) {
        this.client_create_at = client_create_at;
    }

    public IssueLogDetail getDetail() {
        return detail;
    }

    public void setDetail(IssueLogDetail detail) {
        this.detail = detail;
    }
}

/*
 * Mutable record of one log entry's text, sender, time and two url lists; every field is a
 * reference type and starts null until set.
 */
package cn.nordalix.buildingqm.domain.statistics;

import java.util.List;

/**
 * One log entry of an issue as the statistics show it; client_create_at is in seconds and the
 * urls are relative to the enterprise server.
 */
public class StatisticsDescLog {
    private String desc;
    private String sender_name;
    /**
     * Seconds, not the milliseconds AudioInfo.createTime holds, so use with millisecond APIs needs
     * a factor of 1000: 90 becomes 90000 ms.
     */
    private Long client_create_at;
    /**
     * Attachment and audio urls are kept in separate lists, and each entry has to be joined to a
     * server base before it can be fetched.
     */
    private List<String> attachment_url_list;
    private List<String> audio_url_list;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public Long getClient_create_at() {
        return client_create_at;
    }

    public void setClient_create_at(Long client_create_at) {
        this.client_create_at = client_create_at;
    }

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
}

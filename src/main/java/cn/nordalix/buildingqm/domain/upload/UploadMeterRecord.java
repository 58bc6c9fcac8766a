/*
 * Carries one meter reading for upload: an identifier, the meter type, the reading content, an md5
 * list string for drawings, a client write time and an is_new flag, each with a plain getter and
 * setter.
 */
package cn.nordalix.buildingqm.domain.upload;

public class UploadMeterRecord {
    private String uuid;
    /**
     * meter_type is a primitive int, so a record where it was never set reports 0, while the boxed
     * is_new and client_write_at stay null until set.
     */
    private int meter_type;
    private String content;

    private String drawing_md5_list;
    private Long client_write_at;
    private Integer is_new;

    public Integer getIs_new() {
        return is_new;
    }

    public void setIs_new(Integer is_new) {
        this.is_new = is_new;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMeter_type() {
        return meter_type;
    }

    public void setMeter_type(int meter_type) {
        this.meter_type = meter_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDrawing_md5_list() {
        return drawing_md5_list;
    }

    public void setDrawing_md5_list(String drawing_md5_list) {
        this.drawing_md5_list = drawing_md5_list;
    }

    public Long getClient_write_at() {
        return client_write_at;
    }

    public void setClient_write_at(Long client_write_at) {
        this.client_write_at = client_write_at;
    }

}

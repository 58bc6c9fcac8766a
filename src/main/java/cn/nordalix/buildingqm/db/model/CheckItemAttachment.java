/*
 * Carries one attachment of a check item, with its team, root category key, item key, two integer
 * type fields, a file identifier, description and update and delete timestamps, exposed through
 * plain getters and setters.
 */
package cn.nordalix.buildingqm.db.model;

import com.google.gson.annotations.SerializedName;

/**
 * 检查项附件
 */
public class CheckItemAttachment {
    /**
     * Every field is a wrapper type, so an absent value stays null here and is stored as a NULL
     * column by CheckItemAttachmentDao.
     */
    private Long id;
    private Long team_id;
    private String root_category_key;
    private String item_key;
    private Integer item_type;
    private Integer typ;
    /**
     * Gson reads and writes this field under the JSON name file_md5, while the field, its
     * accessors and the database column use file_uuid.
     */
    @SerializedName("file_md5")
    private String file_uuid;
    private String desc;
    private Long update_at;
    private Long delete_at;

    /**
     * Argument order matches the DAO's column order, which CheckItemAttachmentDao.readEntity
     * relies on when it calls this constructor.
     */
    public CheckItemAttachment(Long id, Long team_id, String root_category_key, String item_key,
                               Integer item_type, Integer typ, String file_uuid, String desc, Long update_at, Long delete_at) {
        this.id = id;
        this.team_id = team_id;
        this.root_category_key = root_category_key;
        this.item_key = item_key;
        this.item_type = item_type;
        this.typ = typ;
        this.file_uuid = file_uuid;
        this.desc = desc;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    /**
     * Leaves every field null, for callers such as Gson or code that fills the fields through
     * setters.
     */
    public CheckItemAttachment() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(Long team_id) {
        this.team_id = team_id;
    }

    public String getRoot_category_key() {
        return root_category_key;
    }

    public void setRoot_category_key(String root_category_key) {
        this.root_category_key = root_category_key;
    }

    public String getItem_key() {
        return item_key;
    }

    public void setItem_key(String item_key) {
        this.item_key = item_key;
    }

    public Integer getItem_type() {
        return item_type;
    }

    public void setItem_type(Integer item_type) {
        this.item_type = item_type;
    }

    public Integer getTyp() {
        return typ;
    }

    public void setTyp(Integer typ) {
        this.typ = typ;
    }

    public String getFile_uuid() {
        return file_uuid;
    }

    public void setFile_uuid(String file_uuid) {
        this.file_uuid = file_uuid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

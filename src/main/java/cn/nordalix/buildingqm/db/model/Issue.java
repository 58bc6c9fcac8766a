/*
 * Holds one issue record, with nullable boxed fields for most columns, an optional IssueDetail
 * object and a lazily loaded list of IssueLog rows. Fields are filled through the full constructor
 * or the setters, and a Gson annotation maps the JSON key typ onto type. Once __setDaoSession
 * attaches a DaoSession, getIssueLogs queries logs by uuid, and delete, refresh and update forward
 * to the session's IssueDao. Before that, or after a null session is attached, those calls throw
 * DaoException. clone yields a copy whose detail is cloned apart from the original's.
 */
package cn.nordalix.buildingqm.db.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Issue implements Cloneable {

    /**
     * uuid is the value getIssueLogs passes to the log query, so logs are matched by uuid rather
     * than by id.
     */
    private String uuid;
    /**
     * id is the number getName displays; it may be null, as the no-argument constructor leaves it.
     */
    private Long id;
    private Long project_id;
    private Long task_id;
    private Long sender_id;
    private Long plan_end_on;
    private Long end_on;
    private Long area_id;
    private String area_path_and_id;
    private Integer category_cls;
    private String category_key;
    private String category_path_and_key;
    private String check_item_key;
    private String check_item_path_and_key;
    private String drawing_md5;
    private Integer pos_x;
    private Integer pos_y;
    private String title;
    /**
     * Gson reads and writes this field under the JSON key typ; as a primitive int it is 0 on an
     * Issue built with the no-argument constructor.
     */
    @SerializedName("typ")
    private int type;
    private String content;
    private Integer condition;
    @NonNull
    private Integer status;
    private String attachment_md5_list;
    private String photo_info;
    private Long client_create_at;
    private Long last_assigner;
    private Long last_assigner_at;
    private Long last_repairer;
    private Long last_repairer_at;
    private Long destroy_at;
    private Long destroy_user;
    private Long delete_time;
    private Long repairer_id;
    private String repairer_follower_ids;
    private Long update_at;
    private Long delete_at;
    /**
     * upload_flag and sync_flag are primitives, so they start as 0 and false rather than null;
     * sync_flag false is what adds the A prefix in getName.
     */
    private int upload_flag;
    private boolean sync_flag;
    /**
     * May be null; clone then leaves the copy's detail null as well, since it only replaces a
     * non-null detail.
     */
    private IssueDetail detail;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IssueDao myDao;

    /**
     * null means not loaded yet; getIssueLogs fills it and resetIssueLogs sets it back to null.
     */
    private List<IssueLog> issueLogs;

    // 未同步的问题编号前加 "A"
    public String getName() {
        // With id 42 this gives 42 when sync_flag is true and A42 when it is false; a null id
        // gives the text null, or Anull on a freshly constructed Issue.
        return this.sync_flag ? String.valueOf(this.id) : "A" + this.id;
    }

    /**
     * super.clone() makes a shallow copy, and a non-null detail is then replaced by its own clone
     * so edits to the copy's detail do not reach the original. The issueLogs list, daoSession and
     * myDao are still shared. If CloneNotSupportedException is caught, the method returns null.
     */
    @Override
    public Issue clone() {
        Issue clone = null;
        try {
            // Issue implements Cloneable, so Object.clone does not throw for this class, and every
            // field value, references included, is copied.
            clone = (Issue) super.clone();
            // Add below line to ensure that other member object also copy.
            if (this.detail != null) {
                clone.setDetail(this.detail.clone());
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clone;
    }

    /**
     * Sets every column field plus detail in parameter order; daoSession and myDao stay null, so
     * the result is detached until __setDaoSession is called.
     */
    public Issue(String uuid,
                 Long id,
                 Long project_id,
                 Long task_id,
                 Long sender_id,
                 Long plan_end_on,
                 Long end_on,
                 Long area_id,
                 String area_path_and_id,
                 Integer category_cls,
                 String category_key,
                 String category_path_and_key,
                 String check_item_key,
                 String check_item_path_and_key,
                 String drawing_md5,
                 Integer pos_x,
                 Integer pos_y,
                 String title,
                 int type,
                 String content,
                 Integer condition,
                 @NonNull Integer status,
                 String attachment_md5_list,
                 String photo_info,
                 Long client_create_at,
                 Long last_assigner,
                 Long last_assigner_at,
                 Long last_repairer,
                 Long last_repairer_at,
                 Long destroy_at,
                 Long destroy_user,
                 Long delete_time,
                 Long repairer_id,
                 String repairer_follower_ids,
                 Long update_at,
                 Long delete_at,
                 int upload_flag,
                 boolean sync_flag,
                 IssueDetail detail) {
        this.uuid = uuid;
        this.id = id;
        this.project_id = project_id;
        this.task_id = task_id;
        this.sender_id = sender_id;
        this.plan_end_on = plan_end_on;
        this.end_on = end_on;
        this.area_id = area_id;
        this.area_path_and_id = area_path_and_id;
        this.category_cls = category_cls;
        this.category_key = category_key;
        this.category_path_and_key = category_path_and_key;
        this.check_item_key = check_item_key;
        this.check_item_path_and_key = check_item_path_and_key;
        this.drawing_md5 = drawing_md5;
        this.pos_x = pos_x;
        this.pos_y = pos_y;
        this.title = title;
        this.type = type;
        this.content = content;
        this.condition = condition;
        this.status = status;
        this.attachment_md5_list = attachment_md5_list;
        this.photo_info = photo_info;
        this.client_create_at = client_create_at;
        this.last_assigner = last_assigner;
        this.last_assigner_at = last_assigner_at;
        this.last_repairer = last_repairer;
        this.last_repairer_at = last_repairer_at;
        this.destroy_at = destroy_at;
        this.destroy_user = destroy_user;
        this.delete_time = delete_time;
        this.repairer_id = repairer_id;
        this.repairer_follower_ids = repairer_follower_ids;
        this.update_at = update_at;
        this.delete_at = delete_at;
        this.upload_flag = upload_flag;
        this.sync_flag = sync_flag;
        this.detail = detail;
    }

    /**
     * Leaves every reference field null, type and upload_flag at 0 and sync_flag false; callers
     * fill the rest through setters.
     */
    public Issue() {
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getProject_id() {
        return this.project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public Long getTask_id() {
        return this.task_id;
    }

    public void setTask_id(Long task_id) {
        this.task_id = task_id;
    }

    public Long getSender_id() {
        return this.sender_id;
    }

    public void setSender_id(Long sender_id) {
        this.sender_id = sender_id;
    }

    public Long getPlan_end_on() {
        return this.plan_end_on;
    }

    public void setPlan_end_on(Long plan_end_on) {
        this.plan_end_on = plan_end_on;
    }

    public Long getEnd_on() {
        return this.end_on;
    }

    public void setEnd_on(Long end_on) {
        this.end_on = end_on;
    }

    public Long getArea_id() {
        return this.area_id;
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

    public Integer getCategory_cls() {
        return category_cls;
    }

    public void setCategory_cls(Integer category_cls) {
        this.category_cls = category_cls;
    }

    public String getCategory_key() {
        return this.category_key;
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

    public String getDrawing_md5() {
        return this.drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
    }

    public Integer getPos_x() {
        return this.pos_x;
    }

    public void setPos_x(Integer pos_x) {
        this.pos_x = pos_x;
    }

    public Integer getPos_y() {
        return this.pos_y;
    }

    public void setPos_y(Integer pos_y) {
        this.pos_y = pos_y;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getCondition() {
        return this.condition;
    }

    public void setCondition(Integer condition) {
        this.condition = condition;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getAttachment_md5_list() {
        return this.attachment_md5_list;
    }

    public void setAttachment_md5_list(String attachment_md5_list) {
        this.attachment_md5_list = attachment_md5_list;
    }

    public String getPhoto_info() {
        return this.photo_info;
    }

    public void setPhoto_info(String photo_info) {
        this.photo_info = photo_info;
    }

    public Long getClient_create_at() {
        return this.client_create_at;
    }

    public void setClient_create_at(Long client_create_at) {
        this.client_create_at = client_create_at;
    }

    public Long getLast_assigner() {
        return this.last_assigner;
    }

    public void setLast_assigner(Long last_assigner) {
        this.last_assigner = last_assigner;
    }

    public Long getLast_assigner_at() {
        return this.last_assigner_at;
    }

    public void setLast_assigner_at(Long last_assigner_at) {
        this.last_assigner_at = last_assigner_at;
    }

    public Long getLast_repairer() {
        return this.last_repairer;
    }

    public void setLast_repairer(Long last_repairer) {
        this.last_repairer = last_repairer;
    }

    public Long getLast_repairer_at() {
        return this.last_repairer_at;
    }

    public void setLast_repairer_at(Long last_repairer_at) {
        this.last_repairer_at = last_repairer_at;
    }

    public Long getDestroy_at() {
        return this.destroy_at;
    }

    public void setDestroy_at(Long destroy_at) {
        this.destroy_at = destroy_at;
    }

    public Long getDestroy_user() {
        return this.destroy_user;
    }

    public void setDestroy_user(Long destroy_user) {
        this.destroy_user = destroy_user;
    }

    public Long getDelete_time() {
        return this.delete_time;
    }

    public void setDelete_time(Long delete_time) {
        this.delete_time = delete_time;
    }

    public int getUpload_flag() {
        return this.upload_flag;
    }

    public void setUpload_flag(int upload_flag) {
        this.upload_flag = upload_flag;
    }

    public boolean getSync_flag() {
        return this.sync_flag;
    }

    public void setSync_flag(boolean sync_flag) {
        this.sync_flag = sync_flag;
    }

    public Long getRepairer_id() {
        return repairer_id;
    }

    public void setRepairer_id(Long repairer_id) {
        this.repairer_id = repairer_id;
    }

    public String getRepairer_follower_ids() {
        return repairer_follower_ids;
    }

    public void setRepairer_follower_ids(String repairer_follower_ids) {
        this.repairer_follower_ids = repairer_follower_ids;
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

    public IssueDetail getDetail() {
        return detail;
    }

    /**
     * Stores the reference without copying; clone relies on this to install the cloned detail in
     * the copy.
     */
    public void setDetail(IssueDetail detail) {
        this.detail = detail;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<IssueLog> getIssueLogs() {
        // Fast path without locking once the list is cached; a cached list is returned even after
        // the session is detached, because the session check only runs when issueLogs is null.
        if (issueLogs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads that both saw null may each query;
            // the synchronized block keeps only the first result, and both then return that same
            // list.
            List<IssueLog> issueLogsNew = daoSession.getIssueLogDao()._queryIssue_IssueLogs(uuid);
            synchronized (this) {
                if (issueLogs == null) {
                    issueLogs = issueLogsNew;
                }
            }
        }
        return issueLogs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetIssueLogs() {
        // The next getIssueLogs call queries again; being synchronized pairs this with the
        // assignment block in getIssueLogs.
        issueLogs = null;
    }

    /** Convenient call for {@link IssueDao#delete(Object)}. */
    public void delete() {
        // delete, refresh and update each require __setDaoSession to have been called with a
        // non-null session first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Deletes this issue's stored row through the attached IssueDao.
        myDao.delete(this);
    }

    /** Convenient call for {@link IssueDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this object's fields from its stored row, discarding changes made through the
        // setters that were not yet written.
        myDao.refresh(this);
    }

    /** Convenient call for {@link IssueDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values to this issue's stored row.
        myDao.update(this);
    }

    public Long getId() { return id; }

    public void setId(Long id) { this.id = id; }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null clears both fields, so delete, refresh, update and an uncached getIssueLogs
        // throw DaoException again.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getIssueDao() : null;
    }

}

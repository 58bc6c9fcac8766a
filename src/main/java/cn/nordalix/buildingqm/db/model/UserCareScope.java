/*
 * Plain data holder for one USER_CARE_SCOPE row, with two helpers that read its list columns.
 * area_ids and category_keys go through ColumnLists, which splits on commas, trims, drops empty
 * pieces and builds a new list on each call; the path-and-id columns are kept only as raw Strings.
 * Changing a returned list never changes the column, so callers must use setArea_ids or
 * setCategory_keys to store a change.
 */
package cn.nordalix.buildingqm.db.model;

import java.util.List;

/**
 * The areas and categories whose issues a user looks after in a project. area_ids and
 * category_keys are comma-separated lists.
 * <p>
 * Entity mapped to table "USER_CARE_SCOPE".
 */
public class UserCareScope {

    private Long id;
    /**
     * All ids here are boxed Longs, unlike the primitive ids in IssueRole, so each may be null.
     */
    private Long team_id;
    private Long project_id;
    private Long user_id;
    private Integer category_cls;
    private String area_ids;
    /**
     * No helper splits area_path_and_ids or category_path_and_keys; they are read and written as
     * whole Strings.
     */
    private String area_path_and_ids;
    private String category_keys;
    private String category_path_and_keys;
    private Long update_at;
    private Long delete_at;

    public UserCareScope(Long id, Long team_id, Long project_id, Long user_id, Integer category_cls, String area_ids, String area_path_and_ids, String category_keys, String category_path_and_keys, Long update_at, Long delete_at) {
        this.id = id;
        this.team_id = team_id;
        this.project_id = project_id;
        this.user_id = user_id;
        this.category_cls = category_cls;
        this.area_ids = area_ids;
        this.area_path_and_ids = area_path_and_ids;
        this.category_keys = category_keys;
        this.category_path_and_keys = category_path_and_keys;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public UserCareScope() {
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

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public Integer getCategory_cls() {
        return category_cls;
    }

    public void setCategory_cls(Integer category_cls) {
        this.category_cls = category_cls;
    }

    public String getArea_ids() {
        return area_ids;
    }

    /**
     * A new area_ids is picked up by the next getCareAreaIdList call, since no parsed list is
     * cached.
     */
    public void setArea_ids(String area_ids) {
        this.area_ids = area_ids;
    }

    public String getArea_path_and_ids() {
        return area_path_and_ids;
    }

    public void setArea_path_and_ids(String area_path_and_ids) {
        this.area_path_and_ids = area_path_and_ids;
    }

    public String getCategory_keys() {
        return category_keys;
    }

    public void setCategory_keys(String category_keys) {
        this.category_keys = category_keys;
    }

    public String getCategory_path_and_keys() {
        return category_path_and_keys;
    }

    public void setCategory_path_and_keys(String category_path_and_keys) {
        this.category_path_and_keys = category_path_and_keys;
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

    /**
     * area_ids as a list, e.g. "12,15" gives [12, 15]; null or empty area_ids gives [].
     */
    public List<Long> getCareAreaIdList() {
        // Trace: "12, 15," splits into "12" and " 15" because String.split drops the trailing
        // empty piece, trimming gives "15", and the result is [12, 15]; "12,x" throws
        // NumberFormatException from Long.valueOf.
        return ColumnLists.splitIds(area_ids, ",");
    }

    /**
     * category_keys as a list, e.g. "a1,b2" gives ["a1", "b2"]; null or empty category_keys gives
     * [].
     */
    public List<String> getCareCategoryKeyList() {
        // Trace: " a1 ,,b2" gives ["a1", "b2"], since the blank piece is dropped and each key is
        // trimmed; keys are not checked against any list.
        return ColumnLists.split(category_keys, ",");
    }

}

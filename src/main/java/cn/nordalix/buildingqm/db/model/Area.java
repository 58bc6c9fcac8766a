/*
 * Serializable entity for a site area with plain getters and setters, plus helpers that work out
 * its place in the area tree from path and father_id. getRootBuildingId builds on getPathIdsList.
 * Equality and hashing use only the id, so two instances loaded at different times match.
 */
package cn.nordalix.buildingqm.db.model;

import java.io.Serializable;
import java.util.List;

/**
 * A part of a project's site (a building, a floor, a unit ...). path lists the ids of the
 * ancestors, root first, as "/1/7/"; a root area has father_id 0. location is the outline on
 * the father's drawing as "x,y|x,y|...".
 * <p>
 * Entity mapped to table "AREA".
 */
public class Area implements Serializable {

    /**
     * Fixed so that a serialised Area still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Primary key, stored in the _id column by AreaDao; null until it is set or assigned on
     * insert.
     */
    private Long id;
    private Long project_id;
    private Long father_id;
    private String path;
    private String name;
    private Integer type;
    private String drawing_md5;
    private String location;
    private Long order_by;
    private Long update_at;
    private Long delete_at;

    /**
     * Used by AreaDao.readEntity; the parameters follow the table's column order.
     */
    public Area(Long id, Long project_id, Long father_id, String path, String name, Integer type, String drawing_md5, String location, Long order_by, Long update_at, Long delete_at) {
        this.id = id;
        this.project_id = project_id;
        this.father_id = father_id;
        this.path = path;
        this.name = name;
        this.type = type;
        this.drawing_md5 = drawing_md5;
        this.location = location;
        this.order_by = order_by;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    /**
     * For building an area field by field with setters.
     */
    public Area() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProject_id() {
        return project_id;
    }

    public void setProject_id(Long project_id) {
        this.project_id = project_id;
    }

    public Long getFather_id() {
        return father_id;
    }

    public void setFather_id(Long father_id) {
        this.father_id = father_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getDrawing_md5() {
        return drawing_md5;
    }

    public void setDrawing_md5(String drawing_md5) {
        this.drawing_md5 = drawing_md5;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Long getOrder_by() {
        return order_by;
    }

    public void setOrder_by(Long order_by) {
        this.order_by = order_by;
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

    /** A root area has no father; the server sends father_id 0 for it. */
    public boolean isRootArea() {
        // The null check comes first, since father_id == 0 unboxes the Long and would throw on
        // null.
        return father_id == null || father_id == 0;
    }

    /**
     * The ancestor ids from path, root first: "/1/7/" gives [1, 7], a root area gives [].
     */
    public List<Long> getPathIdsList() {
        // Parsed anew on each call and never cached, so a setPath takes effect at once.
        return ColumnLists.splitIds(path, "/");
    }

    /**
     * The id of the root area (the building) this area lies in: the first id of path, or the
     * area's own id when it is a root area itself.
     */
    public Long getRootBuildingId() {
        List<Long> idList = getPathIdsList();
        // Example: area 12 with path "/1/7/" gives 1; root area 3, whose id list is empty, gives
        // 3.
        return idList.isEmpty() ? id : idList.get(0);
    }

    /**
     * Areas are equal when their ids are, so a copy (e.g. one passed through an Intent) matches
     * the loaded area.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares classes rather than using instanceof, so an instance of a subclass never equals
        // an Area.
        if (o == null || getClass() != o.getClass()) return false;
        Area area = (Area) o;
        // Two areas with null ids count as equal.
        return id != null ? id.equals(area.id) : area.id == null;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

}

/*
 * Holds optional area criteria as plain get/set pairs, with each id kept both as a single value
 * and as a list, and every field is null until its setter is called.
 */
package cn.nordalix.buildingqm.domain.biz;

import java.util.List;

public class AreaFilterCondition {
    private Long areaId;
    /**
     * Stored apart from areaId, each with its own accessors, so callers can set one without the
     * other.
     */
    private Long areaIdInPath;
    /**
     * The list forms are stored by reference, so a caller that changes its list afterwards changes
     * this condition too.
     */
    private List<Long> areaIdInPathList;
    private List<Long> areaIdList;
    private Long fatherId;
    private List<Long> fatherIdList;

    public List<Long> getFatherIdList() {
        return fatherIdList;
    }

    public void setFatherIdList(List<Long> fatherIdList) {
        this.fatherIdList = fatherIdList;
    }

    public Long getFatherId() {
        return fatherId;
    }

    public void setFatherId(Long fatherId) {
        this.fatherId = fatherId;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getAreaIdInPath() {
        return areaIdInPath;
    }

    public List<Long> getAreaIdInPathList() {
        return areaIdInPathList;
    }

    public void setAreaIdInPathList(List<Long> areaIdInPathList) {
        this.areaIdInPathList = areaIdInPathList;
    }

    public void setAreaIdInPath(Long areaIdInPath) {
        this.areaIdInPath = areaIdInPath;
    }

    public List<Long> getAreaIdList() {
        return areaIdList;
    }

    public void setAreaIdList(List<Long> areaIdList) {
        this.areaIdList = areaIdList;
    }
}

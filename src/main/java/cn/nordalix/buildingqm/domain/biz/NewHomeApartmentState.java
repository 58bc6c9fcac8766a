/*
 * Links one Area to two nullable Integer states that callers set.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.Area;

/**
 * 新房验收状态统计 单元统计信息统计
 */
public class NewHomeApartmentState {
    private Area area;  //户
    /**
     * Boxed, so null stands for a state that has not been set and is kept apart from 0.
     */
    private Integer repossessionState;
    private Integer issueState;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public Integer getRepossessionState() {
        return repossessionState;
    }

    public void setRepossessionState(Integer repossessionState) {
        this.repossessionState = repossessionState;
    }

    public Integer getIssueState() {
        return issueState;
    }

    public void setIssueState(Integer issueState) {
        this.issueState = issueState;
    }
}

/*
 * Pairs one Area with two counters that are filled in by callers through setters.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.Area;

public class AreaSelectInfo {
    private Area area;
    /**
     * Primitive counters, so an unset value reads as 0 rather than null.
     */
    private int wait_audit;
    private int wait_repair;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public int getWait_repair() {
        return wait_repair;
    }

    public void setWait_repair(int wait_repair) {
        this.wait_repair = wait_repair;
    }

    public int getWait_audit() {
        return wait_audit;
    }

    public void setWait_audit(int wait_audit) {
        this.wait_audit = wait_audit;
    }
}

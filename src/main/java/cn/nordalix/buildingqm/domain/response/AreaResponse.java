/*
 * Adds a single area list to the base response fields; the list has no default, so it is null
 * until set.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * Areas of a project changed since the requested timestamp.
 */
public class AreaResponse extends BaseBizResponse {
    private List<Area> area;

    public List<Area> getArea() {
        return area;
    }

    public void setArea(List<Area> area) {
        this.area = area;
    }
}

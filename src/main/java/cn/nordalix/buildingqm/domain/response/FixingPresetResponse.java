/*
 * Extends BaseBizResponse with a list of fixing presets, left null until setItems assigns one.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.FixingPreset;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class FixingPresetResponse extends BaseBizResponse {

    private List<FixingPreset> items;

    public List<FixingPreset> getItems() {
        return items;
    }

    public void setItems(List<FixingPreset> items) {
        this.items = items;
    }
}

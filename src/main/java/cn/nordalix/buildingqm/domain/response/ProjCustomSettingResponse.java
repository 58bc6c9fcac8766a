/*
 * Extends BaseBizResponse with a list of project custom settings.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.ArrayList;
import java.util.List;

public class ProjCustomSettingResponse extends BaseBizResponse {

    /**
     * Starts as an empty list, so getSetting is non-null unless null is set.
     */
    private List<ProjCustomSetting> setting = new ArrayList<>();

    public List<ProjCustomSetting> getSetting() {
        return setting;
    }

    public void setSetting(List<ProjCustomSetting> setting) {
        this.setting = setting;
    }
}

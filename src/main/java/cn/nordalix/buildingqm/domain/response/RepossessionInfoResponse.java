/*
 * Extends BaseBizResponse with repossession info records and repossession meter records, held as
 * two independent lists.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.ArrayList;
import java.util.List;

public class RepossessionInfoResponse extends BaseBizResponse {
    private List<RepossessionInfo> repossession_info;

    private List<RepossessionMeterRecord> repossession_meter_record;

    /**
     * The constructor fills both fields with empty lists, so the getters return non-null lists
     * until a setter replaces them, possibly with null.
     */
    public RepossessionInfoResponse() {
        repossession_info = new ArrayList<>();
        repossession_meter_record = new ArrayList<>();
    }

    public List<RepossessionInfo> getRepossession_info() {
        return repossession_info;
    }

    /**
     * Setters keep the caller's list reference, so later changes to that list show through the
     * getter.
     */
    public void setRepossession_info(List<RepossessionInfo> repossession_info) {
        this.repossession_info = repossession_info;
    }

    public List<RepossessionMeterRecord> getRepossession_meter_record() {
        return repossession_meter_record;
    }

    public void setRepossession_meter_record(List<RepossessionMeterRecord> repossession_meter_record) {
        this.repossession_meter_record = repossession_meter_record;
    }
}

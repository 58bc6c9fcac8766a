/*
 * Pulls the uuid of each dropped entry from a report response, keeping list order; the response
 * itself must be non-null.
 */
package cn.nordalix.buildingqm.helper;

import cn.nordalix.buildingqm.domain.response.ReportDroppedResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DroppedUuidHelper {

    public static List<String> getDroppedUuids(ReportDroppedResponse response) {
        List<String> uuids;
        List<ReportDroppedResponse.DroppedInfo> list = response.getDropped();
        if (list == null || list.isEmpty()) {
            // With no entries the result is the shared immutable empty list, so callers must not
            // add to it.
            uuids = Collections.emptyList();
        } else {
            uuids = new ArrayList<>();
            for (ReportDroppedResponse.DroppedInfo one : list) {
                uuids.add(one.getUuid());
            }
        }
        return uuids;
    }

}

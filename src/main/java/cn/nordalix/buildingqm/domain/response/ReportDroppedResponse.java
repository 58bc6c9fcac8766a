/*
 * Extends BaseBizResponse with a list of dropped entries, each giving a uuid, a reason type code
 * and reason text.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class ReportDroppedResponse extends BaseBizResponse {

    /**
     * Package-private with no initializer, so it is null until set.
     */
    List<DroppedInfo> dropped;

    public List<DroppedInfo> getDropped() {
        return dropped;
    }

    public void setDropped(List<DroppedInfo> dropped) {
        this.dropped = dropped;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing ReportDroppedResponse and
     * needs one in order to be constructed directly.
     */
    public class DroppedInfo {
        private String uuid;
        private Integer reason_type;
        private String reason;

        public DroppedInfo() {
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public Integer getReason_type() {
            return reason_type;
        }

        public void setReason_type(Integer reason_type) {
            this.reason_type = reason_type;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}

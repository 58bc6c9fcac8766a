/*
 * Extends BaseBizResponse with a list of check item attachments, which is null until set.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.CheckItemAttachment;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class CheckItemAttachmentResponse extends BaseBizResponse {
    private List<CheckItemAttachment> attachment_list;

    public List<CheckItemAttachment> getAttachment_list() {
        return attachment_list;
    }

    /**
     * Stores the given list reference as it is, without copying.
     */
    public void setAttachment_list(List<CheckItemAttachment> attachment_list) {
        this.attachment_list = attachment_list;
    }
}

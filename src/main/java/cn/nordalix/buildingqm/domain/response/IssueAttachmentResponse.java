/*
 * The attachment list defaults to an empty ArrayList while last_id stays null until set, so a
 * missing list and a missing page marker behave differently for a reader.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the issue attachment changes of a task; last_id 0 marks the last page.
 */
public class IssueAttachmentResponse extends BaseBizResponse {
    /**
     * Starts empty, since the sync task iterates it without a null check.
     */
    private List<IssueAttachment> attachment_list = new ArrayList<>();
    /**
     * Boxed Long, so it must be null-checked before being compared with 0 as a primitive, or
     * unboxing throws.
     */
    private Long last_id;

    public List<IssueAttachment> getAttachment_list() {
        return attachment_list;
    }

    /**
     * Passing null here replaces the empty default, so after that the list can no longer be
     * iterated without a null check.
     */
    public void setAttachment_list(List<IssueAttachment> attachment_list) {
        this.attachment_list = attachment_list;
    }

    public Long getLast_id() {
        return last_id;
    }

    public void setLast_id(Long last_id) {
        this.last_id = last_id;
    }

    /**
     * An attachment file: status 1 added, any other deleted; public_type 10 selects the
     * other local directory.
     */
    public static class IssueAttachment {
        private String md5;
        /**
         * status and public_type are boxed Integers, so either may be null when unset; a reader
         * comparing them with 1 or 10 as primitives must check for null first.
         */
        private Integer status;
        private Integer public_type;

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Integer getPublic_type() {
            return public_type;
        }

        public void setPublic_type(Integer public_type) {
            this.public_type = public_type;
        }
    }
}

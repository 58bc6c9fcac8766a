/*
 * Gathers optional issue-query criteria (status, project, task, area, repair time range, ordering,
 * paging and more) into one mutable object whose fields stay null until set. The only logic is
 * clone(), which gives the copy its own status, task and area-path lists so a caller can change
 * the copy's lists without touching the original's. All other fields, including the user scope
 * list and the greenDAO ordering Property, are copied by reference.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.UserCareScope;
import cn.nordalix.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;

/**
 * Cloneable is what lets the super.clone() call in clone() succeed instead of throwing
 * CloneNotSupportedException.
 */
public class IssueFilterCondition implements Cloneable {
    private Integer status;
    private List<Integer> statusList;
    private Long projectId;
    private Long repairerId;
    private List<Long> areaIdInPathList;
    private Long senderId;
    private Long taskId;
    private List<Long> taskIds;
    private Long areaId;
    private Long areaIdInPath;
    private Long repairTimeBegin;
    private Long repairTimeEnd;
    private Long checkSquadId;
    private String checkItemKey;
    private String orderAscOrDesc;
    /**
     * A greenDAO column descriptor, shared rather than copied when this condition is cloned.
     */
    private Property orderProperty;
    /**
     * Not copied by clone(): an original and its clone hold the same list object.
     */
    private List<UserCareScope> userCareScopeList;
    private String categoryKeyInPath;
    /**
     * Both start as null, the same as never having been set.
     */
    private Integer limit = null;
    private Integer offset = null;
    /**
     * Reached through getRepairEmpty/setRepairEmpty, not an is-prefixed accessor.
     */
    private Boolean isRepairEmpty;
    private Boolean checkCanAudit;


    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }


    public List<Integer> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<Integer> statusList) {
        this.statusList = statusList;
    }

    public String getCategoryKeyInPath() {
        return categoryKeyInPath;
    }

    public void setCategoryKeyInPath(String categoryKeyInPath) {
        this.categoryKeyInPath = categoryKeyInPath;
    }

    public String getCheckItemKey() {
        return checkItemKey;
    }

    public void setCheckItemKey(String checkItemKey) {
        this.checkItemKey = checkItemKey;
    }


    public Long getProjectId() {
        return projectId;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }



    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public List<Long> getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(List<Long> taskIds) {
        this.taskIds = taskIds;
    }

    public Long getRepairerId() {
        return repairerId;
    }

    public void setRepairerId(Long repairerId) {
        this.repairerId = repairerId;
    }


    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public Property getOrderProperty() {
        return orderProperty;
    }

    public void setOrderProperty(Property orderProperty) {
        this.orderProperty = orderProperty;
    }

    public Long getAreaId() {
        return areaId;
    }

    public void setAreaId(Long areaId) {
        this.areaId = areaId;
    }

    public Long getAreaIdInPath() {
        return areaIdInPath;
    }

    public void setAreaIdInPath(Long areaIdInPath) {
        this.areaIdInPath = areaIdInPath;
    }

    public Long getRepairTimeBegin() {
        return repairTimeBegin;
    }

    public void setRepairTimeBegin(Long repairTimeBegin) {
        this.repairTimeBegin = repairTimeBegin;
    }

    public Long getRepairTimeEnd() {
        return repairTimeEnd;
    }

    public void setRepairTimeEnd(Long repairTimeEnd) {
        this.repairTimeEnd = repairTimeEnd;
    }

    /**
     * Returns the boxed value as stored, so an unset flag comes back as null, not false.
     */
    public Boolean getRepairEmpty() {
        return isRepairEmpty;
    }

    public void setRepairEmpty(Boolean repairEmpty) {
        isRepairEmpty = repairEmpty;
    }

    public String getOrderAscOrDesc() {
        return orderAscOrDesc;
    }

    public void setOrderAscOrDesc(String orderAscOrDesc) {
        this.orderAscOrDesc = orderAscOrDesc;
    }

    public Long getSenderId() {
        return senderId;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public List<UserCareScope> getUserCareScopeList() {
        return userCareScopeList;
    }

    public void setUserCareScopeList(List<UserCareScope> userCareScopeList) {
        this.userCareScopeList = userCareScopeList;
    }

    public Boolean getCheckCanAudit() {
        return checkCanAudit;
    }

    public void setCheckCanAudit(Boolean checkCanAudit) {
        this.checkCanAudit = checkCanAudit;
    }

    public List<Long> getAreaIdInPathList() {
        return areaIdInPathList;
    }

    public void setAreaIdInPathList(List<Long> areaIdInPathList) {
        this.areaIdInPathList = areaIdInPathList;
    }

    public Long getCheckSquadId() {
        return checkSquadId;
    }

    public void setCheckSquadId(Long checkSquadId) {
        this.checkSquadId = checkSquadId;
    }

    /**
     * Copies the three lists before super.clone(), then puts the new lists on the field-by-field
     * copy that super.clone() returns. A null or empty source list becomes a new empty list, so on
     * a copy these three getters never return null; for example, statusList null gives the copy an
     * empty list. Only the lists are new; their Integer and Long elements are the same immutable
     * boxes.
     */
    @Override
    public IssueFilterCondition clone() {
        IssueFilterCondition copy;
        try {
            List<Integer> v_statusListCopy = new ArrayList<>();
            if (!CollectionUtils.isEmpty(statusList)) {
                v_statusListCopy.addAll(statusList);
            }

            List<Long> v_taskIdsCopy = new ArrayList<>();
            if (!CollectionUtils.isEmpty(taskIds)) {
                v_taskIdsCopy.addAll(taskIds);
            }

            List<Long> v_areaIdInPathListCopy = new ArrayList<>();
            if (!CollectionUtils.isEmpty(areaIdInPathList)) {
                v_areaIdInPathListCopy.addAll(areaIdInPathList);
            }

            // Copies every field by reference, including the three original lists, which the next
            // lines replace.
            copy = (IssueFilterCondition) super.clone();
            copy.setStatusList(v_statusListCopy);

            copy.setTaskIds(v_taskIdsCopy);
            copy.setAreaIdInPathList(v_areaIdInPathListCopy);

        } catch (Exception e) {
            // Any exception is swallowed after printing, so clone() returns null and callers must
            // allow for that.
            e.printStackTrace();
            copy = null;
        }
        return copy;

    }

}

/*
 * Holds optional task-query criteria as boxed flags and a list of project ids. The single-id
 * setter turns one id into a one-element list.
 */
package cn.nordalix.buildingqm.domain.biz;

import java.util.ArrayList;
import java.util.List;

public class TaskFilterCondition implements Cloneable {
    private Boolean forbiddenByUser;
    private List<Long> projectIds;
    private Boolean outOfData;

    public List<Long> getProjectIds() {
        return this.projectIds;
    }

    /**
     * A non-null id replaces projectIds with a new one-element list; for example, setProjectId(5L)
     * gives [5] and drops any earlier ids. A null id leaves the current list untouched.
     */
    public void setProjectId(Long projectId) {
        if (projectId != null) {
            projectIds = new ArrayList<Long>();
            projectIds.add(projectId);
        }
    }


    public void setProjectIds(List<Long> projectIds) {
        this.projectIds = projectIds;
    }

    public Boolean getForbiddenByUser() {
        return forbiddenByUser;
    }

    public void setForbiddenByUser(Boolean forbiddenByUser) {
        this.forbiddenByUser = forbiddenByUser;
    }


    public Boolean getOutOfData() {
        return outOfData;
    }

    public void setOutOfData(Boolean outOfData) {
        this.outOfData = outOfData;
    }

    /**
     * Shallow copy: the copy and the original share one projectIds list until either is given a
     * new one through a setter. Any exception prints its trace and returns null.
     */
    @Override
    public TaskFilterCondition clone() {
        TaskFilterCondition copy;
        try {
            copy = (TaskFilterCondition) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
            copy = null;
        }
        return copy;
    }
}

/*
 * Wraps either a header title or an issue as one row of a multi-type list, and getItemType tells
 * the adapter which kind of row it is: 1 for a header, 2 for an issue.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.Issue;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class IssueSection implements MultiItemEntity {
    private String name;
    private Issue issue;
    private int itemType;

    /**
     * Leaves issue null, so header rows carry only a name.
     */
    public IssueSection(String name) {
        this.name = name;
        // section header row
        this.itemType = 1;

    }

    /**
     * Leaves name null, so issue rows carry only the issue.
     */
    public IssueSection(Issue issue) {
        this.issue = issue;
        // issue row
        this.itemType = 2;
    }

    public String getName() {
        return name;
    }


    public Issue getIssue() {
        return issue;
    }


    @Override
    public int getItemType() {
        return itemType;
    }
}

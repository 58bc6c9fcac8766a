/*
 * Carries the issue list together with the display flags used when redrawing that list, set field
 * by field by the caller.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.Issue;

import java.util.Collections;
import java.util.List;

/**
 * 更新问题列表视图时,关于各个checkbox的状态
 */
public class IssueListRefreshParam {
    /**
     * Collections.emptyList() is immutable, so calling add on the default list throws
     * UnsupportedOperationException; replace it with a new list instead.
     */
    private List<Issue> issueList = Collections.emptyList();
    private boolean showWholeAreaPath;     //是否显示完成片区位置
    /**
     * Defaults to 0, since no constructor sets it.
     */
    private int showType;
    /**
     * Starts true, unlike the other boolean, which starts false.
     */
    private boolean isShowData=true;



    public IssueListRefreshParam() {

    }

    /**
     * Keeps the given reference as it is, null included, so the empty-list default no longer
     * applies.
     */
    public IssueListRefreshParam(List<Issue> issueList) {
        this.issueList = issueList;
    }

    public List<Issue> getIssueList() {
        return issueList;
    }

    public void setIssueList(List<Issue> issueList) {
        this.issueList = issueList;
    }



    public boolean isShowWholeAreaPath() {
        return showWholeAreaPath;
    }

    public void setShowWholeAreaPath(boolean showWholeAreaPath) {
        this.showWholeAreaPath = showWholeAreaPath;
    }


    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }


    public boolean isShowData() {
        return isShowData;
    }

    public void setShowData(boolean showData) {
        isShowData = showData;
    }
}

/*
 * Defines two interfaces that pair an issue data source with a view callback: the data source
 * loads issue logs, project settings and photo checksums, resolves and saves issue status, and
 * pushes status text and an overdue flag back through the callback.
 */
package cn.nordalix.buildingqm.biz.issue;

import android.support.annotation.NonNull;

import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.buildingqm.domain.biz.SaveIssueInfo;

import java.util.List;

public interface IssueContract {

    interface IssueDataSource {
        List<IssueLog> getIssueLogsWithContent(String issueId);

        List<IssueLog> getIssueLogsWithMemoAudio(String issueId);

        List<ProjCustomSetting> getProjCustomSettings(long projId);

        List<String> getPhotoMd5s(List<IssueLog> logList);

        Integer resolveIssueStatus(Integer statusFromDatabase, Long deadline);

        /**
         * Implementations report the result through IssueViewCallback rather than returning it.
         */
        void refreshStatusDisplay(@NonNull Integer status, @NonNull Long deadline);

        void saveIssue(@NonNull SaveIssueInfo saveIssueInfo, @NonNull SaveDescInfo saveIssueDescInfo, List<Issue> relatedIssues);
    }

    interface IssueViewCallback {
        void showOverdueFlag(boolean visible);

        void showStatusText(String statusText);
    }

}

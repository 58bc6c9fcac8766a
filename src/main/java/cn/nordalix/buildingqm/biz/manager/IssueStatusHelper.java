/*
 * Stateless checks and text formatting for Issue fields, shared through a lazily created
 * singleton. The predicates test status codes, sync state, and whether the repairer id, follower
 * list and plan end are set, with 0 counted as unset. describeDeadline turns a plan end time into
 * a localized countdown or overdue label followed by the date.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.util.Date;

public class IssueStatusHelper {

    private static IssueStatusHelper instance;

    private IssueStatusHelper() {
    }

    public static IssueStatusHelper getInstance() {
        if (instance == null) {
            instance = new IssueStatusHelper();
        }
        return instance;
    }

    /**
     * Status 20 (waiting to be appointed) or 30 (waiting for repair): the issue can still be
     * appointed.
     */
    public boolean isStatusAppointable(Issue issue) {
        return issue.getStatus() == 30 || issue.getStatus() == 20;
    }

    public boolean isNotSynced(Issue issue) {
        return !issue.getSync_flag();
    }

    public boolean hasRepairer(Issue issue) {
        return issue.getRepairer_id() != null && !issue.getRepairer_id().equals(0l);
    }

    public boolean hasRepairerFollowers(Issue issue) {
        return (!TextUtils.isEmpty(issue.getRepairer_follower_ids()) && ListUtils.stringToList(issue.getRepairer_follower_ids()).size() > 0);
    }

    public boolean hasPlanEnd(Issue issue) {
        return issue.getPlan_end_on() != null && !issue.getPlan_end_on().equals(0l);
    }

    /**
     * Both counts are unboxed, so neither may be null.
     */
    public boolean hasPositiveCount(Integer chat_unread_count, Integer memo_unread_count) {
        return chat_unread_count > 0 || memo_unread_count > 0;
    }

    public String describeDeadline(@NonNull Integer issueStatus, @NonNull Long issuePlanEndOn) {
        String result;

        // For status 50, 60 or 70 only the formatted date is returned, with no countdown text.
        if (issueStatus == 50 || issueStatus == 60 || issueStatus == 70) {
            result = DateUtils.formatDate(issuePlanEndOn);
        } else {
            StringBuilder sb = new StringBuilder();
            // Counts the days from the calibrated current time to the plan end. The branches below
            // read a negative value as overdue.
            long passedDays = DateUtils.daysBetween(new Date(TimeCalibrationHelper.getCalibratedTime()), new Date(issuePlanEndOn));
            String passedText;
            // Only positive multiples of 7 are shown as weeks. 14 gives the week string with 2,
            // and 10 gives the day string with 10. -14 falls through to the day string with 14,
            // which exceed2 then wraps.
            if (passedDays >= 7 && passedDays % 7 == 0) {
                //n weeks
                passedText = BuildingApplication.getContext().getString(R.string.week2, String.valueOf((passedDays / 7)));
            } else if (passedDays == 0) {
                passedText = BuildingApplication.getContext().getString(R.string.today); // today
            } else {
                passedText = BuildingApplication.getContext().getString(R.string.day2, String.valueOf(Math.abs(passedDays))); // n days
            }

            if (passedDays == 0) {
                sb.append(passedText);
            } else if (passedDays < 0) {
                // exceed n days
                sb.append(BuildingApplication.getContext().getString(R.string.exceed2, passedText));
            } else {
                // n days remaining
                sb.append(passedText);
            }
            // Appends the plan date in full-width parentheses after the countdown or overdue text,
            // for every status that reaches this branch.
            sb.append("（").append(DateUtils.formatDate(issuePlanEndOn.longValue())).append("）");
            result = sb.toString();
        }
        return result;
    }

}

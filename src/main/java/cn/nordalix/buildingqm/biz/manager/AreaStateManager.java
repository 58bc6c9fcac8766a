/*
 * Derives display states for new-home apartment areas in a task from locally stored repossession
 * records and issues. Each public method builds filter conditions and fetches rows through the
 * area, repossession and issue managers. The two private converters then reduce those rows to
 * numeric codes: repossession by signed, finished and accompany-sign checks, and issues by status.
 * fillApartmentStates is the batch path: it fetches everything under a parent area once and writes
 * the codes into the supplied state objects in place. getRepossessionState and getIssueState do
 * the same reduction for a single area. The manager keeps no state beyond its single instance.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;

import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.AreaFilterCondition;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.domain.biz.NewHomeApartmentState;
import cn.nordalix.buildingqm.domain.biz.NewHomeAreaState;
import cn.nordalix.buildingqm.domain.biz.RepossessionInfoFilterCondition;
import cn.nordalix.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaStateManager {
    private static AreaStateManager instance = null;

    private AreaStateManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AreaStateManager getInstance() {
        if (instance == null) {
            instance = new AreaStateManager();
        }
        return instance;
    }

    /**
     * Returns {done, total} for a task under one parent area: total counts areas two levels below
     * the parent, and done counts finished repossession records found under the parent's path.
     */
    public int[] getRepossessionProgress(@NonNull Task task, @NonNull Long parentAreaId) {
        int[] progress;
        AreaFilterCondition condition = new AreaFilterCondition();
        condition.setFatherId(parentAreaId);
        List<Area> areas = AreaManager.getInstance().queryAreas(condition);
        List<Long> areaIds = new ArrayList<>();
        for (Area area : areas) {
            areaIds.add(area.getId());
        }
        AreaFilterCondition condition2 = new AreaFilterCondition();
        condition2.setFatherIdList(areaIds);
        // Only the second query is counted, so total is the number of grandchildren: a building
        // with 2 child units of 3 apartments each gives 6.
        int sum = AreaManager.getInstance().queryAreas(condition2).size();
        // With no grandchild areas the result is {0, 0}, and the repossession records are not
        // queried at all.
        if (sum <= 0) {
            progress = new int[]{0, 0};
        } else {
            int done = 0;
            RepossessionInfoFilterCondition condition3 = new RepossessionInfoFilterCondition();
            condition3.setTaskId(task.getTask_id());
            // Records are chosen by the parent id appearing in their area path, and each one that
            // RepossessionManager reports as finished adds 1 to done.
            condition3.setAreaIdInPath(parentAreaId);
            List<RepossessionInfo> repossessionInfos = RepossessionManager.getInstance().queryRepossessionInfos(condition3);
            for (RepossessionInfo repossessionInfo : repossessionInfos) {
                if (RepossessionManager.getInstance().isFinished(repossessionInfo)) {
                    done++;
                }
            }
            progress = new int[]{done, sum};
        }
        return progress;
    }

    /**
     * Sets the repossession and issue state of every apartment in areaStateList in place, using
     * one repossession query and one issue query for the whole parent area instead of one per
     * apartment.
     */
    public void fillApartmentStates(@NonNull Task task,
                                    @NonNull Long parentAreaId,
                                    @NonNull List<NewHomeAreaState> areaStateList) {
        // Apartment ids are gathered first so that each issue can be matched against all of them
        // below.
        List<Long> apartmentAreaIds = new ArrayList<>();
        for (NewHomeAreaState areaState : areaStateList) {
            for (NewHomeApartmentState apartmentState : areaState.getApartmentStateList()) {
                apartmentAreaIds.add(apartmentState.getArea().getId());
            }
        }
        RepossessionInfoFilterCondition condition3 = new RepossessionInfoFilterCondition();
        condition3.setTaskId(task.getTask_id());
        condition3.setAreaIdInPath(parentAreaId);
        List<RepossessionInfo> repossessionInfos = RepossessionManager.getInstance().queryRepossessionInfos(condition3);
        IssueFilterCondition issueCondition = new IssueFilterCondition();
        issueCondition.setTaskId(task.getTask_id());
        issueCondition.setAreaIdInPath(parentAreaId);
        List<Issue> issues = IssueManager.getInstance().queryIssues(issueCondition);

        // One record is kept per area id; when two records share an area id, the later one in the
        // query result replaces the earlier.
        Map<Long, RepossessionInfo> repossessionInfoMap = new HashMap<>();
        Map<Long, List<Issue>> issueMap = new HashMap<>();
        for (RepossessionInfo info : repossessionInfos) {
            repossessionInfoMap.put(info.getArea_id(), info);
        }
        // Each issue is tested against every apartment id, so the work grows with issues times
        // apartments, and one issue can join several lists when several of those ids appear in its
        // path.
        for (Issue issue : issues) {
            for (Long areaId : apartmentAreaIds) {
                // The path is written as /id/id/.../, so an issue is listed under every apartment
                // whose id stands between two slashes in that path.
                if (issue.getArea_path_and_id().contains("/" + areaId + "/")) {
                    List<Issue> mapIssues = issueMap.get(areaId);
                    if (mapIssues == null) {
                        mapIssues = new ArrayList<>();
                        issueMap.put(areaId, mapIssues);
                    }
                    mapIssues.add(issue);
                }
            }
        }

        for (NewHomeAreaState areaState : areaStateList) {
            for (NewHomeApartmentState apartmentState : areaState.getApartmentStateList()) {
                Long areaId = apartmentState.getArea().getId();
                RepossessionInfo repossessionInfo = repossessionInfoMap.get(areaId);
                List<Issue> mapIssues = issueMap.get(areaId);

                apartmentState.setRepossessionState(toRepossessionState(repossessionInfo));
                apartmentState.setIssueState(toIssueState(mapIssues));
            }
        }
    }

    /**
     * Looks up the one repossession record for this task and area and converts it with the same
     * ranking that the batch path uses.
     */
    public int getRepossessionState(@NonNull Task task, @NonNull Long areaId) {
        RepossessionInfo repossessionInfo = RepossessionManager.getInstance().findRepossessionInfo(task.getTask_id(), areaId);
        return toRepossessionState(repossessionInfo);
    }

    // State codes: 4 signed, 2 finished, 3 accompany sign pending, 1 otherwise
    private int toRepossessionState(@NonNull RepossessionInfo repossessionInfo) {
        int state;
        // The checks run in this order, so a record that is both signed and finished yields 4, and
        // a finished record with a pending accompany sign yields 2.
        if (RepossessionManager.getInstance().isSigned(repossessionInfo)) {
            state = 4;
        } else if (RepossessionManager.getInstance().isFinished(repossessionInfo)) {
            state = 2;
        } else if (RepossessionManager.getInstance().isAccompanySignPending(repossessionInfo)) {
            state = 3;
        } else {
            state = 1;
        }
        return state;
    }

    /**
     * Counts issues anywhere under the given area's path, not only those filed on the area itself,
     * and reduces them to one code.
     */
    public int getIssueState(@NonNull Task task, @NonNull Long areaId) {
        IssueFilterCondition issueCondition = new IssueFilterCondition();
        issueCondition.setTaskId(task.getTask_id());
        issueCondition.setAreaIdInPath(areaId);
        List<Issue> issues = IssueManager.getInstance().queryIssues(issueCondition);
        return toIssueState(issues);
    }

    // State codes: 1 no issues, 2 any issue in status 20 or 30, 3 any issue in status 50, 4 otherwise
    private int toIssueState(@NonNull List<Issue> issues) {
        int state;
        if (CollectionUtils.isEmpty(issues)) {
            state = 1;
        } else {
            int doingCount = 0;
            int reviewCount = 0;
            int failedCount = 0;
            for (Issue issue : issues) {
                if (issue.getStatus() == 20) {
                    doingCount++;
                }
                if (issue.getStatus() == 30) {
                    reviewCount++;
                }
                if (issue.getStatus() == 50) {
                    failedCount++;
                }
            }
            // Statuses 20 and 30 outrank 50: statuses [50, 20] give 2, [50, 50] give 3, and [10]
            // gives 4.
            if (doingCount > 0 || reviewCount > 0) {
                state = 2;
            } else if (failedCount > 0) {
                state = 3;
            } else {
                state = 4;
            }
        }
        return state;
    }
}

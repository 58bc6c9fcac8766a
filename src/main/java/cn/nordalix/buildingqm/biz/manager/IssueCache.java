/*
 * Keeps issues and their logs in the local greenDAO tables in step with server data and prepares
 * them for upload. Server rows arrive through saveIssues and saveIssueLogs. Rows whose Upload_flag
 * is 1 or 2 are selected by queryIssues and hasUploadableIssues. buildUploadIssueLogs turns the
 * chosen issues' logs into upload records, and markUploaded clears the flags of the records sent.
 * handleDroppedIssues deletes issues whose logs the server lists as dropped. The singleton holds
 * no data of its own; each DAO is fetched from DatabaseManager's session per call.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.biz.TaskInfo;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueDao;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.IssueLogDao;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.AreaFilterCondition;
import cn.nordalix.buildingqm.domain.response.ReportDroppedResponse;
import cn.nordalix.buildingqm.domain.upload.UploadIssueLog;
import cn.nordalix.buildingqm.helper.DroppedUuidHelper;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IssueCache {

    private static IssueCache instance;

    private IssueCache() {
    }

    public static IssueCache getInstance() {
        if (instance == null) {
            instance = new IssueCache();
        }
        return instance;
    }

    private IssueDao getIssueDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueDao();
    }

    private IssueLogDao getIssueLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueLogDao();
    }


    /**
     * Rows with Delete_at above 0 are removed by Uuid, the key deleteByKeyInTx takes here, and the
     * rest are inserted or replaced. The two batches run as separate transactions, upserts first.
     * Null or empty input does nothing.
     */
    public void saveIssues(List<Issue> issues) {
        if (issues != null && !issues.isEmpty()) {
            List<Issue> saveIssueList = new ArrayList<>();
            List<String> deleteIssueList = new ArrayList<>();
            for (Issue issue : issues) {
                if (issue.getDelete_at() > 0) {
                    deleteIssueList.add(issue.getUuid());
                } else {
                    saveIssueList.add(issue);
                }
            }
            if (saveIssueList.size() > 0) {
                getIssueDao().insertOrReplaceInTx(saveIssueList);
            }
            if (deleteIssueList.size() > 0) {
                getIssueDao().deleteByKeyInTx(deleteIssueList);
            }
        }
    }

    /**
     * Same split as saveIssues, applied to issue logs keyed by their Uuid.
     */
    public void saveIssueLogs(List<IssueLog> issueLogs) {
        if (issueLogs != null && !issueLogs.isEmpty()) {
            List<IssueLog> saveIssueLogList = new ArrayList<>();
            List<String> deleteIssueLogList = new ArrayList<>();
            for (IssueLog issueLog : issueLogs) {
                if (issueLog.getDelete_at() > 0) {
                    deleteIssueLogList.add(issueLog.getUuid());
                } else {
                    saveIssueLogList.add(issueLog);
                }
            }
            if (saveIssueLogList.size() > 0) {
                getIssueLogDao().insertOrReplaceInTx(saveIssueLogList);
            }
            if (deleteIssueLogList.size() > 0) {
                getIssueLogDao().deleteByKeyInTx(deleteIssueLogList);
            }
        }
    }

    /**
     * Counts logs whose Upload_flag is 1 or 2, with no task or project filter, so pending logs of
     * every task are counted.
     */
    public long countPendingIssueLogs() {
        QueryBuilder<IssueLog> qb = getIssueLogDao().queryBuilder();
        qb.whereOr(
                IssueLogDao.Properties.Upload_flag.eq(1),
                IssueLogDao.Properties.Upload_flag.eq(2)
        );
        return qb.count();
    }

    /**
     * Successive where and whereOr calls are ANDed. The result is the task's issues, limited to
     * the area subtree when areaId is given, with Upload_flag 1 or 2, minus the issue currently
     * being worked on.
     */
    public List<Issue> queryIssues(Task task, Long areaId) {
        QueryBuilder<Issue> qb = getIssueDao().queryBuilder();
        qb.where(IssueDao.Properties.Task_id.eq(task.getTask_id()));
        if (areaId != null) {
            AreaFilterCondition condition = new AreaFilterCondition();
            condition.setFatherId(areaId);
            List<Area> areas = AreaManager.getInstance().queryAreas(condition);
            List<Long> areaIds = new ArrayList<>();
            for (Area area : areas) {
                areaIds.add(area.getId());
            }
            // The area itself is added so that issues recorded directly on areaId match, together
            // with those on the areas queryAreas returns for it.
            areaIds.add(areaId);
            qb.where(IssueDao.Properties.Area_id.in(areaIds));
        }
        qb.whereOr(
                IssueDao.Properties.Upload_flag.eq(1),
                IssueDao.Properties.Upload_flag.eq(2)
        );

        // 正在操作的issue，先不上传
        Long latestTaskId = TaskInfo.getInstance().getTaskId();
        String latestIssueUuid = TaskInfo.getInstance().getIssueUuid();
        // The skip applies only when TaskInfo holds an issue uuid and its task equals this task;
        // otherwise nothing is excluded.
        if (latestTaskId != null && latestIssueUuid != null && latestTaskId.equals(task.getTask_id())) {
            LogUtil.log("上传问题，跳过操作中的issue：" + latestIssueUuid);
            qb.where(IssueDao.Properties.Uuid.notEq(latestIssueUuid));
        }

        return qb.build().list();
    }

    /**
     * For each issue, takes only logs with Upload_flag 1, oldest Client_create_at first, and
     * copies their fields into upload records. Issues with no such log add nothing, so the result
     * may be empty.
     */
    public List<UploadIssueLog> buildUploadIssueLogs(List<Issue> issues) {
        List<UploadIssueLog> result = new ArrayList<>();
        for (Issue issue : issues) {
            // 按照创建时间升序排列
            QueryBuilder<IssueLog> qb = getIssueLogDao().queryBuilder();
            qb.where(IssueLogDao.Properties.Issue_uuid.eq(issue.getUuid())).where(IssueLogDao.Properties.Upload_flag.eq(1)).orderAsc(IssueLogDao.Properties.Client_create_at);
            List<IssueLog> issueLogs = qb.build().list();

            for (IssueLog issueLog : issueLogs) {
                UploadIssueLog uil = new UploadIssueLog();
                uil.setUuid(issueLog.getUuid());
                uil.setIssue_uuid(issue.getUuid());
                uil.setSender_id(issueLog.getSender_id());
                uil.setDesc(issueLog.getDesc());
                uil.setStatus(issueLog.getStatus());
                uil.setTask_id(issue.getTask_id());
                uil.setAttachment_md5_list(issueLog.getAttachment_md5_list());
                uil.setAudio_md5_list(issueLog.getAudio_md5_list());
                uil.setMemo_audio_md5_list(issueLog.getMemo_audio_md5_list());
                // Divides by 1000 to go from milliseconds to seconds, truncating, so 90500 becomes
                // 90.
                uil.setClient_create_at(issueLog.getClient_create_at() / 1000);

                // A plan or end time of -1 is sent as is, and any other value is converted to
                // seconds. getPlan_end_on and getEnd_on must not be null, since equals is called
                // on them.
                uil.setDetail(issueLog.getDetail().clone());
                if (!uil.getDetail().getPlan_end_on().equals(-1l)) {
                    uil.getDetail().setPlan_end_on(uil.getDetail().getPlan_end_on() / 1000);
                }
                if (!uil.getDetail().getEnd_on().equals(-1l)) {
                    uil.getDetail().setEnd_on(uil.getDetail().getEnd_on() / 1000);
                }
                result.add(uil);
            }
        }
        return result;
    }

    /**
     * Uses the same task and Upload_flag filters as queryIssues, but without the area filter or
     * the skip of the issue in progress. It can therefore report true when queryIssues returns
     * nothing.
     */
    public boolean hasUploadableIssues(Task task) {
        QueryBuilder<Issue> qb = getIssueDao().queryBuilder();
        qb.where(IssueDao.Properties.Task_id.eq(task.getTask_id()));
        qb.whereOr(
                IssueDao.Properties.Upload_flag.eq(1),
                IssueDao.Properties.Upload_flag.eq(2));
        return qb.build().list().size() >= 1;
    }

    /**
     * Sets make an issue with several uploaded logs appear once in the query. Each matched issue
     * gets Upload_flag 0 and Sync_flag true, and each matched log gets Upload_flag 0, with one
     * update transaction per table.
     */
    public void markUploaded(List<UploadIssueLog> uploadIssueLogs) {
        Set<String> issueUuids = new HashSet<>();
        Set<String> logUuids = new HashSet<>();
        for (UploadIssueLog uil : uploadIssueLogs) {
            issueUuids.add(uil.getIssue_uuid());
            logUuids.add(uil.getUuid());
        }

        QueryBuilder<Issue> qb = getIssueDao().queryBuilder();
        List<Issue> issues = qb.where(IssueDao.Properties.Uuid.in(issueUuids)).build().list();
        for (Issue issue : issues) {
            issue.setUpload_flag(0);
            issue.setSync_flag(true);
        }
        getIssueDao().updateInTx(issues);

        QueryBuilder<IssueLog> logQb = getIssueLogDao().queryBuilder();
        List<IssueLog> issueLogs = logQb.where(IssueLogDao.Properties.Uuid.in(logUuids)).build().list();
        for (IssueLog log : issueLogs) {
            log.setUpload_flag(0);
        }
        getIssueLogDao().updateInTx(issueLogs);
    }


    /**
     * The dropped uuids are matched against IssueLog.Uuid, and the join links each log back to its
     * Issue through Issue_uuid. distinct keeps an issue with several dropped logs from appearing
     * twice.
     */
    public void handleDroppedIssues(ReportDroppedResponse response) {
        List<String> issueUuids = DroppedUuidHelper.getDroppedUuids(response);
        if (!CollectionUtils.isEmpty(issueUuids)) {
            try {
                QueryBuilder<Issue> qb = getIssueDao().queryBuilder();
                qb.distinct();
                qb.join(IssueLogDao.class, IssueLogDao.Properties.Issue_uuid)
                        .where(IssueLogDao.Properties.Uuid.in(issueUuids));
                List<Issue> locallyDroppedIssues = qb.list();

                for (Issue issue : locallyDroppedIssues) {
                    IssueManager.getInstance().deleteIssue(issue.getUuid());
                }
            } catch (Exception e) {
                CustomLogManager.getInstance().log("错误", "IssueSyncManager.handleDroppedIssues", e);
            }
        }
    }

}

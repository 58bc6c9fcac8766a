/*
 * Keeps a device's repossession (handover) data in the local greenDAO database and prepares it for
 * sync. The data is three kinds of rows: repossession info rows, per-change log rows, and meter
 * records. Each record* method first saves the edited info row, then builds a log with createLog
 * (upload flag 1). It stores the log through saveRepossessionLog, which marks the info row as
 * changed and flags the owning task for update. buildUploadInfos turns pending logs and meter
 * records into upload payloads. After an upload, deleteUploadedRecords removes the sent logs and
 * info rows and clears the meter records' upload flag. saveOrDeleteRecords and syncSignMd5Files
 * apply incoming lists and queue their image downloads, and deleteByTaskIds purges whole tasks.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionInfoDao;
import cn.nordalix.buildingqm.db.model.RepossessionLog;
import cn.nordalix.buildingqm.db.model.RepossessionLogDao;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecordDao;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.TeamSetting;
import cn.nordalix.buildingqm.db.model.TeamSettingDao;
import cn.nordalix.buildingqm.domain.biz.RepossessionInfoFilterCondition;
import cn.nordalix.buildingqm.domain.upload.UploadMeterRecord;
import cn.nordalix.buildingqm.domain.upload.UploadRepossessionInfo;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lazily created singleton with no state of its own; every DAO getter asks DatabaseManager for the
 * current session on each call, so nothing here holds a DAO between calls.
 */
public class RepossessionManager {
    private static RepossessionManager instance;

    private RepossessionManager() {
    }

    /**
     * Creates the instance on first use without any locking.
     */
    public static RepossessionManager getInstance() {
        if (instance == null) {
            instance = new RepossessionManager();
        }
        return instance;
    }

    public RepossessionInfoDao getRepossessionInfoDao() {
        return DatabaseManager.getInstance().getDaoSession().getRepossessionInfoDao();
    }

    public RepossessionLogDao getRepossessionLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getRepossessionLogDao();
    }

    public RepossessionMeterRecordDao getRepossessionMeterRecordDao() {
        return DatabaseManager.getInstance().getDaoSession().getRepossessionMeterRecordDao();
    }

    public TeamSettingDao getTeamSettingDao() {
        return DatabaseManager.getInstance().getDaoSession().getTeamSettingDao();
    }

    /**
     * Primary-key lookup; greenDAO's load returns null when no row has this id.
     */
    public RepossessionInfo loadRepossessionInfo(Long repossessionId) {
        return getRepossessionInfoDao().load(repossessionId);
    }

    /**
     * Meter records are keyed by their uuid string rather than a numeric id.
     */
    public RepossessionMeterRecord loadMeterRecord(String uuid) {
        return getRepossessionMeterRecordDao().load(uuid);
    }

    /**
     * insertOrReplace overwrites any existing row with the same key, so callers pass a fully
     * populated entity.
     */
    public void saveRepossessionInfo(RepossessionInfo repossessionInfo) {
        getRepossessionInfoDao().insertOrReplace(repossessionInfo);
    }

    public void saveMeterRecord(RepossessionMeterRecord meterRecord) {
        getRepossessionMeterRecordDao().insertOrReplace(meterRecord);
    }

    /**
     * Saves the log, then updates the parent info row's flag so the info row also counts as
     * changed. Finally it marks the task as needing an update. The info row must already exist,
     * because its result is dereferenced without a null check.
     */
    public void saveRepossessionLog(RepossessionLog log) {
        getRepossessionLogDao().insertOrReplace(log);
        RepossessionInfo repossessionInfo = RepossessionManager.getInstance()
                .loadRepossessionInfo(log.getRepossession_id());
        // Upload flag 1 (new) is kept as is; any other value becomes 2 (modified). A row created
        // locally therefore stays new until it is uploaded, even after further edits.
        if (repossessionInfo.getUpload_flag() != 1) {
            repossessionInfo.setUpload_flag(2);
            RepossessionManager.getInstance().saveRepossessionInfo(repossessionInfo);
        }
        // The task is reloaded by the log's task id, and its own id is then passed to
        // setNeedUpdateById.
        Task task = TaskBiz.getInstance().getTaskById(log.getTask_id());
        TaskBiz.getInstance().setNeedUpdateById(task.getTask_id(), true);
    }

    /**
     * Returns every meter record of one repossession, unordered and regardless of upload flag.
     */
    public List<RepossessionMeterRecord> listMeterRecordsByRepossessionId(Long repossessionId) {
        return getRepossessionMeterRecordDao().queryBuilder()
                .where(RepossessionMeterRecordDao.Properties.Repossession_id.eq(repossessionId))
                .build().list();
    }

    /**
     * Two chained where calls are ANDed together. When several rows match the task/area pair, the
     * first one in query order is returned.
     */
    public RepossessionInfo findRepossessionInfo(Long taskId, Long areaId) {
        List<RepossessionInfo> repossessionInfoList = getRepossessionInfoDao().queryBuilder()
                .where(RepossessionInfoDao.Properties.Task_id.eq(taskId))
                .where(RepossessionInfoDao.Properties.Area_id.eq(areaId)).build().list();

        // Null is returned both when nothing matches and when the list is null.
        if (repossessionInfoList != null && !repossessionInfoList.isEmpty()) {
            return repossessionInfoList.get(0);
        }

        return null;
    }

    /**
     * Each filter is applied only when its value is non-null. A condition with both fields null
     * therefore returns every info row.
     */
    public List<RepossessionInfo> queryRepossessionInfos(RepossessionInfoFilterCondition condition) {
        QueryBuilder<RepossessionInfo> qb = getRepossessionInfoDao().queryBuilder();
        if (condition.getTaskId() != null) {
            qb.where(RepossessionInfoDao.Properties.Task_id.eq(condition.getTaskId()));
        }

        // The id is wrapped in slashes so that it matches a whole path segment. For example, 12
        // matches ".../12/..." but not ".../112/...". The id also cannot match as the last segment
        // unless the stored path ends with a slash.
        if (condition.getAreaIdInPath() != null) {
            qb.where(
                    RepossessionInfoDao.Properties.Area_path_and_id.like("%/" + condition.getAreaIdInPath() + "/%")
            );
        }

        return qb.build().list();

    }

    /**
     * Signed means sign_status equals 2; a null info or a null status counts as not signed.
     */
    public boolean isSigned(RepossessionInfo repossessionInfo) {
        return repossessionInfo != null
                && repossessionInfo.getSign_status() != null
                && repossessionInfo.getSign_status()
                .equals(2);
    }

    /**
     * Finished means status equals 2 or sign_status equals 1; either condition alone is enough.
     */
    public boolean isFinished(RepossessionInfo repossessionInfo) {
        if (repossessionInfo != null) {
            if (repossessionInfo.getStatus() != null
                    && repossessionInfo.getStatus()
                    .equals(2)) {
                return true;
            } else if (repossessionInfo.getSign_status() != null
                    && repossessionInfo.getSign_status()
                    .equals(1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for an info row that is neither signed nor finished but already carries an
     * accompany-signature md5 list.
     */
    public boolean isAccompanySignPending(RepossessionInfo repossessionInfo) {
        return repossessionInfo != null && !isSigned(repossessionInfo) && !isFinished(repossessionInfo)
                && !TextUtils.isEmpty(repossessionInfo.getAccompany_sign_md5_list());
    }

    /**
     * Same outcome as isFinished inverted, except that null input yields false here. A missing
     * status or sign_status is treated as "not finished".
     */
    public boolean isActive(RepossessionInfo repossessionInfo) {
        return repossessionInfo != null
                && (repossessionInfo.getStatus() == null ||
                repossessionInfo.getStatus().intValue() != 2)
                && (repossessionInfo.getSign_status() == null ||
                repossessionInfo.getSign_status().intValue() != 1);
    }

    /**
     * Collects this task's logs that still await upload; areaId null means all areas of the task.
     */
    public List<RepossessionLog> listLogsToUpload(Long taskId, Long areaId) {
        QueryBuilder<RepossessionLog> qb = getRepossessionLogDao().queryBuilder();
        // greenDAO ANDs this condition with the whereOr group below, so the query is task AND
        // (flag 1 OR flag 2) [AND area].
        qb.where(RepossessionLogDao.Properties.Task_id.eq(taskId));
        // 只查询新增或修改的日志
        qb.whereOr(RepossessionLogDao.Properties.Upload_flag.eq(1),
                RepossessionLogDao.Properties.Upload_flag.eq(2));
        if (areaId != null) {
            qb.where(RepossessionLogDao.Properties.Area_id.eq(areaId));
        }
        return qb.build().list();
    }

    /**
     * Pending meter records are sorted by area and then by client write time. buildUploadInfos
     * relies on this order to group consecutive records of one area.
     */
    public List<RepossessionMeterRecord> listMeterRecordsToUpload(Long taskId, Long areaId) {
        QueryBuilder<RepossessionMeterRecord> qb = getRepossessionMeterRecordDao().queryBuilder();
        qb.where(RepossessionMeterRecordDao.Properties.Task_id.eq(taskId));
        if (areaId != null) {
            qb.where(RepossessionMeterRecordDao.Properties.Area_id.eq(areaId));
        }
        //只查询新增或需要更新的记录
        qb.whereOr(RepossessionMeterRecordDao.Properties.Upload_flag.eq(1),
                RepossessionMeterRecordDao.Properties.Upload_flag.eq(2));
        // Without this ordering, the grouping loop in buildUploadInfos would split one area's
        // records into several payloads.
        qb.orderAsc(RepossessionMeterRecordDao.Properties.Area_id,
                RepossessionMeterRecordDao.Properties.Client_write_at);

        return qb.build().list();

    }

    /**
     * Builds one payload per pending log, copying only the optional fields that are set. It then
     * adds one type-6 payload per run of meter records from the same area. Logs come first in the
     * returned list, followed by meter payloads.
     */
    public List<UploadRepossessionInfo> buildUploadInfos(Task task, Long areaId) {
        Long taskId = task.getTask_id();
        // 处理领钥匙、签字、维修、备注、状态等日志
        List<RepossessionLog> logs = listLogsToUpload(taskId, areaId);
        List<UploadRepossessionInfo> uploadInfos = new ArrayList<>();
        // Each log keeps its own uuid, so deleteUploadedRecords can later delete exactly these log
        // rows by key.
        for (RepossessionLog log : logs) {
            UploadRepossessionInfo info = new UploadRepossessionInfo();
            info.setUuid(log.getUuid());
            info.setRepossessionId(log.getRepossession_id());
            info.setProject_id(log.getProject_id());
            info.setTask_id(log.getTask_id());
            info.setArea_id(log.getArea_id());
            info.setArea_path_and_id(log.getArea_path_and_id());
            info.setReport_type(log.getReport_type());
            info.setHas_take_key(log.getHas_take_key());
            // Null or empty values are skipped rather than copied, so the payload carries only the
            // fields that belong to this log's report type.
            if (log.getTrust_key_count() != null) {
                info.setTrust_key_count(log.getTrust_key_count());
            }
            if (log.getKey_client_update_at() != null) {
                // Client timestamps are stored in milliseconds and sent in seconds by integer
                // division; for example, 5500 becomes 5.
                info.setKey_client_update_at(log.getKey_client_update_at() / 1000);
            }
            if (!TextUtils.isEmpty(log.getAccompany_sign_md5_list())) {
                info.setAccompany_sign_md5_list(log.getAccompany_sign_md5_list());
            }
            if (log.getAccompany_sign_client_update_at() != null) {
                info.setAccompany_sign_client_update_at(log.getAccompany_sign_client_update_at() / 1000);
            }
            if (log.getSign_status() != null) {
                info.setSign_status(log.getSign_status());
            }
            if (!TextUtils.isEmpty(log.getSign_comment())) {
                info.setSign_comment(log.getSign_comment());
            }
            if (!TextUtils.isEmpty(log.getSign_md5_list())) {
                info.setSign_md5_list(log.getSign_md5_list());
            }
            if (log.getSign_client_update_at() != null) {
                info.setSign_client_update_at(log.getSign_client_update_at() / 1000);
            }
            if (log.getRepair_status() != null) {
                info.setRepair_status(log.getRepair_status());
            }
            if (!TextUtils.isEmpty(log.getRepair_sign_md5_list())) {
                info.setRepair_sign_md5_list(log.getRepair_sign_md5_list());
            }
            if (log.getRepair_client_update_at() != null) {
                info.setRepair_client_update_at(log.getRepair_client_update_at() / 1000);
            }
            if (!TextUtils.isEmpty(log.getRemark())) {
                info.setRemark(log.getRemark());
            }
            if (log.getExpect_date() != null) {
                info.setExpect_date(log.getExpect_date() / 1000);
            }
            if (log.getRepossession_status() != null) {
                info.setRepossession_status(log.getRepossession_status());
            }
            if (log.getStatus_client_update_at() != null) {
                info.setStatus_client_update_at(log.getStatus_client_update_at() / 1000);
            }
            uploadInfos.add(info);
        }

        // 处理抄表数据
        List<RepossessionMeterRecord> records = listMeterRecordsToUpload(taskId, areaId);
        // Outer loop over the area-sorted records; each pass produces one payload for the run
        // starting at index i.
        for (int i = 0; i < records.size(); i++) {
            List<RepossessionMeterRecord> rrs = new ArrayList<>();
            RepossessionMeterRecord record = records.get(i);
            rrs.add(record);
            // Collects the records following records[i] until the area comparison reports a
            // different area. Each record absorbed into the run also advances i, so the outer loop
            // resumes after the run.
            for (int j = i + 1; j < records.size(); j++) {
                RepossessionMeterRecord r = records.get(j);
                if (r.getArea_id() != record.getArea_id()) {
                    break;
                } else {
                    rrs.add(r);
                    // Together with the outer loop's own i++, this makes the next pass start at
                    // the first record not yet grouped.
                    i++;
                }
            }
            // The whole group takes its repossession, project and path from the first record's
            // info row. That row must exist, because getId is called on it directly.
            RepossessionInfo repossessionInfo = RepossessionManager.getInstance()
                    .loadRepossessionInfo(record.getRepossession_id());
            UploadRepossessionInfo info = new UploadRepossessionInfo();
            // A meter payload gets a fresh uuid because it stands for no stored log row. For this
            // report type, deleteUploadedRecords uses the nested record uuids instead.
            String uuid = StringUtil.createUuid();
            info.setUuid(uuid);
            info.setRepossessionId(repossessionInfo.getId());
            info.setProject_id(repossessionInfo.getProject_id());
            info.setTask_id(record.getTask_id());
            info.setArea_id(record.getArea_id());
            info.setArea_path_and_id(repossessionInfo.getArea_path_and_id());
            // Report type 6 marks meter payloads; deleteUploadedRecords branches on this same
            // value.
            info.setReport_type(6);
            List<UploadMeterRecord> meterRecords = new ArrayList<>();
            for (RepossessionMeterRecord rr : rrs) {
                UploadMeterRecord mr = new UploadMeterRecord();
                // Flag 1 is sent as is_new 1 and flag 2 as is_new 0. Any other flag leaves is_new
                // unset, though the query above only returns flags 1 and 2.
                if (rr.getUpload_flag() == 1) {
                    mr.setIs_new(1);
                } else if (rr.getUpload_flag() == 2) {
                    mr.setIs_new(0);
                }
                mr.setUuid(rr.getUuid());
                mr.setMeter_type(rr.getMeter_type());
                mr.setContent(rr.getContent());
                mr.setDrawing_md5_list(rr.getDrawing_md5_list());
                // getClient_write_at is unboxed here, so a record without a write time would
                // throw.
                mr.setClient_write_at(rr.getClient_write_at() / 1000);
                meterRecords.add(mr);
            }
            info.setMeter_record(meterRecords);
            uploadInfos.add(info);
        }

        return uploadInfos;
    }

    /**
     * 删除已经上传的数据
     */
    public void deleteUploadedRecords(List<UploadRepossessionInfo> uploadInfoList) {
        // A set is used because many payloads can share one repossession id; each info row is
        // deleted once.
        Set<Long> repossessionIds = new HashSet<>();
        List<String> logUuidList = new ArrayList<>();
        List<String> meterRecordUuidList = new ArrayList<>();
        for (UploadRepossessionInfo uploadInfo : uploadInfoList) {
            repossessionIds.add(uploadInfo.getRepossessionId());
            // Type-6 payloads carry meter record uuids, and every other payload carries the uuid
            // of a log row. The two lists feed different cleanups below.
            if (uploadInfo.getReport_type().equals(6)) {
                if (uploadInfo.getMeter_record() != null) {
                    for (UploadMeterRecord cr : uploadInfo.getMeter_record()) {
                        meterRecordUuidList.add(cr.getUuid());
                    }
                }
            } else {
                logUuidList.add(uploadInfo.getUuid());
            }
        }
        // 删除已上传的日志
        getRepossessionLogDao().deleteByKeyInTx(logUuidList);
        // 抄表记录上传状态更新
        markMeterRecordsUnuploaded(meterRecordUuidList);
        // 删除对应的交付信息
        getRepossessionInfoDao().deleteByKeyInTx(repossessionIds);
    }

    /**
     * Loads the uploaded meter records by uuid, clears their upload flag to 0 and sets sync_flag
     * true. It then writes them back in one transaction. Unlike logs, meter records stay in the
     * database.
     */
    private void markMeterRecordsUnuploaded(List<String> uuids) {
        List<RepossessionMeterRecord> meterRecords = getRepossessionMeterRecordDao().queryBuilder()
                .where(RepossessionMeterRecordDao.Properties.Uuid.in(uuids))
                .list();
        for (RepossessionMeterRecord record : meterRecords) {
            // Flag 0 keeps these rows out of listMeterRecordsToUpload, which only selects flags 1
            // and 2.
            record.setUpload_flag(0);
            record.setSync_flag(true);
        }
        getRepossessionMeterRecordDao().updateInTx(meterRecords);
    }

    public void syncSignMd5Files(Long task_id, List<RepossessionInfo> repossessionInfoList,
                                 List<RepossessionMeterRecord> meterRecordList) {
        // 下载签字图片
        if (repossessionInfoList != null) {
            Set<String> md5Set = new HashSet<>();
            for (RepossessionInfo repossessionInfo : repossessionInfoList) {
                // Rows with a positive deleted marker are skipped, so their images are not queued
                // for download.
                if (repossessionInfo.getDeleted() > 0) {
                    continue;
                }
                // The three signature md5 lists are merged into one set, so an md5 that appears in
                // several lists or rows is queued once.
                md5Set.addAll(ListUtils.stringToList(repossessionInfo.getSign_md5_list()));
                md5Set.addAll(ListUtils.stringToList(repossessionInfo.getAccompany_sign_md5_list()));
                md5Set.addAll(ListUtils.stringToList(repossessionInfo.getRepair_sign_md5_list()));
            }
            // The two groups get different media directories from MediaPathManager but are queued
            // with the same trailing arguments.
            String savePath = MediaPathManager.getInstance().getMediaDirectory(1, 2);
            FileDownloadManager.getInstance()
                    .insertLogs(md5Set, savePath, task_id, 1, 2);
        }

        // 下载抄表记录图片
        if (meterRecordList != null) {
            Set<String> md5Set = new HashSet<>();
            for (RepossessionMeterRecord meterRecord : meterRecordList) {
                if (meterRecord.getDeleted() > 0) {
                    continue;
                }
                md5Set.addAll(ListUtils.stringToList(meterRecord.getDrawing_md5_list()));
            }
            String savePath = MediaPathManager.getInstance().getMediaDirectory(1, 3);
            FileDownloadManager.getInstance()
                    .insertLogs(md5Set, savePath, task_id, 1, 2);
        }
    }

    /**
     * Splits each incoming list by its deleted marker: rows with deleted > 0 are removed by key,
     * and the rest are inserted or replaced. Null or empty lists leave their table untouched. Each
     * DAO call runs in its own transaction, so a failure part-way leaves earlier calls applied.
     */
    public void saveOrDeleteRecords(List<RepossessionInfo> infoList,
                                    List<RepossessionMeterRecord> meterRecordList) {
        List<RepossessionInfo> repossessionInfos = new ArrayList<>();
        List<Long> repossessionIds = new ArrayList<>();
        if (infoList != null && !infoList.isEmpty()) {
            for (RepossessionInfo repossession : infoList) {
                // Only the key is needed to delete, so tombstone rows are reduced to their id or
                // uuid.
                if (repossession.getDeleted() > 0) {
                    repossessionIds.add(repossession.getId());
                } else {
                    repossessionInfos.add(repossession);
                }
            }
        }

        List<RepossessionMeterRecord> meterRecords = new ArrayList<>();
        List<String> meterRecordUuids = new ArrayList<>();
        if (meterRecordList != null && !meterRecordList.isEmpty()) {
            for (RepossessionMeterRecord meterRecord : meterRecordList) {
                if (meterRecord.getDeleted() > 0) {
                    meterRecordUuids.add(meterRecord.getUuid());
                } else {
                    meterRecords.add(meterRecord);
                }
            }
        }

        // Each batch call is guarded so that empty lists cause no DAO call.
        if (repossessionInfos.size() > 0) {
            getRepossessionInfoDao().insertOrReplaceInTx(repossessionInfos);
        }
        if (repossessionIds.size() > 0) {
            getRepossessionInfoDao().deleteByKeyInTx(repossessionIds);
        }
        if (meterRecords.size() > 0) {
            getRepossessionMeterRecordDao().insertOrReplaceInTx(meterRecords);
        }
        if (meterRecordUuids.size() > 0) {
            getRepossessionMeterRecordDao().deleteByKeyInTx(meterRecordUuids);
        }
    }

    /**
     * 获取拒绝接房原因
     */
    public List<TeamSetting> getRefusedAcceptCauseSettings(long teamId) {
        // Team settings are filtered by team id and the fixed key "refused_accept_build_cause";
        // all matching rows are returned.
        return getTeamSettingDao().queryBuilder()
                .where(TeamSettingDao.Properties.Team_id.eq(teamId))
                .where(TeamSettingDao.Properties.Key.eq((Object) "refused_accept_build_cause"))
                .list();
    }

    /**
     * Shared log skeleton with a fresh uuid, copying the info row's id, project, task, area and
     * path. The caller sets the fields specific to its report type.
     */
    private RepossessionLog createLog(RepossessionInfo repossessionInfo, int reportType) {
        RepossessionLog log = new RepossessionLog();
        log.setUuid(StringUtil.createUuid());
        log.setRepossession_id(repossessionInfo.getId());
        log.setReport_type(reportType);
        // Flag 1 puts the log into listLogsToUpload and makes hasPendingStatusLog and
        // hasPendingSignLog see it until it is uploaded.
        log.setUpload_flag(1);
        log.setProject_id(repossessionInfo.getProject_id());
        log.setTask_id(repossessionInfo.getTask_id());
        log.setArea_id(repossessionInfo.getArea_id());
        log.setArea_path_and_id(repossessionInfo.getArea_path_and_id());
        return log;
    }


    // 领钥匙
    public void recordKeyTake(RepossessionInfo info) {
        // The timestamp is written to the info row before saving, so the info row and its type-1
        // log carry the same value.
        info.setKey_client_update_at(TimeCalibrationHelper.getCalibratedTime());
        saveRepossessionInfo(info);
        // Report type 1 is used for key handover; the log copies the key state from the just-saved
        // info row.
        RepossessionLog log = createLog(info, 1);
        log.setHas_take_key(info.getHas_take_key());
        log.setTrust_key_count(info.getTrust_key_count());
        log.setKey_client_update_at(info.getKey_client_update_at());

        saveRepossessionLog(log);
    }

    /**
     * Type-5 log carrying the remark and expected date; no client timestamp is set on it.
     */
    public void recordRemark(RepossessionInfo info) {
        saveRepossessionInfo(info);
        RepossessionLog log = createLog(info, 5);
        log.setRemark(info.getRemark());
        log.setExpect_date(info.getExpect_date());
        saveRepossessionLog(log);

    }

    /**
     * The stamped status time and the current status are copied into a type-7 log, which
     * hasPendingStatusLog looks for.
     */
    public void recordStatusChange(RepossessionInfo info) {
        info.setStatus_client_update_at(TimeCalibrationHelper.getCalibratedTime());
        saveRepossessionInfo(info);
        RepossessionLog log = createLog(info, 7);
        log.setRepossession_status(info.getStatus());
        log.setStatus_client_update_at(info.getStatus_client_update_at());
        saveRepossessionLog(log);
    }

    /**
     * 是否有状态修改记录未上传
     */
    public boolean hasPendingStatusLog(RepossessionInfo repossessionInfo) {
        // Counts type-7 logs of this repossession that still have upload flag 1.
        QueryBuilder<RepossessionLog> queryBuilder = getRepossessionLogDao().queryBuilder();
        queryBuilder.where(RepossessionLogDao.Properties.Repossession_id.eq(repossessionInfo.getId()));
        queryBuilder.where(RepossessionLogDao.Properties.Report_type.eq(7));
        queryBuilder.where(RepossessionLogDao.Properties.Upload_flag.eq(1));
        // With limit 1, the count is at most 1, which is enough to answer yes or no.
        queryBuilder.limit(1);
        return queryBuilder.count() > 0;
    }

    /**
     * Returns true when the info row has no signature md5 list. Otherwise it returns whether a new
     * (flag 1) log holds exactly the same md5 list string.
     */
    public boolean hasPendingSignLog(RepossessionInfo repossessionInfo) {
        if (TextUtils.isEmpty(repossessionInfo.getSign_md5_list())) {
            return true;
        }
        // Matching is on the full md5 list string, so a log created for an earlier signature with
        // a different list does not count.
        List<RepossessionLog> logs = getRepossessionLogDao().queryBuilder()
                .where(RepossessionLogDao.Properties.Repossession_id.eq(repossessionInfo.getId()))
                .where(RepossessionLogDao.Properties.Sign_md5_list.eq((Object) repossessionInfo.getSign_md5_list()))
                .where(RepossessionLogDao.Properties.Upload_flag.eq(1))
                .list();
        return logs.size() > 0;
    }

    // 签字
    public void recordSign(RepossessionInfo info) {
        // Type-3 log copying the sign comment, md5 list, status and the calibrated time stamped on
        // the info row.
        info.setSign_client_update_at(TimeCalibrationHelper.getCalibratedTime());
        saveRepossessionInfo(info);
        RepossessionLog log = RepossessionManager.getInstance()
                .createLog(info, 3);
        log.setSign_comment(info.getSign_comment());
        log.setSign_md5_list(info.getSign_md5_list());
        log.setSign_status(info.getSign_status());
        log.setSign_client_update_at(info.getSign_client_update_at());
        RepossessionManager.getInstance().saveRepossessionLog(log);
    }

    /**
     * Type-2 log for the accompany signature, carrying its md5 list and the calibrated timestamp
     * also saved on the info row.
     */
    public void recordAccompanySign(RepossessionInfo info) {
        info.setAccompany_sign_client_update_at(TimeCalibrationHelper.getCalibratedTime());
        saveRepossessionInfo(info);
        RepossessionLog log = RepossessionManager.getInstance()
                .createLog(info, 2);
        log.setAccompany_sign_md5_list(info.getAccompany_sign_md5_list());
        log.setAccompany_sign_client_update_at(info.getAccompany_sign_client_update_at());
        RepossessionManager.getInstance().saveRepossessionLog(log);
    }

    /**
     * Type-4 log for repair state. Its timestamp comes from System.currentTimeMillis rather than
     * TimeCalibrationHelper.
     */
    public void recordRepair(RepossessionInfo info) {
        info.setRepair_client_update_at(System.currentTimeMillis());
        saveRepossessionInfo(info);
        RepossessionLog log = RepossessionManager.getInstance()
                .createLog(info, 4);
        log.setRepair_sign_md5_list(info.getRepair_sign_md5_list());
        log.setRepair_client_update_at(info.getRepair_client_update_at());
        log.setRepair_status(info.getRepair_status());
        RepossessionManager.getInstance().saveRepossessionLog(log);
    }

    /**
     * Deletes logs and meter records of the given tasks with bulk delete queries. It then reads
     * their info rows to collect signature md5s before deleting those rows. The md5s have to be
     * read first because they live only on the info rows.
     */
    public void deleteByTaskIds(List<Long> deletionTaskIds) {
        // executeDeleteWithoutDetachingEntities removes the rows in SQL but leaves any cached
        // entity objects in the session's identity scope.
        getRepossessionLogDao().queryBuilder()
                .where(RepossessionLogDao.Properties.Task_id.in(deletionTaskIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        getRepossessionMeterRecordDao().queryBuilder()
                .where(RepossessionMeterRecordDao.Properties.Task_id.in(deletionTaskIds))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // The info rows are loaded rather than bulk-deleted, because their md5 lists are needed
        // for the file cleanup below.
        List<RepossessionInfo> repossessionInfos = getRepossessionInfoDao().queryBuilder()
                .where(RepossessionInfoDao.Properties.Task_id.in(deletionTaskIds)).list();
        List<String> allMd5List = new ArrayList<>();
        for (RepossessionInfo info : repossessionInfos) {
            allMd5List.addAll(ListUtils.stringToList(info.getSign_md5_list()));
            allMd5List.addAll(ListUtils.stringToList(info.getAccompany_sign_md5_list()));
            allMd5List.addAll(ListUtils.stringToList(info.getRepair_sign_md5_list()));
        }
        // Unlike syncSignMd5Files, this list is not deduplicated, so an md5 shared by several rows
        // is passed more than once.
        FileDeleteLogManager.getInstance().saveDeleteLogs(allMd5List);
        getRepossessionInfoDao().deleteInTx(repossessionInfos);
    }
}

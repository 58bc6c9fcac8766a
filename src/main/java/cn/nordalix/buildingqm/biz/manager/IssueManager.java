/*
 * Keeps local issue records and their change logs in the greenDAO database: it creates or merges
 * issues, writes log rows for each save, builds filtered issue queries and deletes issues together
 * with their logs. saveIssue is the central write path. assignRepairer and updateRepairTime build
 * a SaveIssueInfo for each matching issue and send it through saveIssue, which stores the issue
 * first and then its update and memo-audio logs. queryIssues, queryIssuesPage and countIssues
 * share applyFilter, which adds conditions to one QueryBuilder and calls applyUserCareScope and
 * applyTaskFilter for the scope and audit parts. Deletion collects the md5s that no other log of
 * the same task names and hands them to FileDeleteLogManager.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseIntArray;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.sync.AutoUpdateManager;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueDao;
import cn.nordalix.buildingqm.db.model.IssueDetail;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.IssueLogDao;
import cn.nordalix.buildingqm.db.model.IssueLogDetail;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.UserCareScope;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.buildingqm.domain.biz.SaveIssueInfo;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.biz.issueappoint.StatusCodeMapper;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton whose only field is the instance; every DAO is fetched from
 * DatabaseManager on each call, so the class holds no database state of its own.
 */
public class IssueManager {
    /**
     * Created by getInstance on the first call and reused by every later call.
     */
    private static IssueManager instance;

    private IssueManager() {
    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static IssueManager getInstance() {
        if (instance == null) {
            instance = new IssueManager();
        }
        return instance;
    }

    /**
     * Looked up through the current DAO session on every call rather than cached in a field.
     */
    private IssueDao getIssueDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueDao();
    }

    /**
     * Same lookup pattern as getIssueDao, for the log table.
     */
    private IssueLogDao getIssueLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueLogDao();
    }

    /**
     * Loads by the uuid primary key; insertMemoAudioLogs uses it to read back the issue that
     * saveIssue has just stored.
     */
    public Issue loadIssue(String uuid) {
        return getIssueDao().load(uuid);
    }

    /**
     * 保存问题数据，包括
     * 1. 保存附件
     * 2. 合并修改Issue的信息
     * 3. 保存Issue到数据库
     * 4. 保存更新日志到数据库
     * 5. 保存任务更新标记
     */
    public void saveIssue(SaveIssueInfo saveIssueInfo, SaveDescInfo descInfo) {
        // 计算附件和录音文件列表
        String[] attachMd5AndAudio = FileResourceHelper.getInstance().saveDescInfo(descInfo);
        // FileResourceHelper returns a two-element array: index 0 is the attachment md5 list,
        // which goes onto both the issue and its update log, and index 1 is the recording md5
        // list, which goes only onto the log.
        String attachmentMd5List = attachMd5AndAudio[0]; // 附件文件列表
        String audioMd5List = attachMd5AndAudio[1]; // 录音文件列表
        String desc = descInfo.getDesc(); // 描述文字
        // 初始化更新后的Issue
        String uuid = saveIssueInfo.getUuid();
        // Stays null for a new issue; insertUpdateLog treats a null savedIssue as every field
        // changed and logs all new values.
        Issue savedIssue = null;
        Issue newIssue;
        // Later decides whether the update log time is pulled back before the memo audio times.
        boolean newCreated = false;
        // An empty or null uuid means create; otherwise the stored issue is loaded and cloned, and
        // the merge below writes into the clone while savedIssue keeps the values that
        // insertUpdateLog compares against.
        if (TextUtils.isEmpty(uuid)) {
            // 如果Issue的uuid为空，表示是新建Issue
            newCreated = true;
            uuid = StringUtil.generateUuid();
            // 初始化Issue
            Task task = TaskBiz.getInstance().getTaskById(saveIssueInfo.getTask().getTask_id());
            newIssue = new Issue();
            // The numeric id comes from the wall clock; uuid is the key that load and
            // insertOrReplace work on.
            newIssue.setId(System.currentTimeMillis());
            newIssue.setUuid(uuid);
            newIssue.setTask_id(task.getTask_id());
            newIssue.setProject_id(task.getProject_id());
            newIssue.setCategory_cls(task.getCategory_cls());
            newIssue.setSender_id(UserSession.getInstance().getUserId());
            newIssue.setEnd_on(0L);

            newIssue.setDelete_at(0L);
            newIssue.setClient_create_at(TimeCalibrationHelper.getCalibratedTime());
            newIssue.setSync_flag(false);
            // Upload flag is 1 for a newly created issue and 2 for an edit of a stored one.
            newIssue.setUpload_flag(1);
            // The default type depends on the incoming status: 10 gives 99 and anything else gives
            // 1; a non-null type in saveIssueInfo overwrites this further down.
            if (saveIssueInfo.getStatus() == 10) {
                newIssue.setType(99);
            } else {
                newIssue.setType(1);
            }
            newIssue.setAttachment_md5_list(attachmentMd5List);
            newIssue.setContent(desc);
            // A new issue starts with a null reason and empty detail texts, so blank text values
            // in saveIssueInfo leave these as empty strings.
            IssueDetail detail = new IssueDetail();
            detail.setIssue_reason(null);
            detail.setIssue_reason_detail("");
            detail.setIssue_suggest("");
            detail.setPotential_risk("");
            detail.setPreventive_action_detail("");
            newIssue.setDetail(detail);
        } else {
            savedIssue = getIssueDao().load(uuid);
            // 从数据库中获取已保存的Issue
            newIssue = savedIssue.clone();
            // Gives the detail setters below an object to write into; savedIssue's own detail may
            // still be null, which insertUpdateLog checks separately.
            if (newIssue.getDetail() == null) {
                newIssue.setDetail(new IssueDetail());
            }
            newIssue.setUpload_flag(2);
        }
        // Refreshed on every save, whether the issue is new or edited.
        newIssue.setUpdate_at(TimeCalibrationHelper.getCalibratedTime());
        // When an area is given, the area id, its path string and the drawing md5 are refreshed
        // together.
        if (saveIssueInfo.getAreaId() != null) {
            Area area = AreaManager.getInstance().getAreaById(saveIssueInfo.getAreaId());
            newIssue.setArea_id(area.getId());
            newIssue.setArea_path_and_id(AreaManager.getInstance().getAreaPathString(area));
            // For app type 3 the drawing always comes from getFatherDrawingMd5; for other types
            // the area's own drawing md5 is used, and getFatherDrawingMd5 is the fallback only
            // when that is empty.
            if (AppTypeHelper.getAppType() == 3) {
                // 获取离问题所在区域最近的图纸
                newIssue.setDrawing_md5(AreaManager.getInstance().getFatherDrawingMd5(saveIssueInfo.getAreaId()));
            } else {
                //根据区域获取图纸
                String drawingMd5 = AreaManager.getInstance().getAreaById(saveIssueInfo.getAreaId()).getDrawing_md5();
                if (!TextUtils.isEmpty(drawingMd5)) {
                    newIssue.setDrawing_md5(drawingMd5);
                } else {
                    newIssue.setDrawing_md5(AreaManager.getInstance().getFatherDrawingMd5(saveIssueInfo.getAreaId()));
                }
            }
        }
        // Key and full path are set together so that the path-based LIKE filters in applyFilter
        // match the stored key.
        if (!TextUtils.isEmpty(saveIssueInfo.getCategoryKey())) {
            newIssue.setCategory_key(saveIssueInfo.getCategoryKey());
            newIssue.setCategory_path_and_key(CategoryManager.getInstance().getCategoryFullPath(saveIssueInfo.getCategoryKey()));
        }
        if (!TextUtils.isEmpty(saveIssueInfo.getCheckItemKey())) {
            newIssue.setCheck_item_key(saveIssueInfo.getCheckItemKey());
        }
        // Changing the repairer of a stored issue moves the previous repairer into the follower
        // list. Followers come from saveIssueInfo if given, else from the stored issue. Example:
        // stored repairer 7 with followers 3, new repairer 9 and no followers passed gives a list
        // holding 3 and 7. The result is written back into saveIssueInfo so the next block stores
        // it.
        if (saveIssueInfo.getRepairerId() != null) {
            newIssue.setRepairer_id(saveIssueInfo.getRepairerId());
            if (savedIssue != null && savedIssue.getRepairer_id() != null &&
                    !ObjectUtils.isEqual(savedIssue.getRepairer_id(), saveIssueInfo.getRepairerId())) {
                String repairerFollowers = "";
                if (!TextUtils.isEmpty(saveIssueInfo.getRepairerFollowerIds())) {
                    repairerFollowers = saveIssueInfo.getRepairerFollowerIds();
                } else if (!TextUtils.isEmpty(savedIssue.getRepairer_follower_ids())) {
                    repairerFollowers = savedIssue.getRepairer_follower_ids();
                }
                List<Long> repairFollowers = ListUtils.parseIdList(repairerFollowers);
                // The old repairer is added only when absent, so saving the same handover twice
                // does not list it twice.
                if (!repairFollowers.contains(savedIssue.getRepairer_id())) {
                    repairFollowers.add(savedIssue.getRepairer_id());
                    repairerFollowers = ListUtils.joinIdList(repairFollowers);
                }
                saveIssueInfo.setRepairerFollowerIds(repairerFollowers);
            }
        }
        // Null keeps the stored followers; an empty string passed in still overwrites them.
        if (saveIssueInfo.getRepairerFollowerIds() != null) {
            newIssue.setRepairer_follower_ids(saveIssueInfo.getRepairerFollowerIds());
        }
        if (saveIssueInfo.getRepairTime() != null) {
            newIssue.setPlan_end_on(saveIssueInfo.getRepairTime());
        }

        // Each remaining field is copied only when non-null, so callers such as assignRepairer and
        // updateRepairTime can set one field and leave all others as stored.
        if (saveIssueInfo.getCondition() != null) {
            newIssue.setCondition(saveIssueInfo.getCondition());
        }
        if (saveIssueInfo.getType() != null) {
            newIssue.setType(saveIssueInfo.getType());
        }
        if (saveIssueInfo.getStatus() != null) {
            newIssue.setStatus(saveIssueInfo.getStatus());
        }
        if (saveIssueInfo.getPos_x() != null) {
            newIssue.setPos_x(saveIssueInfo.getPos_x());
        }
        if (saveIssueInfo.getPos_y() != null) {
            newIssue.setPos_y(saveIssueInfo.getPos_y());
        }
        if (saveIssueInfo.getIssue_reason() != null) {
            newIssue.getDetail().setIssue_reason(saveIssueInfo.getIssue_reason());
        }
        // Detail texts are copied only when non-empty, so an empty string cannot clear a stored
        // text, while issue_reason above only has to be non-null.
        if (!TextUtils.isEmpty(saveIssueInfo.getIssue_reason_detail())) {
            newIssue.getDetail().setIssue_reason_detail(saveIssueInfo.getIssue_reason_detail());
        }
        if (!TextUtils.isEmpty(saveIssueInfo.getIssue_suggest())) {
            newIssue.getDetail().setIssue_suggest(saveIssueInfo.getIssue_suggest());
        }
        if (!TextUtils.isEmpty(saveIssueInfo.getPotential_risk())) {
            newIssue.getDetail().setPotential_risk(saveIssueInfo.getPotential_risk());
        }
        if (!TextUtils.isEmpty(saveIssueInfo.getPreventive_action_detail())) {
            newIssue.getDetail().setPreventive_action_detail(saveIssueInfo.getPreventive_action_detail());
        }
        // 保存Issue
        getIssueDao().insertOrReplace(newIssue);
        // The issue is already stored at this point; insertMemoAudioLogs reloads it by uuid to
        // read its project and task ids, so this order must be kept.
        List<AudioInfo> addMemoAudioInfoList = descInfo.getAddMemoAudioInfoList();
        // Starts at the calibrated current time. For a new issue with memo audio, each memo
        // earlier than the running value moves it to that memo's time minus 1000 ms. Example: now
        // 10,000 with memos at 9,500 then 8,000 gives 8,500 then 7,000, so the update log time
        // ends before both memo logs.
        Long logCreateTime = TimeCalibrationHelper.getCalibratedTime();
        // 如果新建了问题，且存在语音备忘则需要修改新建日志时间，保证备忘语音日志时间在新建问题日志之后
        if (newCreated && !CollectionUtils.isEmpty(addMemoAudioInfoList)) {
            for (AudioInfo audioInfo : addMemoAudioInfoList) {
                logCreateTime = (audioInfo.getCreateTime() < logCreateTime) ? audioInfo.getCreateTime() - 1000 : logCreateTime;
            }
        }
        // When only memo audio changed, no update log is written; the memo logs below are still
        // added.
        if (!saveIssueInfo.isOnlyModifyMemoAudio()) {
            // 生成问题更新日志
            insertUpdateLog(newIssue, savedIssue, attachmentMd5List, desc, audioMd5List, logCreateTime);
        }
        // 新建语音备忘日志
        if (!CollectionUtils.isEmpty(addMemoAudioInfoList)) {
            insertMemoAudioLogs(uuid, descInfo.getAddMemoAudioInfoList());
        }
        // 标记相关任务需要同步
        TaskBiz.getInstance().setNeedUpdateById(newIssue.getTask_id(), true);
        // 设置自动刷新标记
        AutoUpdateManager.getInstance().rescheduleIfNeeded();
    }

    // 保存语音备忘日志
    public void insertMemoAudioLogs(@NonNull String uuid, @NonNull List<AudioInfo> audioInfoList) {
        // Writes one log per audio, each with its own uuid and status 990, with client_create_at
        // taken from the recording's creation time. The issue with this uuid must already be
        // stored, because its project and task ids are read from it.
        Issue issue = loadIssue(uuid);
        for (AudioInfo audioInfo : audioInfoList) {
            IssueLog log = new IssueLog();
            String logUuid = StringUtil.generateUuid();
            log.setUuid(logUuid);
            log.setProject_id(issue.getProject_id());
            log.setTask_id(issue.getTask_id());
            log.setSender_id(UserSession.getInstance().getUserId());
            log.setDesc("");
            log.setAttachment_md5_list("");
            log.setPhoto_info(null);
            // update_at is the calibrated current time while client_create_at is the recording
            // time, so the two usually differ.
            log.setUpdate_at(TimeCalibrationHelper.getCalibratedTime());
            log.setUpload_flag(1);
            log.setIssue_uuid(uuid);
            log.setAudio_md5_list("");
            log.setMemo_audio_md5_list(audioInfo.getMd5());
            log.setClient_create_at(audioInfo.getCreateTime());
            log.setStatus(990);
            // Every detail field gets the -1 marker that insertUpdateLog uses for an unchanged
            // field, so a memo log records no field change.
            IssueLogDetail detail = new IssueLogDetail();
            detail.setArea_id(-1L);
            detail.setPos_x(-1);
            detail.setPos_y(-1);
            detail.setType(-1);
            detail.setPlan_end_on(-1L);
            detail.setEnd_on(-1L);
            detail.setCondition(-1);
            detail.setCategory_cls(-1);
            detail.setRepairer_id(-1L);
            detail.setRepairer_follower_ids("-1");
            detail.setCategory_key("-1");
            detail.setDrawing_md5("-1");
            detail.setCheck_item_key("-1");
            detail.setIssue_reason(-1L);
            detail.setIssue_reason_detail("-1");
            detail.setIssue_suggest("-1");
            detail.setPotential_risk("-1");
            detail.setPreventive_action_detail("-1");
            log.setDetail(detail);
            getIssueLogDao().insert(log);
        }
    }

    /**
     * 生成问题更新日志，记录问题相关信息的变更，未变更的字段记为-1
     */
    private void insertUpdateLog(Issue issue, Issue savedIssue, String attachmentMd5List,
                                 String desc, String audioMd5List, Long logCreateTime) {
        // Builds one log whose top-level fields carry the new description, attachment and
        // recording lists and the given time, and whose detail records only the fields that
        // changed.
        IssueLog log = new IssueLog();
        String logUuid = StringUtil.generateUuid();
        log.setUuid(logUuid);
        log.setProject_id(issue.getProject_id());
        log.setTask_id(issue.getTask_id());
        log.setSender_id(UserSession.getInstance().getUserId());
        log.setDesc(desc);
        log.setAttachment_md5_list(attachmentMd5List);
        // Both times use logCreateTime, which saveIssue may have moved earlier than the current
        // time for a new issue with memo audio.
        log.setClient_create_at(logCreateTime);
        log.setUpdate_at(logCreateTime);
        log.setUpload_flag(1);
        log.setIssue_uuid(issue.getUuid());
        log.setAudio_md5_list(audioMd5List);
        log.setMemo_audio_md5_list("");
        // On an edit with an unchanged status the log gets 990; a new issue or a changed status is
        // logged through StatusCodeMapper.
        if (savedIssue != null && savedIssue.getStatus().equals(issue.getStatus())) {
            log.setStatus(990);
        } else {
            log.setStatus(StatusCodeMapper.mapStatusCode(issue.getStatus()));
        }
        IssueLogDetail detail = new IssueLogDetail();
        // Each field logs -1 when the stored issue had an equal value and the new value otherwise;
        // with savedIssue null every field logs its new value.
        detail.setArea_id(savedIssue != null && savedIssue.getArea_id().equals(issue.getArea_id()) ? -1L : issue.getArea_id());
        detail.setPos_x(savedIssue != null && savedIssue.getPos_x().equals(issue.getPos_x()) ? -1 : issue.getPos_x());
        detail.setPos_y(savedIssue != null && savedIssue.getPos_y().equals(issue.getPos_y()) ? -1 : issue.getPos_y());
        detail.setType(savedIssue != null && savedIssue.getType() == issue.getType() ? -1 : issue.getType());
        detail.setPlan_end_on(savedIssue != null && savedIssue.getPlan_end_on().equals(issue.getPlan_end_on()) ? -1 : issue.getPlan_end_on());
        detail.setEnd_on(savedIssue != null && savedIssue.getEnd_on().equals(issue.getEnd_on()) ? -1 : issue.getEnd_on());
        detail.setCondition(savedIssue != null && savedIssue.getCondition().equals(issue.getCondition()) ? -1 : issue.getCondition());
        // The condition is written in inverted form but gives the same result as the lines above:
        // the new value unless stored and equal.
        detail.setCategory_cls(savedIssue == null || !savedIssue.getCategory_cls().equals(issue.getCategory_cls()) ? issue.getCategory_cls() : -1);

        // Repairer and followers are logged as a pair: if either differs, both new values are
        // written, otherwise both get the -1 marker. Follower lists are compared as id lists
        // through isSameIdList rather than as raw strings.
        if (savedIssue == null ||
                !ObjectUtils.isEqual(savedIssue.getRepairer_id(), issue.getRepairer_id()) ||
                !ListUtils.isSameIdList(savedIssue.getRepairer_follower_ids(), issue.getRepairer_follower_ids())) {
            detail.setRepairer_id(issue.getRepairer_id());
            detail.setRepairer_follower_ids(issue.getRepairer_follower_ids());
        } else {
            detail.setRepairer_id(-1L);
            detail.setRepairer_follower_ids("-1");
        }
        // Here an empty stored value also counts as unchanged. Example: stored category key empty
        // and new key set gives -1 in the log, not the new key. Drawing md5 and check item key
        // below follow the same rule.
        if (savedIssue != null && (TextUtils.isEmpty(savedIssue.getCategory_key()) || savedIssue.getCategory_key().equals(issue.getCategory_key()))) {
            detail.setCategory_key("-1");
        } else {
            detail.setCategory_key(issue.getCategory_key());
        }
        if (savedIssue != null && (TextUtils.isEmpty(savedIssue.getDrawing_md5()) || savedIssue.getDrawing_md5().equals(issue.getDrawing_md5()))) {
            detail.setDrawing_md5("-1");
        } else {
            detail.setDrawing_md5(issue.getDrawing_md5());
        }
        if (savedIssue != null && (TextUtils.isEmpty(savedIssue.getCheck_item_key()) || savedIssue.getCheck_item_key().equals(issue.getCheck_item_key()))) {
            detail.setCheck_item_key("-1");
        } else {
            detail.setCheck_item_key(issue.getCheck_item_key());
        }
        // A stored detail value of null counts as changed when the new value is set. If the stored
        // issue has no detail at all, the new value is always logged.
        if (savedIssue != null && savedIssue.getDetail() != null
                && ObjectUtils.isEqual(savedIssue.getDetail().getIssue_reason(), issue.getDetail().getIssue_reason())) {
            detail.setIssue_reason(-1L);
        } else {
            detail.setIssue_reason(issue.getDetail().getIssue_reason());
        }
        if (savedIssue != null && savedIssue.getDetail() != null
                && ObjectUtils.isEqual(savedIssue.getDetail().getIssue_reason_detail(), issue.getDetail().getIssue_reason_detail())) {
            detail.setIssue_reason_detail("-1");
        } else {
            detail.setIssue_reason_detail(issue.getDetail().getIssue_reason_detail());
        }
        if (savedIssue != null && savedIssue.getDetail() != null
                && ObjectUtils.isEqual(savedIssue.getDetail().getIssue_suggest(), issue.getDetail().getIssue_suggest())) {
            detail.setIssue_suggest("-1");
        } else {
            detail.setIssue_suggest(issue.getDetail().getIssue_suggest());
        }
        if (savedIssue != null && savedIssue.getDetail() != null
                && ObjectUtils.isEqual(savedIssue.getDetail().getPotential_risk(), issue.getDetail().getPotential_risk())) {
            detail.setPotential_risk("-1");
        } else {
            detail.setPotential_risk(issue.getDetail().getPotential_risk());
        }
        if (savedIssue != null && savedIssue.getDetail() != null
                && ObjectUtils.isEqual(savedIssue.getDetail().getPreventive_action_detail(), issue.getDetail().getPreventive_action_detail())) {
            detail.setPreventive_action_detail("-1");
        } else {
            detail.setPreventive_action_detail(issue.getDetail().getPreventive_action_detail());
        }
        log.setDetail(detail);
        getIssueLogDao().insert(log);
    }

    /**
     * 将问题列表按照父区域分组（只统计父区域类型为4的问题）
     */
    public HashMap<Long, List<Issue>> groupIssuesByParentArea(List<Issue> issueList) {
        // Keys are father area ids. An issue is grouped only when its area and that area's father
        // both resolve and the father has type 4; every other issue is dropped. Example: issues
        // under father 5 of type 4 and father 8 of type 2 give one key, 5.
        HashMap<Long, List<Issue>> groupIssueMap = new HashMap<>();
        for (Issue issue : issueList) {
            Area area = AreaManager.getInstance().getAreaById(issue.getArea_id());
            if (area == null) {
                continue;
            }
            Area fatherArea = AreaManager.getInstance().getAreaById(area.getFather_id());
            if (fatherArea == null) {
                continue;
            }
            if (fatherArea.getType() != 4) {
                continue;
            }
            List<Issue> areaIssues = groupIssueMap.get(area.getFather_id());
            if (areaIssues == null) {
                areaIssues = new ArrayList<>();
            }
            areaIssues.add(issue);
            // Putting the list back is needed for a newly created list and leaves an existing one
            // unchanged.
            groupIssueMap.put(area.getFather_id(), areaIssues);
        }
        return groupIssueMap;
    }

    /**
     * 分页查询问题，遵守条件构造器中的排序规则
     */
    public List<Issue> queryIssuesPage(IssueFilterCondition issueFilterCondition, Integer offset) {
        // Page size is fixed at 20 and offset counts rows, not pages: offset 40 returns the third
        // page. The limit and offset are written into the passed condition and stay set there for
        // later uses of the same object.
        issueFilterCondition.setOffset(offset);
        issueFilterCondition.setLimit(20);
        return queryIssues(issueFilterCondition);
    }

    /**
     * 根据过滤条件获取问题
     */
    public List<Issue> queryIssues(IssueFilterCondition issueFilterCondition) {
        // The timing is used only for the log line below.
        long t = System.currentTimeMillis();
        org.greenrobot.greendao.query.QueryBuilder<Issue> queryBuilder = getIssueDao().queryBuilder();
        applyFilter(queryBuilder, issueFilterCondition);
        List<Issue> issues = queryBuilder.build().list();
        LogUtil.info(String.format("根据过滤条件获取问题%d个,耗时:%dms", issues.size(), System.currentTimeMillis() - t));
        return issues;
    }

    /**
     * 根据过滤条件统计问题数量（和queryIssues结果应该一致）
     */
    public int countIssues(IssueFilterCondition issueFilterCondition) {
        // Shares applyFilter with queryIssues so both see the same conditions, including any limit
        // and offset already set on the condition.
        org.greenrobot.greendao.query.QueryBuilder<Issue> queryBuilder = getIssueDao().queryBuilder();
        applyFilter(queryBuilder, issueFilterCondition);
        return (int) queryBuilder.buildCount().count();
    }

    /**
     * Adds every set field of the condition to the builder. Separate where calls are combined with
     * AND, and each whereOr adds one OR group that is ANDed with the rest. A null condition leaves
     * only distinct in place.
     */
    private void applyFilter(org.greenrobot.greendao.query.QueryBuilder queryBuilder, IssueFilterCondition issueFilterCondition) {
        queryBuilder.distinct();
        if (issueFilterCondition == null) {
            return;
        }
        if (issueFilterCondition.getProjectId() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Project_id.eq(issueFilterCondition.getProjectId())
            );
        }
        if (issueFilterCondition.getTaskId() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Task_id.eq(issueFilterCondition.getTaskId())
            );
        }
        if (issueFilterCondition.getTaskIds() != null && issueFilterCondition.getTaskIds().size() > 0) {
            queryBuilder.where(IssueDao.Properties.Task_id.in(
                    issueFilterCondition.getTaskIds()));
        }
        if (issueFilterCondition.getCheckItemKey() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Check_item_key.eq((Object) issueFilterCondition.getCheckItemKey())
            );
        }
        if (issueFilterCondition.getSenderId() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Sender_id.eq(issueFilterCondition.getSenderId())
            );
        }
        if (issueFilterCondition.getRepairerId() != null) {
            // The unassigned case needs both parts: repairer null, INVALID_LONG_ID or 0, and
            // followers null or empty. Any other id matches issues where it is the repairer or
            // appears in the follower list through a LIKE pattern.
            if (issueFilterCondition.getRepairerId().equals(BuildingConstants.ZERO_LONG_ID)) { //未指派整改人的问题
                queryBuilder.where(queryBuilder.or(
                        IssueDao.Properties.Repairer_id.isNull(),
                        IssueDao.Properties.Repairer_id.eq(BuildingConstants.INVALID_LONG_ID),
                        IssueDao.Properties.Repairer_id.eq(Integer.valueOf(0))),
                        queryBuilder.or(IssueDao.Properties.Repairer_follower_ids.isNull(),
                                IssueDao.Properties.Repairer_follower_ids.eq((Object) "")));
            } else {
                //已指派整改人的问题
                queryBuilder.whereOr(
                        IssueDao.Properties.Repairer_id.eq(issueFilterCondition.getRepairerId()),
                        IssueDao.Properties.Repairer_follower_ids.like(ListUtils.toLikePattern(String.valueOf(issueFilterCondition.getRepairerId()), ""))
                );
            }
        }
        //负责范围
        if (!CollectionUtils.isEmpty(issueFilterCondition.getUserCareScopeList())) {
            applyUserCareScope(queryBuilder, issueFilterCondition.getUserCareScopeList());
        }
        //问题分类过滤
        if (issueFilterCondition.getCategoryKeyInPath() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Category_path_and_key.like(ListUtils.toLikePattern(issueFilterCondition.getCategoryKeyInPath(), "/"))
            );
        }
        //区域路径中包含区域id
        if (!CollectionUtils.isEmpty(issueFilterCondition.getAreaIdInPathList())) {
            // greenDAO's whereOr and or take two conditions plus a varargs array, so condition
            // lists are split by size: one goes to where, two fill both slots, and more put the
            // rest into the array. The same pattern recurs in applyTaskFilter and
            // applyUserCareScope.
            List<org.greenrobot.greendao.query.WhereCondition> areaBuilders = new ArrayList<>();
            for (Long areaId : issueFilterCondition.getAreaIdInPathList()) {
                areaBuilders.add(IssueDao.Properties.Area_path_and_id.like(ListUtils.toLikePattern(String.valueOf(areaId), "/")));
            }
            if (areaBuilders.size() == 1) {
                queryBuilder.where(areaBuilders.get(0));
            } else if (areaBuilders.size() == 2) {
                queryBuilder.whereOr(areaBuilders.get(0), areaBuilders.get(1));
            } else {
                queryBuilder.whereOr(areaBuilders.get(0), areaBuilders.get(1),
                        areaBuilders.subList(2, areaBuilders.size())
                                .toArray(new org.greenrobot.greendao.query.WhereCondition[areaBuilders.size() - 2]));
            }
        }
        //区域过滤
        if (issueFilterCondition.getAreaId() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Area_id.eq(issueFilterCondition.getAreaId())
            );
        }
        // This single-id path filter is ANDed with the path list above when both are set.
        if (issueFilterCondition.getAreaIdInPath() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Area_path_and_id.like(ListUtils.toLikePattern(String.valueOf(issueFilterCondition.getAreaIdInPath()), "/"))
            );
        }
        if (issueFilterCondition.getStatus() != null) {
            // 601 表示除状态60和10以外的问题
            if (issueFilterCondition.getStatus().equals(601)) {
                queryBuilder.where(
                        IssueDao.Properties.Status.notEq(Integer.valueOf(60))
                );
                queryBuilder.where(
                        IssueDao.Properties.Status.notEq(Integer.valueOf(10))
                );
            } else {
                queryBuilder.where(
                        IssueDao.Properties.Status.eq(issueFilterCondition.getStatus())
                );
            }
        }
        // A list containing 601 is replaced entirely by the rule not 60 and not 10. Example: [20,
        // 601] matches every status except 60 and 10, not just 20. When both status and statusList
        // are set, both conditions apply together.
        if (!CollectionUtils.isEmpty(issueFilterCondition.getStatusList())) {
            if (issueFilterCondition.getStatusList().contains(601)) {
                queryBuilder.where(
                        IssueDao.Properties.Status.notEq(Integer.valueOf(60))
                );
                queryBuilder.where(
                        IssueDao.Properties.Status.notEq(Integer.valueOf(10))
                );
            } else {
                queryBuilder.where(
                        IssueDao.Properties.Status.in(issueFilterCondition.getStatusList())
                );
            }
        }
        //修饰条件
        if (issueFilterCondition.getLimit() != null) {
            queryBuilder.limit(issueFilterCondition.getLimit().intValue());
        }
        if (issueFilterCondition.getOffset() != null) {
            queryBuilder.offset(issueFilterCondition.getOffset().intValue());
        }
        // 整改时间
        if (issueFilterCondition.getRepairTimeBegin() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Plan_end_on.ge(issueFilterCondition.getRepairTimeBegin()));
        }
        if (issueFilterCondition.getRepairTimeEnd() != null) {
            queryBuilder.where(
                    IssueDao.Properties.Plan_end_on.le(issueFilterCondition.getRepairTimeEnd()));
        }
        // True matches issues with no plan end time, null or 0; false requires it to be both
        // non-null and non-zero.
        if (issueFilterCondition.getRepairEmpty() != null) {
            if (issueFilterCondition.getRepairEmpty()) {
                queryBuilder.whereOr(IssueDao.Properties.Plan_end_on.isNull(),
                        IssueDao.Properties.Plan_end_on.eq(Integer.valueOf(0)));
            } else {
                queryBuilder.where(IssueDao.Properties.Plan_end_on.isNotNull());
                queryBuilder.where(IssueDao.Properties.Plan_end_on.notEq(Integer.valueOf(0)));
            }
        }
        //获取可审核的过滤条件
        if (ObjectUtils.isEqual(issueFilterCondition.getCheckCanAudit(), Boolean.TRUE)) {
            // Only an explicit TRUE turns the audit restriction on; null and false both skip it.
            applyTaskFilter(queryBuilder, issueFilterCondition);
        }
        // 如果需要，设置排序条件
        if (issueFilterCondition.getOrderProperty() != null && !TextUtils.isEmpty(issueFilterCondition.getOrderAscOrDesc())) {
            // Sorting needs both a property and a direction; any direction other than ASC, in any
            // letter case, sorts descending.
            if (issueFilterCondition.getOrderAscOrDesc().toUpperCase().equals("ASC")) {
                queryBuilder.orderAsc(issueFilterCondition.getOrderProperty());
            } else {
                queryBuilder.orderDesc(issueFilterCondition.getOrderProperty());
            }
        }
        //检查班组过滤条件
        if (issueFilterCondition.getCheckSquadId() != null) {
            // The task condition is added only when the squad maps to a task, but the sender
            // restriction to the squad's user ids is added whenever a squad id is set.
            Long taskId = TaskSquadBiz.getInstance().getTaskIdBySquadId(
                    issueFilterCondition.getCheckSquadId());
            if (taskId != null) {
                queryBuilder.where(
                        IssueDao.Properties.Task_id.eq(taskId)
                );
            }
            List<Long> userIds = TaskSquadBiz.getInstance().
                    getUserIdsBySquadId(issueFilterCondition.getCheckSquadId());
            queryBuilder.where(
                    IssueDao.Properties.Sender_id.in(userIds)
            );
        }
    }

    // 按任务限定问题提交人，只保留当前登录账号可审核的问题
    private void applyTaskFilter(org.greenrobot.greendao.query.QueryBuilder<Issue> queryBuilder,
                                 IssueFilterCondition issueFilterCondition) {
        // Task ids come from the first source that is set: taskId, then taskIds, then every task
        // of projectId, then every task TaskBiz returns for an empty filter.
        List<Long> taskIds = new ArrayList<>();
        if (issueFilterCondition.getTaskId() != null) {
            taskIds.add(issueFilterCondition.getTaskId());
        } else if ((issueFilterCondition.getTaskIds() != null) && (issueFilterCondition.getTaskIds().size() > 0)) {
            taskIds.addAll(issueFilterCondition.getTaskIds());
        } else if (issueFilterCondition.getProjectId() != null) {
            TaskFilterCondition taskFilterCondition = new TaskFilterCondition();
            taskFilterCondition.setProjectId(issueFilterCondition.getProjectId());
            taskIds.addAll(TaskBiz.getInstance().queryTaskIds(taskFilterCondition));
        } else {
            taskIds.addAll(TaskBiz.getInstance().queryTaskIds(new TaskFilterCondition()));
        }
        // Each task adds a group requiring the task id and a sender in the list RoleManager
        // returns for that task and the current user; the groups are ORed. Example: tasks 1 and 2
        // give (sender in A1 and task 1) or (sender in A2 and task 2). An empty task list adds
        // nothing.
        if (!taskIds.isEmpty()) {
            List<org.greenrobot.greendao.query.WhereCondition> taskIdQueryBuilder = new ArrayList<>();
            Long userId = UserSession.getInstance().getUserId();
            for (Long taskId : taskIds) {
                List<Long> approverUserIds = RoleManager.getInstance()
                        .getApproverUserIds(taskId, userId);
                taskIdQueryBuilder.add(queryBuilder.and(
                        IssueDao.Properties.Sender_id.in(approverUserIds),
                        IssueDao.Properties.Task_id.eq(taskId)));
            }
            if (taskIdQueryBuilder.size() == 1) {
                queryBuilder.where(taskIdQueryBuilder.get(0));
            } else if (taskIdQueryBuilder.size() == 2) {
                queryBuilder.whereOr(taskIdQueryBuilder.get(0), taskIdQueryBuilder.get(1));
            } else {
                queryBuilder.whereOr(taskIdQueryBuilder.get(0), taskIdQueryBuilder.get(1),
                        taskIdQueryBuilder.subList(2, taskIdQueryBuilder.size())
                                .toArray(new org.greenrobot.greendao.query.WhereCondition[taskIdQueryBuilder.size() - 2]));
            }
        }
    }

    private void applyUserCareScope(org.greenrobot.greendao.query.QueryBuilder<Issue> queryBuilder, List<UserCareScope> userCareScopeList) {
        // Each scope becomes (area path matches any care area) AND (category path matches any care
        // category), and the scopes are ORed into one condition. Example: a scope with areas 4 and
        // 9 and category k gives (path has 4 or 9) and (category path has k).
        List<org.greenrobot.greendao.query.WhereCondition> careScopeQueryBuilder = new ArrayList<>();
        for (UserCareScope userCareScope : userCareScopeList) {
            List<Long> careAreaIdList = userCareScope.getCareAreaIdList();
            List<String> careCategoryKeyList = userCareScope.getCareCategoryKeyList();
            // If any scope has an empty area or category list, the method returns before adding
            // anything, so the whole care-scope filter is left out, including groups already built
            // for earlier scopes.
            if (CollectionUtils.isEmpty(careAreaIdList)) {
                return;
            }
            if (CollectionUtils.isEmpty(careCategoryKeyList)) {
                return;
            }
            List<org.greenrobot.greendao.query.WhereCondition> careAreaQueryBuilder = new ArrayList<>();
            for (Long careAreaId : careAreaIdList) {
                careAreaQueryBuilder.add(IssueDao.Properties.Area_path_and_id.like(ListUtils.toLikePattern(careAreaId.toString(), "/")));
            }
            org.greenrobot.greendao.query.WhereCondition areaQueryBuilder;
            if (careAreaQueryBuilder.size() == 1) {
                areaQueryBuilder = careAreaQueryBuilder.get(0);
            } else if (careAreaQueryBuilder.size() == 2) {
                areaQueryBuilder = queryBuilder.or(careAreaQueryBuilder.get(0), careAreaQueryBuilder.get(1));
            } else {
                areaQueryBuilder = queryBuilder.or(careAreaQueryBuilder.get(0), careAreaQueryBuilder.get(1),
                        careAreaQueryBuilder.subList(2, careAreaQueryBuilder.size())
                                .toArray(new org.greenrobot.greendao.query.WhereCondition[careAreaQueryBuilder.size() - 2]));
            }
            List<org.greenrobot.greendao.query.WhereCondition> careCategoryQueryBuilder = new ArrayList<>();
            for (String careCategoryKey : careCategoryKeyList) {
                careCategoryQueryBuilder.add(IssueDao.Properties.Category_path_and_key.like(ListUtils.toLikePattern(careCategoryKey, "/")));
            }
            org.greenrobot.greendao.query.WhereCondition categoryQueryBuilder;
            if (careCategoryQueryBuilder.size() == 1) {
                categoryQueryBuilder = careCategoryQueryBuilder.get(0);
            } else if (careCategoryQueryBuilder.size() == 2) {
                categoryQueryBuilder = queryBuilder.or(careCategoryQueryBuilder.get(0), careCategoryQueryBuilder.get(1));
            } else {
                categoryQueryBuilder = queryBuilder.or(careCategoryQueryBuilder.get(0), careCategoryQueryBuilder.get(1),
                        careCategoryQueryBuilder.subList(2, careCategoryQueryBuilder.size())
                                .toArray(new org.greenrobot.greendao.query.WhereCondition[careCategoryQueryBuilder.size() - 2]));
            }
            careScopeQueryBuilder.add(queryBuilder.and(areaQueryBuilder, categoryQueryBuilder));
        }
        // applyFilter calls this only for a non-empty scope list, so when no early return happened
        // at least one group exists here.
        if (careScopeQueryBuilder.size() == 1) {
            queryBuilder.where(careScopeQueryBuilder.get(0));
        } else if (careScopeQueryBuilder.size() == 2) {
            queryBuilder.whereOr(careScopeQueryBuilder.get(0), careScopeQueryBuilder.get(1));
        } else {
            queryBuilder.whereOr(careScopeQueryBuilder.get(0), careScopeQueryBuilder.get(1),
                    careScopeQueryBuilder.subList(2, careScopeQueryBuilder.size())
                            .toArray(new org.greenrobot.greendao.query.WhereCondition[careScopeQueryBuilder.size() - 2]));
        }
    }

    /**
     * 统计问题列表中各个状态的问题数量，键0为总数，键601为状态非60且非10的问题数
     */
    public SparseIntArray countIssuesByStatus(List<Issue> issues) {
        // Key 0 counts all issues and key 601 those whose status is neither 60 nor 10; statuses
        // other than 10, 20, 30, 50, 60 and 70 land only in those two. Example: statuses 10, 30,
        // 40, 60 give 0:4, 10:1, 30:1, 60:1, 601:2. Every key is put even when its count is 0.
        SparseIntArray issueCntMap = new SparseIntArray();
        int totalAll = issues.size();
        int totalRecorded = 0;
        int totalToAssign = 0;
        int totalRectifying = 0;
        int totalRepaired = 0;
        int totalClosed = 0;
        int totalEffective = 0;
        int totalRejected = 0;
        for (Issue issue : issues) {
            switch (issue.getStatus()) {
                case 10:
                    totalRecorded++;
                    break;
                case 20:
                    totalToAssign++;
                    break;
                case 30:
                    totalRectifying++;
                    break;
                case 50:
                    totalRepaired++;
                    break;
                case 60:
                    totalClosed++;
                    break;
                case 70:
                    totalRejected++;
                    break;
                default:
                    break;
            }
            if ((issue.getStatus() != 60) && (issue.getStatus() != 10)) {
                totalEffective++;
            }
        }
        issueCntMap.put(0, totalAll);
        issueCntMap.put(10, totalRecorded);
        issueCntMap.put(20, totalToAssign);
        issueCntMap.put(30, totalRectifying);
        issueCntMap.put(50, totalRepaired);
        issueCntMap.put(60, totalClosed);
        issueCntMap.put(70, totalRejected);
        issueCntMap.put(601, totalEffective);
        return issueCntMap;
    }

    /**
     * 查询出指定问题的更新日志
     */
    public List<IssueLog> queryIssueLogs(@NonNull String issueId) {
        // Matches logs by issue uuid; no sort order is set, so the rows come back in the
        // database's default order.
        org.greenrobot.greendao.query.QueryBuilder<IssueLog> queryBuilder = getIssueLogDao().queryBuilder();

        queryBuilder.where(
                IssueLogDao.Properties.Issue_uuid.eq((Object) issueId)
        );
        return queryBuilder.build().list();
    }

    /**
     * 指派整改人
     */
    public void assignRepairer(List<String> issueUuids, Long repairerId) {
        // A null or empty uuid list returns without running any query.
        if (issueUuids == null || issueUuids.isEmpty()) {
            return;
        }
        org.greenrobot.greendao.query.QueryBuilder<Issue> queryBuilder = getIssueDao().queryBuilder();
        queryBuilder.where(IssueDao.Properties.Uuid.in(issueUuids));
        List<Issue> issues = queryBuilder.build().list();
        // Only issues with status 30 or 20 are reassigned; the rest are skipped. A non-zero
        // repairer id sets status 30 and id 0 sets 20, and each issue goes through saveIssue
        // separately, so each gets its own update log and marks its task for sync.
        for (Issue issue : issues) {
            if ((issue.getStatus() == 30) ||
                    (issue.getStatus() == 20)) {
                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                saveIssueInfo.setUuid(issue.getUuid());
                saveIssueInfo.setRepairerId(repairerId);
                saveIssueInfo.setStatus(repairerId.longValue() != 0L ? 30 : 20); // 顺带更新下状态
                SaveDescInfo saveDescInfo = new SaveDescInfo();
                saveIssue(saveIssueInfo, saveDescInfo);
            }
        }
    }

    /**
     * 更新整改时间
     */
    public void updateRepairTime(List<String> issueUuids, Long repairTime) {
        if (issueUuids == null || issueUuids.isEmpty()) {
            return;
        }
        org.greenrobot.greendao.query.QueryBuilder<Issue> queryBuilder = getIssueDao().queryBuilder();
        queryBuilder.where(IssueDao.Properties.Uuid.in(issueUuids));
        List<Issue> issues = queryBuilder.build().list();
        // Unlike assignRepairer, every found issue is updated whatever its status, and only
        // plan_end_on is set through saveIssue.
        for (Issue issue : issues) {
            SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
            saveIssueInfo.setUuid(issue.getUuid());
            saveIssueInfo.setRepairTime(repairTime);
            SaveDescInfo saveDescInfo = new SaveDescInfo();
            saveIssue(saveIssueInfo, saveDescInfo);
        }
    }

    /**
     * 删除指定的本地问题
     */
    public void deleteIssue(String issueId) {
        // A uuid with no stored issue returns quietly.
        Issue issue = getIssueDao().load(issueId);
        if (issue == null) {
            return;
        }
        // Only issues that IssueStatusHelper reports as not synced are removed; any other issue is
        // left untouched.
        if (IssueStatusHelper.getInstance().isNotSynced(issue)) {
            List<IssueLog> issueLogs = issue.getIssueLogs();
            // Md5s are collected while the logs are still stored; the reference check queries
            // stored logs of the same task, so running it after deleteInTx would change which md5s
            // get queued.
            List<String> deletedMd5List = collectAttachmentMd5s(issueLogs);
            getIssueLogDao().deleteInTx(issueLogs);
            FileDeleteLogManager.getInstance().saveDeleteLogs(deletedMd5List);
            // The queued md5s are processed right away after being saved.
            FileDeleteLogManager.getInstance().processDeleteLogs();
            getIssueDao().delete(issue);
            // set need update flag false
            Task task = TaskBiz.getInstance().getTaskById(issue.getTask_id());
            // After the delete, the task's need-update flag is cleared only when IssueCache
            // reports no uploadable issues left for that task.
            boolean hasUploadableIssues = IssueCache.getInstance().hasUploadableIssues(task);
            if (!hasUploadableIssues) {
                TaskBiz.getInstance().setNeedUpdateById(task.getTask_id(), false);
            }
        }
    }

    /**
     * 删除任务相关的问题及日志
     */
    public void deleteIssuesByTaskIds(List<Long> taskIds) {
        // Issues are selected through queryIssues with only taskIds set, and their logs are
        // gathered from each issue's getIssueLogs.
        IssueFilterCondition issueFilterCondition = new IssueFilterCondition();
        issueFilterCondition.setTaskIds(taskIds);
        List<Issue> issues = queryIssues(issueFilterCondition);
        List<IssueLog> issueLogs = new ArrayList<>();
        for (Issue issue : issues) {
            if ((issue.getIssueLogs() != null) && !issue.getIssueLogs().isEmpty()) {
                issueLogs.addAll(issue.getIssueLogs());
            }
        }
        //把删除的的md5加入到删除队列中
        List<String> deletedMd5List = collectAttachmentMd5s(issueLogs);
        // The md5s were collected before either delete, while all logs were still stored for the
        // reference check.
        FileDeleteLogManager.getInstance().saveDeleteLogs(deletedMd5List);
        LogUtil.info("should delete issues size = " + issues.size());
        // Issues and logs are deleted in two separate transactions.
        getIssueDao().deleteInTx(issues);
        getIssueLogDao().deleteInTx(issueLogs);
    }

    /**
     * 收集日志中不再被同任务其他日志引用的md5
     */
    private List<String> collectAttachmentMd5s(List<IssueLog> issueLogList) {
        // Splits each log's three comma-separated lists and keeps an md5 only when no other log of
        // the same task names it in the same kind of list. An md5 can appear more than once in the
        // result when logs of different tasks each name it.
        List<String> md5List = new ArrayList<>();
        for (IssueLog issueLog : issueLogList) {
            if (!TextUtils.isEmpty(issueLog.getAttachment_md5_list())) {
                // Type 1 checks attachment lists, matching the case numbers used by
                // isMd5Referenced; recordings use 2 and memo audio 3 below.
                for (String md5 : Arrays.asList(issueLog.getAttachment_md5_list().split(","))) {
                    if (!isMd5Referenced(issueLog, 1, md5)) {
                        md5List.add(md5);
                    }
                }
            }
            if (!TextUtils.isEmpty(issueLog.getAudio_md5_list())) {
                for (String md5 : Arrays.asList(issueLog.getAudio_md5_list().split(","))) {
                    if (!isMd5Referenced(issueLog, 2, md5)) {
                        md5List.add(md5);
                    }
                }
            }
            if (!TextUtils.isEmpty(issueLog.getMemo_audio_md5_list())) {
                for (String md5 : Arrays.asList(issueLog.getMemo_audio_md5_list().split(","))) {
                    if (!isMd5Referenced(issueLog, 3, md5)) {
                        md5List.add(md5);
                    }
                }
            }
        }
        return md5List;
    }

    // type: 1 附件, 2 录音, 3 语音备忘
    private boolean isMd5Referenced(IssueLog issueLog, int type, String md5) {
        // Looks for any other log (different uuid) in the same task whose list of the given kind
        // matches the md5 through a LIKE pattern; limit 1 turns it into an existence check. An
        // unknown type returns false, which the caller treats as unreferenced.
        org.greenrobot.greendao.query.QueryBuilder<IssueLog> queryBuilder = getIssueLogDao().queryBuilder();
        queryBuilder.where(IssueLogDao.Properties.Uuid.notEq(issueLog.getUuid()));
        queryBuilder.where(IssueLogDao.Properties.Task_id.eq(issueLog.getTask_id()));
        switch (type) {
            case 1:
                queryBuilder.where(IssueLogDao.Properties.Attachment_md5_list.like(ListUtils.toLikePattern(md5, "")));
                break;
            case 2:
                queryBuilder.where(IssueLogDao.Properties.Audio_md5_list.like(ListUtils.toLikePattern(md5, "")));
                break;
            case 3:
                queryBuilder.where(IssueLogDao.Properties.Memo_audio_md5_list.like(ListUtils.toLikePattern(md5, "")));
                break;
            default:
                return false;
        }
        queryBuilder.limit(1);
        return queryBuilder.list().size() > 0;
    }
}

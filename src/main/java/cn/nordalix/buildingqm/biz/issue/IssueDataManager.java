/*
 * Serves issue data to one view by reading issue logs, project settings and photo records through
 * app-wide singleton managers, filtering them in memory and returning plain lists. The only state
 * is the view callback given at construction, which refreshStatusDisplay drives with a status line
 * and an overdue flag. saveIssue writes one issue and then one more per related issue, and
 * resolveIssueStatus maps a stored status plus a deadline to a status value.
 */
package cn.nordalix.buildingqm.biz.issue;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.biz.manager.CustomSettingCache;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.IssueStatusHelper;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.buildingqm.domain.biz.SaveIssueInfo;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class IssueDataManager implements IssueContract.IssueDataSource {

    /**
     * Receives the status text and the overdue flag from refreshStatusDisplay.
     */
    private final IssueContract.IssueViewCallback view;

    public IssueDataManager(@NonNull IssueContract.IssueViewCallback view) {
        this.view = view;
    }

    @Override
    public List<IssueLog> getIssueLogsWithContent(@NonNull String issueId) {
        // Keeps a log when at least one of its attachment checksums, description or audio
        // checksums is non-empty, so logs carrying none of the three are left out; order follows
        // queryIssueLogs.
        List<IssueLog> storedLogList = IssueManager.getInstance().queryIssueLogs(issueId);
        List<IssueLog> filteredLogList = new ArrayList<>();
        for (IssueLog storedLog : storedLogList) {
            if (TextUtils.isEmpty(storedLog.getAttachment_md5_list()) && TextUtils.isEmpty(storedLog.getDesc()) && TextUtils.isEmpty(storedLog.getAudio_md5_list())) {
                // Skip logs without content
            } else {
                filteredLogList.add(storedLog);
            }
        }
        return filteredLogList;
    }

    @Override
    public List<IssueLog> getIssueLogsWithMemoAudio(@NonNull String issueId) {
        // Selects only logs with memo audio, independent of the content filter above, so one log
        // can appear in both lists.
        List<IssueLog> storedLogList = IssueManager.getInstance().queryIssueLogs(issueId);
        List<IssueLog> filteredLogList = new ArrayList<>();
        for (IssueLog storedLog : storedLogList) {
            if (!TextUtils.isEmpty(storedLog.getMemo_audio_md5_list())) {
                filteredLogList.add(storedLog);
            }
        }
        return filteredLogList;
    }

    @Override
    public void saveIssue(@NonNull SaveIssueInfo saveIssueInfo, @NonNull SaveDescInfo saveIssueDescInfo, List<Issue> relatedIssues) {
        // The first save uses saveIssueInfo exactly as given; each later save reuses the same
        // object with only area and position overwritten from the related issue, so the caller's
        // object ends up holding the last related issue's area and coordinates. With two related
        // issues, three issues are saved.
        IssueManager.getInstance().saveIssue(saveIssueInfo, saveIssueDescInfo);
        if (!CollectionUtils.isEmpty(relatedIssues)) {
            for (Issue relatedIssue : relatedIssues) {
                saveIssueInfo.setAreaId(relatedIssue.getArea_id());
                saveIssueInfo.setPos_x(relatedIssue.getPos_x());
                saveIssueInfo.setPos_y(relatedIssue.getPos_y());
                IssueManager.getInstance().saveIssue(saveIssueInfo, saveIssueDescInfo);
            }
        }
    }

    @Override
    public Integer resolveIssueStatus(Integer statusFromDatabase, Long deadline) {
        Integer issueStatus = statusFromDatabase;
        // Statuses 10, 50, 60 and 70 are kept as stored; null or any other value is recomputed
        // from the deadline, where a deadline of 0 gives 20 and any other deadline gives 30. For
        // example, stored 40 with deadline 0 returns 20.
        if (issueStatus == null || (issueStatus != 10 &&
                issueStatus != 50 &&
                issueStatus != 60 &&
                issueStatus != 70)) {
            if (deadline.equals(0L)) {
                issueStatus = 20;
            } else {
                issueStatus = 30;
            }
        }

        return issueStatus;
    }

    @Override
    public void refreshStatusDisplay(@NonNull Integer status, @NonNull Long deadline) {
        String deadlineText = IssueStatusHelper.getInstance().describeDeadline(status, deadline);
        view.showStatusText(deadlineText);

        // Counts days from the calibrated current time, not the raw device clock, to the deadline;
        // a result of 0 or 1 shows the flag, while 5 hides it.
        long date2Deadline = DateUtils.daysBetween(new Date(TimeCalibrationHelper.getCalibratedTime()), new Date(deadline));
        if (date2Deadline <= 1) {
            view.showOverdueFlag(true);
        } else {
            view.showOverdueFlag(false);
        }
    }

    @Override
    public List<ProjCustomSetting> getProjCustomSettings(long projId) {
        // Each flag records whether the matching switch key was found with value YES_TEXT, and it
        // decides whether the matching name entry is returned.
        boolean hasIssueReasonSwitchOpen = false;
        boolean hasIssueSuggestSwitchOpen = false;
        boolean hasPotentialRiskSwitchOpen = false;
        boolean hasPreventiveActionSwitchOpen = false;

        List<ProjCustomSetting> localSettings = new ArrayList<>();
        // The list from the cache is changed in place: matched switch entries and the first entry
        // of each name key are removed as they are processed.
        List<ProjCustomSetting> projCustomSettingList = CustomSettingCache.getInstance().querySettings(projId, true);
        Iterator<ProjCustomSetting> projCustomSettingIterator = projCustomSettingList.iterator();

        while (projCustomSettingIterator.hasNext()) {
            ProjCustomSetting projCustomSetting = projCustomSettingIterator.next();
            // First pass: only switches whose value equals YES_TEXT are consumed here; switches
            // with any other value stay in the list and are ignored by the later passes, which
            // look only at name keys.
            if (projCustomSetting.getS_key().equals("PROJ_ISSUE_REASON_SWITCH") &&
                    projCustomSetting.getValue().equals(BuildingConstants.YES_TEXT)) {
                hasIssueReasonSwitchOpen = true;
                projCustomSettingIterator.remove();
            } else if (projCustomSetting.getS_key().equals("PROJ_ISSUE_SUGGEST_SWITCH") &&
                    projCustomSetting.getValue().equals(BuildingConstants.YES_TEXT)) {
                hasIssueSuggestSwitchOpen = true;
                projCustomSettingIterator.remove();
            } else if (projCustomSetting.getS_key().equals("PROJ_POTENTIAL_RISK_SWITCH") &&
                    projCustomSetting.getValue().equals(BuildingConstants.YES_TEXT)) {
                hasPotentialRiskSwitchOpen = true;
                projCustomSettingIterator.remove();
            } else if (projCustomSetting.getS_key().equals("PROJ_PREVENTIVE_ACTION_SWITCH") &&
                    projCustomSetting.getValue().equals(BuildingConstants.YES_TEXT)) {
                hasPreventiveActionSwitchOpen = true;
                projCustomSettingIterator.remove();
            }
        }

        // Each of the four following passes takes only the first entry with its name key and
        // stops, so duplicate name entries are not returned; the entry is removed whether or not
        // its switch is open. Output order is fixed: reason, suggest, potential risk, preventive
        // action. Example: reason switch YES and suggest switch NO returns just the reason name
        // entry.
        projCustomSettingIterator = projCustomSettingList.iterator();
        while (projCustomSettingIterator.hasNext()) {
            ProjCustomSetting projCustomSetting = projCustomSettingIterator.next();
            if (projCustomSetting.getS_key().equals("PROJ_ISSUE_REASON_NAME")) {
                if (hasIssueReasonSwitchOpen) {
                    localSettings.add(projCustomSetting);
                }
                projCustomSettingIterator.remove();
                break;
            }
        }

        projCustomSettingIterator = projCustomSettingList.iterator();
        while (projCustomSettingIterator.hasNext()) {
            ProjCustomSetting projCustomSetting = projCustomSettingIterator.next();
            if (projCustomSetting.getS_key().equals("PROJ_ISSUE_SUGGEST_NAME")) {
                if (hasIssueSuggestSwitchOpen) {
                    localSettings.add(projCustomSetting);
                }
                projCustomSettingIterator.remove();
                break;
            }
        }

        projCustomSettingIterator = projCustomSettingList.iterator();
        while (projCustomSettingIterator.hasNext()) {
            ProjCustomSetting projCustomSetting = projCustomSettingIterator.next();
            if (projCustomSetting.getS_key().equals("PROJ_POTENTIAL_RISK_NAME")) {
                if (hasPotentialRiskSwitchOpen) {
                    localSettings.add(projCustomSetting);
                }
                projCustomSettingIterator.remove();
                break;
            }
        }

        projCustomSettingIterator = projCustomSettingList.iterator();
        while (projCustomSettingIterator.hasNext()) {
            ProjCustomSetting projCustomSetting = projCustomSettingIterator.next();
            if (projCustomSetting.getS_key().equals("PROJ_PREVENTIVE_ACTION_NAME")) {
                if (hasPreventiveActionSwitchOpen) {
                    localSettings.add(projCustomSetting);
                }
                projCustomSettingIterator.remove();
                break;
            }
        }

        return localSettings;
    }

    @Override
    public List<String> getPhotoMd5s(List<IssueLog> logList) {
        // Collects the checksums of photos that have no file at the local path and no URL. A photo
        // with either a local file or a URL is skipped, and an empty input list gives an empty
        // result.
        List<String> photoMD5List = new ArrayList<>();
        for (IssueLog issueLog : logList) {
            List<PhotoInfo> photoInfoList = FileResourceHelper.getInstance().getPhotoInfosByMd5s(issueLog.getAttachment_md5_list());
            if (!CollectionUtils.isEmpty(photoInfoList)) {
                for (PhotoInfo photoInfo : photoInfoList) {
                    if (!FileUtils.isFileExist(photoInfo.getPath()) && TextUtils.isEmpty(photoInfo.getUrl())) {
                        photoMD5List.add(photoInfo.getMd5());
                    }
                }
            }
        }

        return photoMD5List;
    }
}

/*
 * Records the issue descriptions entered for each check item key and ranks them for suggestion.
 * saveIssueDesc keeps at most 20 logs per key, counting repeats of the same text and reusing the
 * least recently updated log once the cap is reached. getCheckItemIssues and getCategoryIssues
 * split the preset common issues on semicolons, counting a full-width semicolon the same as an
 * ASCII one, and pass them to getCommonIssueDescs, which merges them with the logged counts and
 * sorts by count, highest first.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.IssueDescLog;
import cn.nordalix.buildingqm.db.model.IssueDescLogDao;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueDescLogHelper {
    private static IssueDescLogHelper sInstance;

    private IssueDescLogHelper() {
    }

    public static IssueDescLogHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IssueDescLogHelper();
        }
        return sInstance;
    }

    private IssueDescLogDao getIssueDescLogDao() {
        return DatabaseManager.getInstance().getDaoSession().getIssueDescLogDao();
    }

    /**
     * 保存问题描述信息（已有20条及以上时，覆盖最早更新的一条）
     */
    public void saveIssueDesc(@NonNull String checkItemKey, String desc) {
        if (StringUtil.isEmpty(desc)) {
            return;
        }

        // Logs are loaded oldest first by update time, so index 0 is the one replaced when the cap
        // is hit.
        List<IssueDescLog> descLogList = getIssueDescLogDao().queryBuilder()
                .where(IssueDescLogDao.Properties.Check_item_key.eq(checkItemKey))
                .orderAsc(IssueDescLogDao.Properties.Updated).build().list();

        IssueDescLog duplicateLogs = null;
        // Text equality is exact; a matching log has its count raised and its time refreshed
        // instead of getting a new row.
        for (IssueDescLog descLog : descLogList) {
            if (descLog.getDesc().equals(desc)) {
                duplicateLogs = descLog;
                break;
            }
        }
        if (duplicateLogs == null) {
            if (descLogList.size() >= 20) {
                // With 20 or more logs the oldest is overwritten in place and its count restarts
                // at 1, so the number of rows per key stays at the cap.
                IssueDescLog log = descLogList.get(0);
                log.setDesc(desc);
                log.setNum(1);
                log.setUpdated(TimeCalibrationHelper.getCalibratedTime());
                getIssueDescLogDao().update(log);
            } else {
                IssueDescLog issueDescLog = new IssueDescLog();
                issueDescLog.setCheck_item_key(checkItemKey);
                issueDescLog.setDesc(desc);
                issueDescLog.setNum(1);
                issueDescLog.setUpdated(TimeCalibrationHelper.getCalibratedTime());
                getIssueDescLogDao().insert(issueDescLog);
            }
        } else {
            duplicateLogs.setNum(duplicateLogs.getNum() + 1);
            duplicateLogs.setUpdated(TimeCalibrationHelper.getCalibratedTime());
            getIssueDescLogDao().update(duplicateLogs);
        }
    }

    /**
     * Each preset description starts at count 1, and repeated presets collapse into one entry.
     * Logged counts are added on top, with the newest log read first.
     */
    private List<String> getCommonIssueDescs(String checkItemKey, List<String> initList) {
        Map<String, Integer> resultMap = new HashMap<>();
        for (int i = 0; i < initList.size(); i++) {
            resultMap.put(initList.get(i), Integer.valueOf(1));
        }
        if (!TextUtils.isEmpty(checkItemKey)) {
            List<IssueDescLog> issueDescLogList = getIssueDescLogDao().queryBuilder()
                    .where(IssueDescLogDao.Properties.Check_item_key.eq(checkItemKey))
                    .orderDesc(IssueDescLogDao.Properties.Updated).build().list();
            for (int i = 0; i < issueDescLogList.size(); i++) {
                IssueDescLog issueDescLog = issueDescLogList.get(i);
                String key = issueDescLog.getDesc();
                int value = issueDescLog.getNum();
                if (resultMap.containsKey(key)) {
                    value += resultMap.get(key);
                } else {
                    //若最近更新的一条描述数量为1则优先显示
                    if (i == 0 && value == 1) {
                        value = 100000;
                    }
                }
                resultMap.put(key, value);
            }
        }
        List<IssueDescLog> resultDescLogList = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            int value = entry.getValue();
            IssueDescLog log = new IssueDescLog();
            log.setDesc(key);
            log.setNum(value);
            resultDescLogList.add(log);
        }
        // Sorts by count, highest first; equal counts keep the HashMap's iteration order, which is
        // not defined.
        Collections.sort(resultDescLogList, new Comparator<IssueDescLog>() {
            @Override
            public int compare(IssueDescLog log1, IssueDescLog log2) {
                if (log1.getNum() < log2.getNum()) {
                    return 1;
                } else if (log1.getNum().intValue() == log2.getNum().intValue()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
        List<String> commonDesc = new ArrayList<>();
        for (IssueDescLog log : resultDescLogList) {
            commonDesc.add(log.getDesc());
        }
        return commonDesc;
    }

    /**
     * Passes a null key, so no logs are read and every description has count 1, leaving the order
     * to the HashMap.
     */
    public List<String> getCategoryIssues(Category category) {
        List<String> descList = new ArrayList<>();
        List<CheckItem> checkItems = category.getCheckItems();
        if (checkItems != null && !checkItems.isEmpty()) {
            for (CheckItem checkItem : checkItems) {
                String desc = checkItem.getCommon_issues();
                if (desc != null) {
                    descList.addAll(Arrays.asList(desc.replaceAll("；", ";").split(";")));
                }
            }
        }
        return getCommonIssueDescs(null, descList);
    }

    /**
     * Uses the item's key, so its logged descriptions are merged with its presets and ranked.
     */
    public List<String> getCheckItemIssues(CheckItem checkItem) {
        List<String> descList = new ArrayList<>();
        if (!StringUtil.isEmpty(checkItem.getCommon_issues())) {
            descList.addAll(Arrays.asList(checkItem.getCommon_issues().replaceAll("；", ";").split(";")));
        }
        return getCommonIssueDescs(checkItem.getKey(), descList);
    }
}

/*
 * Static helpers for the issue-assignment screens. They turn status group keys and repair-time
 * buckets into IssueFilterCondition fields, show confirmation dialogs that write a repairer or
 * repair deadline to a batch of issues, and count matching issues per group. countIssuesPerUser
 * drives the filtering path: for each group it clones the caller's condition, runs
 * applyStatusFilter on the clone (which calls setRepairTimeByRange), and queries IssueManager off
 * the main thread. The dialog helpers write through IssueManager only after the user presses OK,
 * then run the optional callback.
 */
package cn.nordalix.buildingqm.biz.issueappoint;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.UserCareScopeManager;
import cn.nordalix.buildingqm.biz.manager.UserManager;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.db.model.UserCareScope;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.ui.SelectPersonActivity;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IssueAppointHelper {

    /**
     * Sets the condition's repair-time bounds and empty flag from a bucket key, with every bound
     * taken from the calibrated clock. A null or empty status, or a key not in the switch, leaves
     * the condition untouched. Example with the calibrated time at Wednesday 10:00: EXCEED ends at
     * Wednesday 00:00, and RECENT spans Wednesday 00:00 to the end of Thursday. THREE_TO_SEVEN
     * runs from just after Thursday to the end of next Wednesday, and LONG starts just after that
     * with no upper bound.
     */
    public static void setRepairTimeByRange(String status, IssueFilterCondition condition) {
        if (!TextUtils.isEmpty(status)) {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.setTimeInMillis(TimeCalibrationHelper.getCalibratedTime());
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            Calendar afterWeek = Calendar.getInstance();
            afterWeek.setTimeInMillis(TimeCalibrationHelper.getCalibratedTime());
            afterWeek.add(Calendar.DAY_OF_MONTH, 7);
            long startOfToday = DateUtils.getStartOfDay(TimeCalibrationHelper.getCalibratedTime());
            long endOfTomorrow = DateUtils.getEndOfDay(tomorrow.getTimeInMillis());
            // Adding one to the previous bucket's end makes adjacent buckets meet without sharing
            // a boundary value.
            long startOfAfterTomorrow = endOfTomorrow + 1;
            long endOfAfterWeek = DateUtils.getEndOfDay(afterWeek.getTimeInMillis());
            long startOfRange = endOfAfterWeek + 1;
            switch (status) {
                // Every case sets all three fields, so a condition that held another bucket keeps
                // no stale bound.
                case "EXCEED":
                    condition.setRepairEmpty(false);
                    condition.setRepairTimeBegin(null);
                    condition.setRepairTimeEnd(startOfToday);
                    break;
                case "RECENT":
                    condition.setRepairEmpty(false);
                    condition.setRepairTimeBegin(startOfToday);
                    condition.setRepairTimeEnd(endOfTomorrow);
                    break;
                case "THREE_TO_SEVEN":
                    condition.setRepairEmpty(false);
                    condition.setRepairTimeBegin(startOfAfterTomorrow);
                    condition.setRepairTimeEnd(endOfAfterWeek);
                    break;
                case "LONG":
                    condition.setRepairEmpty(false);
                    condition.setRepairTimeBegin(startOfRange);
                    condition.setRepairTimeEnd(null);
                    break;
                // Both bounds are cleared here, so only the empty flag restricts the query.
                case "NO_TIME":
                    condition.setRepairEmpty(true);
                    condition.setRepairTimeBegin(null);
                    condition.setRepairTimeEnd(null);
                    break;
            }
        }
    }

    /**
     * The dialog message depends on repairerId. SelectPersonActivity.DEFAULT_ID reads as a cancel.
     * Any other id is looked up and its real name shown, so it is expected to resolve to a user.
     */
    public static void showCancelAppointDialog(final Context context, final Long repairerId, final List<String> issueIdList, final Runnable callback) {
        String msg = "";

        // The comparison goes through longValue because == on two Long objects would test
        // identity. repairerId must be non-null, since it is unboxed here.
        if (repairerId.longValue() == SelectPersonActivity.DEFAULT_ID.longValue()) {
            msg = context.getString(R.string.confirm_cancel_appoint, String.valueOf(issueIdList.size()));
        } else {
            User user = UserManager.getInstance().getUserById(repairerId);
            msg = context.getString(R.string.confirm_cancel_appoint_to, String.valueOf(issueIdList.size()), user.getReal_name());
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(context.getString(R.string.hint));
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The repairerId is passed as is with the whole id list. The toast below is picked
                // by whether it equals 0.
                IssueManager.getInstance().assignRepairer(issueIdList, repairerId);

                if (repairerId == 0) {
                    ToastUtil.show(context, context.getString(R.string.cancel_appoint_success));
                } else {
                    ToastUtil.show(context, context.getString(R.string.appoint_success));
                }

                // The callback runs only after the write, so a caller refreshing in it sees
                // updated data. Pressing cancel skips both the write and the callback.
                if (callback != null) {
                    callback.run();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Builds a new condition from the project id plus each field of newIssueFilterCondition that
     * is set (non-null, or non-empty for strings and lists). It then combines the status lists. If
     * status is empty, the condition's list is used. If the condition's list is empty, status is
     * used. Otherwise the result is their intersection: status [20, 30, 50] with [30, 60] gives
     * [30], and disjoint lists give an empty list.
     */
    public static IssueFilterCondition mergeFilterCondition(List<Integer> status, IssueFilterCondition newIssueFilterCondition) {
        Long currentProjectId = newIssueFilterCondition.getProjectId();
        IssueFilterCondition filterCondition = new IssueFilterCondition();
        filterCondition.setProjectId(currentProjectId);
        if (newIssueFilterCondition.getTaskId() != null) {
            filterCondition.setTaskId(newIssueFilterCondition.getTaskId());
        }
        if (newIssueFilterCondition.getAreaIdInPath() != null) {
            filterCondition.setAreaIdInPath(newIssueFilterCondition.getAreaIdInPath());
        }
        if (!CollectionUtils.isEmpty(newIssueFilterCondition.getAreaIdInPathList())) {
            filterCondition.setAreaIdInPathList(newIssueFilterCondition.getAreaIdInPathList());
        }
        if (!TextUtils.isEmpty(newIssueFilterCondition.getCheckItemKey())) {
            filterCondition.setCheckItemKey(newIssueFilterCondition.getCheckItemKey());
        }
        if (!TextUtils.isEmpty(newIssueFilterCondition.getCategoryKeyInPath())) {
            filterCondition.setCategoryKeyInPath(newIssueFilterCondition.getCategoryKeyInPath());
        }
        if (newIssueFilterCondition.getSenderId() != null) {
            filterCondition.setSenderId(newIssueFilterCondition.getSenderId());
        }
        if (newIssueFilterCondition.getRepairEmpty() != null) {
            filterCondition.setRepairEmpty(newIssueFilterCondition.getRepairEmpty());
        }
        if (newIssueFilterCondition.getRepairTimeBegin() != null) {
            filterCondition.setRepairTimeBegin(newIssueFilterCondition.getRepairTimeBegin());
        }
        if (newIssueFilterCondition.getRepairTimeEnd() != null) {
            filterCondition.setRepairTimeEnd(newIssueFilterCondition.getRepairTimeEnd());
        }
        if (newIssueFilterCondition.getRepairerId() != null) {
            filterCondition.setRepairerId(newIssueFilterCondition.getRepairerId());
        }
        if (newIssueFilterCondition.getCheckSquadId() != null) {
            filterCondition.setCheckSquadId(newIssueFilterCondition.getCheckSquadId());
        }
        if (newIssueFilterCondition.getStatus() != null) {
            filterCondition.setStatus(newIssueFilterCondition.getStatus());
        }
        if (CollectionUtils.isEmpty(status)) {
            if (!CollectionUtils.isEmpty(newIssueFilterCondition.getStatusList())) {
                filterCondition.setStatusList(newIssueFilterCondition.getStatusList());
            }
        } else {
            if (CollectionUtils.isEmpty(newIssueFilterCondition.getStatusList())) {
                filterCondition.setStatusList(status);
            } else {
                filterCondition.setStatusList(status);
                filterCondition.getStatusList().retainAll(newIssueFilterCondition.getStatusList());
            }
        }

        return filterCondition;
    }

    /**
     * Narrows a condition to one status group, then adds audit and care-scope settings. For keys
     * "30", "20" and "50", the status list shrinks to that single status when it is present, or
     * becomes [-1] when it is not. For example, [20, 30] with group "30" becomes [30], while [20]
     * with group "30" becomes [-1].
     */
    public static void applyStatusFilter(IssueFilterCondition condition, String groupType) {
        Long projectId = condition.getProjectId();
        Long userId = UserSession.getInstance().getUserId();
        if (!TextUtils.isEmpty(groupType)) {
            // Group "30" also limits results to issues whose repairer is the logged-in user.
            if (groupType.equals(String.valueOf(30))) {
                condition.setRepairerId(UserSession.getInstance().getUserId());
            }

            // This is called with every group key. Numeric keys such as "30" match none of its
            // cases and leave the repair-time fields as they are, while a time-bucket key sets
            // them.
            IssueAppointHelper.setRepairTimeByRange(groupType, condition);

            List<Integer> statusList = condition.getStatusList();
            // A missing list starts empty, so groups "30", "20" and "50" then yield [-1].
            if (statusList == null) {
                statusList = new ArrayList<>();
            }

            if (groupType.equals(String.valueOf(30))) {
                if (statusList.contains(30)) {
                    statusList.clear();
                    statusList.add(30);
                } else {
                    statusList.clear();
                    statusList.add(-1); //查询不到任何数据
                }
            } else if (groupType.equals(String.valueOf(20))) {
                if (statusList.contains(20)) {
                    statusList.clear();
                    statusList.add(20);
                } else {
                    statusList.clear();
                    statusList.add(-1); //查询不到任何数据
                }
            } else if (groupType.equals(String.valueOf(50))) {
                if (statusList.contains(50)) {
                    statusList.clear();
                    statusList.add(50);
                } else {
                    statusList.clear();
                    statusList.add(-1); //查询不到任何数据
                }
            }

            condition.setStatusList(statusList);
        }

        //待审核条件
        List<Integer> statusList = condition.getStatusList();
        // This reads the final list, so it also applies when groupType is empty and the caller's
        // own list includes 50.
        if (!CollectionUtils.isEmpty(statusList) && statusList.contains(50)) {
            condition.setCheckCanAudit(true);
        }

        //问题关注范围
        boolean hasUserCareScope = !(!CollectionUtils.isEmpty(statusList) && statusList.size() == 1 && statusList.contains(30));
        if (hasUserCareScope) {
            List<UserCareScope> userCareScopes = UserCareScopeManager.getInstance().getUserCareScopes(projectId, userId);
            if (!CollectionUtils.isEmpty(userCareScopes)) {
                condition.setUserCareScopeList(userCareScopes);
            }
        }
    }


    /**
     * An empty id list only shows a toast. Otherwise a date picker opens with 0 as its initial
     * value, and each picked date leads to a confirmation dialog. On OK, the time is written for
     * all ids through IssueManager.updateRepairTime.
     */
    public static void showAppointDialog(final Context context, final List<String> issueIds, final Runnable callback) {

        if (issueIds.size() <= 0) {
            ToastUtil.show(context, context.getString(R.string.no_issue_to_appoint));
            return;
        }

        SelectDateDialogFragment selectDateDialogFragment = new SelectDateDialogFragment(0L, new SelectDateDialogFragment.OnDateSelectListener() {
            @Override
            public void onDateSelected(long date) {

                // A picked date moves to the end of its day, so the deadline covers that whole
                // day. 0 is kept as is, because it signals clearing the repair time.
                if (date != 0) {
                    date = DateUtils.getEndOfDay(date);
                }

                String msg;
                if (date == 0) {
                    msg = context.getString(R.string.confirm_cancel_appoint_time, "" + issueIds.size());
                } else {
                    msg = context.getString(R.string.confirm_appoint_time, "" + issueIds.size(), DateUtils.formatDate(date));
                }

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle(context.getString(R.string.hint));
                alertDialog.setMessage(msg);
                // The inner listener can capture only effectively final values, and date was
                // reassigned above, so it is copied into a final local.
                final long finalTime = date;
                alertDialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IssueManager.getInstance().updateRepairTime(issueIds, Long.valueOf(finalTime));

                        if (finalTime == 0) {
                            ToastUtil.show(context, context.getString(R.string.cancel_appoint_success));
                        } else {
                            ToastUtil.show(context, context.getString(R.string.appoint_success));
                        }

                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
                alertDialog.setNegativeButton(R.string.common_cancel, null);
                alertDialog.show();
            }
        });
        // The cast requires context to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        selectDateDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), SelectDateDialogFragment.TAG);
    }

    /**
     * The map is keyed by the strings in statusGroupList. Each key maps to how many issues match
     * the condition after applyStatusFilter for that key, and duplicate keys keep the last count.
     * Queries run on a new thread, and the consumer receives the map once on the main thread.
     */
    public static void countIssuesPerUser(final IssueFilterCondition condition, final List<String> statusGroupList, Consumer<Map<String, Integer>> consumer) {
        Observable.create(new ObservableOnSubscribe<Map<String, Integer>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, Integer>> emitter) throws Exception {
                Map<String, Integer> statusMap = new HashMap<>();
                for (String status : statusGroupList) {
                    // Each group works on a clone because applyStatusFilter mutates its condition,
                    // and later groups must start from the caller's unchanged filter.
                    IssueFilterCondition mergedFilterCondition = condition.clone();
                    IssueAppointHelper.applyStatusFilter(mergedFilterCondition, status);
                    int count = IssueManager.getInstance().queryIssues(mergedFilterCondition).size();
                    statusMap.put(status, count);
                }

                emitter.onNext(statusMap);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(consumer);
    }
}

/*
 * Shows and edits the handover record for one area of one task: issue counts, three kinds of meter
 * readings, key handover, expected handover date, a remark, the "house received" flag and three
 * signatures, and builds a report preview. onCreate loads the task, area, handover record and
 * issues on a background thread, then initViews binds and fills the views on the UI thread. The
 * handlers share one in-memory repossessionInfo, change it and persist it through
 * RepossessionManager calls. The meter and signature screens are started for a result (request
 * codes 13 and 10), and onActivityResult refreshes the matching views; onPause saves a changed
 * remark.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.helper.HouseReportBuilder;
import cn.nordalix.buildingqm.ui.adapter.MeterRecordAdapter;
import cn.nordalix.buildingqm.ui.activity.ReportPreviewActivity;
import cn.nordalix.buildingqm.ui.fragment.EntrustKeyDialogFragment;
import cn.nordalix.buildingqm.widget.IssueColorLayout;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.widget.NoScrollListView;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;
import cn.nordalix.inspectionframework.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Also receives the key count chosen in EntrustKeyDialogFragment through onEntrustKeyCountChange.
 */
public class InspectionReportActivity extends BaseInspectionActivity implements EntrustKeyDialogFragment.OnEntrustKeyCountChangeListener {

    //views
    private Context activityContext;
    private TextView areaInfoText;
    private TextView issueTotalCountText;
    private IssueColorLayout issueColorLayout;
    private TextView addThreeMeterText;
    private NoScrollListView meterRecordList;
    private LinearLayout homeownerHadReceiveKeyLayout;
    private CheckBox homeownerHadReceiveKeyCheckBox;
    private LinearLayout homeownerEntrustKeyCountLayout;
    private TextView homeownerEntrustKeyCountText;
    private LinearLayout hopeReceiveHouseTimeLayout;
    private TextView hopeReceiveHouseTimeText;
    private ClearableEditText commentEdit;
    private LinearLayout homeownerHadReceiveHouseLayout;
    private CheckBox homeownerHadReceiveHouseCheckBox;
    private LinearLayout homeownerSignLayout;
    private TextView homeownerSignText;
    private LinearLayout accompanyingInspectorSignLayout;
    private TextView accompanyingInspectorSignText;
    private LinearLayout homeownerRepairConfirmSignLayout;
    private TextView homeownerRepairConfirmSignText;
    /**
     * Visible only while issues exist and the house is marked received or the homeowner has
     * signed; see updateRepairFollowVisibility.
     */
    private ViewGroup repairFollowLayout;

    //data
    private Task task;
    private Area area;
    private RepossessionInfo repossessionInfo;
    /**
     * Filled in loadRepossessionInfo with the task id and this area's id before the issue query
     * runs.
     */
    private IssueFilterCondition issueFilterCondition = new IssueFilterCondition();
    /**
     * Assigned on the background thread; stays null until loading finishes, and is later used both
     * for the counts and for building the report.
     */
    private List<Issue> issues;
    /**
     * Number of issues excluding those with status 10; it decides whether the issue colours and
     * the repair follow-up section are shown.
     */
    private int issueTotalCount;
    private MeterRecordAdapter meterAdapter;
    /**
     * Stored readings plus one placeholder row per missing meter type, so the list always has at
     * least one row for each of types 1, 2 and 3; row positions in the list view index into this
     * list.
     */
    private List<RepossessionMeterRecord> meterRecords = new ArrayList<>();
    /**
     * Set when the record is already marked received (status 2) and RepossessionManager reports no
     * pending status log; it then blocks toggling the received flag in the normal click path.
     */
    private boolean receiveHouseLocked = false;

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(R.layout.activity_inspection_report);
        setToolbarTitle(R.string.inspection_report);
        // The database reads run off the main thread; the views are only looked up in
        // onPostExecute, so until loading ends every view field is null, which onPause checks.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected void onPreExecute() {
                LoadingDialogManager.getInstance().showLoading(InspectionReportActivity.this);
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                //onBackground
                loadRepossessionInfo();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                //onUIThread
                initViews();
                LoadingDialogManager.getInstance().dismissLoading();
            }
        }.execute();
    }

    private void loadRepossessionInfo() {
        //task
        Long taskId = getIntent().getLongExtra("TASK_ID", BuildingConstants.INVALID_LONG_ID);
        task = TaskBiz.getInstance().getTaskById(taskId);
        //area
        Long areaId = getIntent().getLongExtra("AREA_ID", BuildingConstants.INVALID_LONG_ID);
        area = AreaManager.getInstance().getAreaById(areaId);
        //repossession info
        repossessionInfo = RepossessionManager.getInstance().findRepossessionInfo(taskId, area.getId());
        if (repossessionInfo == null) {
            repossessionInfo = new RepossessionInfo();
            // The current time in milliseconds serves as the id of a newly created record.
            repossessionInfo.setId(System.currentTimeMillis());
            repossessionInfo.setProject_id(task.getProject_id());
            repossessionInfo.setTask_id(taskId);
            repossessionInfo.setArea_id(area.getId());
            repossessionInfo.setArea_path_and_id(AreaManager.getInstance().getAreaPathString(area));
            repossessionInfo.setHouse_owner_name(null);
            repossessionInfo.setHouse_owner_phone(null);
            repossessionInfo.setStatus(null);
            repossessionInfo.setHas_take_key(false);
            repossessionInfo.setTrust_key_count(null);
            repossessionInfo.setKey_client_update_at(null);
            repossessionInfo.setSign_status(null);
            repossessionInfo.setSign_md5_list(null);
            repossessionInfo.setSign_client_update_at(null);
            repossessionInfo.setAccompany_sign_md5_list(null);
            repossessionInfo.setAccompany_sign_client_update_at(null);
            repossessionInfo.setRepair_status(null);
            repossessionInfo.setRepair_sign_md5_list(null);
            repossessionInfo.setRepair_client_update_at(null);
            repossessionInfo.setRemark(null);
            // A new record is stamped with the calibrated clock rather than the device clock,
            // marked not deleted (0), and given upload flag 1 before it is saved.
            repossessionInfo.setUpdated(TimeCalibrationHelper.getCalibratedTime());
            repossessionInfo.setDeleted(0L);
            repossessionInfo.setUpload_flag(1);
            RepossessionManager.getInstance().saveRepossessionInfo(repossessionInfo);
        } else {
            // Status 2 is the "house received" value, matching the checkbox mapping in initViews
            // and onClick.
            if (ObjectUtils.isEqual(repossessionInfo.getStatus(), 2)) {
                //如果存在已收房的记录，则需要根据状态记录表判断是否能编辑收房标记
                if (!RepossessionManager.getInstance().hasPendingStatusLog(repossessionInfo)) {
                    receiveHouseLocked = true;
                }
            }
        }
        //issues
        issueFilterCondition.setTaskId(task.getTask_id());
        issueFilterCondition.setAreaIdInPath(area.getId());
        issues = IssueManager.getInstance().queryIssues(issueFilterCondition);
    }

    private void initViews() {
        //areaInfoText
        areaInfoText = (TextView) findViewById(R.id.tv_area_info);
        areaInfoText.setText(getString(R.string.room_num, AreaManager.getInstance().getAreaFullName(area)));
        //issueTotalCountText
        issueTotalCountText = (TextView) findViewById(R.id.tv_issue_total_count);
        //issueColorLayout
        issueColorLayout = (IssueColorLayout) findViewById(R.id.icl_issue_color);
        // The colour layout is reset before the counts are applied; updateIssueCount only makes it
        // visible when at least one counted issue exists.
        issueColorLayout.resetViews();
        updateIssueCount();
        //addThreeMeterText
        addThreeMeterText = (TextView) findViewById(R.id.tv_add_three_meter);
        //meterRecordList
        meterRecordList = (NoScrollListView) findViewById(R.id.nslv_three_meter_record);
        //homeownerHadReceiveKeyLayout
        homeownerHadReceiveKeyLayout = (LinearLayout) findViewById(R.id.ll_homeowner_had_receive_key);
        //homeownerHadReceiveKeyCheckBox
        homeownerHadReceiveKeyCheckBox = (CheckBox) findViewById(R.id.cb_homeowner_had_receive_key);
        //homeownerEntrustKeyCountLayout
        homeownerEntrustKeyCountLayout = (LinearLayout) findViewById(R.id.ll_homeowner_entrust_key_count);
        //homeownerEntrustKeyCountText
        homeownerEntrustKeyCountText = (TextView) findViewById(R.id.tv_homeowner_entrust_key_count);
        //hopeReceiveHouseTimeLayout
        hopeReceiveHouseTimeLayout = (LinearLayout) findViewById(R.id.ll_homeowner_hope_receive_house_time);
        //hopeReceiveHouseTimeText
        hopeReceiveHouseTimeText = (TextView) findViewById(R.id.tv_homeowner_hope_receive_house_time);
        commentEdit = (ClearableEditText) findViewById(R.id.cet_comment);
        //homeownerHadReceiveHouseLayout
        homeownerHadReceiveHouseLayout = (LinearLayout) findViewById(R.id.ll_homeowner_had_receive_house);
        //homeownerHadReceiveHouseCheckBox
        homeownerHadReceiveHouseCheckBox = (CheckBox) findViewById(R.id.cb_homeowner_had_receive_house);
        //homeownerSignLayout
        homeownerSignLayout = (LinearLayout) findViewById(R.id.ll_homeowner_sign);
        //homeownerSignText
        homeownerSignText = (TextView) findViewById(R.id.tv_homeowner_sign);
        //accompanyingInspectorSignLayout
        accompanyingInspectorSignLayout = (LinearLayout) findViewById(R.id.ll_accompanying_inspector_sign);
        //accompanyingInspectorSignText
        accompanyingInspectorSignText = (TextView) findViewById(R.id.tv_accompanying_inspector_sign);
        //homeownerRepairConfirmSignLayout
        homeownerRepairConfirmSignLayout = (LinearLayout) findViewById(R.id.ll_homeowner_repair_confirm_sign);
        //homeownerRepairConfirmSignText
        homeownerRepairConfirmSignText = (TextView) findViewById(R.id.tv_homeowner_repair_confirm_sign);
        repairFollowLayout = (ViewGroup) findViewById(R.id.layout_repair_follow);

        //set onClickListener
        addThreeMeterText.setOnClickListener(this);
        homeownerHadReceiveKeyLayout.setOnClickListener(this);
        homeownerEntrustKeyCountLayout.setOnClickListener(this);
        hopeReceiveHouseTimeLayout.setOnClickListener(this);
        homeownerSignLayout.setOnClickListener(this);
        accompanyingInspectorSignLayout.setOnClickListener(this);
        homeownerRepairConfirmSignLayout.setOnClickListener(this);
        homeownerHadReceiveHouseLayout.setOnClickListener(this);
        // Created without data; refreshMeterRecords below supplies the list, including placeholder
        // rows.
        meterAdapter = new MeterRecordAdapter(this, null);
        meterRecordList.setAdapter(meterAdapter);
        meterRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RepossessionMeterRecord item = meterRecords.get(position);
                Intent intent = new Intent(activityContext, MeterActivity.class);
                intent.putExtra("REPOSSESSION_ID", repossessionInfo.getId());
                // Placeholder rows have no uuid, so MeterActivity gets the meter type to create a
                // new reading; saved rows pass their uuid so the existing reading is edited.
                // Request code 13 is matched in onActivityResult.
                if (item.getUuid() == null) {
                    intent.putExtra("METER_RECORD_TYPE", item.getMeter_type());
                } else {
                    intent.putExtra("METER_RECORD_UUID", item.getUuid());
                }
                startActivityForResult(intent, 13);
            }
        });
        refreshMeterRecords();
        //set status
        if (repossessionInfo.getHas_take_key() != null) {
            homeownerHadReceiveKeyCheckBox.setChecked(repossessionInfo.getHas_take_key());
            if (repossessionInfo.getHas_take_key()) {
                //显示委托钥匙数
                if (repossessionInfo.getTrust_key_count() != null) {
                    homeownerEntrustKeyCountText.setText(repossessionInfo.getTrust_key_count() + "");
                }
            }
        }
        // A date of 0 counts as unset, the same value onDateSelected stores when the date is
        // cleared.
        if (repossessionInfo.getExpect_date() != null && repossessionInfo.getExpect_date() != 0L) {
            hopeReceiveHouseTimeText.setText(DateUtils.formatDate(repossessionInfo.getExpect_date()));
        }
        //带看备注
        if (!TextUtils.isEmpty(repossessionInfo.getRemark())) {
            commentEdit.setText(repossessionInfo.getRemark());
        }
        //房主收房标记
        if (repossessionInfo.getStatus() != null) {
            if (repossessionInfo.getStatus() == 2) {
                homeownerHadReceiveHouseCheckBox.setChecked(true);
            } else {
                homeownerHadReceiveHouseCheckBox.setChecked(false);
            }
        }
        //房主签名
        if (!TextUtils.isEmpty(repossessionInfo.getSign_md5_list())) {
            //已签名
            homeownerSignText.setText(R.string.already_sign);
        }
        // Runs after the "already signed" check, so a rejection (sign status 2) overrides that
        // text with the rejection label and the stored comment.
        if (repossessionInfo.getSign_status() != null && repossessionInfo.getSign_status() == 2) {
            //拒绝签字
            homeownerSignText.setText(getString(R.string.reject_receive_house) + "("
                    + repossessionInfo.getSign_comment() + ")");
        }
        //陪同人员签名
        if (!TextUtils.isEmpty(repossessionInfo.getAccompany_sign_md5_list())) {
            //已签名
            accompanyingInspectorSignText.setText(R.string.already_sign);
        }
        //房主维修确认单签名
        if (!TextUtils.isEmpty(repossessionInfo.getRepair_sign_md5_list())) {
            homeownerRepairConfirmSignText.setText(R.string.already_sign);
        }
        // Repair status 1 overrides the "already signed" text set just above with "needs repair
        // again".
        if (repossessionInfo.getRepair_status() != null && repossessionInfo.getRepair_status() == 1) {
            homeownerRepairConfirmSignText.setText(R.string.need_repair_again);
        }
        // Must run last because it reads the sign text and checkbox state set above.
        updateRepairFollowVisibility();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // commentEdit is still null if the screen pauses before background loading has finished
        // and initViews has run.
        if (commentEdit == null) {
            return;
        }
        String oldComment = repossessionInfo.getRemark();
        String newComment = commentEdit.getText().toString();
        // Saves when there was no remark and the new text is not blank, or when an existing remark
        // changed, including being cleared. For example, null and "  " is not saved, while "a" and
        // "" is saved as an empty remark.
        if ((oldComment == null && !TextUtils.isEmpty(newComment.trim()))
                || (oldComment != null && !oldComment.equals(newComment))) {
            repossessionInfo.setRemark(newComment);
            RepossessionManager.getInstance().recordRemark(repossessionInfo);
        }
    }

    /**
     * Reloads stored readings by record id, counts them per meter type (1, 2 and 3), and appends a
     * "no input" placeholder for each type with no reading. For example, readings of types 1, 1
     * and 3 give four rows: those three plus a placeholder of type 2.
     */
    private void refreshMeterRecords() {
        if (repossessionInfo.getId() != null) {
            //要刷新的时候才清，并添加默认的
            meterRecords.clear();
            meterRecords.addAll(RepossessionManager.getInstance().listMeterRecordsByRepossessionId(repossessionInfo.getId()));
            int waterCount = 0, electricCount = 0, gasCount = 0;
            for (RepossessionMeterRecord record : meterRecords) {
                if (record.getMeter_type() == 1) {
                    electricCount ++;
                } else if (record.getMeter_type() == 2) {
                    gasCount ++;
                } else if (record.getMeter_type() == 3) {
                    waterCount ++;
                }
            }
            if (electricCount == 0) {
                RepossessionMeterRecord electricRecord = new RepossessionMeterRecord();
                electricRecord.setMeter_type(1);
                electricRecord.setContent(getString(R.string.no_input));
                meterRecords.add(electricRecord);
            }
            if (gasCount == 0) {
                RepossessionMeterRecord gasRecord = new RepossessionMeterRecord();
                gasRecord.setMeter_type(2);
                gasRecord.setContent(getString(R.string.no_input));
                meterRecords.add(gasRecord);
            }
            if (waterCount == 0) {
                RepossessionMeterRecord waterRecord = new RepossessionMeterRecord();
                waterRecord.setMeter_type(3);
                waterRecord.setContent(getString(R.string.no_input));
                meterRecords.add(waterRecord);
            }
            // The adapter is handed the rebuilt list each time, so the rows follow the same order
            // as meterRecords and item clicks map correctly.
            meterAdapter.setData(meterRecords);
        }
    }

    /**
     * Counts issues per status in a SparseIntArray and excludes status 10 from the total; for
     * example, five issues of which two have status 10 give a total of 3.
     */
    private void updateIssueCount() {
        //按状态分组统计问题
        SparseIntArray sparseIntArray = new SparseIntArray();
        int status;
        int issueCount;
        for (Issue issue : issues) {
            status = issue.getStatus();
            issueCount = sparseIntArray.get(status, 0);
            sparseIntArray.put(status, issueCount + 1);
        }
        int ignoredStatus = 10;
        issueTotalCount = issues.size() - sparseIntArray.get(ignoredStatus, 0);
        if (issueTotalCount == 0) {
            //问题条数为0
            issueTotalCountText.setText(getString(R.string.no_issue));
        } else {
            //问题条数大于0
            issueTotalCountText.setText(getString(R.string.issue_count, issueTotalCount + ""));
            // The colour layout receives the full issue list, including status 10 issues; only the
            // total text excludes them.
            issueColorLayout.setIssueNumber(issues);
            issueColorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Rapid repeated taps are dropped, so a double tap cannot toggle a checkbox twice or open
        // two screens.
        if (!ClickFilter.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_add_three_meter:
                    //三表记录处于可添加状态时，才可以添加或编辑
                    if (RepossessionManager.getInstance().isActive(repossessionInfo)) {
                        Intent intent = new Intent(this, MeterActivity.class);
                        intent.putExtra("REPOSSESSION_ID", repossessionInfo.getId());
                        startActivityForResult(intent, 13);
                    } else {
                        ToastUtil.showToast(this, getString(R.string.can_not_add_meter_after_receive_house));
                    }
                    break;
                case R.id.ll_homeowner_had_receive_key:
                    //已经委托了钥匙
                    if (repossessionInfo.getTrust_key_count() != null && repossessionInfo.getTrust_key_count() > 0) {
                        ToastUtil.showToast(this, getString(R.string.already_entrust_key));
                        break;
                    }
                    // performClick toggles the checkbox first, so isChecked then returns the new
                    // state that is stored and recorded.
                    homeownerHadReceiveKeyCheckBox.performClick();
                    repossessionInfo.setHas_take_key(homeownerHadReceiveKeyCheckBox.isChecked());
                    RepossessionManager.getInstance().recordKeyTake(repossessionInfo);
                    break;
                case R.id.ll_homeowner_entrust_key_count:
                    // The key count dialog opens only when the key is marked taken, starting from
                    // the stored count or 0.
                    if (homeownerHadReceiveKeyCheckBox.isChecked()) {
                        EntrustKeyDialogFragment fragment = EntrustKeyDialogFragment.newInstance(repossessionInfo.getTrust_key_count() != null ? repossessionInfo.getTrust_key_count() : 0);
                        fragment.show(getSupportFragmentManager(), EntrustKeyDialogFragment.class.getSimpleName());
                    } else {
                        ToastUtil.showToast(this, getString(R.string.please_receive_key_first));
                    }
                    break;
                case R.id.ll_homeowner_hope_receive_house_time:
                    // A null stored date is passed to the dialog as 0.
                    long dateLong = repossessionInfo.getExpect_date() == null ? 0L : repossessionInfo.getExpect_date();
                    SelectDateDialogFragment dateDialogFragment = new SelectDateDialogFragment(dateLong, new SelectDateDialogFragment.OnDateSelectedListener() {
                        @Override
                        public void onDateSelected(long dateLong) {
                            // 0 means the date was cleared and shows "please select"; any other
                            // value is converted with toServerTime before it is displayed and
                            // stored. The date is persisted through the same recordRemark call
                            // used for the remark.
                            if (dateLong == 0L) {
                                hopeReceiveHouseTimeText.setText(getResources().getString(R.string.please_select));
                            } else {
                                dateLong = DateUtils.toServerTime(dateLong);
                                hopeReceiveHouseTimeText.setText(DateUtils.formatDate(dateLong));
                            }
                            repossessionInfo.setExpect_date(dateLong);
                            RepossessionManager.getInstance().recordRemark(repossessionInfo);
                        }
                    });
                    dateDialogFragment.show(getSupportFragmentManager().beginTransaction(), SelectDateDialogFragment.TAG);
                    break;
                case R.id.ll_homeowner_had_receive_house:
                    // When checking the received flag on a record whose homeowner refused to sign
                    // (sign status 2), a confirmation dialog is shown first; on OK the flag is
                    // toggled, the status is recorded, and the refusal is cleared (sign status 0,
                    // empty signature list) so the homeowner must sign again.
                    if (!homeownerHadReceiveHouseCheckBox.isChecked() && repossessionInfo.getSign_status() != null && repossessionInfo.getSign_status() == 2) {
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(InspectionReportActivity.this);
                        builder1.setTitle(R.string.hint);
                        builder1.setMessage(getString(R.string.had_reject_house_hint_dialog_message));
                        builder1.setPositiveButton(R.string.common_ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        homeownerHadReceiveHouseCheckBox.performClick();
                                        // Unchecked maps to status 1 and checked to status 2.
                                        int receiveHouseStatus = 1;
                                        if (homeownerHadReceiveHouseCheckBox.isChecked()) {
                                            receiveHouseStatus = 2;
                                        }
                                        repossessionInfo.setStatus(receiveHouseStatus);
                                        RepossessionManager.getInstance().recordStatusChange(repossessionInfo);
                                        repossessionInfo.setSign_status(0);
                                        repossessionInfo.setSign_md5_list("");
                                        RepossessionManager.getInstance().recordSign(repossessionInfo);
                                        homeownerSignText.setText(R.string.please_sign);

                                    }
                                });
                        builder1.setNegativeButton(R.string.common_cancel,
                                null);
                        builder1.show();
                    } else {
                        // The lock blocks the toggle only in this branch; the confirmation dialog
                        // path above does not check it.
                        if (receiveHouseLocked) {
                            ToastUtil.showToast(this, R.string.can_not_reject_receive_house);
                        } else {
                            homeownerHadReceiveHouseCheckBox.performClick();
                            int receiveHouseStatus = 1;
                            if (homeownerHadReceiveHouseCheckBox.isChecked()) {
                                receiveHouseStatus = 2;
                            }
                            repossessionInfo.setStatus(receiveHouseStatus);
                            RepossessionManager.getInstance().recordStatusChange(repossessionInfo);
                        }
                    }
                    // In the dialog branch this runs before the user answers, so it reflects the
                    // state before any confirmation.
                    updateRepairFollowVisibility();
                    break;
                case R.id.ll_homeowner_sign:
                    startSignActivity(0);
                    break;
                case R.id.ll_accompanying_inspector_sign:
                    startSignActivity(1);
                    break;
                case R.id.ll_homeowner_repair_confirm_sign:
                    startSignActivity(2);
                    break;
            }
        }
    }

    /**
     * Type 0 is the homeowner signature, 1 the accompanying inspector and 2 the repair
     * confirmation; request code 10 routes the result to the signature branch of onActivityResult.
     */
    private void startSignActivity(int type) {
        Intent signIntent = new Intent(InspectionReportActivity.this, SignActivity.class);
        signIntent.putExtra("sign_type", type);
        signIntent.putExtra("REPOSSESSION_ID", repossessionInfo.getId());
        startActivityForResult(signIntent, 10);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From MeterActivity, result codes 10, 11 and 12 trigger a reload of the meter rows; any
        // other code changes nothing.
        if (requestCode == 13) {
            switch (resultCode) {
                case 10:
                case 11:
                case 12:
                    refreshMeterRecords();
                    break;
                default:
                    break;
            }
        } else if (requestCode == 10) {
            // From SignActivity: 13 homeowner signed, 14 homeowner refused, 15 inspector signed,
            // 16 repair confirmation signed, 17 repair needed again.
            switch (resultCode) {
                case 13:
                    homeownerSignText.setText(R.string.already_sign);
                    // Only the homeowner signature affects the repair follow-up section, because
                    // updateRepairFollowVisibility compares this text.
                    updateRepairFollowVisibility();
                    break;
                case 14:
                    //拒绝签字
                    homeownerSignText.setText(getString(R.string.reject_receive_house) + "("
                            + repossessionInfo.getSign_comment() + ")");
                    break;
                case 15:
                    accompanyingInspectorSignText.setText(R.string.already_sign);
                    break;
                case 16:
                    homeownerRepairConfirmSignText.setText(R.string.already_sign);
                    break;
                case 17:
                    homeownerRepairConfirmSignText.setText(R.string.need_repair_again);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report_preview, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case R.id.action_report_preview:
                // Reads three project settings and passes them, with the loaded task, area,
                // record, issues and meter rows (placeholders included), to HouseReportBuilder; a
                // null file path means building failed and only a toast is shown.
                boolean reportItemEnable = isHouseOwnerSignRequired();
                List<String> reportItems = getReportItemNames();
                String lawClause = getLawClause();
                String filePath = HouseReportBuilder.buildReport(this, task, area, reportItemEnable, repossessionInfo, issues, meterRecords, reportItems, lawClause);
                if (filePath != null) {
                    ReportPreviewActivity.start(this, AreaManager.getInstance().getAreaFullName(area), filePath);
                } else {
                    ToastUtil.showToast(this, R.string.create_report_page_failed);
                }
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    private boolean isHouseOwnerSignRequired() {
        String resultValue = ProjSettingManager.getInstance().getProjSettingValue(Long.valueOf(task.getProject_id()), "PROJ_YDYF_YFBG_HOUSE_OWNER");
        // Returns true only when the project setting equals the localized "yes" string; a missing
        // or empty setting gives false.
        return !TextUtils.isEmpty(resultValue) && resultValue.equals(getString(R.string.yes));
    }

    private List<String> getReportItemNames() {
        List<String> itemNames = new ArrayList<>();
        String resultValue = ProjSettingManager.getInstance().getProjSettingValue(Long.valueOf(task.getProject_id()), "PROJ_YDYF_YFBG_YSXM");
        if (!TextUtils.isEmpty(resultValue)) {
            // The setting is split on commas; for example, "A,B" gives ["A", "B"]. Arrays.asList
            // returns a fixed-size list, and an empty setting yields an empty list.
            itemNames = Arrays.asList(resultValue.split(","));
        }
        return itemNames;
    }

    private String getLawClause() {
        String resultValue = ProjSettingManager.getInstance().getProjSettingValue(Long.valueOf(task.getProject_id()), "PROJ_YDYF_YFBG_LAW");
        // Falls back to the built-in law clause text when the project has none.
        if (TextUtils.isEmpty(resultValue)) {
            resultValue = getString(R.string.law_clause);
        }
        return resultValue;
    }

    @Override
    public void onEntrustKeyCountChange(int count) {
        homeownerEntrustKeyCountText.setText(count + "");
        // Records the count only when none was stored or it differs; for example, stored 2 and
        // chosen 2 only updates the text, while stored 2 and chosen 3 is saved through
        // recordKeyTake.
        if ((repossessionInfo.getTrust_key_count() == null) || (repossessionInfo.getTrust_key_count() != null && repossessionInfo.getTrust_key_count() != count)) {
            repossessionInfo.setTrust_key_count(count);
            RepossessionManager.getInstance().recordKeyTake(repossessionInfo);
        }
    }

    /**
     * TASK_ID is always put; AREA_ID is added only when non-null, and loadRepossessionInfo then
     * falls back to INVALID_LONG_ID.
     */
    public static void start(@NonNull Activity parentActivity, @NonNull Long taskId, @NonNull Long areaId) {
        Intent intent = new Intent(parentActivity, InspectionReportActivity.class);
        intent.putExtra("TASK_ID", taskId);
        if (areaId != null) {
            intent.putExtra("AREA_ID", areaId);
        }
        parentActivity.startActivity(intent);
    }

    private void updateRepairFollowVisibility() {
        // Shown only while counted issues exist and either the received flag is checked or the
        // homeowner sign text equals "already signed"; because it compares the displayed text,
        // callers must set that text before calling.
        if ((homeownerHadReceiveHouseCheckBox.isChecked() || homeownerSignText.getText().toString().equals(getString(R.string.already_sign))) && (issueTotalCount > 0)) {
            repairFollowLayout.setVisibility(View.VISIBLE);
        } else {
            repairFollowLayout.setVisibility(View.GONE);
        }
    }

}

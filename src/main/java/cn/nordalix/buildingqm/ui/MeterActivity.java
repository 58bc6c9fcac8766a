/*
 * Records one utility meter reading for a house handover: the meter kind (water, electricity or
 * gas), a required description and optional photos. onCreate loads the handover and any existing
 * meter record named by the intent, then initViews fills the form and wires the photo grid, whose
 * add cell launches the camera and whose result comes back through onActivityResult. The meter
 * kind is kept in meterType and changed only through setMeterType, from the intent, the stored
 * record or the picker dialog. saveMeter runs from the done menu item: it validates the form,
 * stores the photos and the record, flags the task for update and finishes with result code 10.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.PhotoHelper;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;
import cn.nordalix.inspectionframework.widget.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 抄表类
 */
public class MeterActivity extends BaseInspectionActivity implements View.OnClickListener{

    private TextView meterTypeText;
    private NoScrollGridView photoGridView;
    private PhotoInfoCallback photoAdapter;
    private ClearableEditText describeEditText;
    private TextView dataTitleText;
    /**
     * Holds this activity so anonymous listeners and helpers can use it as a Context or cast it
     * back to Activity.
     */
    private Context context;

    /**
     * Handover loaded in onCreate from REPOSSESSION_ID; saveMeter checks it is still active and
     * reads its id, task and area when building a new record.
     */
    private RepossessionInfo repossession;
    /**
     * Existing record being edited, or null for a new one; saveMeter creates it on the first save
     * and reuses it after that.
     */
    private RepossessionMeterRecord meterRecord;

    //表的类型 1水 2电 3气
    private int meterType = -1;

    /**
     * Path of the temporary image the camera writes to; set when a photo is added and read in
     * onActivityResult, so it is put in the saved state to survive the activity being recreated
     * while the camera is open.
     */
    private String drawingFilePath;

    @Override
    protected boolean hideToolbarShadow() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Restore the pending photo path first so that a camera result arriving after recreation
        // still finds its file.
        if (savedInstanceState != null) {
            drawingFilePath = savedInstanceState.getString("DRAWING_FILE_PATH");
        }
        setContentView(R.layout.activity_three_meter);
        setTitleRes(R.string.three_meter);
        if (getIntent() != null) {
            // The id is -1 when the extra is absent.
            Long repossessionId = getIntent().getLongExtra("REPOSSESSION_ID", -1L);
            String meterRecordUuid = getIntent().getStringExtra("METER_RECORD_UUID");
            repossession = RepossessionManager.getInstance().loadRepossessionInfo(repossessionId);
            meterRecord = RepossessionManager.getInstance().loadMeterRecord(meterRecordUuid);
            // A missing handover only shows a toast; the screen still opens.
            if (repossession == null) {
                ToastUtil.show(context, "can't get repossession id");
            }
            // Type preselected by the caller, -1 when absent; an existing record's stored type
            // replaces it in initViews.
            meterType = getIntent().getIntExtra("METER_RECORD_TYPE", -1);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("DRAWING_FILE_PATH", drawingFilePath);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {

            // The done action saves; saveMeter finishes the activity only when validation passes.
            case R.id.action_done:
                saveMeter();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        findViewById(R.id.layout_select_meter).setOnClickListener(this);

        dataTitleText = (TextView) findViewById(R.id.tv_instrument_data_title);
        meterTypeText = (TextView) findViewById(R.id.tv_meter_result);
        // Apply a preselected type only when one was passed; -1 leaves the label and unit title as
        // laid out.
        if (meterType != -1) {
            setMeterType(meterType);
        }

        describeEditText = (ClearableEditText) findViewById(R.id.et_three_meter_describe);

        photoGridView = (NoScrollGridView) findViewById(R.id.gv_photo);

        List<PhotoInfo> photoInfoList = new ArrayList<>();
        // Editing an existing record: its stored type wins over the intent's, and its description
        // and photos, looked up by the stored MD5 list, prefill the form.
        if (meterRecord != null){
            meterType = meterRecord.getMeter_type();
            switch (meterType){
                case 1:
                    meterTypeText.setText(getString(R.string.water_meter));
                    break;
                case 2:
                    meterTypeText.setText(getString(R.string.electric_meter));
                    break;
                case 3:
                    meterTypeText.setText(getString(R.string.gas_meter));
                    break;
            }
            describeEditText.setText(meterRecord.getContent());
            photoInfoList = FileResourceHelper.getInstance()
                    .getPhotoInfosByMd5s(meterRecord.getDrawing_md5_list());
            setMeterType(meterType);
        }

        BasePhotoAdapterConfig config = new BasePhotoAdapterConfig();
        // Enables the add-photo cell in the grid.
        config.setTakePhoto(true);

        photoAdapter = new PhotoInfoCallback(this, photoInfoList, config);
        photoAdapter.setOnPhotoClickListener(new PhotoInfoCallback.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(PhotoInfoCallback photoAdapter, int position) {
                // Opens the gallery at the tapped photo.
                PhotoGalleryActivity.start(MeterActivity.this.context, photoAdapter.getPhotoPaths(), position);
            }
        });
        photoAdapter.setOnAddPhotoListener(new PhotoInfoCallback.OnAddPhotoListener() {
            @Override
            public void onAddPhoto(PhotoInfoCallback photoAdapter) {
                String mediaDirPath = MediaPathManager.getInstance()
                        .getMediaDirectory(1, 3);
                String fileName = UserSession.getInstance().getDisplayName();
                // A new temp path is generated for each capture and kept in drawingFilePath;
                // onActivityResult imports that file into a directory built with the same
                // arguments, so the two calls must stay in step.
                drawingFilePath = PhotoHelper.getTempImagePath(context, mediaDirPath);
                PhotoHelper.startCamera((Activity) context, drawingFilePath, fileName,
                        false);
            }

            // Removals need no bookkeeping here because saveMeter reads the adapter's current
            // list.
            @Override
            public void onPhotoRemoved(PhotoInfoCallback photoAdapter, int position) {

            }
        });
        photoGridView.setAdapter(photoAdapter);
    }

    /**
     * 保存抄表内容
     */
    private void saveMeter(){
        //收房后不能再添加抄表
        if (!RepossessionManager.getInstance().isActive(repossession)) {
            ToastUtil.show(this, getString(R.string.can_not_add_meter_after_receive_house));
        } else {
            // Both the description and a meter type are required; a missing type also turns its
            // label to the highlight color, which the picker dialog resets.
            boolean isAllFinished = true;
            String content = describeEditText.getText().toString().trim(); //描述内容
            if (StringUtil.isEmpty(content)) {
                isAllFinished=false;
            }
            if (meterType == -1){
                isAllFinished = false;
                meterTypeText.setTextColor(getResources().getColor(R.color.high_line_color));
            }

            if (!isAllFinished) {
                ToastUtil.show(this, getString(R.string.please_input_need_content));
            } else {//保存抄表内容
                SaveDescInfo saveDescInfo = new SaveDescInfo();
                // Persists the current photos and returns MD5 lists; index 0 is the photo MD5 list
                // stored on the record.
                saveDescInfo.setPhotoInfoList(photoAdapter.getPhotoInfoList()); //图片
                String[] descFileMd5s = FileResourceHelper.getInstance().saveDescInfo(saveDescInfo);
                String drawingFileMd5List = descFileMd5s[0];

                // First save builds a record with a random uuid, linked to the handover's id, task
                // and area, stamped with the calibrated client time, not deleted, upload flag 1
                // and unsynced. A later save of a record whose upload flag is not 1 sets it to 2,
                // while a record still at 1 keeps 1.
                if (meterRecord == null) {
                    meterRecord = new RepossessionMeterRecord();
                    meterRecord.setUuid(StringUtil.randomUuid());
                    meterRecord.setRepossession_id(repossession.getId());
                    meterRecord.setClient_write_at(TimeCalibrationHelper.getCalibratedTime());
                    meterRecord.setDeleted(0L);
                    meterRecord.setTask_id(repossession.getTask_id());
                    meterRecord.setArea_id(repossession.getArea_id());
                    meterRecord.setUpload_flag(1);
                    meterRecord.setSync_flag(false);
                } else if (meterRecord.getUpload_flag() != 1) {
                    meterRecord.setUpload_flag(2);
                }

                // These fields are refreshed on every save, new or existing; updated uses the
                // device clock, unlike client_write_at.
                meterRecord.setContent(describeEditText.getText().toString().trim()); //描述
                meterRecord.setMeter_type(meterType); //表的类型
                meterRecord.setDrawing_md5_list(drawingFileMd5List);
                meterRecord.setUpdated(System.currentTimeMillis());

                RepossessionManager.getInstance().saveMeterRecord(meterRecord);

                // After the record is stored, the handover's task is marked as needing update.
                Task task = TaskBiz.getInstance().getTaskById(repossession.getTask_id());
                TaskBiz.getInstance().setNeedUpdateById(task.getTask_id(), true);

                ToastUtil.show(context, getString(R.string.save_success));
                // Result code 10 is set only on this successful save path.
                setResult(10);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first; only the meter-type row is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_select_meter:
                // Dialog order is water, electricity, gas, so which 0, 1, 2 maps to type 1, 2, 3;
                // for example tapping the second entry calls setMeterType(2).
                final String[] meterTypeNames = {getString(R.string.water_meter), getString(R.string.electric_meter), getString(R.string.gas_meter)};
                AlertDialog.Builder processTypeBuilder = new AlertDialog.Builder(context);
                processTypeBuilder.setItems(meterTypeNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                setMeterType(1);
                                break;
                            case 1:
                                setMeterType(2);
                                break;
                            case 2:
                                setMeterType(3);
                                break;
                        }
                        // Restores the normal label color in case saveMeter had highlighted the
                        // missing type.
                        meterTypeText.setTextColor(getResources().getColor(R.color.second_text_color));

                    }
                });
                processTypeBuilder.setNegativeButton(R.string.common_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog processTypeMessageDialog = processTypeBuilder.create();
                processTypeMessageDialog.getListView().setSelector(R.drawable.selector_common_list_item);
                processTypeMessageDialog.getListView().setDrawSelectorOnTop(true);
                processTypeMessageDialog.show();
                break;
        }
    }


    /**
     * 抄表类型及单位
     */
    private void setMeterType(int meterType){
        // Only 1, 2 and 3 change anything: each stores the type, shows its name and appends that
        // meter's unit to the reading title; any other value leaves the field and both labels as
        // they were.
        switch (meterType){
            case 1:
                this.meterType = 1;
                meterTypeText.setText(getString(R.string.water_meter));
                dataTitleText.setText(getString(R.string.read_meter_data) + getString(R.string.unit_of_water_meter));
                break;
            case 2:
                this.meterType = 2;
                meterTypeText.setText(getString(R.string.electric_meter));
                dataTitleText.setText(getString(R.string.read_meter_data) + getString(R.string.unit_of_electric_meter));
                break;
            case 3:
                this.meterType = 3;
                meterTypeText.setText(getString(R.string.gas_meter));
                dataTitleText.setText(getString(R.string.read_meter_data) + getString(R.string.unit_of_gas_meter));
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only a taken photo is handled here; every other result goes to the base class.
        if (CameraActivity.isPhotoTaken(requestCode, resultCode)) {
            String mediaDirPath = MediaPathManager.getInstance().getMediaDirectory(1,
                    3);
            // Imports the file at drawingFilePath into the media directory and adds it to the
            // grid's adapter.
            PhotoHelper.importPhoto(context, drawingFilePath, mediaDirPath, photoAdapter);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}

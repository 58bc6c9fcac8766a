/*
 * Captures or shows one of three signatures for a repossession record: the owner's, the
 * accompanying inspector's or the owner's repair confirmation, chosen by the "sign_type" extra.
 * onCreate loads the record and any stored signature path before initView runs, and initView uses
 * them to show either the stored image or the drawing pad. The shared hasSignImage flag then
 * decides which toolbar actions onCreateOptionsMenu offers. Saving writes the pad to a file named
 * by its MD5, registers it as a file resource, stores the MD5 on the record and finishes with a
 * result code per sign type. Rejecting the house or asking for repair again instead clears the
 * matching MD5 and finishes with their own codes.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.ProjectTeamCache;
import cn.nordalix.buildingqm.biz.manager.RepossessionManager;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.buildingqm.db.model.Project;
import cn.nordalix.buildingqm.db.model.RepossessionInfo;
import cn.nordalix.buildingqm.db.model.Team;
import cn.nordalix.buildingqm.db.model.TeamSetting;
import cn.nordalix.buildingqm.ui.fragment.RejectReceiveReasonDialogFragment;
import cn.nordalix.buildingqm.widget.SignView;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DisplayUtil;
import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.framework.util.ImageSizeUtil;
import cn.nordalix.framework.util.Md5Utils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.UUID;

public class SignActivity extends BaseInspectionActivity {
    private TextView saveText;
    /**
     * True while a stored signature image is shown instead of the pad; onCreateOptionsMenu reads
     * it, so the reject and repair actions appear only while drawing.
     */
    private boolean hasSignImage = false;
    private RepossessionInfo repossession;
    /**
     * Local path of the stored signature, null when the record has none; after a save it holds the
     * path of the renamed file.
     */
    private String signPath;
    private boolean signable = true;

    private SignView signView;
    private ImageView signImageView;
    private Button signAgainButton;

    // 0：业主签字，1：陪验人员签字，2：业主维修确认签字
    private int signType = 0;

    @Override
    protected boolean isFullscreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign);
        setToolbarTitle(R.string.sign);

        // Must run before initView, which reads signType and signPath to pick the title and which
        // view to show.
        loadSignInfo();

        initView();
    }

    private void loadSignInfo() {
        Intent intent = getIntent();
        // A missing extra gives -1, in which case repossession stays null and signType stays 0.
        Long repossessionId = intent.getLongExtra("REPOSSESSION_ID", -1);
        if (repossessionId != -1) {
            repossession = RepossessionManager.getInstance().loadRepossessionInfo(repossessionId);
            signType = intent.getIntExtra("sign_type", 0);
            // Each sign type reads its own MD5 column and maps it to a local path; an empty column
            // leaves signPath null, so the drawing pad is shown.
            switch (signType) {
                case 0:
                    String signMd5List = repossession.getSign_md5_list();
                    if (!TextUtils.isEmpty(signMd5List)) {
                        signPath = FileResourceHelper.getInstance().getPathByMd5(signMd5List);
                    }
                    break;
                case 1:
                    String accompanySignMd5List = repossession.getAccompany_sign_md5_list();
                    if (!TextUtils.isEmpty(accompanySignMd5List)) {
                        signPath = FileResourceHelper.getInstance().getPathByMd5(accompanySignMd5List);
                    }
                    break;
                case 2:
                    String repairSignMd5List = repossession.getRepair_sign_md5_list();
                    if (!TextUtils.isEmpty(repairSignMd5List)) {
                        signPath = FileResourceHelper.getInstance().getPathByMd5(repairSignMd5List);
                    }
                    break;
            }
        }
    }

    private void initView() {

        // Replaces the generic title set in onCreate; any other signType keeps it.
        switch (signType) {
            case 0:
                setToolbarTitle(R.string.homeowner_sign);
                break;
            case 1:
                setToolbarTitle(R.string.accompanying_inspector_sign);
                break;
            case 2:
                setToolbarTitle(R.string.homeowner_repair_confirm_sign);
                break;
        }

        signView = (SignView) findViewById(R.id.sv_sign);
        signImageView = (ImageView) findViewById(R.id.iv_show_sign);
        signAgainButton = (Button) findViewById(R.id.btn_sign_again);

        // The screen size is passed as the target size when the stored signature bitmap is loaded.
        final int screenWidth = DisplayUtil.getScreenWidth(this);
        final int screenHeight = DisplayUtil.getScreenHeight(this);

        // No stored signature means the user draws one; otherwise the stored image is shown and
        // the pad hidden.
        if (signPath == null) {
            signView.setVisibility(View.VISIBLE);
            signImageView.setVisibility(View.GONE);
        } else {
            signView.setVisibility(View.GONE);
            signImageView.setVisibility(View.VISIBLE);

            // 检测照片是否存在
            if (!new File(signPath).exists()) {
                // Only a warning: loading and display still go ahead with the missing file.
                ToastUtil.show(this, getString(R.string.no_sign_photo));
            }

            Bitmap bitmap = ImageSizeUtil.loadBitmap(signPath, screenWidth, screenHeight);
            signImageView.setImageBitmap(bitmap);

            hasSignImage = true;

            // Rebuilds the options menu now that hasSignImage is true, so no reject or repair
            // action is offered over a stored signature.
            invalidateOptionsMenu();
        }

        // saveText is created further down in initView, but this listener can only run after
        // initView returns, so it is set by then.
        signAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the stored image swaps back to the pad, clears the flag, shows the save
                // action and rebuilds the menu; the pad's strokes are cleared in both cases.
                if (signImageView.getVisibility() == View.VISIBLE) {
                    signImageView.setVisibility(View.GONE);
                    signView.setVisibility(View.VISIBLE);
                    hasSignImage = false;
                    saveText.setVisibility(View.VISIBLE);
                    invalidateOptionsMenu();
                }
                signView.clear();
            }
        });
        // For the owner signature, signing again is allowed only when RepossessionManager reports
        // a pending sign log for this record.
        if (signType == 0
                && !RepossessionManager.getInstance().hasPendingSignLog(repossession)) {
            signAgainButton.setEnabled(false);
        }

        // The save action is a plain TextView added to the right end of the toolbar, not a menu
        // item, so its visibility is driven directly by initView and the sign-again button.
        Toolbar.LayoutParams toolBarParams = new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);

        saveText = new TextView(this);
        saveText.setVisibility(View.GONE);
        saveText.setPadding(50,0,50,0);
        saveText.setTextColor(this.getResources().getColor(R.color.white));
        saveText.setGravity(Gravity.CENTER);
        saveText.setText(getString(R.string.common_save));
        saveText.getPaint().setFakeBoldText(true);
        getToolbar().addView(saveText, toolBarParams);
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSign();
            }
        });
        // Shown at start only when there is no stored image to keep.
        if(!hasSignImage){
            saveText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Actions exist only while drawing; the owner gets the reject action unless the project
        // setting equals YES_TEXT (a missing setting still shows it), repair confirmation gets the
        // repair-again action, and the inspector type gets none.
        if (!hasSignImage) {
            MenuInflater menuInflater = getMenuInflater();
            switch (signType) {
                case 0:
                    String value = ProjSettingManager.getInstance().getProjSettingValue(repossession.getProject_id(), "PROJ_NO_SHOW_REFUSED_ACCEPT_HOURSE");
                    if (value == null || !value.equals(BuildingConstants.YES_TEXT)) {
                        menuInflater.inflate(R.menu.menu_owner_sign_action, menu);
                    }
                    break;
                case 2:
                    menuInflater.inflate(R.menu.menu_repair_sign_action, menu);
                    break;
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        switch (item.getItemId()) {
            // The toolbar home arrow uses the same confirmation as the back key.
            case android.R.id.home:
                confirmExit();
                break;
            case R.id.action_reject_receive_house:
                // getStatus is boxed, so it is null-checked before comparing; status 2 blocks
                // rejection with a toast.
                if (repossession.getStatus() != null && repossession.getStatus() == 2) {
                    ToastUtil.show(SignActivity.this, getString(R.string.can_not_reject_receive_house));
                    break;
                }
                // Rejecting and asking for repair again only act on an empty pad; with strokes
                // drawn the tap is consumed and nothing happens.
                if (signView != null && signView.getDrawPathSize() == 0) {
                    showRejectReceiveDialog();
                }
                break;
            case R.id.action_need_repair_again:
                if (signView != null && signView.getDrawPathSize() == 0) {
                    showRepairAgainDialog();
                }
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    /**
     * On confirm, sets repair_status to 1, clears the repair signature MD5, records the repair and
     * finishes with result 17; cancel only closes the dialog.
     */
    private void showRepairAgainDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.need_repair_again);
        builder.setMessage(getString(R.string.repair_confirm_dialog_message));

        builder.setPositiveButton(R.string.common_ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                repossession.setRepair_status(1);
                repossession.setRepair_sign_md5_list("");
                RepossessionManager.getInstance().recordRepair(repossession);
                setResult(17);
                finish();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }

    /**
     * Reject reasons come from the settings of the project's team or, via getTeamOrParent, its
     * parent; with no reasons the user gets a toast and the screen stays open.
     */
    private void showRejectReceiveDialog() {
        Project project = ProjectTeamCache.getInstance().getProjectById(repossession.getProject_id());
        Team team = ProjectTeamCache.getInstance().getTeamOrParent(project.getTeam_id());
        List<TeamSetting> settingList = null;
        if (team != null) {
            settingList = RepossessionManager.getInstance().getRefusedAcceptCauseSettings(team.getId());
        }

        if (CollectionUtils.isEmpty(settingList)) {
            ToastUtil.show(SignActivity.this, getString(R.string.setting_of_reject_receive_house_reason_not_exist));
        } else {
            DialogFragment dialogFragment = new RejectReceiveReasonDialogFragment(settingList, new RejectReceiveReasonDialogFragment.ReasonSelectListener() {
                @Override
                public void onReasonSelected(String reason) {
                    // A chosen reason becomes the sign comment, the owner signature MD5 is cleared
                    // and sign_status becomes 2 before recording, and the activity finishes with
                    // result 14.
                    repossession.setSign_comment(reason);
                    repossession.setSign_md5_list("");
                    repossession.setSign_status(2);
                    RepossessionManager.getInstance().recordSign(repossession);
                    setResult(14);
                    finish();
                }
            });
            dialogFragment.show(getSupportFragmentManager(), RejectReceiveReasonDialogFragment.class.getSimpleName());
        }
    }

    private void saveSign() {

        // Returns RESULT_CANCELED here, so no sign result code is sent when the stored image was
        // kept.
        if (signImageView.getVisibility() == View.VISIBLE) {
            // 已有签字图片，无需保存
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            // 保存签字图片
            if (signView.getDrawPathSize() != 0) {
                Bitmap bitmap = ImageSizeUtil.getViewBitmap(signView);
                // The pattern yields a 14-digit timestamp used only as a temporary name until the
                // MD5 is known.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                String fileName = sdf.format(TimeCalibrationHelper.getCalibratedTime());
                String directoryPath = MediaPathManager.getInstance().getMediaDirectory(1, 2);
                // The directory path and file name are joined with no separator added.
                String savePath = directoryPath + fileName;
                ImageSizeUtil.saveBitmap(bitmap, savePath);

                // 回收bitmap所占用的内存
                ImageSizeUtil.recycleBitmap(bitmap);

                // 重命名图片
                File file = new File(savePath);
                // The file is renamed to its own MD5 so its name matches the key stored on the
                // record; if no MD5 can be computed, a random UUID serves as both name and key.
                String md5 = Md5Utils.getFileMd5(file);

                if (TextUtils.isEmpty(md5)) {
                    md5 = UUID.randomUUID().toString();
                }

                signPath = directoryPath + md5;
                FileUtils.renameFile(savePath, signPath);

                // Registered with no URL under the same md5 value that loadSignInfo later passes
                // to getPathByMd5.
                FileResource resource = new FileResource();
                resource.setPath(signPath);
                resource.setMd5(md5);
                resource.setUrl(null);
                resource.setResourceType(1);
                FileResourceHelper.getInstance().saveFileResource(resource);

                // Sets the result code before finish below, so the caller gets the code for this
                // sign type.
                saveSignMd5(md5);

                ToastUtil.show(SignActivity.this, R.string.sign_succeed);
                finish();
            } else {
                // An empty pad is never saved; the screen stays open.
                ToastUtil.show(SignActivity.this, R.string.sign_should_not_be_empty);
            }
        }
    }

    /**
     * Stores the MD5 on the column for signType and records it: owner sets sign_status 1 and
     * returns 13, inspector returns 15 with no status change, repair sets repair_status 2 and
     * returns 16.
     */
    private void saveSignMd5(String md5) {
        switch (signType) {
            case 0:
                repossession.setSign_md5_list(md5);
                repossession.setSign_status(1);
                RepossessionManager.getInstance().recordSign(repossession);
                setResult(13);
                break;
            case 1:
                repossession.setAccompany_sign_md5_list(md5);
                RepossessionManager.getInstance().recordAccompanySign(repossession);
                setResult(15);
                break;
            case 2:
                repossession.setRepair_sign_md5_list(md5);
                repossession.setRepair_status(2);
                RepossessionManager.getInstance().recordRepair(repossession);
                setResult(16);
                break;
        }
    }

    /**
     * 退出当前页面时需要确认
     */
    private void confirmExit() {
        // Asks only when the pad is visible and has strokes; confirming discards the strokes and
        // exits canceled, cancel keeps the user on the page.
        if (signView.getVisibility() == View.VISIBLE && signView.getDrawPathSize() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.hint);
            builder.setMessage(getString(R.string.confirm_save_sign));
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            builder.setNegativeButton(R.string.common_cancel, null);
            builder.show();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation so unsaved strokes are not lost silently.
        confirmExit();
    }
}

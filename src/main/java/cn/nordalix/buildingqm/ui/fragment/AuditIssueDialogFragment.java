/*
 * A dialog that lets a reviewer pass or reject one issue, picked by issueUuid. onCreateDialog
 * builds a form with a pass/not-pass radio group, a description field and a photo grid, and
 * choosing pass hides the field and the grid. Adding a photo starts the camera through the host
 * IssueActivity and keeps the target path in savedImagePath. onActivityResult later imports the
 * photo from that path into the grid's adapter. OK saves the host's issue, then writes the audit
 * status and description through IssueManager, notifies auditCallback and dismisses.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.buildingqm.domain.biz.SaveIssueInfo;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;
import cn.nordalix.inspectionframework.utils.PhotoHelper;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;
import cn.nordalix.inspectionframework.widget.ClearableEditText;

import java.util.Collections;

/**
 * Lint's ValidFragment check is suppressed because issueUuid and auditCallback arrive through the
 * two-argument constructor rather than through the arguments bundle.
 */
@SuppressLint("ValidFragment")
public class AuditIssueDialogFragment extends DialogFragment {

    /**
     * Set only by the two-argument constructor, so it is null on an instance the system rebuilds
     * with the no-arg constructor.
     */
    private String issueUuid;
    /**
     * The only link between onAddPhoto and onActivityResult: it is written before the camera
     * starts and read when the result arrives, so a second add overwrites the first path.
     */
    private String savedImagePath;


    /**
     * Cast from getActivity in onCreateDialog and used by onResume and the callbacks, so the host
     * must be an IssueActivity or the cast throws.
     */
    private IssueActivity issueActivity;
    private View contentView;
    private PhotoInfoCallback photoAdapter;
    /**
     * May be null, so it is checked before it is called.
     */
    private AuditCallback auditCallback;

    public AuditIssueDialogFragment(String issueUuid, AuditCallback auditCallback) {
        this.issueUuid = issueUuid;
        this.auditCallback = auditCallback;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public AuditIssueDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateDialog, so the helper sees the saved state before any content is
        // built from issueUuid.
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        issueActivity = (IssueActivity) getActivity();
        contentView = getActivity().getLayoutInflater().inflate(R.layout.include_audit_issue_content, null);
        // The issue's name fills the pass prompt, and the result is used without a null check, so
        // issueUuid must name a stored issue.
        Issue issue = IssueManager.getInstance().loadIssue(issueUuid);
        ((TextView) contentView.findViewById(R.id.tv_audit_issue_info)).setText(getResources().getString(R.string.pass_issue_audit, issue.getName()));
        final ClearableEditText descEdit = ((ClearableEditText) contentView.findViewById(R.id.et_not_pass_desc));
        // The description starts with the default not-pass text. The user edits it, and it is
        // trimmed when saved.
        descEdit.setText(getString(R.string.not_pass_audit));
        final NoScrollGridView photoGrid = ((NoScrollGridView) contentView.findViewById(R.id.gv_not_pass_photo));
        BasePhotoAdapterConfig photoAdapterConfig = new BasePhotoAdapterConfig();
        photoAdapterConfig.setTakePhoto(true);
        photoAdapterConfig.setPhotoSize(50);
        // The grid starts empty with the take-photo entry enabled, and photos are added only
        // through onActivityResult.
        photoAdapter = new PhotoInfoCallback(getActivity(), Collections.emptyList(), photoAdapterConfig);
        photoAdapter.setOnItemClickListener(new PhotoInfoCallback.OnItemClickListener() {
            @Override
            public void onItemClick(PhotoInfoCallback adapter, int position) {
                PhotoGalleryActivity.start(getActivity(), adapter.getPhotos(), position);
            }
        });
        photoAdapter.setOnAddPhotoListener(new PhotoInfoCallback.OnAddPhotoListener() {
            @Override
            public void onAddPhoto(PhotoInfoCallback adapter) {
                String tempDirectoryPath = MediaPathManager.getInstance().getMediaDirectory(1, 1);
                String appName = UserSession.getInstance().getDisplayName();
                // The path is computed and stored before startCamera because the photo comes back
                // later in onActivityResult, not here.
                savedImagePath = PhotoHelper.getTempImagePath(issueActivity, tempDirectoryPath);
                PhotoHelper.startCamera(issueActivity, savedImagePath, appName, false);
            }

            @Override
            public void onPhotoDeleted(PhotoInfoCallback adapter, int position) {

            }
        });
        photoGrid.setAdapter(photoAdapter);
        final RadioGroup group = ((RadioGroup) contentView.findViewById(R.id.rg_audit));
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // On pass, the keyboard is hidden while the field still has focus, before it is
                // made unfocusable and hidden with the grid. Any other choice restores both.
                if (radioGroup.getCheckedRadioButtonId() == R.id.radio_pass) {
                    KeyboardUtils.hideKeyboard(getActivity(), descEdit);
                    descEdit.setFocusableInTouchMode(false);
                    descEdit.setFocusable(false);
                    descEdit.setVisibility(View.GONE);
                    photoGrid.setVisibility(View.GONE);
                } else {
                    descEdit.setFocusableInTouchMode(true);
                    descEdit.setFocusable(true);
                    descEdit.setVisibility(View.VISIBLE);
                    photoGrid.setVisibility(View.VISIBLE);
                }
                // Redraws the grid after its visibility changes.
                photoAdapter.refresh();
                photoAdapter.notifyDataSetChanged();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.audit_opinion));
        builder.setView(contentView);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // The host's issue is saved first, so the audit status and description written
                // below are the last save.
                issueActivity.saveIssue();

                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                saveIssueInfo.setUuid(issueUuid);
                SaveDescInfo saveDescInfo = new SaveDescInfo();
                // Pass stores status 60 with a fixed description and no photos. Otherwise it
                // stores status 30 with the trimmed text and the adapter's photos. An empty
                // description is saved as is.
                if (group.getCheckedRadioButtonId() == R.id.radio_pass) {
                    saveIssueInfo.setStatus(60);
                    saveDescInfo.setDesc(getString(R.string.pass_the_audit));
                } else {
                    saveIssueInfo.setStatus(30);
                    saveDescInfo.setDesc(descEdit.getText().toString().trim());
                    saveDescInfo.setPhotoInfoList(photoAdapter.getPhotoInfoList());
                }
                IssueManager.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                // Null on a rebuilt instance, so the save still completes without a notification.
                if (auditCallback != null) {
                    auditCallback.onAuditSaved();
                }
                dialogInterface.dismiss();

                // The toast is shown after dismissal, using the activity, which is still attached.
                ToastUtil.showToast(getActivity(), getString(R.string.save_audit_opinion_successful));
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Hides the keyboard opened from the description field so it does not stay up
                // after the dialog closes.
                KeyboardUtils.hideKeyboard(getActivity(), contentView);
                dialogInterface.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // Outside taps don't close the dialog, so a half-written rejection is not lost by
        // accident.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hands the host this fragment's tag each time it resumes.
        issueActivity.setFragmentTag(getTag());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a taken photo is imported. The media directory from the same call used in
        // onAddPhoto is passed along with the stored path.
        if (CameraActivity.isPhotoTaken(requestCode, resultCode)) {
            String appName = MediaPathManager.getInstance().getMediaDirectory(1, 1);
            PhotoHelper.importPhoto(issueActivity, savedImagePath, appName, photoAdapter);
        }
    }

    /**
     * Called once after a save, before the dialog is dismissed.
     */
    public interface AuditCallback {
        void onAuditSaved();
    }
}

package cn.nordalix.inspectionframework.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;
import cn.nordalix.inspectionframework.utils.PhotoHelper;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Dialog for a description with photos. The description starts as tipText, so OK without typing
 * still gives one. Photos are taken with the camera and kept in photoDir; photoName is passed to
 * the camera. The camera result reaches the host activity, which must hand it to this fragment
 * (found by TAG) while Listener.onShowFragment's registration holds; it is renewed on every resume.
 */
public class AddDescAndPhotoDialogFragment extends DialogFragment {

    public static final String TAG = AddDescAndPhotoDialogFragment.class.getSimpleName();

    private final String title;
    private final String tipText;
    private final String photoDir;
    private final String photoName;
    private final Listener listener;

    private PhotoInfoCallback photoAdapter;
    private String tempPhotoPath;

    public AddDescAndPhotoDialogFragment(String title, String tipText, String photoDir, String photoName, Listener listener) {
        this.title = title;
        this.tipText = tipText;
        this.photoDir = photoDir;
        this.photoName = photoName;
        this.listener = listener;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public AddDescAndPhotoDialogFragment() {
        this(null, null, null, null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.if_dialog_add_desc_and_photo, null);
        final EditText descEdit = (EditText) view.findViewById(R.id.if_et_desc);
        descEdit.setText(tipText);
        BasePhotoAdapterConfig config = new BasePhotoAdapterConfig();
        config.setTakePhoto(true);
        photoAdapter = new PhotoInfoCallback(getActivity(), Collections.<PhotoInfo>emptyList(), config);
        photoAdapter.setOnAddPhotoListener(new PhotoInfoCallback.OnAddPhotoListener() {
            @Override
            public void onAddPhoto(PhotoInfoCallback adapter) {
                tempPhotoPath = PhotoHelper.getTempImagePath(getActivity(), photoDir);
                PhotoHelper.startCamera(getActivity(), tempPhotoPath, photoName, false);
            }
        });
        ((GridView) view.findViewById(R.id.if_gv_photo)).setAdapter(photoAdapter);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSubmit(descEdit.getText().toString(), photoAdapter.getPhotoInfoList());
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host may have reset its result routing in its own onResume, which runs first.
        listener.onShowFragment();
    }

    /**
     * A taken photo is copied into photoDir and added to the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (CameraActivity.isPhotoTaken(requestCode, resultCode) && tempPhotoPath != null
                && new File(tempPhotoPath).exists()) {
            PhotoHelper.importPhoto(getActivity(), tempPhotoPath, photoDir, photoAdapter);
        }
    }

    public interface Listener {
        /**
         * The dialog is showing; the host routes activity results to it from now on.
         */
        void onShowFragment();

        void onSubmit(String desc, List<PhotoInfo> photos);
    }
}

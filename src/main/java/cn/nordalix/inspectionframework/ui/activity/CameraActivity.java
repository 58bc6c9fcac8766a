/*
 * Sits between the caller and the system camera: onCreate hands the camera a media store uri as
 * output, and onActivityResult does the copying and cleanup. Only that uri is carried across
 * recreation, and two separate request codes keep the camera's result apart from the one returned
 * to the caller.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes one photo with the system camera and writes it to the path it was started with. The
 * camera writes into a new picture entry of the media store, which is copied to the path and
 * then removed, unless the photo is to stay in the device's pictures (isDownload). The result is
 * RESULT_OK with the path under EXTRA_PHOTO_PATH, or RESULT_CANCELED when no photo was taken.
 */
public class CameraActivity extends AppCompatActivity {

    /**
     * Used both for the input path and for the path returned to the caller.
     */
    public static final String EXTRA_PHOTO_PATH = "PHOTO_PATH";
    private static final String EXTRA_PHOTO_NAME = "PHOTO_NAME";
    private static final String EXTRA_FRONT_CAMERA = "FRONT_CAMERA";
    private static final String EXTRA_IS_DOWNLOAD = "IS_DOWNLOAD";
    private static final String STATE_CAPTURE_URI = "CAPTURE_URI";

    /**
     * The request code the caller's onActivityResult gets.
     */
    private static final int REQUEST_CODE_CAMERA = 3001;
    /**
     * Request code of the camera app call, checked in onActivityResult; the caller's request code
     * is a different constant.
     */
    private static final int REQUEST_CODE_CAPTURE = 1;

    private String photoPath;
    private boolean isDownload;
    /**
     * Set once the media store entry exists; it must survive recreation because the camera writes
     * into it while this activity may be destroyed.
     */
    private Uri captureUri;

    /**
     * Starts the camera for a result in activity. path is the file the photo is written to;
     * photoName names the picture entry; frontCamera asks the camera app for the front camera.
     */
    public static void start(Activity activity, String path, String photoName, boolean frontCamera, boolean isDownload) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra(EXTRA_PHOTO_PATH, path);
        intent.putExtra(EXTRA_PHOTO_NAME, photoName);
        intent.putExtra(EXTRA_FRONT_CAMERA, frontCamera);
        intent.putExtra(EXTRA_IS_DOWNLOAD, isDownload);
        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * True for the result of start when a photo was written.
     */
    public static boolean isPhotoTaken(int requestCode, int resultCode) {
        return requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK;
    }

    /**
     * Same as isPhotoTaken.
     */
    public static boolean isCameraResult(int requestCode, int resultCode) {
        return isPhotoTaken(requestCode, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoPath = getIntent().getStringExtra(EXTRA_PHOTO_PATH);
        isDownload = getIntent().getBooleanExtra(EXTRA_IS_DOWNLOAD, false);
        if (savedInstanceState != null) {
            // The camera is already open; its result comes to onActivityResult.
            captureUri = savedInstanceState.getParcelable(STATE_CAPTURE_URI);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No app handles the capture intent, so the activity shows a toast and ends at once with
        // RESULT_CANCELED.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.show(this, R.string.if_no_camera);
            finishCanceled();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, getIntent().getStringExtra(EXTRA_PHOTO_NAME));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The media store insert can return null; the same toast and cancel apply.
        if (captureUri == null) {
            ToastUtil.show(this, R.string.if_no_camera);
            finishCanceled();
            return;
        }
        // The camera writes the full picture to this uri, and the write grant lets the camera app
        // open it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (getIntent().getBooleanExtra(EXTRA_FRONT_CAMERA, false)) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the uri needs saving: photoPath and isDownload are read from the intent again on
        // recreation.
        outState.putParcelable(STATE_CAPTURE_URI, captureUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera call started in onCreate is handled here.
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        // The copy runs only for RESULT_OK, so a cancelled camera never touches photoPath.
        boolean taken = resultCode == RESULT_OK && copyPhoto();
        // The entry is kept only when a photo was copied and isDownload is true; for example, a
        // cancelled camera with isDownload true still deletes the entry.
        if (!taken || !isDownload) {
            getContentResolver().delete(captureUri, null, null);
        }
        if (taken) {
            Intent result = new Intent();
            result.putExtra(EXTRA_PHOTO_PATH, photoPath);
            setResult(RESULT_OK, result);
            finish();
        } else {
            finishCanceled();
        }
    }

    /**
     * Copies the taken picture to photoPath; false when it cannot be read or written.
     */
    private boolean copyPhoto() {
        // Both streams close when the block ends, on success or failure; a missing folder in
        // photoPath throws FileNotFoundException, an IOException, so the method returns false.
        try (InputStream in = getContentResolver().openInputStream(captureUri);
             OutputStream out = new FileOutputStream(photoPath)) {
            if (in == null) {
                return false;
            }
            // Copies in 8 KB chunks until read returns -1 at end of stream; an existing file at
            // photoPath is overwritten.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void finishCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }
}

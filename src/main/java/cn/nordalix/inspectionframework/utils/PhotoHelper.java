/*
 * Groups file helpers for photos: a temp image path under a given directory, a guarded launch of
 * CameraActivity, and the import of an outside image. An import copies the image into an app
 * directory and reports it as a PhotoInfo through a callback.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.framework.util.Md5Utils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.ui.callback.PhotoInfoCallback;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;

import java.io.File;
import java.util.UUID;

public class PhotoHelper {

    /**
     * 获取提交相片的临时路径
     */
    public static String getTempImagePath(Context context, String path) {
        // When storage is available, the directory is created if missing and the path of
        // "temp_img" inside it is returned. Otherwise a toast is shown and the empty string comes
        // back.
        if (KeyboardUtils.isStorageAvailable(context)) {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(f, "temp_img");
            return file.toString();
        } else {
            ToastUtil.showToast(context, "没有存储空间");
        }
        return "";
    }

    /**
     * 启动照相Activity
     */
    public static void startCamera(Activity context, String path, String photoName, boolean isDownload) {
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(context, "没有保存路径");
            return;
        }
        CameraActivity.start(context, path, photoName, false, isDownload);
    }

    /**
     * 将外部图片文件导入到内部文件
     */
    public static void importPhoto(Context context, String origin_abs_path, String destination_path, PhotoInfoCallback callback) {
        File file = new File(origin_abs_path);
        // Naming the copy by the source's MD5 means importing the same file twice writes to the
        // same destination name. A random UUID is used when no MD5 can be computed.
        String fileName = Md5Utils.getFileMd5(file);
        if (TextUtils.isEmpty(fileName))
            fileName = UUID.randomUUID().toString();

        File dest_file = new File(destination_path, fileName);
        if (!FileUtils.copyFile(origin_abs_path, dest_file.getAbsolutePath())) {
            // On a failed copy only a toast is shown, and the callback is never called.
            ToastUtil.showToast(context, "复制图片失败");
        } else {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setMd5(Md5Utils.getFileMd5(dest_file));
            photoInfo.setShowType(2);
            photoInfo.setPath(dest_file.toString());
            callback.onPhotoInfo(photoInfo);
        }
    }
}

/*
 * Works with the offset between server and device clock that AppContext holds, in milliseconds.
 * One method shifts the current time by that offset; the other asks the user to fix the device
 * clock. Both ignore offsets of 60 minutes or less, after integer division to whole minutes.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.AppContext;
import cn.nordalix.inspectionframework.R;

public class TimeCalibrationHelper {

    /**
     * 获取校准过的当前时间
     * 如果与服务器时间的偏移为正且超过60分钟，则在本地时间上加上该偏移
     *
     * @return 调整过的当前时间
     */
    public static long getCalibratedTime() {
        long timeOffset =  AppContext.getTimeOffset();
        long current = System.currentTimeMillis();
        // Only a positive offset is applied. An offset of 3,700,000 ms is 61 minutes and gets
        // added, while 3,650,000 ms truncates to 60 and is ignored.
        if (timeOffset > 0 && Math.abs(timeOffset/1000/60) > 60) {
            current = current + timeOffset;
        }
        return current;
    }

    /**
     * 时间校准
     * 如果手机本地时间与服务器时间的误差超过60分钟，则提示去设置时间
     */
    public static void promptTimeCalibration(final Context context) {
        final long timeOffset = AppContext.getTimeOffset();
        // Unlike getCalibratedTime, negative offsets also prompt: -4,000,000 ms is -66 minutes,
        // and 66 is over 60.
        if (timeOffset == 0 || Math.abs(timeOffset/1000/60) <= 60) {
            return;
        }
        String alertMessage = AppContext.getContext().getString(R.string.msg_set_time);
        LogUtil.logInfo("(误差" + (timeOffset/1000/60) + "分钟)");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.time_calibration);
        builder.setMessage(alertMessage);
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // context must be an Activity, since it is cast to one here to open the system
                // date settings with request code 100.
                Intent intent = new Intent(Settings.ACTION_DATE_SETTINGS);
                ((Activity) context).startActivityForResult(intent, 100);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}

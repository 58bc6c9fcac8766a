/*
 * Forwards a caught error and its context to MobclickAgent.reportError so that it is recorded as
 * an error report.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class CrashReporter {
    /**
     * 上报错误
     *
     * @see com.umeng.analytics.MobclickAgent#reportError
     */
    public static void reportError(Context context, Throwable error) {
        MobclickAgent.reportError(context, error);
    }
}

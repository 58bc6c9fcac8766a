/*
 * Sends a WebView's content to the system print service as a named job with default print
 * attributes. It shows a toast when the job cannot be added or the OS is too old.
 */
package cn.nordalix.inspectionframework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.R;

public class PrintHelper {

    public static void printWebView(Activity context, String jobName, WebView webView) {
        // PrintManager and createPrintDocumentAdapter exist only from API 19 (KitKat), so older
        // systems just get a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
            PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
            PrintAttributes.Builder builder = new PrintAttributes.Builder();
            PrintJob printJob = printManager.print(jobName, printAdapter, builder.build());
            if (printJob == null) {
                ToastUtil.showToast(context, context.getString(R.string.add_print_job_failed));
            }
        } else {
            ToastUtil.showToast(context, context.getString(R.string.os_version_not_support_printer));
        }
    }
}

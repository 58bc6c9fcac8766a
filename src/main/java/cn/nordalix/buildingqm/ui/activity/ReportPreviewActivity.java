/*
 * Displays a report's page data in a web view, with a print action in the toolbar menu. start
 * carries the print job name and page data in the intent. onCreate reads them before calling
 * loadPage, and getReportData hands pageData to the base class.
 */
package cn.nordalix.buildingqm.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;

import cn.nordalix.buildingqm.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseWebActivity;
import cn.nordalix.inspectionframework.utils.PrintHelper;

public class ReportPreviewActivity extends BaseWebActivity {

    /**
     * These defaults apply only when there is no intent; readIntentExtras overwrites both, with
     * null when an extra is absent.
     */
    private String printJobName = "YFReport";
    private String pageData = "";

    @Override
    protected int getTitleResId() {
        return R.string.report_preview;
    }

    @Override
    protected String getReportData() {
        return pageData;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_report_print, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_print:
                // The print job takes the name from the intent and prints the current web view.
                PrintHelper.printWebView(this, printJobName, getWebView());
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read first so getReportData already returns the intent's data when loadPage
        // runs.
        readIntentExtras();
        loadPage();

        WebSettings webSettings = getWebView().getSettings();
        // Pinch zoom is on with no on-screen zoom buttons; the wide viewport with overview mode
        // opens the page zoomed out to fit its width.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void readIntentExtras() {

        if (getIntent() != null) {
            printJobName = getIntent().getStringExtra("KEY_PRINT_JOB_NAME");
            pageData = getIntent().getStringExtra("KEY_PAGE_DATA");
        }
    }

    public static void start(Context context, String printJobName, String pageData) {
        Intent intent = new Intent(context, ReportPreviewActivity.class);
        intent.putExtra("KEY_PRINT_JOB_NAME", printJobName);
        intent.putExtra("KEY_PAGE_DATA", pageData);
        context.startActivity(intent);
    }
}

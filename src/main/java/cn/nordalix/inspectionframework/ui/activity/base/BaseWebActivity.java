/*
 * Puts a WebView, made in onCreate, into the toolbar frame and titles the screen; loadPage then
 * shows the HTML from getReportData.
 */
package cn.nordalix.inspectionframework.ui.activity.base;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * A screen that shows a page in a web view below the toolbar, titled by getTitleResId.
 */
public abstract class BaseWebActivity extends BaseInspectionActivity {

    private WebView webView;

    protected abstract int getTitleResId();

    /**
     * The HTML loadPage shows; null by default, for screens that load their page themselves.
     */
    protected String getReportData() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, so the window feature request comes before setContentView.
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        // Runs after setContentView, so the centred title, if any, already exists to take the
        // text.
        setToolbarTitle(getTitleResId());
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Shows getReportData as a page.
     */
    protected void loadPage() {
        // Call only after onCreate, which makes the web view; the HTML is read on each call, so a
        // later call shows the current getReportData.
        webView.loadDataWithBaseURL(null, getReportData(), "text/html", "utf-8", null);
    }
}

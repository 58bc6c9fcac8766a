/*
 * Shows a guide bundled in the app's assets as HTML in a WebView inside the main tab activity.
 * onCreateView clears the activity's toolbar, then sets up the WebView: links load in place only
 * when they are file URLs, a progress bar tracks loading, and the back key walks back through the
 * WebView history before the activity handles it. onDestroy tears the WebView down.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;

public class GuideBookFragment extends BaseFragment {

    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_webview, container, false);

        // The cast requires the host to be MainTabActivity.
        MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
        mainTabActivity.resetToolbar();
        mainTabActivity.hideToolbarActions();
        mainTabActivity.setToolbarTitle("");

        initWebView();

        return rootView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) rootView.findViewById(R.id.wv_content);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_webview_loading);
        progressBar.setVisibility(View.VISIBLE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps all navigation inside this WebView; links
                // that are not file URLs simply do nothing.
                if (url.startsWith("file")) {
                    webView.loadUrl(url);
                }

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    // Re-shows the bar when a new page starts loading after an earlier one
                    // finished.
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);

                    }
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setAllowUniversalAccessFromFileURLs exists from API 16, hence the guard; it lets script
        // in the asset pages reach any origin.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only the key-down event is handled, so one press goes back one page; returning
                // false with no history lets the activity handle back.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }

                return false;
            }
        });

        webView.loadUrl("file:///android_asset/guidebook/buildingqm/content/index.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        webView.removeAllViews();
        webView.destroy();
    }
}

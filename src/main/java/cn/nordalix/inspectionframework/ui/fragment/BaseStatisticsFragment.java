/*
 * Hosts a BridgeWebView for statistics pages, with a progress bar while a page loads, a
 * tap-to-retry empty view when the main page fails, and a JavaScript bridge. Pages call the native
 * handler "jsCallNative" with JSON. Each call is answered at once, then parsed by JsMessageParser
 * and routed by its action to the StatisticsCallback given to setCallback. The subclass hook
 * initContentView runs only after the web view is fully wired, and it reaches that view through
 * getWebView.
 */
package cn.nordalix.inspectionframework.ui.fragment;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.domain.js.ErrorEvent;
import cn.nordalix.inspectionframework.domain.js.JsCallNativeMessage;
import cn.nordalix.inspectionframework.utils.JsMessageParser;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public abstract class BaseStatisticsFragment extends BaseFragment {
    private ProgressBar progressBar;
    private BridgeWebView webView;
    private View rootView;
    private TextView emptyView;

    /**
     * Receives the routed bridge messages. It stays null until setCallback is called, and while it
     * is null incoming messages are answered but dropped.
     */
    private StatisticsCallback callback;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_base_statistics, container, false);
        webView = (BridgeWebView) rootView.findViewById(R.id.bwv_statistics);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        emptyView = (TextView) rootView.findViewById(R.id.tv_empty_view);

        // The web view is configured first, so its clients, bridge handler and key listener are
        // already in place when the subclass starts loading content in initContentView.
        initWebView();
        initContentView();
        return rootView;
    }

    protected abstract void initContentView();

    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.registerHandler("jsCallNative", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                // Native -> JS 回复消息
                function.onCallBack("call native succeed, response data from Android");
                // The reply above is sent before this check, so the page always gets an answer
                // even when nothing will handle the message.
                if (callback == null) return;

                JsCallNativeMessage message = JsMessageParser.parseCallNativeMessage(s);
                handleJsMessage(message);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            //禁用长按事件
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the web view's own long-press
                // handling never runs.
                return true;
            }
        });
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Before Android M this is the only error callback. From M on, the request-based
                // overload below handles errors, and this check leaves the error view to it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    showErrorView(view, failingUrl);
                }
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failed main page shows the error view; failing subresources such as
                // images or scripts are ignored.
                if (request.isForMainFrame()) {
                    showErrorView(view, request.getUrl().toString());
                }
            }
        });

        initKeyListener();
    }

    /**
     * Shows the empty view over the page and blanks the body of whatever the web view shows.
     * Tapping the empty view hides it and reloads the failed URL. Each call replaces the click
     * listener, so the retry targets the latest failure.
     */
    private void showErrorView(WebView view, final String url) {
        emptyView.setVisibility(View.VISIBLE);
        view.loadUrl("javascript:document.body.innerHTML=\" \"");
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                webView.loadUrl(url);
            }
        });
    }

    private void handleJsMessage(JsCallNativeMessage message) {
        // Callers have already checked that callback is non-null. A message whose JSON could not
        // be parsed as far as its action arrives here with a null action and is only logged.
        if (message == null || message.getAction() == null) {
            LogUtil.logError("js call native dealMessage() error");
            return;
        }

        switch (message.getAction()) {
            case "hideBottomTabBar":
                callback.hideBottomTabBar();
                break;

            case "showBottomTabBar":
                callback.showBottomTabBar();
                break;

            case "gotoIssueList":
                // data is the "data" object re-serialised as JSON text, or null when the page sent
                // none.
                callback.gotoIssueList(message.getData());
                break;

            case "errorEvent":
                ErrorEvent errorEvent = JsMessageParser.parseErrorEvent(message.getData());
                callback.onErrorEvent(errorEvent);
                break;

            default:
                // Any action not matched above goes to onUnhandledMessage with the whole message.
                callback.onUnhandledMessage(message);
                break;
        }
    }

    private void initKeyListener() {
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the release of the Back key, so while the web view has focus that
                // release goes no further. The press itself and all other keys return false and
                // pass on.
                return event.getAction() == KeyEvent.ACTION_UP &&
                        keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public void setCallback(StatisticsCallback callback) {
        this.callback = callback;
    }

    public interface StatisticsCallback {
        void onErrorEvent(ErrorEvent errorEvent);

        void onUnhandledMessage(JsCallNativeMessage message);

        void gotoIssueList(String data);

        void showBottomTabBar();

        void hideBottomTabBar();
    }
}

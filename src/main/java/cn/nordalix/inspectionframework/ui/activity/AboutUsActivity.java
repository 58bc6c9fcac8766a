/*
 * Shows an about page built from three strings: launch puts the icon path, app name and version
 * name into Intent extras and starts the activity. onCreate then reads them back, has
 * AboutUsRenderer turn them into HTML, and loads that HTML into the web view from the base class.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseWebActivity;
import cn.nordalix.inspectionframework.utils.AboutUsRenderer;

public class AboutUsActivity extends BaseWebActivity {

    /**
     * Keys that launch writes and loadAboutContent reads; both sides must use the same constants
     * or the values arrive as null.
     */
    private static final String EXTRA_INT_ICON_PATH = "EXTRA_INT_ICON_PATH";
    private static final String EXTRA_STR_APP_NAME = "EXTRA_STR_APP_NAME";
    private static final String EXTRA_STR_VERSION_NAME = "EXTRA_STR_VERSION_NAME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before loadAboutContent, which uses the base class's web view.
        super.onCreate(savedInstanceState);
        loadAboutContent();
    }

    private void loadAboutContent() {
        Intent intent = getIntent();
        if (intent != null) {
            // An extra that was never set comes back as null and is passed to render unchanged.
            String iconPath = intent.getStringExtra(EXTRA_INT_ICON_PATH);
            String appName = intent.getStringExtra(EXTRA_STR_APP_NAME);
            String versionName = intent.getStringExtra(EXTRA_STR_VERSION_NAME);
            String content = AboutUsRenderer.render(this, iconPath, appName, versionName);
            // A null or empty render result skips loading, so the page stays blank.
            if (!TextUtils.isEmpty(content)) {
                getWebView().loadDataWithBaseURL("", content, "text/html", "utf-8", "");
            }
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_activity_about_us;
    }

    /**
     * Static entry point; the given context starts the activity directly.
     */
    public static void launch(Context context, String iconPath, String appName, String versionName) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        intent.putExtra(AboutUsActivity.EXTRA_INT_ICON_PATH, iconPath);
        intent.putExtra(AboutUsActivity.EXTRA_STR_APP_NAME, appName);
        intent.putExtra(AboutUsActivity.EXTRA_STR_VERSION_NAME, versionName);

        context.startActivity(intent);
    }
}

/*
 * Lets the base activity set itself up in super.onCreate, then has TextPage replace the content
 * and set the title from the privacy policy string resources.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.os.Bundle;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;

/**
 * Shows the privacy policy as plain text.
 */
public class PrivacyPolicyActivity extends BaseInspectionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextPage.show(this, R.string.privacy_policy, R.string.if_privacy_policy_content);
    }
}

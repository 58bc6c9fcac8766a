/*
 * Lets the base activity set itself up in super.onCreate, then has TextPage replace the content
 * and set the title from the terms of service string resources.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.os.Bundle;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;

/**
 * Shows the terms of service as plain text.
 */
public class TermOfServiceActivity extends BaseInspectionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextPage.show(this, R.string.term_of_service, R.string.if_term_of_service_content);
    }
}

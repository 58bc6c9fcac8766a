/*
 * Shows the registration form: phone number, verification code and password fields, an agreement
 * check box, and links to the terms of service and privacy policy. initViews binds the views and
 * makes the activity their click listener, and onClick routes the taps.
 */
package cn.nordalix.buildingqm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.inspectionframework.ui.activity.PrivacyPolicyActivity;
import cn.nordalix.inspectionframework.ui.activity.TermOfServiceActivity;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.utils.NetworkErrorToastUtil;

public class RegisterActivity extends BaseInspectionActivity {

    private EditText phoneNumberInput;
    private TextView verificationButton;
    private EditText verificationInput;
    private EditText passwordInput;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private TextView termOfServiceText;
    private TextView privacyPolicyText;

    @Override
    protected boolean hideToolbarShadow() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    /**
     * The activity itself listens to the verification, register and both link views; this compiles
     * because the base activity implements View.OnClickListener, whose onClick is overridden
     * below.
     */
    private void initViews() {
        phoneNumberInput = (EditText)findViewById(R.id.et_telephone_number_input);
        verificationButton = (TextView)findViewById(R.id.tv_get_verification);
        verificationInput = (EditText)findViewById(R.id.et_verification_input);
        passwordInput = (EditText)findViewById(R.id.et_password_input);
        registerButton = (Button)findViewById(R.id.btn_regiester);
        agreeCheckBox = (CheckBox)findViewById(R.id.cb_is_agree_provision);
        termOfServiceText = (TextView)findViewById(R.id.tv_term_of_service);
        privacyPolicyText = (TextView)findViewById(R.id.tv_privacy_policy);
        verificationButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        privacyPolicyText.setOnClickListener(this);
        termOfServiceText.setOnClickListener(this);
    }

    /**
     * The base handler runs first; the verification control requests a code and the two links open
     * the terms of service and privacy policy screens.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_get_verification:
                requestVerificationCode();
                break;
            case R.id.tv_term_of_service:
                startActivity(new Intent(this, TermOfServiceActivity.class));
                break;
            case R.id.tv_privacy_policy:
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }

    /**
     * Requires connectivity: without a network the shared network-error toast is shown.
     */
    private void requestVerificationCode() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            NetworkErrorToastUtil.showNetworkError(this);
        }
    }


}

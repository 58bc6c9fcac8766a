/*
 * Inflates the login layout with data binding in onCreate and keeps the generated binding for
 * subclasses.
 */
package cn.nordalix.inspectionframework.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.nordalix.inspectionframework.R;
import cn.nordalix.inspectionframework.databinding.ActivityBaseLoginBinding;

/**
 * Base of the login screen: it shows the login form (activity_base_login) and gives the subclass
 * its views through binding.
 */
public class BaseBindingActivity extends AppCompatActivity {

    protected ActivityBaseLoginBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding is null until this runs, so subclasses can read it only after calling
        // super.onCreate.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_base_login);
    }
}

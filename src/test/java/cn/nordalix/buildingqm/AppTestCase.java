/*
 * Base class the app's Robolectric tests extend. It starts the shared test Server once per test
 * class, clears the app's singletons after each test, and offers login helpers that drive the real
 * LoginActivity. The helpers build on each other: submitLogin fills and clicks, submitAndWait
 * waits for the next started intent, signIn checks that it is MainTabActivity and builds that
 * screen, and signInAs also waits for a chosen project.
 */
package cn.nordalix.buildingqm;

import android.content.Intent;
import android.widget.EditText;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;

/**
 * Base of the app's tests: the stand-in server runs, each test starts from a fresh application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppTestCase {

    // AppTestSupport.server starts the server only the first time, so later test classes reuse it
    // and its address.
    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    // Runs after every test so the next test's application finds no object left by this one.
    @After
    public void resetApp() throws Exception {
        AppTestSupport.resetSingletons();
    }

    /**
     * Fills the login form as a user would and presses the button.
     */
    protected LoginActivity submitLogin(String account, String password, String enterprise) {
        // setup takes the activity through create, start and resume, so its views exist before the
        // fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_enterprise)).setText(enterprise);
        // performClick calls the listener directly; the login itself completes on other threads,
        // which the callers wait for.
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Submits the login form and waits for the intent of the screen the app starts next.
     */
    protected Intent submitAndWait(String account, String password, String enterprise) {
        LoginActivity login = submitLogin(account, password, enterprise);
        // peek leaves the intent in place while waiting; get then takes it off, so a later call
        // sees the next started activity.
        AppTestSupport.waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /**
     * Signs in through the login form and opens the main screen the app starts next.
     */
    protected MainTabActivity signIn(String account, String password, String enterprise) {
        Intent next = submitAndWait(account, password, enterprise);
        // Fails the test when login started any screen other than MainTabActivity.
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the very intent the app started, so its extras reach it.
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /**
     * Signs in with the seed password and no enterprise, and waits until the app has chosen its project.
     */
    protected MainTabActivity signInAs(String account) {
        MainTabActivity main = signIn(account, "123456", "");
        // The wait passes once getProjectId is no longer null.
        AppTestSupport.waitUntil(() -> ProjectManager.getInstance().getProjectId() != null);
        return main;
    }
}

/*
 * Checks the app's start path: the runtime application must be BuildingApplication, and the
 * package's launch intent is resolved to its activity class and built through setup. The result
 * must be LoginActivity, with the account, password and enterprise fields and the login button all
 * showing. It also requires BuildingConstants.SERVER_URL to equal the test server's base url. For
 * each view it prints the resource entry name and, for text fields, the hint.
 */
package cn.nordalix.buildingqm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.nordalix.buildingqm.ui.LoginActivity;

/**
 * The start: the host creates BuildingApplication from the manifest and opens its launcher activity, the
 * login form, pointed at the stand-in server. Run alone (README) it prints what the login screen shows.
 */
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensTheLoginForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BuildingApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is looked up from the manifest's launch intent rather than named, so the
        // later class check fails if the launcher entry points elsewhere; asSubclass throws
        // ClassCastException when the class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(LoginActivity.class, activity.getClass());
        assertEquals(AppTestSupport.server().baseUrl(), BuildingConstants.SERVER_URL);
        for (int id : new int[]{R.id.et_account, R.id.et_password, R.id.et_enterprise, R.id.btn_login}) {
            View view = activity.findViewById(id);
            assertTrue(view.isShown());
            System.out.println("login screen shows " + activity.getResources().getResourceEntryName(id)
                    + (view instanceof EditText ? " (hint: " + ((EditText) view).getHint() + ")" : ""));
        }
    }
}

/*
 * Covers the login screen through AppTestCase helpers and the test server. A normal sign-in opens
 * the main tabs and sets UserSession. A sign-in with an enterprise id is kept, so a later
 * LoginActivity forwards to MainTabActivity without showing the form. Refused logins are checked
 * at each stage: local checks for an empty account or password, the server's refusal of a wrong
 * password, and an unknown enterprise.
 */
package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;

public class LoginTest extends AppTestCase {

    @Test
    public void signInOpensTheMainTabs() {
        MainTabActivity main = signIn("checker", "123456", "");
        assertTrue(UserSession.getInstance().isLoggedIn());
        // The checker account is expected to come back with user id 1.
        assertEquals(1L, UserSession.getInstance().getUserId());
        assertTrue(main.findViewById(android.R.id.tabhost).isShown());
    }

    @Test
    public void enterpriseSignInIsKeptAndTheNextStartLogsInByItself() {
        signIn("manager", "123456", "nordalix");
        // The test server's base URL is expected to be stored both as the enterprise URL and as
        // the API client's base URL, so later calls use the same server.
        String url = AppTestSupport.server().baseUrl();
        assertEquals("nordalix", UserSession.getInstance().getEnterpriseId());
        assertEquals(url, UserSession.getInstance().getEnterpriseUrl());
        assertEquals(url, BuildingApiClient.getBaseUrl());

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a session kept, the login screen finishes itself during setup and queues the main
        // tabs instead of showing the form.
        assertTrue(again.isFinishing());
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        // The manager's main screen, started without a new sign-in, is expected to have five tabs.
        assertEquals(5, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
    }

    @Test
    public void refusedLoginsSayWhyAndStayOnTheForm() {
        LoginActivity login = submitLogin("", "123456", "");
        assertEquals(login.getString(R.string.login_error_account_empty), ShadowToast.getTextOfLatestToast());
        // Empty fields are refused before any request is made. A toast appears and no dialog does.
        assertNull(ShadowDialog.getLatestDialog());

        login = submitLogin("checker", "", "");
        assertEquals(login.getString(R.string.login_error_pwd_empty), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        login = submitLogin("checker", "wrong", "");
        // The server's refusal text arrives as a toast some time later, so the test polls for it.
        AppTestSupport.waitUntil(() -> "wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        login = submitLogin("checker", "123456", "nobody");
        // An unknown enterprise is reported in an AlertDialog, not a toast, and leaves the user
        // signed out.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.hint_enterprise_not_exist),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}

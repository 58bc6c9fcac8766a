/*
 * Drives the account flows of the signed-in app under Robolectric and checks the session state,
 * the next activity started, and what the server answers. Each test signs in through the inherited
 * signIn. It then acts on a row of the settings tab's account list or on the sync button, and
 * answers the dialog that follows. clickAccountItem finds a row by its title text.
 * storedTokenResult probes the server with the token the client still holds. push reads the
 * preferences the push agent writes. The server is shared with other tests, so the password test
 * changes the password back in a finally block.
 */
package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.nordalix.buildingqm.Screens.findText;
import static cn.nordalix.buildingqm.Screens.press;
import static cn.nordalix.buildingqm.Screens.syncAllButton;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.AppTestSupport;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.framework.http.util.HttpException;

import com.umeng.message.PushAgent;

/**
 * The session jobs of the settings tab and of a token the server no longer knows: log out, change
 * the password, token expired.
 */
public class SessionTest extends AppTestCase {

    @Test
    public void logoutEndsTheTokenDisablesPushAndShowsTheLoginForm() throws Exception {
        // Clearing the singleton before sign-in means the agent used during sign-in is built
        // afresh, so the flags push() reads come from this test's run.
        freshPushAgent();
        MainTabActivity main = signIn("checker", "123456", "");
        // Push is switched on asynchronously after sign-in. Waiting until the flag is true stops
        // the later check that logout cleared it from passing trivially.
        AppTestSupport.waitUntil(() -> push().getBoolean("enabled", false));

        clickAccountItem(main, R.string.menu_exit);
        // Confirming the exit dialog is what starts the logout.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(main.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // With a default of true, this passes only if the key is stored and set to false, not
        // merely absent.
        assertFalse(push().getBoolean("enabled", true));
        // A null default means an absent key would throw here, so the alias set must still exist
        // and only lack this user's alias.
        assertFalse(push().getStringSet("aliases", null).contains("user_id:user_id_1"));
        // The token is revoked on the server in the background. storedTokenResult returns 0 while
        // calls still succeed and the HTTP error code once they fail, so this polls until a 401
        // arrives.
        AppTestSupport.waitUntil(() -> storedTokenResult() == 401);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        // No further activity is started, so the login form stays up instead of forwarding
        // straight back into the app.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void changedPasswordSignsIn() {
        MainTabActivity main = signIn("repairer", "123456", "");
        // The new password would persist on the shared server, so the finally block restores it
        // even when an assertion fails.
        try {
            clickAccountItem(main, R.string.menu_change_password);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.if_et_old_password)).setText("123456");
            ((EditText) dialog.findViewById(R.id.if_et_new_password)).setText("654321");
            ((EditText) dialog.findViewById(R.id.if_et_new_password_repeat)).setText("654321");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog closes only after the change request is answered, so the logout below
            // happens after the server holds the new password.
            AppTestSupport.waitUntil(() -> !dialog.isShowing());

            // Logging out through the session rather than the menu clears local state without the
            // exit dialog, so signIn can run again.
            UserSession.getInstance().logout();
            signIn("repairer", "654321", "");
            assertTrue(UserSession.getInstance().isLoggedIn());
            // The session must belong to the same account, not just to any successful login.
            assertEquals(2L, UserSession.getInstance().getUserId());
        } finally {
            boolean[] answered = {false};
            // Old and new passwords are swapped back, with the new one given twice as the dialog's
            // repeat field requires.
            BuildingApiClient.changePassword("654321", "123456", "123456")
                    .subscribe(r -> answered[0] = true, e -> answered[0] = true);
            // Both success and error set the flag, so a failed revert cannot hang the wait.
            AppTestSupport.waitUntil(() -> answered[0]);
        }
    }

    @Test
    public void expiredTokenLogsOutToTheLoginForm() {
        MainTabActivity main = signIn("checker", "123456", "");
        // A current project shows that the sync started by sign-in has finished, so the tap below
        // starts a fresh sync with the old token.
        AppTestSupport.waitUntil(() -> ProjectManager.getInstance().getCurrentProjectId() != null);
        boolean[] ended = {false};
        // Ending the token through the API leaves the app still believing it is logged in, which
        // is the expired-token case under test.
        BuildingApiClient.logout().subscribe(r -> ended[0] = true);
        AppTestSupport.waitUntil(() -> ended[0]);

        syncAllButton(main).performClick();
        // The type check skips any other dialog that is the latest while the sync runs. The
        // isShowing check waits for the message to be on screen.
        AppTestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.sync_error_token_expired),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the message is what logs the user out and finishes the main screen.
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertTrue(main.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }

    // ---- helpers

    /** Opens the settings tab and taps the account row with that title. */
    private static void clickAccountItem(MainTabActivity main, int titleId) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // The settings tab builds its list after the tab switch, so the lookup waits for the view
        // to exist.
        AppTestSupport.waitUntil(() -> main.findViewById(R.id.lv_account) != null);
        ListView list = (ListView) main.findViewById(R.id.lv_account);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no view to reuse, so every item can be
            // checked even if the ListView has not laid it out. The built row is then passed to
            // performItemClick with its position and id.
            View row = list.getAdapter().getView(i, null, list);
            if (findText(row, main.getString(titleId)) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // A missing title fails the test here instead of silently clicking nothing.
        throw new AssertionError("no row " + main.getString(titleId));
    }

    /** The server's result for a call made with the token the app keeps after logging out. */
    private static int storedTokenResult() {
        try {
            // A call that goes through maps to 0 and any HttpException maps to its error code, so
            // callers can compare with a status such as 401.
            BuildingApiClient.getProjectList(0L);
            return 0;
        } catch (HttpException e) {
            return e.getErrorCode();
        }
    }

    /** The push stand-in keeps its state in the app's preferences. */
    private static android.content.SharedPreferences push() {
        // Opens the same private preferences file the push agent writes, in the test's
        // application.
        return RuntimeEnvironment.getApplication().getSharedPreferences("umeng_push_agent", Context.MODE_PRIVATE);
    }

    /** The push stand-in is a singleton outside the app's packages: bind it to this test's application. */
    private static void freshPushAgent() throws Exception {
        // Reflection sets the private static instance field to null, so the next access builds a
        // new agent. It throws NoSuchFieldException if the field has another name.
        Field instance = PushAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}

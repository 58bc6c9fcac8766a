package cn.nordalix.buildingqm;

import android.content.Intent;
import android.widget.EditText;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.buildingqm.ui.LoginActivity;
import cn.nordalix.buildingqm.ui.MainTabActivity;

/**
 * Base of the app's tests: the stand-in server runs, each test starts from a fresh application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppTestCase {

    @BeforeClass
    public static void startServer() {
        AppTestSupport.server();
    }

    /** The proxy a test put between the app and the server, if any. */
    private HttpServer proxy;

    @After
    public void resetApp() throws Exception {
        if (proxy != null) {
            proxy.stop(0);
            BuildingApiClient.updateBaseUrl(AppTestSupport.server().baseUrl());
        }
        AppTestSupport.resetSingletons();
    }

    /**
     * Fills the login form as a user would and presses the button.
     */
    protected LoginActivity submitLogin(String account, String password, String enterprise) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((EditText) login.findViewById(R.id.et_enterprise)).setText(enterprise);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /**
     * Submits the login form and waits for the intent of the screen the app starts next.
     */
    protected Intent submitAndWait(String account, String password, String enterprise) {
        LoginActivity login = submitLogin(account, password, enterprise);
        AppTestSupport.waitUntil(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /**
     * Signs in through the login form and opens the main screen the app starts next.
     */
    protected MainTabActivity signIn(String account, String password, String enterprise) {
        Intent next = submitAndWait(account, password, enterprise);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /**
     * Signs in with the seed password and no enterprise, and waits until the app has chosen its project.
     */
    protected MainTabActivity signInAs(String account) {
        MainTabActivity main = signIn(account, "123456", "");
        AppTestSupport.waitUntil(() -> ProjectManager.getInstance().getProjectId() != null);
        return main;
    }

    /**
     * Points the app's API client at a proxy to the server that answers the first call of the path with 503
     * and passes on all others.
     */
    protected void refuseFirstCall(String path) throws IOException {
        AtomicBoolean refused = new AtomicBoolean();
        String server = AppTestSupport.server().baseUrl();
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        proxy.createContext("/", exchange -> {
            try (exchange) {
                if (exchange.getRequestURI().getPath().equals(path) && !refused.getAndSet(true)) {
                    exchange.sendResponseHeaders(503, -1);
                    return;
                }
                HttpURLConnection call = (HttpURLConnection) new URL(server + exchange.getRequestURI()).openConnection();
                call.setRequestMethod(exchange.getRequestMethod());
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    call.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                    call.setDoOutput(true);
                    call.getOutputStream().write(body);
                }
                int status = call.getResponseCode();
                byte[] answer = (status < 400 ? call.getInputStream() : call.getErrorStream()).readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", call.getContentType());
                exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                exchange.getResponseBody().write(answer);
            }
        });
        proxy.start();
        BuildingApiClient.updateBaseUrl("http://127.0.0.1:" + proxy.getAddress().getPort());
    }
}

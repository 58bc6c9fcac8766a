package cn.nordalix.buildingqm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.nordalix.buildingqm.AppTestCase;
import cn.nordalix.buildingqm.biz.UserSession;

public class LoginTest extends AppTestCase {

    @Test
    public void signInOpensTheMainTabs() {
        MainTabActivity main = signIn("checker", "123456", "");
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals(1L, UserSession.getInstance().getUserId());
        assertTrue(main.findViewById(android.R.id.tabhost).isShown());
    }
}

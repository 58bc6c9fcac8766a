/*
 * Stores the current user's login state and account details in the shared SharedPrefs, so they
 * survive restarts and are read through the single lazily created instance. saveLogin is the only
 * writer of the account fields, since their setters are private. logout clears only the login flag
 * and points the API client back at the default server URL; user id, token and the other values
 * stay stored.
 */
package cn.nordalix.buildingqm.biz;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.biz.sync.api.BuildingApiClient;
import cn.nordalix.framework.util.SharedPrefs;

public class UserSession {

    private SharedPrefs prefs = null;
    private static UserSession instance = null;

    private UserSession() {
        prefs = SharedPrefs.getInstance();
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    // 登录状态
    public boolean isLoggedIn() {
        return prefs.getBoolean("is_user_login", false);
    }

    private void setLoggedIn(boolean isLogin) {
        prefs.putBoolean("is_user_login", isLogin);
    }

    // 用户ID
    public long getUserId() {
        // SyncPrefs and FilterButtonIds append this id to their keys, so it scopes per-user
        // settings.
        return prefs.getLong("user_id");
    }

    private void setUserId(long userId) {
        prefs.putLong("user_id", userId);
    }

    // Token
    public String getToken() {
        return prefs.getString("token");
    }

    private void setToken(String token) {
        prefs.putString("token", token);
    }

    // displayName
    public String getDisplayName() {
        return prefs.getString("displayName");
    }

    private void setDisplayName(String displayName) {
        prefs.putString("displayName", displayName);
    }

    //enterpriseId
    public String getEnterpriseId() {
        return prefs.getString("enterprise_id");
    }

    private void setEnterpriseId(String enterpriseId) {
        prefs.putString("enterprise_id", enterpriseId);
    }

    //enterpriseUrl
    public String getEnterpriseUrl() {
        return prefs.getString("enterprise_url");
    }

    private void setEnterpriseUrl(String enterpriseUrl) {
        prefs.putString("enterprise_url", enterpriseUrl);
    }

    
    public void saveLogin(@NonNull User mobileUser, @NonNull String token, @Nullable String enterpriseId, @Nullable String enterpriseUrl) {
        setLoggedIn(true);
        setUserId(mobileUser.getId());
        setDisplayName(mobileUser.getReal_name());
        setToken(token);
        // Null or empty enterprise values are stored as empty strings.
        setEnterpriseId(TextUtils.isEmpty(enterpriseId) ? "" : enterpriseId);
        setEnterpriseUrl(TextUtils.isEmpty(enterpriseUrl) ? "" : enterpriseUrl);

        // 更换数据库
        DatabaseManager.getInstance().switchToCurrentUserDB();
    }

    public void logout() {
        getInstance().setLoggedIn(false);
        BuildingApiClient.updateBaseUrl(BuildingConstants.SERVER_URL);
    }

    public void setLoginName(String loginName) {
        // Login name and password are written only through these methods, not by saveLogin, and
        // read back as "" when absent.
        prefs.saveString("login_name", loginName);
    }

    public String getLoginName() {
        return prefs.loadString("login_name", "");
    }

    public void setLoginPwd(String loginPwd) {
        prefs.saveString("login_pwd", loginPwd);
    }

    public String getLoginPwd() {
        return prefs.loadString("login_pwd", "");
    }
}

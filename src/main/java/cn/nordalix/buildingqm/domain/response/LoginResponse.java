/*
 * Carries the User model and a token string on top of the base response; both start null, and
 * nothing here ties the token to the user.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * The signed-in user and the token sent with later requests.
 */
public class LoginResponse extends BaseBizResponse {
    private User user;
    private String token;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

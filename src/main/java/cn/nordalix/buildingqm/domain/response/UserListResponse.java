/*
 * Wraps one list of User models over the base response; the list has no default, so it is null
 * until set, and nothing here removes a user listed twice.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * The members of the requested projects.
 */
public class UserListResponse extends BaseBizResponse {
    private List<User> user_info_list;

    public List<User> getUser_info_list() {
        return user_info_list;
    }

    public void setUser_info_list(List<User> user_info_list) {
        this.user_info_list = user_info_list;
    }
}

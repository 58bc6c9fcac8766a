/*
 * Extends BaseBizResponse with a list of user care scope entries, null until setItems assigns one.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.UserCareScope;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

public class UserCareScopeResponse extends BaseBizResponse {

    private List<UserCareScope> items;

    public List<UserCareScope> getItems() {
        return items;
    }

    public void setItems(List<UserCareScope> items) {
        this.items = items;
    }
}

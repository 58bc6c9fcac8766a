/*
 * Carries two separate lists, categories and check items, on top of the base response, with no
 * link between them kept here.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * Categories and check items of a team changed since the requested timestamp.
 */
public class CategoryResponse extends BaseBizResponse {
    /**
     * Neither list has a default, so both are null until set and need a null check before
     * iterating.
     */
    private List<Category> category_list;
    private List<CheckItem> check_item_list;

    public List<Category> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<Category> category_list) {
        this.category_list = category_list;
    }

    public List<CheckItem> getCheck_item_list() {
        return check_item_list;
    }

    public void setCheck_item_list(List<CheckItem> check_item_list) {
        this.check_item_list = check_item_list;
    }
}

/*
 * Node whose fields are set only by its constructors and have no setters; each constructor fills
 * key and name plus one of the two model references, so the kind of a node can be told by which
 * getter returns non-null.
 */
package cn.nordalix.buildingqm.domain.biz;

import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;

/**
 * A node of the category filter tree: either a category or a check item (the other is null),
 * with its key and name.
 */
public class CategoryCheckItemNode {
    private String key;
    private String name;
    private Category category;
    private CheckItem checkItem;

    /**
     * Leaves checkItem null, so passing a null category gives a node whose two model getters both
     * return null.
     */
    public CategoryCheckItemNode(String key, String name, Category category) {
        this.key = key;
        this.name = name;
        this.category = category;
    }

    public CategoryCheckItemNode(String key, String name, CheckItem checkItem) {
        this.key = key;
        this.name = name;
        this.checkItem = checkItem;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public CheckItem getCheckItem() {
        return checkItem;
    }
}

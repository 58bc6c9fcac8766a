/*
 * Orders categories ascending by lastOrder: values 3 and 5 give 3 - 5 = -2, so the first one sorts
 * earlier.
 */
package cn.nordalix.buildingqm.domain.comparator;

import cn.nordalix.buildingqm.db.model.Category;

import java.util.Comparator;

public class CategoryComparator implements Comparator<Category> {
    @Override
    public int compare(Category c1, Category c2) {
        return c1.getLastOrder().intValue() - c2.getLastOrder().intValue();
    }
}

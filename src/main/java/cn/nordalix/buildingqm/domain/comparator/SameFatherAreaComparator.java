/*
 * Orders sibling areas by order_by, then by id, giving a total order among the children of one
 * parent.
 */
package cn.nordalix.buildingqm.domain.comparator;

import cn.nordalix.buildingqm.db.model.Area;

import java.util.Comparator;

public class SameFatherAreaComparator implements Comparator<Area> {

    @Override
    public int compare(Area o1, Area o2) {
        Long o1OrderBy = o1.getOrder_by();
        Long o2OrderBy = o2.getOrder_by();
        /**
         * 首先按order_by排序，order_by小的放在前面
         */
        if (o1OrderBy != null && o2OrderBy != null) {
            int orderBy = o1OrderBy.compareTo(o2OrderBy);
            if (orderBy != 0) {
                return orderBy;
            }
        }
        /**
         * 如果order_by相同，按id排序，id小的在前
         */
        return o1.getId().compareTo(o2.getId());
    }
}

/*
 * Applies the sibling-area rule to tree nodes, reading each node's Area through getData, so every
 * node must carry non-null data.
 */
package cn.nordalix.buildingqm.domain.comparator;

import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.framework.structure.SimpleTreeNode;

import java.util.Comparator;

public class SameFatherAreaNodeComparator implements Comparator<SimpleTreeNode<Area>> {

    @Override
    public int compare(SimpleTreeNode<Area> o1, SimpleTreeNode<Area> o2) {
        Long o1OrderBy = o1.getData().getOrder_by();
        Long o2OrderBy = o2.getData().getOrder_by();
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
        return o1.getData().getId().compareTo(o2.getData().getId());
    }
}

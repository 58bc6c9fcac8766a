/*
 * Extends the sibling rule across a whole level: areas under different parents follow their
 * parents' order, with the parents looked up through AreaManager.
 */
package cn.nordalix.buildingqm.domain.comparator;

import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.db.model.Area;

public class SameLevelAreaComparator extends SameFatherAreaComparator {

    /**
     * 同一层级中，父节点不同的区域按照父节点的排列进行排序
     */
    @Override
    public int compare(Area o1, Area o2) {
        Area o1Father = AreaManager.getInstance().getAreaById(Long.valueOf(o1.getFather_id()));
        Area o2Father = AreaManager.getInstance().getAreaById(Long.valueOf(o2.getFather_id()));

        // Fathers with order_by 1 and 2 put every child of the first ahead; a shared father or a
        // failed lookup compares the areas themselves.
        if (o1Father != null && o2Father != null && !o1Father.getId().equals(o2Father.getId())) {
            return super.compare(o1Father, o2Father);
        }

        return super.compare(o1, o2);
    }
}

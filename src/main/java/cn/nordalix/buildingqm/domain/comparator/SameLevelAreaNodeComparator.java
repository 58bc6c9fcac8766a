/*
 * Node form of the same-level ordering: children of different parents take their parents' order,
 * otherwise the sibling rule applies to the nodes directly.
 */
package cn.nordalix.buildingqm.domain.comparator;

import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.framework.structure.SimpleTreeNode;

public class SameLevelAreaNodeComparator extends SameFatherAreaNodeComparator {

    /**
     * 同一层级中，父节点不同的区域按照父节点的排列进行排序
     */
    @Override
    public int compare(SimpleTreeNode<Area> o1, SimpleTreeNode<Area> o2) {
        Area o1Father = AreaManager.getInstance().getAreaById(Long.valueOf(o1.getData().getFather_id()));
        Area o2Father = AreaManager.getInstance().getAreaById(Long.valueOf(o2.getData().getFather_id()));

        if (o1Father != null && o2Father != null && !o1Father.getId().equals(o2Father.getId())) {
            // The fathers are wrapped in new nodes only so the parent's node-based compare can be
            // reused; the wrappers are not kept afterwards.
            return super.compare(new SimpleTreeNode<>(o1Father), new SimpleTreeNode<>(o2Father));
        }

        return super.compare(o1, o2);
    }
}

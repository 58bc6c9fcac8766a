/*
 * Builds a multi-choice area tree for filtering, limited to the areas that tasks actually cover.
 * loadOptions collects area IDs from one task, or from every project task not forbidden by the
 * user, and resolves them through AreaManager. It then fills two fields: areas, the nodes shown at
 * the current level, and allowedAreas, the set the tree may reveal. It also builds the CheckTree,
 * keyed by area ID and linked by father ID. getVisibleChildren later prunes child lists against
 * allowedAreas and submitSelection redisplays areas, so loadOptions must run before either.
 */
package cn.nordalix.buildingqm.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.AreaFilterCondition;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.framework.structure.tree.CheckTree;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.widget.filter.MultiChoiceFilterTreeView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AreaMultiChoiceSubFilterView extends MultiChoiceFilterTreeView<Area> {
    /**
     * Whitelist read by getVisibleChildren; membership is a HashSet lookup, so it depends on how
     * Area defines equality and hashing.
     */
    private Set<Area> allowedAreas;

    /**
     * Areas shown at the top of the view: root areas when no parent is given, otherwise the
     * matching children of that parent.
     */
    private List<Area> areas;

    public AreaMultiChoiceSubFilterView(Context context) {
        this(context, null);
    }

    public AreaMultiChoiceSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.part;
    }

    @Override
    public String getAreaName(Area area) {
        return area.getName();
    }

    @Override
    public Long getAreaId(Area area) {
        return area.getId();
    }

    /**
     * A null task widens the source to all project tasks; a null parentAreaId starts from root
     * areas instead of one parent's children.
     */
    public void loadOptions(Long projectId, Task task, Long parentAreaId) {

        areas = new ArrayList<>();
        allowedAreas = new HashSet<>();

        // A set, so an area referenced by several tasks is fetched only once.
        Set<Long> areaIds = new HashSet<>();
        if (task == null) {
            TaskFilterCondition condition = new TaskFilterCondition();
            condition.setForbiddenByUser(false);
            condition.setProjectId(projectId);
            List<Task> tasks = TaskBiz.getInstance().queryTasks(condition);
            for (Task task1 : tasks) {
                areaIds.addAll(ListUtils.toLongList(task1.getArea_ids()));
            }
        } else {
            areaIds.addAll(ListUtils.toLongList(task.getArea_ids()));
        }

        List<Area> areaListByIds = AreaManager.getInstance().getAreasByIds(new ArrayList<>(areaIds));
        List<Area> areaList = AreaManager.getInstance().addPathAreas(areaListByIds);
        // In the root case, allowedAreas takes every area whose path includes any task area ID,
        // plus the fetched list itself.
        if (parentAreaId == null) {
            areas = AreaManager.getInstance().getRootAreas(areaList);
            AreaFilterCondition condition = new AreaFilterCondition();
            List<Long> longs = new ArrayList<>(areaIds);
            condition.setAreaIdInPathList(longs);
            allowedAreas.addAll(AreaManager.getInstance().queryAreas(condition));
            allowedAreas.addAll(areaList);
        } else {
            Area parent = AreaManager.getInstance().getAreaById(parentAreaId);
            List<Area> areaCache = AreaManager.getInstance().getChildAreas(parent.getId());
            // Keeps only the parent's direct children that tasks reference; for example, children
            // 5, 6 and 7 with task IDs {6, 9} leave just area 6.
            for (Long areaId : areaIds) {
                for (Area area : areaCache) {
                    if (area.getId().equals(areaId)) {
                        areas.add(area);
                    }
                }
            }
            if (CollectionUtils.isEmpty(areas)) {
                // 未匹配到任何子区域时，显示全部子区域
                areas.addAll(areaCache);
            }

            // In the child case only the shown children are allowed, so getVisibleChildren hides
            // every deeper area, since none of those are added here.
            allowedAreas.addAll(areas);
        }

        checkTree = new CheckTree<Area, Long>() {
            @Override
            public String keyToString(Long key) {
                // Turns a key back into a display name with a fresh lookup on each call.
                return AreaManager.getInstance().getAreaById(key).getName();
            }

            @Override
            public Long getItemKey(Area node) {
                return node.getId();
            }

            @Override
            public Long getParentKey(Area node) {
                return node.getFather_id();
            }
        };

        // The tree is seeded with the displayed nodes and the full allowed list.
        checkTree.build(areas, new ArrayList<>(allowedAreas));

    }

    public void submitSelection() {
        adapter.showNodes(areas);
        refreshView(true);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    @Override
    public List<Area> getVisibleChildren(Area parent) {
        // Removal goes through the iterator so the loop can delete while it walks; the list
        // returned by the manager is trimmed and handed back.
        List<Area> areaCache = AreaManager.getInstance().getChildAreas(parent.getId());
        for (Iterator<Area> it = areaCache.iterator(); it.hasNext(); ) {
            Area area = it.next();
            if (!allowedAreas.contains(area)) {
                it.remove();
            }
        }
        return areaCache;
    }
}

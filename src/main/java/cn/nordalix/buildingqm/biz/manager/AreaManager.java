/*
 * Reads and writes Area rows through the greenDAO AreaDao taken from DatabaseManager's session,
 * builds the area hierarchy a task covers, and turns each area's stored outline into drawing
 * coordinates. The hierarchy is held two ways: father_id links an area to its direct parent, and a
 * slash-delimited path of ancestor ids lets queries find descendants with LIKE patterns. The task
 * methods chain together: getAreasByIds loads the task's own areas, addPathAreas adds every
 * ancestor, and getRootAreas picks the sorted roots that seed a CheckTree or a grouping by type.
 * The geometry methods parse "x,y|x,y" outline strings and convert them with ResolutionConverter,
 * using the image size of the drawing that FileResourceHelper finds by md5.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.AreaDao;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.AreaFilterCondition;
import cn.nordalix.buildingqm.domain.biz.SubAreaNameBO;
import cn.nordalix.buildingqm.domain.comparator.SameLevelAreaComparator;
import cn.nordalix.buildingqm.domain.comparator.SameLevelAreaNodeComparator;
import cn.nordalix.framework.structure.SimpleTreeNode;
import cn.nordalix.framework.structure.tree.CheckTree;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ImageSizeUtil;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.utils.ResolutionConverter;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class AreaManager {
    private static AreaManager instance;

    private AreaManager() {

    }

    public static AreaManager getInstance() {
        if (instance == null) {
            instance = new AreaManager();
        }
        return instance;
    }

    /**
     * The DAO is looked up from the session on every call instead of being kept in a field, so
     * each call uses whatever session DatabaseManager holds at that moment.
     */
    public AreaDao getAreaDao() {
        return DatabaseManager.getInstance().getDaoSession().getAreaDao();
    }

    public Area getAreaById(Long id) {
        return getAreaDao().load(id);
    }

    /**
     * Applies a sync batch. A row with a positive delete_at is a deletion marker and is removed by
     * id; every other row is inserted or overwritten. The upserts run in one transaction and the
     * deletes in a second one. Null or empty input does nothing.
     */
    public void saveAreas(List<Area> areas) {
        if (areas == null || areas.isEmpty()) {
            return;
        }
        List<Area> insertList = new ArrayList<>();
        List<Long> deleteIdList = new ArrayList<>();
        for (Area area : areas) {
            if (area.getDelete_at() > 0) {
                deleteIdList.add(area.getId());
            } else {
                insertList.add(area);
            }
        }
        if (insertList.size() > 0) {
            getAreaDao().insertOrReplaceInTx(insertList);
        }
        if (deleteIdList.size() > 0) {
            getAreaDao().deleteByKeyInTx(deleteIdList);
        }
    }

    public List<Area> queryAreas(AreaFilterCondition condition) {
        QueryBuilder<Area> qb = getAreaDao().queryBuilder();
        applyFilter(qb, condition);
        return qb.list();
    }

    /**
     * Each condition field that is set adds its own where clause, and greenDAO ANDs separate where
     * calls together. For example, fatherId 5 with areaIdInPath 2 returns the children of 5 whose
     * path contains "/2/". An empty condition adds no clause, so queryAreas then returns every
     * area.
     */
    private void applyFilter(QueryBuilder<Area> qb, AreaFilterCondition condition) {
        //父区域
        if (condition.getFatherId() != null) {
            qb.where(AreaDao.Properties.Father_id.eq(condition.getFatherId()));
        }
        //父区域IN
        if (!CollectionUtils.isEmpty(condition.getFatherIdList())) {
            qb.where(AreaDao.Properties.Father_id.in(condition.getFatherIdList()));
        }

        //区域ID
        if (condition.getAreaId() != null) {
            qb.where(AreaDao.Properties.Id.eq(condition.getAreaId()));
        }
        //区域ID IN
        if (!CollectionUtils.isEmpty(condition.getAreaIdList())) {
            qb.where(AreaDao.Properties.Id.in(condition.getAreaIdList()));
        }
        //包含区域ID
        if (condition.getAreaIdInPath() != null) {
            // Putting a slash on both sides of the id means id 1 matches "/1/4/" but not "/12/" or
            // "/21/".
            qb.where(AreaDao.Properties.Path.like("%/" + condition.getAreaIdInPath() + "/%"));
        }
        //包含区域一组ID
        if (!CollectionUtils.isEmpty(condition.getAreaIdInPathList())) {
            // The path conditions are ORed together, so an area under any of the listed ancestors
            // qualifies. That whole group is then ANDed with the other filters.
            List<WhereCondition> conditionList = new ArrayList<>();
            for (Long areaId : condition.getAreaIdInPathList()) {
                conditionList.add(AreaDao.Properties.Path.like("%/" + areaId + "/%"));
            }
            if (conditionList.size() == 1) {
                qb.where(conditionList.get(0));
            } else if (conditionList.size() == 2) {
                qb.whereOr(conditionList.get(0), conditionList.get(1));
            } else {
                // whereOr takes two fixed conditions plus a varargs array. With four ids,
                // conditions 0 and 1 are passed directly and conditions 2 and 3 go into a
                // two-element array.
                WhereCondition[] otherProperty = new WhereCondition[conditionList.size() - 2];
                for (int i = 2; i < conditionList.size(); i++) {
                    otherProperty[i - 2] = conditionList.get(i);
                }
                qb.whereOr(conditionList.get(0), conditionList.get(1), otherProperty);
            }

        }
    }

    public List<Area> getChildAreas(Long fatherId) {
        AreaFilterCondition condition = new AreaFilterCondition();
        condition.setFatherId(fatherId);
        return queryAreas(condition);
    }

    /**
     * Runs one IN query for each sublist returned by ListUtils.partition and concatenates the
     * results. An id with no matching row is simply missing from the result, and the order comes
     * from the database within each sublist.
     */
    public List<Area> getAreasByIds(List<Long> idList) {
        List<Area> areaList = new ArrayList<>();
        for (List<Long> idPartList : ListUtils.partition(idList)) {
            QueryBuilder<Area> qb = getAreaDao().queryBuilder();
            qb.where(AreaDao.Properties.Id.in(idPartList));
            areaList.addAll(qb.build().list());
        }
        return areaList;
    }

    /**
     * Returns the input areas plus every area named in their path id lists. The results are
     * collected in a HashSet, so repeats are dropped according to Area's equals/hashCode and the
     * returned order is unspecified. Each ancestor id costs one load, and an id with no row adds
     * null to the set.
     */
    public List<Area> addPathAreas(List<Area> areaList) {
        Set<Area> resultSet = new HashSet<>(areaList);
        for (Area area : areaList) {
            List<Long> areaPath = area.getPathIdsList();
            for (Long areaId : areaPath) {
                resultSet.add(getAreaById(areaId));
            }
        }
        return new ArrayList<>(resultSet);
    }

    /**
     * Keeps only the areas that report isRootArea and sorts them with SameLevelAreaComparator so
     * siblings come out in a stable display order.
     */
    public List<Area> getRootAreas(List<Area> areaList) {
        List<Area> rootAreaList = new ArrayList<>();
        for (Area area : areaList) {
            if (area.isRootArea()) {
                rootAreaList.add(area);
            }
        }
        Collections.sort(rootAreaList, new SameLevelAreaComparator());
        return rootAreaList;
    }

    /**
     * 以 task 上的设置为基准，将该任务涉及到的所有区域按类型分组
     *
     * @param task 要分组的任务
     * @return 返回类型->区域 map，所有任务涉及到的区域都会包含（包括虚拟区域）
     */
    public Map<Integer, List<Area>> groupAreasByType(@NonNull Task task) {
        Map<Integer, List<Area>> resultMap = new HashMap<>();
        // The task's area_ids string is split into ids, and their areas are loaded and then
        // expanded with their ancestors, so the returned map also holds types the task did not
        // list directly.
        List<Area> taskAreaList = getInstance().getAreasByIds(ListUtils.splitIds(task.getArea_ids()));
        List<Area> allAreaList = getInstance().addPathAreas(taskAreaList);
        for (Area area : allAreaList) {
            // Each type's list is created the first time an area of that type appears, and later
            // areas of the same type are appended to it.
            List<Area> typedAreaList = resultMap.get(area.getType());
            if (typedAreaList == null) {
                typedAreaList = new ArrayList<>();
                resultMap.put(area.getType(), typedAreaList);
            }

            typedAreaList.add(area);
        }

        return resultMap;
    }

    /**
     * 构造 task 涉及到的区域树，虚拟区域也会添加在其中
     *
     * @return 构造完成的树
     */
    public CheckTree<Area, Long> getAreaTree(@NonNull Task task) {
        // Uses the same expansion as groupAreasByType, so the tree holds the task's areas and all
        // of their ancestors, rooted at the sorted root areas.
        List<Area> taskAreaList = getInstance().getAreasByIds(ListUtils.splitIds(task.getArea_ids()));
        List<Area> allAreaList = getInstance().addPathAreas(taskAreaList);
        List<Area> treeRootList = getInstance().getRootAreas(allAreaList);
        // The tree links each item to its parent by father_id and identifies it by id. keyToString
        // reloads the area from the database on every call to get its name.
        CheckTree<Area, Long> areaTree = new CheckTree<Area, Long>() {
            @Override
            public Long getParentKey(Area item) {
                return item.getFather_id();
            }

            @Override
            public Long getItemKey(Area item) {
                return item.getId();
            }

            @Override
            public String keyToString(Long key) {
                return AreaManager.getInstance().getAreaById(key).getName();
            }
        };

        // getSelectableAreas reads getRootItems and getAllItems from the tree, so build must run
        // before the tree is handed out.
        areaTree.build(treeRootList, allAreaList);
        return areaTree;
    }

    /**
     * 取区域下的子区域，可以直接选择的部分
     *
     * @param task 要选择区域的任务
     * @param area 父区域
     * @param tree 树
     * @return 可以直接选择的子区域
     */
    public List<Area> getSelectableAreas(Task task, Area area, CheckTree<Area, Long> tree) {
        // A null parent means the top level, so the tree's root items are returned as they are.
        List<Area> childAreaList;
        if (area == null) {
            childAreaList = tree.getRootItems();
        } else {
            // 取该区域的直接子区域
            List<Area> childList = getInstance().getChildAreas(area.getId());
            // With no children in the database, the result is the immutable Collections.emptyList,
            // which callers must not modify.
            if (childList.isEmpty()) {
                childAreaList = Collections.emptyList();
            } else {
                // retainAll keeps only the children that are on the tree and returns true if it
                // removed any. The fallback below therefore runs when nothing was removed (every
                // child is on the tree) or when nothing is left. When some, but not all, children
                // are kept, that kept subset is returned.
                childAreaList = new ArrayList<>();
                childAreaList.addAll(childList);
                // 根据树返回可以点选的区域（真实存在区域）
                if (!childAreaList.retainAll(tree.getAllItems()) || childAreaList.isEmpty()) {
                    // 区域不在树上就检查是否在任务范围之内
                    // 首先找到任务操作的区域类型
                    List<Integer> typeIdList = TaskBiz.getInstance().getAreaTypes(task);
                    // 然后找到待选区域的所有后代
                    AreaFilterCondition condition = new AreaFilterCondition();
                    // Every descendant of the parent is found through the path LIKE filter, not
                    // only its direct children.
                    condition.setAreaIdInPath(area.getId());
                    List<Area> allAreaList = getInstance().queryAreas(condition);
                    // 查找是否有任务操作类型下的真实（非虚拟）区域
                    boolean find = false;
                    // The check stops at the first descendant whose type is among the task's area
                    // types from TaskBiz.getAreaTypes.
                    for (Area descendant : allAreaList) {
                        if (typeIdList.contains(descendant.getType())) {
                            find = true;
                            break;
                        }
                    }
                    // If such a descendant exists, all database children are returned, including
                    // ones not on the tree; otherwise the branch gives an empty, immutable list.
                    if (find) {
                        // 如果有说明可以展开这个区域，直接返回其子区域
                        childAreaList = childList;
                    } else {
                        // 否则表示这个区域下已经没有可操作的区域了
                        childAreaList = Collections.emptyList();
                    }
                }
            }
        }
        return childAreaList;
    }

    /**
     * 根据区域ID获取子区域
     */
    @Deprecated
    public List<Area> getChildAreaList(long id) {
        // Returns the same rows as getChildAreas but takes a primitive id and builds the query
        // directly.
        return getAreaDao()
                .queryBuilder()
                .where(AreaDao.Properties.Father_id.eq(id))
                .build()
                .list();
    }

    /**
     * Gives an empty map when the father area is missing or has no drawing md5. Children with an
     * empty location are left out of the map.
     */
    public HashMap<Long, List<PointF>> getChildAreaLocations(long fatherId) {
        HashMap<Long, List<PointF>> result = new HashMap<>();
        Area area = getAreaDao().load(fatherId);
        if (area != null && !StringUtil.isEmpty(area.getDrawing_md5())) {
            // The drawing's pixel size is read once and is used to convert every child point.
            Point drawingSize = ImageSizeUtil.getImageSize(FileResourceHelper.getInstance().getPathByMd5(area.getDrawing_md5()));
            List<Area> areaList = getAreaDao()
                    .queryBuilder()
                    .where(AreaDao.Properties.Father_id.eq(fatherId))
                    .build()
                    .list();
            for (Area childArea : areaList) {
                String location = childArea.getLocation();
                if (!StringUtil.isEmpty(location)) {
                    String[] pointArray = location.split("\\|");
                    List<PointF> locationPointList = new ArrayList<>();
                    for (String pointStr : pointArray) {
                        String[] point = pointStr.split(",");
                        // A non-numeric coordinate or a segment without a comma throws out of this
                        // method, because this loop has no try/catch.
                        float x = Float.valueOf(point[0]);
                        float y = Float.valueOf(point[1]);
                        locationPointList.add(ResolutionConverter.toReferencePoint(new PointF(x, y), drawingSize));
                    }
                    result.put(childArea.getId(), locationPointList);
                }
            }
        }
        return result;
    }

    /**
     * Finds the bounding box of the outline: each TreeSet keeps its coordinates sorted, so first()
     * is the minimum and last() the maximum. For example, "10,20|30,20|30,60" gives x 10..30 and y
     * 20..60. With isXCenterWithWidth true, x is (10+30)/2 = 20. Otherwise x is 20 + |10-30|/4 =
     * 25, three quarters of the way across. In both cases y is (20+60)/2 = 40. The result stays in
     * the stored coordinate space, and it remains (0,0) if the area is missing, has no location,
     * or fails to parse.
     */
    public Point getAreaCenterPoint(long areaId, boolean isXCenterWithWidth) {
        Point result = new Point();
        Area area = getAreaDao().load(areaId);
        if (area != null) {
            String location = area.getLocation();
            if (!StringUtil.isEmpty(location)) {
                String[] pointArray = location.split("\\|");

                TreeSet<Float> setX = new TreeSet<>();
                TreeSet<Float> setY = new TreeSet<>();
                try {
                    for (String pointStr : pointArray) {
                        String[] point = pointStr.split(",");
                        float x = Float.valueOf(point[0]);
                        float y = Float.valueOf(point[1]);
                        setX.add(x);
                        setY.add(y);
                    }
                    if (isXCenterWithWidth) {
                        result.x = (int) ((setX.first() + setX.last()) / 2);
                    } else {
                        int minX = setX.first().intValue();
                        int maxX = setX.last().intValue();
                        int xCenter = (minX + maxX) / 2;
                        result.x = xCenter + Math.abs(minX - maxX) / 4;
                    }

                    result.y = (int) ((setY.first() + setY.last()) / 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Halves the drawing's pixel size and converts that middle point to device coordinates. The
     * result is (0,0) when the area is null or no drawing path is found.
     */
    public Point getScaledDrawingCenter(Area area) {
        Point point = new Point();
        if (area != null) {
            String drawingPath = FileResourceHelper.getInstance().getPathByMd5(area.getDrawing_md5());
            if (!StringUtil.isEmpty(drawingPath)) {
                Point imageSize = ImageSizeUtil.getImageSize(drawingPath);
                point.x = imageSize.x / 2;
                point.y = imageSize.y / 2;
                point = ResolutionConverter.toDevicePoint(new PointF(point.x, point.y), imageSize);
            }
        }
        return point;
    }

    /**
     * 区域列表 --> 子区域名称列表
     */
    public List<SubAreaNameBO> buildSubAreaNames(List<Area> allAreaList, Point scaledDrawingSize) {
        // Each area that has both a location and a name gets its bounding-box center, truncated to
        // int and then converted against scaledDrawingSize, plus its x-extent scaled with
        // scaleLength. For example, an x range of 10..30 gives center x 20 and an unscaled width
        // of 20. An area whose outline fails to parse is skipped, and the rest are still built.
        List<SubAreaNameBO> list = new ArrayList<>();
        if (allAreaList != null) {
            for (Area area : allAreaList) {
                if (!TextUtils.isEmpty(area.getLocation()) && !TextUtils.isEmpty(area.getName())) {
                    String location = area.getLocation();
                    SubAreaNameBO subAreaName = new SubAreaNameBO();
                    String[] pointArray = location.split("\\|");

                    TreeSet<Float> setX = new TreeSet<>();
                    TreeSet<Float> setY = new TreeSet<>();
                    try {
                        for (String pointStr : pointArray) {
                            String[] point = pointStr.split(",");
                            float x = Float.valueOf(point[0]);
                            float y = Float.valueOf(point[1]);
                            setX.add(x);
                            setY.add(y);
                        }

                        Point point = new Point();
                        int xCenter = (int) ((setX.first() + setX.last()) / 2);
                        point.x = xCenter;
                        int yCenter = (int) ((setY.first() + setY.last()) / 2);
                        point.y = yCenter;
                        PointF scaledCenterPoint = ResolutionConverter.toReferencePointF(point, scaledDrawingSize);
                        subAreaName.setCenter(scaledCenterPoint);
                        int areaWidth = (int) ResolutionConverter.scaleLength(Math.abs(setX.first() - setX.last()), scaledDrawingSize);
                        subAreaName.setAreaWidth(areaWidth);
                        // The left edge of the label is the scaled center x minus half of the
                        // scaled width.
                        int minX = (int) (scaledCenterPoint.x - subAreaName.getAreaWidth() / 2);
                        subAreaName.setMinX(minX);
                        subAreaName.setName(area.getName());
                        list.add(subAreaName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns "" when the sub-area is missing, its father is missing, or the father has no drawing
     * md5.
     */
    public String getFatherDrawingMd5(long areaId) {
        String md5 = "";
        Area subArea = getAreaById(areaId);
        if (subArea != null) {
            Area fatherArea = getAreaById(subArea.getFather_id());
            if (fatherArea != null && !TextUtils.isEmpty(fatherArea.getDrawing_md5())) {
                md5 = fatherArea.getDrawing_md5();
            }
        }
        return md5;
    }

    /**
     * Walks up father_id until it reaches 0 or a missing row, putting each ancestor's name in
     * front. For example, C (father 2), B (id 2, father 1) and A (id 1, father 0) give "A-B-C". A
     * null area gives "".
     */
    public String getAreaFullName(Area area) {
        StringBuilder areaFullName = new StringBuilder();
        if (area != null) {
            areaFullName.append(area.getName());
            long fatherId = area.getFather_id();

            while (fatherId != 0) {
                Area father = getAreaById(fatherId);
                if (father != null) {
                    areaFullName.insert(0, father.getName() + "-");
                    fatherId = father.getFather_id();
                } else {
                    fatherId = 0;
                }
            }
        }
        return areaFullName.toString();
    }

    public String getAreaFullNameById(Long areaId) {
        Area area = getAreaById(areaId);
        return getAreaFullName(area);
    }

    /**
     * Appends the area's own id to its path so the string matches the LIKE patterns used in
     * applyFilter. For example, path "/1/2/" with id 5 gives "/1/2/5/", "1/2/" becomes "/1/2/5/",
     * and an empty path gives "/5/".
     */
    public String getAreaPathString(Area area) {
        String pathString = "";
        if (area != null) {
            pathString = area.getPath();
            if (!area.getPath().startsWith("/")) {
                pathString = "/" + pathString;
            }
            pathString += area.getId() + "/";
        }
        return pathString;
    }

    /**
     * 根据区域列表生成同级区域树结构
     *
     * @return 同级区域树
     */
    public ArrayList<SimpleTreeNode<Area>> buildAreaTreeNodes(Collection<Long> areaIdList) {
        // Builds a two-level structure: each area becomes a direct child of the root named first
        // in its path id list, whatever its depth. Areas that share a root share one node.
        SameLevelAreaNodeComparator comparator = new SameLevelAreaNodeComparator();
        HashMap<Long, SimpleTreeNode<Area>> rootNodeMap = new HashMap<>();
        for (Long areaId : areaIdList) {
            Area area = getAreaById(areaId);
            Area root = getAreaById(area.getPathIdsList().get(0));
            SimpleTreeNode<Area> rootNode = rootNodeMap.get(root.getId());
            if (rootNode == null) {
                rootNode = new SimpleTreeNode<>(root);
            }
            rootNode.addChild(area);
            rootNodeMap.put(root.getId(), rootNode);
        }
        ArrayList<SimpleTreeNode<Area>> rootNodeList = new ArrayList<>(rootNodeMap.values());
        // The roots are sorted, and then each root's children are sorted in place with the same
        // comparator.
        Collections.sort(rootNodeList, comparator);
        for (SimpleTreeNode<Area> rootNode : rootNodeList) {
            Collections.sort(rootNode.getChildren(), comparator);
        }
        return rootNodeList;
    }
}

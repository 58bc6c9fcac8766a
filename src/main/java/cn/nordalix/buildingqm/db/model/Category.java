/*
 * Entity for a check category with lazy, cached to-many relations to its child categories and its
 * check items, both looked up by key through the attached DaoSession. __setDaoSession attaches or
 * detaches the entity. While it is detached, getChildren, getCheckItems and the delete, refresh
 * and update shortcuts throw DaoException. Each relation list is filled once and kept until its
 * reset method clears it, so rows changed in the database are seen only after a reset.
 * getSortedChildren sorts a copy of the cached children, and getLastOrder caches a value worked
 * out from order.
 */
package cn.nordalix.buildingqm.db.model;

import cn.nordalix.buildingqm.domain.comparator.CategoryComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A check category (标签). Categories form a tree through father_key; path lists the ancestor
 * keys, root first, as "/a/b/". getChildren, getCheckItems, delete, refresh and update work
 * only after __setDaoSession has given it a non-null session.
 * <p>
 * Entity mapped to table "CATEGORY".
 */
public class Category {

    /**
     * Key of the parent category. A child's father_key equals its parent's key, which is how
     * getChildren finds children.
     */
    private String father_key;
    private String key;
    private String path;
    private Integer cls;
    /**
     * A primitive, so it reads 0 rather than null when never set.
     */
    private long team_id;
    private String order;
    private String name;
    private String desc;
    private Long update_at;
    private Long delete_at;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient CategoryDao myDao;

    /** Cached results of getChildren and getCheckItems; null until loaded or after a reset. */
    private List<Category> children;
    private List<CheckItem> checkItems;

    /**
     * Cached on first use and never reset, so a later setOrder does not change it.
     */
    private Integer lastOrder; // order 的最后一项

    /**
     * Takes all persisted fields in table column order; the session, the relation caches and
     * lastOrder stay unset.
     */
    public Category(String father_key, String key, String path, Integer cls, long team_id, String order, String name, String desc, Long update_at, Long delete_at) {
        this.father_key = father_key;
        this.key = key;
        this.path = path;
        this.cls = cls;
        this.team_id = team_id;
        this.order = order;
        this.name = name;
        this.desc = desc;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    /**
     * Leaves every field unset and the entity detached.
     */
    public Category() {
    }

    public String getFather_key() {
        return father_key;
    }

    public void setFather_key(String father_key) {
        this.father_key = father_key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getCls() {
        return cls;
    }

    public void setCls(Integer cls) {
        this.cls = cls;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public Long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(Long delete_at) {
        this.delete_at = delete_at;
    }

    /**
     * The keys of the ancestors named in path, root first: "/a/b/" gives ["a", "b"], an empty path
     * gives [].
     */
    public List<String> getPathNodeKeys() {
        return ColumnLists.split(path, "/");
    }

    public Integer getLastOrder() {
        if (lastOrder == null) {
            // If CheckItem.lastOrderOf returns null, nothing is cached and the next call computes
            // it again.
            lastOrder = CheckItem.lastOrderOf(order);
        }
        return lastOrder;
    }

    /** The child categories in a new list, sorted with CategoryComparator. */
    public List<Category> getSortedChildren() {
        // Sorts a copy, so the cached children list keeps the order the query returned.
        List<Category> sortedChildren = new ArrayList<>(getChildren());
        Collections.sort(sortedChildren, new CategoryComparator());
        return sortedChildren;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Category> getChildren() {
        // The query runs outside the lock and only the first result is stored. Two threads may
        // both run the query, but every caller then gets the same list.
        if (children == null) {
            final DaoSession daoSession = this.daoSession;
            // Reached when the entity was never attached or when __setDaoSession was given null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Children name this category's key as their father_key.
            List<Category> childrenNew = daoSession.getCategoryDao()._queryCategory_Children(key);
            synchronized (this) {
                if (children == null) {
                    children = childrenNew;
                }
            }
        }
        return children;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetChildren() {
        // Synchronized like the store in getChildren, so a reset never lands between its check and
        // its write.
        children = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<CheckItem> getCheckItems() {
        if (checkItems == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Check items name this category's key as their category_key.
            List<CheckItem> checkItemsNew = daoSession.getCheckItemDao()._queryCategory_CheckItems(key);
            synchronized (this) {
                if (checkItems == null) {
                    checkItems = checkItemsNew;
                }
            }
        }
        return checkItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCheckItems() {
        // The next getCheckItems queries again; a list handed out before stays as it was.
        checkItems = null;
    }

    /** Convenient call for {@link CategoryDao#delete(Object)}. */
    public void delete() {
        // myDao is non-null only after __setDaoSession was given a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link CategoryDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link CategoryDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: daoSession and myDao become null, and the relation
        // getters and shortcuts throw from then on. Lists that are already cached are still
        // returned.
        myDao = daoSession != null ? daoSession.getCategoryDao() : null;
    }

}

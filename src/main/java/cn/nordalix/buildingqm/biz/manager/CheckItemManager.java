/*
 * Loads and stores check items and builds a readable path for one item. getCheckItemPath reuses
 * CategoryManager.getCategoryPath for the item's category and adds the item name. saveCheckItems
 * applies a batch by upserting live items and deleting items marked with a delete time.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.CheckItemDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查项管理类
 **/
public class CheckItemManager {
    private static CheckItemManager instance;

    private CheckItemManager() {
    }

    public static CheckItemManager getInstance() {
        if (instance == null) {
            instance = new CheckItemManager();
        }
        return instance;
    }

    private CheckItemDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getCheckItemDao();
    }

    public CheckItem getCheckItem(String item_key) {
        return getDao().load(item_key);
    }

    /**
     * A category path "Structure-Floor" and item "Crack" give "Structure-Floor-Crack". An unknown
     * item gives "". A missing category leaves an empty category part, so the result is "-"
     * followed by the item name.
     */
    public String getCheckItemPath(String item_key) {
        CheckItem item = getCheckItem(item_key);
        if (item != null) {
            return CategoryManager.getInstance().getCategoryPath(item.getCategory_key()) + "-" + item.getName();
        } else {
            return "";
        }
    }

    /**
     * Items whose delete time is above zero are deleted by key in one transaction, after the rest
     * are inserted or replaced in another.
     */
    public void saveCheckItems(List<CheckItem> checkItems) {
        if (checkItems == null || checkItems.isEmpty()) {
            return;
        }
        List<CheckItem> saveList = new ArrayList<>();
        List<String> deleteList = new ArrayList<>();
        for (CheckItem checkItem : checkItems) {
            if (checkItem.getDelete_at() > 0) {
                deleteList.add(checkItem.getKey());
            } else {
                saveList.add(checkItem);
            }
        }
        if (saveList.size() > 0)
            getDao().insertOrReplaceInTx(saveList);
        if (deleteList.size() > 0)
            getDao().deleteByKeyInTx(deleteList);
    }
}

/*
 * Reads and stores category rows through the greenDAO category DAO and turns them into readable
 * paths. getCategoryPath joins the names of a category's path nodes and its own name with "-", and
 * getCategoryFullPath appends the category key to its stored path. getCategories collects root
 * categories, either for one task or for every task of a project that the user has not forbidden,
 * and sorts them with CategoryComparator. saveCategories applies a batch by upserting live rows
 * and deleting rows that carry a delete time.
 */
package cn.nordalix.buildingqm.biz.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.nordalix.buildingqm.db.DatabaseManager;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CategoryDao;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.buildingqm.domain.comparator.CategoryComparator;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分类管理
 **/
public class CategoryManager {
    /**
     * Single instance, created on the first getInstance call and shared by every caller after
     * that.
     */
    private static CategoryManager instance;

    private CategoryManager() {
    }

    public static CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /**
     * Fetches the DAO from the current DatabaseManager session on every call instead of keeping
     * it.
     */
    public CategoryDao getDao() {
        return DatabaseManager.getInstance().getDaoSession().getCategoryDao();
    }

    public Category getCategory(String category_key) {
        return getDao().load(category_key);
    }

    /**
     * Names follow the order of the path node keys, not the order the query returns, and a key
     * with no matching row is skipped. For example, nodes A and B named "Structure" and "Floor"
     * under category "Wall" give "Structure-Floor-Wall". An unknown key gives "".
     */
    public String getCategoryPath(String category_key) {
        Category category = getCategory(category_key);
        if (category == null)
            return "";
        StringBuilder sb = new StringBuilder();
        List<String> keyList = category.getPathNodeKeys();
        if (!keyList.isEmpty()) {
            // One IN query fetches all node rows at once, and the nested loops then match them
            // back to the key order.
            QueryBuilder<Category> builder = getDao().queryBuilder();
            builder.where(CategoryDao.Properties.Key.in(keyList));
            List<Category> categories = builder.list();
            for (String key : keyList) {
                for (Category c : categories) {
                    if (c.getKey().equals(key)) {
                        sb.append(c.getName()).append("-");
                        break;
                    }
                }
            }
        }
        sb.append(category.getName());
        return sb.toString();
    }

    /**
     * With a task, only that task's root category key is used. Otherwise the root keys come from
     * the project's tasks that are not forbidden by the user. The matching rows are sorted with
     * CategoryComparator.
     */
    public List<Category> getCategories(@NonNull Long project_id, @Nullable Task task) {
        List<String> category_key_list = new ArrayList<>();
        if (task != null) {
            category_key_list.add(task.getRoot_category_key());
        } else {
            TaskFilterCondition filterCondition = new TaskFilterCondition();
            filterCondition.setForbiddenByUser(false);
            filterCondition.setProjectId(project_id);
            List<Task> taskList = TaskBiz.getInstance().queryTasks(filterCondition);
            category_key_list = TaskBiz.getInstance().getRootCategoryKeys(taskList);
        }
        QueryBuilder<Category> categoryBuilder = getDao().queryBuilder();
        categoryBuilder.where(CategoryDao.Properties.Key.in(category_key_list));
        categoryBuilder.distinct();
        List<Category> categoryList = categoryBuilder.list();
        Collections.sort(categoryList, new CategoryComparator());
        return categoryList;
    }

    /**
     * Appends the category's own key and a slash to its stored path, so a stored path "/r/" and
     * key "k" give "/r/k/". An unknown key gives "".
     */
    public String getCategoryFullPath(String category_key) {
        Category category = CategoryManager.getInstance().getDao().load(category_key);
        if (category != null) {
            return category.getPath() + category.getKey() + "/";
        } else {
            return "";
        }
    }

    /**
     * Rows whose delete time is above zero are removed by key, and the rest are inserted or
     * replaced. Each group runs in its own transaction, inserts before deletes. Null or empty
     * input does nothing.
     */
    public void saveCategories(List<Category> categories) {
        if (categories == null || categories.isEmpty()) {
            return;
        }
        List<Category> saveList = new ArrayList<>();
        List<String> deleteList = new ArrayList<>();
        for (Category category : categories) {
            if (category.getDelete_at() > 0) {
                deleteList.add(category.getKey());
            } else {
                saveList.add(category);
            }
        }
        if (saveList.size() > 0)
            getDao().insertOrReplaceInTx(saveList);
        if (deleteList.size() > 0)
            getDao().deleteByKeyInTx(deleteList);
    }
}

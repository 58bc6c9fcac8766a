/*
 * Shows a drill-down list of inspection categories whose leaves are check items, for filtering by
 * either one. setCategories wraps the top categories as nodes, stores the caller's listener and
 * registers an inner listener that routes each selection to the matching callback. getChildNodes
 * expands a category into its sorted subcategories, or into its check items when it has none. Each
 * node carries either a category or a check item.
 */
package cn.nordalix.buildingqm.widget.filter.sub;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.domain.biz.CategoryCheckItemNode;
import cn.nordalix.inspectionframework.widget.filter.FilterTreeView;

import java.util.ArrayList;
import java.util.List;

public class CategoryCheckItemSubFilterView extends FilterTreeView<CategoryCheckItemNode> {

    /**
     * The caller's callback, replaced on each setCategories call; selections are dropped while it
     * is null.
     */
    private CategorySelectListener selectListener;

    public CategoryCheckItemSubFilterView(Context context) {
        super(context);
    }

    public CategoryCheckItemSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CategorySelectListener {
        void onCategorySelected(@Nullable Category category);

        void onCheckItemSelected(CheckItem checkItem);
    }

    public void setCategories(List<Category> categories, CategorySelectListener categorySelectListener) {
        // Clears any earlier filter state before the new top level is installed.
        resetFilter();
        adapter.setNodes(toCategoryNodes(categories));
        this.selectListener = categorySelectListener;
        setOnFilterNodeSelectListener(new OnNodeSelectListener<CategoryCheckItemNode>() {
            @Override
            public void onNodeSelected(@android.support.annotation.Nullable CategoryCheckItemNode node) {
                if (CategoryCheckItemSubFilterView.this.selectListener != null) {
                    // A null node is passed on as a null category; a node without a category is
                    // taken to wrap a check item.
                    if (node == null) {
                        CategoryCheckItemSubFilterView.this.selectListener.onCategorySelected(null);
                    } else if (node.getCategory() != null) {
                        CategoryCheckItemSubFilterView.this.selectListener.onCategorySelected(node.getCategory());
                    } else {
                        CategoryCheckItemSubFilterView.this.selectListener.onCheckItemSelected(node.getCheckItem());
                    }
                }
            }
        });
    }

    @Override
    public int getItemTitleResId() {
        return R.string.all_check_item;
    }

    @Override
    protected int getSelectAllTitleResId() {
        return R.string.all_of_this_hierarchy;
    }

    @Override
    public List<CategoryCheckItemNode> getChildNodes(CategoryCheckItemNode parent) {
        // Check-item nodes leave childs null, which marks them as leaves.
        List<CategoryCheckItemNode> childs = null;
        if (parent.getCategory() != null) {
            Category parentCategory = parent.getCategory();
            List<Category> sortedChildren = parentCategory.getSortedChildren();
            // Subcategories take priority over check items: a category that has both shows only
            // its subcategories.
            if (!sortedChildren.isEmpty()) {
                childs = toCategoryNodes(sortedChildren);
            } else {
                childs = toCheckItemNodes(parentCategory.getCheckItems());
            }
        }
        return childs;
    }

    @Override
    public String getNodeName(CategoryCheckItemNode node) {
        return node.getName();
    }

    private List<CategoryCheckItemNode> toCategoryNodes(List<Category> categories) {
        List<CategoryCheckItemNode> nodes = new ArrayList<>();
        for (Category category : categories) {
            // The node keeps the category itself, so getChildNodes and the listener can tell the
            // two kinds of node apart.
            CategoryCheckItemNode node = new CategoryCheckItemNode(category.getKey(), category.getName(), category);
            nodes.add(node);
        }
        return nodes;
    }

    private List<CategoryCheckItemNode> toCheckItemNodes(List<CheckItem> checkItems) {
        List<CategoryCheckItemNode> nodes = new ArrayList<>();
        for (CheckItem checkItem : checkItems) {
            CategoryCheckItemNode node = new CategoryCheckItemNode(checkItem.getKey(), checkItem.getName(), checkItem);
            nodes.add(node);
        }
        return nodes;
    }
}

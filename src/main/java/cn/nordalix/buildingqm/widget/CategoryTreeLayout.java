/*
 * Lets the user drill down through a tree of categories to a check item, with a clickable header
 * that shows the path taken and an issue count for each row. Tapping a category row pushes the
 * list on screen onto pathStack and adds the category to selectedCategories. A category with no
 * children switches the lower list to its check items instead. Tapping the header steps back one
 * level, either dropping the selected check item or popping the previous category list, so
 * pathStack and selectedCategories must grow and shrink together. setData must run before any row
 * is drawn, because it supplies the task, the filter behind every count and the listener that
 * receives each selection.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class CategoryTreeLayout extends LinearLayout {

    private CardView pathRoot;
    private TextView pathText;
    private LinearLayout operationLayout;
    private ImageView infoIcon;
    private ImageView addIssueIcon;
    private View divider;
    private TextView issueTotalCount;
    private ListView categoryList;
    private ListView checkItemList;
    private CategoryAdapter categoryAdapter;
    private CheckItemAdapter checkItemAdapter;

    private Task task;
    /**
     * One entry per category level entered, holding the list that was on screen before that level;
     * the header click pops it to restore that list.
     */
    private Stack<List<Category>> pathStack = new Stack<>();
    /**
     * Categories entered, root first; the last one is the current level and drives both the count
     * and the highlighted end of the header text.
     */
    private List<Category> selectedCategories = new LinkedList<>();
    /**
     * Non-null only after a check-item row is tapped; while it is set, the header shows the item
     * and the operation icons take the place of the count.
     */
    private CheckItem selectedCheckItem;
    private CategoryTreeListener listener;
    /**
     * Base filter from setData; the count methods clone it rather than change it, so each count
     * starts from the same conditions.
     */
    private IssueFilterCondition filterCondition;
    /**
     * Set on every setData call, from whether the user has the role checked there.
     */
    private boolean canAddIssue = true;

    public CategoryTreeLayout(Context context) {
        super(context);
        initViews();
    }

    public CategoryTreeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CategoryTreeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_category_tree, this);
        pathRoot = (CardView) findViewById(R.id.cv_current_path_root);
        pathText = (TextView) findViewById(R.id.tv_current_path);
        operationLayout = (LinearLayout) findViewById(R.id.ll_operation);
        infoIcon = (ImageView) findViewById(R.id.iv_show_info);
        addIssueIcon = (ImageView) findViewById(R.id.iv_add_issue_by_check_item);
        divider = findViewById(R.id.v_line);
        issueTotalCount = (TextView) findViewById(R.id.tv_issue_total_count);
        categoryList = (ListView) findViewById(R.id.lv_category);
        checkItemList = (ListView) findViewById(R.id.lv_check_item);

        // Created with no list; rows appear once setData supplies the root categories.
        categoryAdapter = new CategoryAdapter(getContext(), null);
        categoryList.setAdapter(categoryAdapter);
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = categoryAdapter.getItem(position);
                // The path and lists are updated before the listener hears of the new category, so
                // the view already shows the new level when the callback runs.
                enterCategory(category);
                if (null != listener) {
                    listener.onCategorySelected(category.getKey());
                }
            }
        });

        pathRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理选中检查项路径是选中了检查项的情况
                if (null != selectedCheckItem) {
                    // A check item can only be picked from a leaf category's list, so
                    // selectedCategories is non-empty here and its last entry is the leaf that
                    // owns the item.
                    int currentSelectedCategoryIndex = selectedCategories.size() - 1;
                    Category selectedCategory = selectedCategories.get(currentSelectedCategoryIndex);
                    if (null != listener) {
                        listener.onCategorySelected(selectedCategory.getKey());
                    }
                    // 恢复检查项列表
                    checkItemAdapter.setData(selectedCategory.getCheckItems());
                    // Cleared before refreshPath so the leaf is drawn again as the current level
                    // and its count replaces the operation icons.
                    selectedCheckItem = null;
                    refreshPath();
                } else {
                    // 处理选中了分类的情况
                    // 获取要退回到的分类
                    int newSelectedCategoryIndex = selectedCategories.size() - 1;
                    // Example: with [Floor, Wall] entered the index becomes 0 and Floor's key is
                    // reported; with only [Floor] it becomes -1 and the root is reported instead.
                    newSelectedCategoryIndex--;
                    String newSelectedCategoryKey;
                    if (newSelectedCategoryIndex >= 0) {
                        // 要返回到某个分类，则获取该分类key
                        Category newSelectedCategory = selectedCategories.get(newSelectedCategoryIndex);
                        newSelectedCategoryKey = newSelectedCategory.getKey();
                        if (null != listener) {
                            listener.onCategorySelected(newSelectedCategoryKey);
                        }
                    } else {
                        // 要返回到根节点
                        if (null != listener) {
                            listener.onRootSelected();
                        }
                    }
                    // 清空检查项列表
                    checkItemAdapter.clear();

                    // pathStack gains one entry per category entered, so while it is non-empty the
                    // last category can be removed and both shrink by one together.
                    if (!pathStack.isEmpty()) {
                        // 移除末尾的分类
                        selectedCategories.remove(newSelectedCategoryIndex + 1);
                    }

                    // Redrawn after the removal so the header and count reflect the new last
                    // category, or the header hides when back at the root.
                    refreshPath();
                    // The popped list is the one that was showing when the removed category was
                    // entered, e.g. Floor's children after leaving Wall.
                    if (!pathStack.isEmpty()) {
                        // 还原分类列表
                        categoryAdapter.setData(pathStack.pop());
                    }
                }
            }
        });

        checkItemAdapter = new CheckItemAdapter(getContext(), null);
        checkItemList.setAdapter(checkItemAdapter);
        checkItemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before refreshPath so the header appends the item's name and draws the
                // leaf category in the secondary colour.
                selectedCheckItem = checkItemAdapter.getItem(position);
                if (null != listener) {
                    listener.onCheckItemSelected(selectedCheckItem.getKey());
                }
                refreshPath();
                // The check-item list is emptied while an item is selected; the header click fills
                // it again from the leaf's check items.
                checkItemAdapter.clear();
                // Must follow refreshPath: its count update does nothing while a check item is
                // selected, so this call is what shows the operation icons.
                updateCheckItemState();
            }
        });
    }

    /**
     * 刷新check item 操作的ui
     */
    private void updateCheckItemState() {
        // Only acts while a check item is selected; hiding the operation layout again is done by
        // updateCountText once the item is cleared.
        if (null != selectedCheckItem) {
            operationLayout.setVisibility(VISIBLE);
            issueTotalCount.setVisibility(View.GONE);

            // The info icon gets a click handler only when the item has a description; the handler
            // reads selectedCheckItem at tap time, not when it is attached.
            if (!TextUtils.isEmpty(selectedCheckItem.getDesc())) {
                infoIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_information));
                infoIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != listener) {
                            listener.onInfoClicked(selectedCheckItem.getKey());
                        }
                    }
                });
            } else {
                infoIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_informationn_negative));
            }
            // canAddIssue comes from the role check in setData; when it is false, both the add
            // icon and its divider are hidden.
            if (canAddIssue) {
                addIssueIcon.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                addIssueIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != listener) {
                            listener.onAddIssueClicked(selectedCheckItem.getKey());
                        }
                    }
                });
            } else {
                addIssueIcon.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新 当前分类下的 问题总数
     */
    private void updateCountText() {
        // While a check item is selected this does nothing, leaving those views to
        // updateCheckItemState.
        if (null == selectedCheckItem) {
            issueTotalCount.setVisibility(View.VISIBLE);
            operationLayout.setVisibility(View.GONE);
            // With no category entered, the count view is made visible but its text is left as it
            // was.
            if (selectedCategories.size() > 0) {
                Category category = selectedCategories.get(selectedCategories.size() - 1);
                // Runs a full issue query through countIssuesInCategory each time the path is
                // redrawn.
                issueTotalCount.setText("" + countIssuesInCategory(category));
            }
        }
    }

    /**
     * UI操作 进入具体的分类或者检查项
     */
    private void enterCategory(Category category) {
        // Added before refreshPath so this category becomes the highlighted last segment and its
        // count is shown.
        selectedCategories.add(category);
        refreshPath();

        // Saves the list on screen before it is replaced, for the header click to pop and restore.
        pathStack.push(categoryAdapter.getList());
        List<Category> childrenCategories = category.getSortedChildren();
        // A category with children replaces the category list; a leaf empties it and lists its
        // check items instead. A stack entry is pushed in both cases, so backing out of a leaf
        // works the same way.
        if (!childrenCategories.isEmpty()) {
            categoryAdapter.setData(childrenCategories);
        } else {
            categoryAdapter.clear();
            checkItemAdapter.setData(category.getCheckItems());
        }
    }

    private void refreshPath() {
        updateCountText();
        // Rebuilds the whole header text on each call from selectedCategories and
        // selectedCheckItem.
        if (selectedCategories.size() > 0) {
            pathRoot.setVisibility(VISIBLE);
            pathText.setText("");
            for (int i = 0; i < selectedCategories.size(); i++) {
                String core = selectedCategories.get(i).getName();

                if (i != 0) {
                    core = "/" + core;
                }

                // Example: entering Floor then Wall gives Floor in secondary and /Wall in primary
                // colour; after picking check item Crack, /Wall turns secondary and /Crack is
                // appended in primary.
                if (i == selectedCategories.size() - 1) {
                    // 选中分类的ui显示
                    Spannable span = new SpannableString(core);
                    // 未选中检查项
                    if (null == selectedCheckItem) {
                        span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_primary_text)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_secondary_text)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    pathText.append(span);
                } else {
                    Spannable span = new SpannableString(core);
                    span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_secondary_text)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(span);
                }

            }

            if (null != selectedCheckItem) {
                // 选中了检查项
                Spannable span = new SpannableString("/" + selectedCheckItem.getName());
                span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_primary_text)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                pathText.append(span);
            }

        } else {
            // Nothing entered means the view is at the root, so the header is hidden.
            pathRoot.setVisibility(GONE);
        }
    }

    /**
     * 设置数据
     *
     * @param categories 根部分类列表，如果只有1项并且该项包含子项，则自动进入该项
     */
    public void setData(Task task, List<Category> categories, IssueFilterCondition filterCondition, CategoryTreeListener listener) {
        this.task = task;
        this.listener = listener;
        this.filterCondition = filterCondition;
        // Clears the path and both lists so each call starts again at the root of the given
        // categories.
        pathStack.clear();
        selectedCategories.clear();
        categoryAdapter.clear();
        checkItemAdapter.clear();
        categoryAdapter.setData(categories);
        pathRoot.setVisibility(GONE);

        // A single root category with children is entered automatically. The click is posted, so
        // it runs after setData returns, when the listener and canAddIssue are set, and only if
        // the list still holds exactly one row.
        if (1 == categories.size()) {
            final Category category = categories.get(0);
            if (category.getSortedChildren().size() > 0) {
                categoryList.post(new Runnable() {
                    @Override
                    public void run() {
                        if (categoryList.getCount() == 1) {
                            // performItemClick goes through the normal row-click handler, so the
                            // listener also receives onCategorySelected for this category.
                            categoryList.performItemClick(categoryList, 0, 0);
                        }
                    }
                });
            }
        }
        // task must be non-null here. canAddIssue is recomputed for each setData call.
        long userId = UserSession.getInstance().getUserId();
        // The result is read by updateCheckItemState and CheckItemAdapter the next time they draw.
        canAddIssue = RoleManager.getInstance().hasRoleType10(userId, this.task.getTask_id());
    }

    public void refresh() {
        // Updates the current level's count and redraws both lists, so every visible row runs its
        // issue query again.
        updateCountText();
        categoryAdapter.notifyDataSetChanged();
        checkItemAdapter.notifyDataSetChanged();
    }

    private int countIssuesInCategory(Category category) {
        // Clones the shared filter so that adding the category key does not narrow later queries;
        // needs setData to have set filterCondition first.
        IssueFilterCondition newCondition = filterCondition.clone();
        newCondition.setCategoryKeyInPath(category.getKey());
        // The count is the size of the full query result.
        return IssueManager.getInstance().queryIssues(newCondition).size();
    }

    private int countIssuesForCheckItem(CheckItem checkItem) {
        // Same as countIssuesInCategory, but narrowed by the check-item key.
        IssueFilterCondition newCondition = filterCondition.clone();
        newCondition.setCheckItemKey(checkItem.getKey());
        return IssueManager.getInstance().queryIssues(newCondition).size();
    }

    /**
     * Callbacks fired on navigation and icon taps; each call site skips them while no listener is
     * set.
     */
    public interface CategoryTreeListener {

        /**
         * 选中了某个分类（包括了中间路径）
         */
        void onCategorySelected(String categoryKey);

        /**
         * 选中了某个检查项
         */
        void onCheckItemSelected(String checkItemKey);

        /**
         * 选中了root
         */
        void onRootSelected();

        void onInfoClicked(String checkItemKey);

        void onAddIssueClicked(String checkItemKey);

    }

    /**
     * Shows each category's name with its issue count, queried per row as it is drawn.
     */
    private class CategoryAdapter extends CommonListAdapter<Category> {

        public CategoryAdapter(Context context, List<Category> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_cardview_category_list;
        }

        @Override
        public View getView(int position, View convertView, CommonListAdapter<Category>.ViewHolder holder) {
            TextView nameView = (TextView) holder.getView(R.id.tv_name);
            TextView countView = (TextView) holder.getView(R.id.tv_issue_count);


            Category category = getItem(position);
            nameView.setText(category.getName());
            countView.setText("" + countIssuesInCategory(category));
            return convertView;
        }

        /**
         * Exposes the adapter's list so enterCategory can push it onto pathStack.
         */
        @Override
        public List<Category> getList() {
            return list;
        }

    }

    /**
     * Shows each check item with its own count, an info icon and, when canAddIssue is set, an add
     * icon; the row icons report that row's key to the listener.
     */
    private class CheckItemAdapter extends CommonListAdapter<CheckItem> {

        public CheckItemAdapter(Context context, List<CheckItem> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_cardview_check_item_list;
        }

        @Override
        public View getView(int position, View convertView, CommonListAdapter<CheckItem>.ViewHolder holder) {

            TextView nameView = (TextView) holder.getView(R.id.tv_name);
            ImageView infoView = (ImageView) holder.getView(R.id.iv_show_info);
            ImageView addIssueView = (ImageView) holder.getView(R.id.iv_add_issue_by_check_item);
            TextView countView = (TextView) holder.getView(R.id.tv_issue_count);

            final CheckItem checkItem = getItem(position);
            nameView.setText(checkItem.getName());
            countView.setText("" + countIssuesForCheckItem(checkItem));
            // Row info icons always get the normal icon and a handler, unlike the header's info
            // icon, which depends on the description.
            infoView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_information));
            infoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onInfoClicked(checkItem.getKey());
                    }
                }
            });
            if (canAddIssue) {
                addIssueView.setVisibility(VISIBLE);
                addIssueView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != listener) {
                            listener.onAddIssueClicked(checkItem.getKey());
                        }
                    }
                });
            } else {
                addIssueView.setVisibility(GONE);
            }

            return convertView;
        }

    }

}

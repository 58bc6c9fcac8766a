/*
 * Walks a task's category tree inside one dialog, replacing the list contents at each level. The
 * walk ends with either a check item or a category that has neither children nor check items, and
 * the choice is reported through the listener. positionStack records the row index taken at each
 * level, and the back button rebuilds the current level by replaying those indices from the top
 * list. A single root category is skipped, so its children form the top level.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.ui.adapter.CategorySelectAdapter;
import cn.nordalix.buildingqm.ui.adapter.CheckItemSelectAdapter;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.util.LinkedList;
import java.util.List;

public class SelectCategoryOrCheckItemDialogFragment extends DialogFragment {
    private ListView listView;
    private ImageView backButton;
    private TextView titleView;
    /**
     * Kept so that the row handlers can close the dialog after reporting a choice.
     */
    private AlertDialog dialog;
    private Task task;
    private List<Category> categories;
    /**
     * Row indices chosen at each level, from the top list down; for example, [2, 0] means row 2 of
     * the top list, then row 0 of that row's children.
     */
    private LinkedList<Integer> positionStack = new LinkedList<>();
    private CategoryOrCheckItemSelectListener listener;

    public SelectCategoryOrCheckItemDialogFragment(Task task) {
        this.task = task;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public SelectCategoryOrCheckItemDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance rebuilt by the system has no task or listener; its saved state is handed to
        // RestoredDialogHelper.closeIfRestored.
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.fragment_select_check_item_list, null);
        backButton = (ImageView) layout.findViewById(R.id.iv_check_item_back);
        titleView = (TextView) layout.findViewById(R.id.tv_check_item_title);
        listView = (ListView) layout.findViewById(R.id.lv_check_item_or_check_standard);
        listView.setDividerHeight(0);

        // The task comes from the one-argument constructor.
        categories = CategoryManager.getInstance().getCategories(Long.valueOf(task.getProject_id()), task);
        if (categories.size() == 1) {// 只有一个根目录，则直接显示一级目录
            // From here on, categories is the list that back navigation indexes from.
            categories = categories.get(0).getSortedChildren();
        }
        showCategories(categories);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty stack the top level is simply shown again.
                if (positionStack.isEmpty()) {
                    showCategories(categories);
                } else {
                    // Pops the current level and replays the remaining indices from the top list.
                    // Example: stack [2, 0] becomes [2], and the loop takes categories[2] as
                    // lastCategory and lists its children under its name. Pressing back from [2]
                    // empties the stack, lastCategory stays null, and the top list returns with
                    // the back button hidden.
                    positionStack.removeLast();
                    Category lastCategory = null;
                    List<Category> tempCategories = categories;
                    for (int i = 0; i < positionStack.size(); i++) {
                        lastCategory = tempCategories.get(positionStack.get(i));
                        tempCategories = lastCategory.getSortedChildren();
                    }
                    if (lastCategory != null) {
                        titleView.setText(lastCategory.getName());
                    } else {// 回退到一级目录
                        backButton.setVisibility(View.INVISIBLE);
                        titleView.setText("");
                    }
                    // showCategories builds a fresh adapter, which also replaces a check-item
                    // adapter.
                    showCategories(tempCategories);
                }
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setView(layout);
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        return dialog;
    }

    private void showCategories(List<Category> categories) {
        // Clicks read rows through getItemAtPosition, so the same handler keeps working after
        // setData swaps in child categories.
        final CategorySelectAdapter adapter = new CategorySelectAdapter(getActivity(), categories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = (Category) parent.getItemAtPosition(position);
                List<Category> children = category.getSortedChildren();
                // A leaf category with no check items is itself the result; a leaf with check
                // items opens them as the next level.
                if (children == null || children.isEmpty()) {// 无子分类，则显示检查项
                    List<CheckItem> checkItems = category.getCheckItems();
                    if (checkItems == null || checkItems.isEmpty()) {// 分类下没有检查项
                        if (listener != null) {
                            listener.onCategorySelected(category);
                        }
                        dialog.dismiss();
                    } else {// 分类下有检查项
                        // The index is pushed so that back returns to the list that held this
                        // category.
                        positionStack.add(Integer.valueOf(position));
                        titleView.setText(category.getName());
                        showCheckItems(checkItems);
                        backButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    positionStack.add(Integer.valueOf(position));
                    // The index is pushed before the data swap, so positionStack matches the level
                    // on screen.
                    adapter.setData(children);
                    titleView.setText(category.getName());
                    backButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showCheckItems(List<CheckItem> checkItems) {
        final CheckItemSelectAdapter adapter = new CheckItemSelectAdapter(getActivity(), checkItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a check item reports it when a listener is set, then closes the dialog.
                CheckItem checkItem = (CheckItem) parent.getItemAtPosition(position);
                if (listener != null) {
                    listener.onCheckItemSelected(checkItem);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * With no listener set, a final choice only closes the dialog.
     */
    public void setSelectListener(CategoryOrCheckItemSelectListener listener) {
        this.listener = listener;
    }

    public interface CategoryOrCheckItemSelectListener {
        void onCategorySelected(Category category);
        void onCheckItemSelected(CheckItem checkItem);
    }
}

/*
 * Shows the common issue descriptions for one check item or category, lets the user narrow them
 * with a search box, and returns the tapped description to the caller. onCreate reads the keys
 * from the intent, loadCommonIssues fills the full list and a copy for display, and initListView
 * binds the adapter to that display list. Search text changes call filterIssues, which refills the
 * same display list in place and notifies the adapter. A tap sets RESULT_OK with a "COMMON_ISSUE"
 * extra and finishes the screen.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.IssueDescLogHelper;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.ui.adapter.CommonIssueAdapter;
import cn.nordalix.framework.util.StringUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;

import java.util.ArrayList;
import java.util.List;

public class CommonIssueActivity extends BaseInspectionActivity {
    private Context activityContext;
    private String categoryKey;
    private String checkItemKey;
    private SearchView searchView;
    /**
     * The adapter holds this exact list instance, so it is only ever cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private List<String> displayedIssues = new ArrayList<>();
    /**
     * Full result of the lookup, kept unchanged so that every search filters from the complete set
     * rather than from the previous result.
     */
    private List<String> allIssues = new ArrayList<>();
    private CommonIssueAdapter adapter;
    private ListView listView;

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_issue);
        setToolbarTitle(getResources().getString(R.string.common_issue));

        activityContext = this;

        Intent intent = getIntent();
        if (intent != null) {
            this.categoryKey = intent.getStringExtra("CATEGORY_KEY");
            this.checkItemKey = intent.getStringExtra("CHECK_ITEM_KEY");
        }

        // Loading runs before the adapter is built, so the list is already filled and no
        // notifyDataSetChanged is needed for the first display.
        loadCommonIssues();
        initListView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_action, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getResources().getString(R.string.search));
        // Both submit and every keystroke filter, so the list narrows live as the user types.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterIssues(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterIssues(newText);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void loadCommonIssues() {
        allIssues.clear();
        displayedIssues.clear();

        // A check item key wins over a category key when both are given; with neither, only a
        // toast is shown and both lists stay empty.
        if (!TextUtils.isEmpty(checkItemKey)) {
            // 根据检查项ID，获取常见问题
            CheckItem checkItem = CheckItemManager.getInstance().getCheckItem(checkItemKey);
            List<String> issues = IssueDescLogHelper.getInstance().getCheckItemIssues(checkItem);
            allIssues.addAll(issues);
        } else if (!TextUtils.isEmpty(categoryKey)) {
            Category category = CategoryManager.getInstance().getCategory(categoryKey);
            List<String> issues = IssueDescLogHelper.getInstance().getCategoryIssues(category);
            allIssues.addAll(issues);
        } else {
            ToastUtil.showToast(this, "没有可选择的常见问题");
        }

        // The display list starts as a full copy so that every issue is visible before any search.
        displayedIssues.addAll(allIssues);
    }

    private void initListView() {
        this.listView = (ListView) findViewById(R.id.lv_common_issue);
        adapter = new CommonIssueAdapter(activityContext, R.layout.item_common_issue, displayedIssues);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered display list, which is the list the adapter
                // shows, so the tapped row and the returned text match.
                String commonIssue = displayedIssues.get(position);

                // return result
                Intent intent = new Intent();
                intent.putExtra("COMMON_ISSUE", commonIssue);
                CommonIssueActivity.this.setResult(Activity.RESULT_OK, intent);
                CommonIssueActivity.this.finish();
            }
        });
    }

    /**
     * Keeps the issues whose text contains the query as an exact, case-sensitive substring, in
     * their original order; for example, with issues "墙面开裂" and "地面空鼓", query "开裂" leaves only the
     * first. An empty query restores the full list.
     */
    private void filterIssues(String query) {
        displayedIssues.clear();
        if (StringUtil.isEmpty(query)) {
            displayedIssues.addAll(allIssues);
        } else {
            List<String> filteredIssues = new ArrayList<>();
            for (String issue : allIssues) {
                int index = issue.indexOf(query);
                // indexOf returns 0 for a match at the start, so the test is against -1 rather
                // than 0.
                if (index > -1) {
                    filteredIssues.add(issue);
                }
            }
            displayedIssues.addAll(filteredIssues);
        }

        // Required because the list was changed in place; without it the ListView keeps drawing
        // the old rows.
        adapter.notifyDataSetChanged();
    }
}

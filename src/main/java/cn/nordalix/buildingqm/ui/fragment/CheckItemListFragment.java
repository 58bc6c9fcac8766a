/*
 * Shows a category tree for a task and, once a check item is picked in it, lists that item's
 * issues in a recycler view below the tree. onCreateView builds everything only once: it reads the
 * task id and user role from the arguments, then sets up the list and the tree. The tree's
 * callbacks set categoryKey or checkItemKey, and refreshIssues reads them to choose between
 * rebuilding the tree and loading issues sorted by the activity's current tab and the user role.
 * needRefresh, issueListAdapter and the refreshSorted methods come from the base class, while
 * CheckActivity supplies the filter condition, tab type and area id.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemAttachmentManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.CheckItemAttachment;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.buildingqm.ui.adapter.IssueSectionAdapter;
import cn.nordalix.buildingqm.widget.CategoryTreeLayout;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.domain.biz.ShowDescAndPhotoInfo;
import cn.nordalix.inspectionframework.ui.fragment.ShowDescAndPhotoDialogFragment;
import cn.nordalix.inspectionframework.widget.recyclerview.decoration.SpaceItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CheckItemListFragment extends BaseIssueListFragment {
    private View rootView;
    private Task task;
    private CheckActivity checkActivity;
    private RecyclerView issueRecyclerView;
    private CategoryTreeLayout categoryTreeLayout;
    /**
     * The tree callbacks set at most one of checkItemKey and categoryKey at a time; when both are
     * null (root chosen, nothing chosen, or after bindSync) refreshIssues rebuilds the tree
     * instead of listing issues.
     */
    private String checkItemKey;
    private String categoryKey;
    /**
     * Read from the "USER_ROLE" argument; refreshIssues only picks a sort order for roles 1, 2 and
     * 3 on the "CARE" tab, so any other value leaves that tab's list unchanged.
     */
    private Integer userRole;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so later calls return it without re-reading the arguments
        // or rebuilding the tree.
        if (rootView == null) {
            checkActivity = (CheckActivity) getActivity();
            rootView = inflater.inflate(R.layout.fragment_check_item_list, container, false);

            // Must run before initView, because initCategoryTree dereferences the task loaded
            // here.
            unbindSync();

            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared after every resume, so a refresh requested once happens once and not
        // on each later resume.
        if (needRefresh) {
            refreshIssues();
        }

        needRefresh = false;
    }

    private void unbindSync() {
        Bundle arguments = this.getArguments();
        Long taskId = arguments.getLong("TASK_ID");
        task = TaskBiz.getInstance().getTaskById(taskId);
        userRole = arguments.getInt("USER_ROLE");
    }

    private void initView() {
        issueRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_issue_list);
        // The adapter starts empty; the base class refresh methods fill it once a check item is
        // selected.
        issueListAdapter = new IssueSectionAdapter(getActivity(), null);

        issueRecyclerView.addItemDecoration(new SpaceItemDecoration(1).build());
        issueRecyclerView.setAdapter(issueListAdapter);

        issueRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        issueRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rapid repeat taps are dropped so one tap opens one issue screen; positions that
                // hold no issue return null and are ignored.
                if (!ClickFilter.isFastClick()) {
                    Issue issue = issueListAdapter.getIssueAt(adapter, position);
                    if (issue != null) {
                        IssueActivity.startViewIssue(getActivity(), issue.getUuid(), 13);
                    }
                }
            }
        });

        initCategoryTree();
    }

    private void initCategoryTree() {
        // The tree gets the categories of the task's project plus the activity's current filter
        // condition.
        List<Category> categoryList = CategoryManager.getInstance().getCategories(task.getProject_id(), task);
        IssueFilterCondition issueFilterCondition = checkActivity.buildFilterCondition();
        categoryTreeLayout = (CategoryTreeLayout) rootView.findViewById(R.id.layout_check_item_tree);
        categoryTreeLayout.setData(task, categoryList, issueFilterCondition, new CategoryTreeLayout.CategoryTreeListener() {
            @Override
            public void onRootSelected() {
                // Choosing the root or a category empties and hides the list, because issues are
                // only listed for a single check item.
                issueListAdapter.reset();
                issueRecyclerView.setVisibility(View.GONE);
                categoryKey = null;
                checkItemKey = null;
            }

            @Override
            public void onCategorySelected(String categoryKey) {
                issueListAdapter.reset();
                issueRecyclerView.setVisibility(View.GONE);
                CheckItemListFragment.this.categoryKey = categoryKey;
                checkItemKey = null;
            }

            @Override
            public void onCheckItemSelected(String checkItemKey) {
                issueRecyclerView.setVisibility(View.VISIBLE);
                categoryKey = null;
                CheckItemListFragment.this.checkItemKey = checkItemKey;
                // Called after checkItemKey is stored so the refresh filters by the newly chosen
                // item.
                refreshIssues();
            }

            @Override
            public void onInfoClicked(String checkItemKey) {
                showCheckItemDesc(checkItemKey);
            }

            @Override
            public void onAddIssueClicked(String checkItemKey) {
                // The new issue starts with this check item and the activity's current area
                // preset.
                IssueActivity.startAddIssueWithCheckItem(getActivity(), task.getTask_id(), checkActivity.getAreaId(), checkItemKey, 13);
            }
        });
        // The list stays hidden until a check item is chosen in the tree.
        issueRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void refreshIssues() {
        // The tree is refreshed on every call, before the list is reloaded or the tree is rebuilt.
        categoryTreeLayout.refresh();

        IssueFilterCondition issueFilterCondition = checkActivity.buildFilterCondition();
        // checkItemKey can still be null here: with only categoryKey set, the list branch runs
        // with a null check item key on the condition.
        issueFilterCondition.setCheckItemKey(checkItemKey);
        String checkTab = checkActivity.getTagType();
        // On "CARE", role 2 sorts by plan end and roles 1 and 3 by status; "DYNAMIC" sorts by
        // update time for every role; any other tab loads nothing.
        if (!TextUtils.isEmpty(categoryKey) || !TextUtils.isEmpty(checkItemKey)) {
            if (checkTab.equals("CARE")) {
                if (userRole == 2) {
                    refreshSortedByPlanEnd(issueFilterCondition);
                } else if (userRole == 1) {
                    refreshSortedByStatus(issueFilterCondition);
                } else if (userRole == 3) {
                    refreshSortedByStatus(issueFilterCondition);
                }
            } else if (checkTab.equals("DYNAMIC")) {
                refreshSortedByUpdateTime(issueFilterCondition);
            }
        } else {
            // nothing is selected in the tree, so the tree is rebuilt instead of listing issues
            initCategoryTree();
        }
    }

    /**
     * Clearing both keys makes the next refreshIssues take the rebuild branch.
     */
    public void bindSync() {
        categoryKey = null;
        checkItemKey = null;
    }

    /**
     * Looks up the check item, maps each of its attachments to a description and a local file
     * path, and shows both in a dialog; an unknown key does nothing.
     */
    private void showCheckItemDesc(String key) {
        CheckItem checkItem = CheckItemManager.getInstance().getCheckItem(key);
        if (checkItem != null) {
            Integer type = 2;
            List<CheckItemAttachment> attachments = CheckItemAttachmentManager.getInstance().getAttachments(checkItem.getTeam_id(), checkItem.getKey(), type);
            List<ShowDescAndPhotoInfo> showDescAndPhotoInfoList = new ArrayList<>();
            ShowDescAndPhotoInfo showDescAndPhotoInfo;
            FileResourceHelper fileResourceHelper = FileResourceHelper.getInstance();
            for (CheckItemAttachment attachment : attachments) {
                String fileMd5 = attachment.getFile_uuid();
                // The attachment's file uuid serves as the md5 key for finding the local copy.
                String filePath = fileResourceHelper.getPathByMd5(fileMd5);
                String imageDesc = attachment.getDesc();
                boolean isFileExist = false;
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    isFileExist = true;
                    filePath = "file://" + filePath;
                }
                showDescAndPhotoInfo = new ShowDescAndPhotoInfo(imageDesc, filePath, isFileExist);
                showDescAndPhotoInfoList.add(showDescAndPhotoInfo);
            }
            String title = getString(R.string.check_item_desc);
            String desc = checkItem.getDesc();
            // The toast appears only when the item has neither a description nor attachments; one
            // attachment alone is enough to open the dialog.
            if (TextUtils.isEmpty(desc) && (CollectionUtils.isEmpty(showDescAndPhotoInfoList))) {
                ToastUtil.show(getActivity(), getString(R.string.no_check_item_description));
            } else {
                ShowDescAndPhotoDialogFragment showDescAndPhotoDialogFragment = new ShowDescAndPhotoDialogFragment(title, desc, showDescAndPhotoInfoList);
                showDescAndPhotoDialogFragment.show(getActivity().getSupportFragmentManager(),
                        ShowDescAndPhotoDialogFragment.class.getSimpleName());
            }
        }

    }
}

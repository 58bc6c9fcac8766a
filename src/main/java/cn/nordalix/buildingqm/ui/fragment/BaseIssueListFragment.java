/*
 * A base for issue-list fragments. It keeps display flags read from the arguments and a sync
 * subscription that lives from onStart to onStop. The list is refreshed through the subclass's
 * refreshIssues when a sync event flags issue changes, when an opened issue returns result 10, 11
 * or 12 for request 13, or on resume while needRefresh is set. The three sort helpers set the
 * order on a filter condition, pick show type 0, 1 or 2, and hand both to issueListAdapter. That
 * adapter must exist before they run.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.buildingqm.biz.sync.base.SyncTaskBase;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueDao;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.domain.biz.IssueListRefreshParam;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.buildingqm.ui.adapter.IssueSectionAdapter;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;

import io.reactivex.functions.Consumer;

public abstract class BaseIssueListFragment extends BaseFragment {
    public static final String TAG = BaseIssueListFragment.class.getSimpleName();

    protected boolean showBottomBar;
    protected boolean showApartment;
    protected boolean showWholeAreaPath;

    protected View contentView;
    protected IssueSectionAdapter issueListAdapter;
    private SyncTaskBase syncListener;

    /**
     * Not called here: subclasses call it, otherwise all three flags stay false. The arguments
     * bundle must be non-null, and missing keys read false.
     */
    protected void readArguments() {
        Bundle bundle = getArguments();
        showBottomBar = bundle.getBoolean("SHOW_BOTTOM_BAR", false);
        showApartment = bundle.getBoolean("SHOW_APARTMENT", false);
        showWholeAreaPath = bundle.getBoolean("SHOW_WHOLE_AREA_PATH", false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // needRefresh comes from BaseFragment and is cleared after use, so one set flag gives one
        // refresh.
        if (needRefresh) {
            refreshIssues();
        }
        needRefresh = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.info(TAG + " bind sync");
        // Binding in onStart and unbinding in onStop keeps sync updates only while the fragment is
        // started, and each start builds a new listener.
        bindSync();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.info(TAG + " unbind sync");
        unbindSync();
    }

    private void bindSync() {
        syncListener = new SyncTaskBase() {
            @Override
            public void execute() {
                // The subscription is kept on the listener, which unbindSync disposes.
                thirdDisposable = TaskSyncManager.getInstance().getProgressSubject().subscribe(new SyncChangeConsumer());
            }
        };
        syncListener.execute();
    }

    private void unbindSync() {
        if (syncListener != null) {
            // The null check covers an onStop with no bound listener. Nulling lets the next
            // onStart bind afresh.
            syncListener.disposeAll();
            syncListener = null;
        }
    }

    private class SyncChangeConsumer implements Consumer<Bundle> {
        @Override
        public void accept(final Bundle bundle) {
            // The progress subject may emit off the main thread, so the refresh is posted to the
            // UI thread.
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.info(TAG + " task receive:" + bundle.toString());
                    // Bundles without this key read false, so only issue-change events refresh the
                    // list.
                    if (bundle.getBoolean("SYNC_ISSUE_CHANGE")) {
                        refreshIssues();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the request code used by openIssue. Other request codes and result codes are
        // ignored here.
        switch (requestCode) {
            case 13:
                switch (resultCode) {
                    case 10:
                    case 11:
                    case 12:
                        refreshIssues();
                        break;
                }
                break;
        }
    }

    /**
     * Mutates the caller's condition in place. Update time and plan end sort descending with show
     * types 0 and 1, and status sorts ascending with show type 2.
     */
    protected void refreshSortedByUpdateTime(IssueFilterCondition condition) {
        condition.setOrderProperty(IssueDao.Properties.Update_at);
        condition.setOrderAscOrDesc("desc");
        IssueListRefreshParam param = new IssueListRefreshParam();
        param.setShowType(0);
        param.setShowWholeAreaPath(showWholeAreaPath);
        issueListAdapter.setFilter(condition, param);
    }

    protected void refreshSortedByPlanEnd(IssueFilterCondition condition) {
        condition.setOrderProperty(IssueDao.Properties.Plan_end_on);
        condition.setOrderAscOrDesc("desc");
        IssueListRefreshParam param = new IssueListRefreshParam();
        param.setShowType(1);
        param.setShowWholeAreaPath(showWholeAreaPath);
        issueListAdapter.setFilter(condition, param);
    }

    protected void refreshSortedByStatus(IssueFilterCondition condition) {
        condition.setOrderProperty(IssueDao.Properties.Status);
        condition.setOrderAscOrDesc("asc");
        IssueListRefreshParam param = new IssueListRefreshParam();
        param.setShowType(2);
        param.setShowWholeAreaPath(showWholeAreaPath);
        issueListAdapter.setFilter(condition, param);
    }

    public abstract void refreshIssues();

    protected void openIssue(Issue issue) {
        // Starts with request code 13, so the result returns to onActivityResult above.
        IssueActivity.startViewIssue(getActivity(), issue.getUuid(), 13);
    }
}

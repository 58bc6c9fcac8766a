/*
 * Shows an area drawing with issue markers for one task inside CheckActivity, and lets the user
 * open issues or drop a pin to add one. The task comes from the TASK_ID argument and the plan from
 * the activity's current area. The issue list comes from an AsyncTask that runs on every resume
 * with the activity's filter condition. Plan and issue loads each show and dismiss the shared
 * LoadingDialogManager dialog. The unmarked-issue counter depends on the hint visibility at the
 * moment the issues arrive.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.IssueStatusHelper;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.helper.FilterButtonIds;
import cn.nordalix.buildingqm.helper.ItemTypeChecks;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.buildingqm.widget.IssueColorLayout;
import cn.nordalix.buildingqm.widget.PlanView;
import cn.nordalix.framework.util.DisplayUtil;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.widget.showcase.ShowcaseManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class PlanCheckFragment extends BaseFragment {
    public static final String TAG = PlanCheckFragment.class.getSimpleName();

    private View rootView;

    private LinearLayout noPlanHintRoot;
    private LinearLayout areaPlanHintRoot;
    private TextView areaPlanHintText;
    private TextView unMarkIssueText;
    private PlanView planView;
    private CheckActivity checkActivity;
    /**
     * The last loaded issue list. It is null until the first query finishes and is drawn again
     * before each new query.
     */
    private List<Issue> issues;

    private Task task;
    private IssueColorLayout issueColorLayout;
    private Handler handler = new PlanHandler(this);

    /**
     * Holds the fragment weakly, so a delayed message does not keep it alive; messages that arrive
     * after it is gone are dropped. Only what 1 is handled, which opens the add-issue screen for
     * the pinned issue.
     */
    static class PlanHandler extends Handler {
        private final WeakReference<PlanCheckFragment> fragmentRef;

        PlanHandler(PlanCheckFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PlanCheckFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case 1:
                        fragment.locateIssue((Issue) msg.obj);
                        break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View and setup are cached, so the task, the listeners and the initial plan load run once
        // per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_plan_check, container, false);
            checkActivity = (CheckActivity) getActivity();
            loadTask();
            bindViews(rootView);
            initListeners();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIssues();
    }

    private void loadTask() {
        // getArguments must be non-null and the task must exist, because later steps read task
        // fields without checks.
        Long taskId = getArguments().getLong("TASK_ID");
        task = TaskBiz.getInstance().getTaskById(taskId);
    }

    private void bindViews(View rootView) {
        areaPlanHintRoot = rootView.findViewById(R.id.ll_select_area_plan_hint_root);
        areaPlanHintText = rootView.findViewById(R.id.tv_select_area_plan_hint);
        noPlanHintRoot = rootView.findViewById(R.id.ll_no_plan_hint_root);
        planView = rootView.findViewById(R.id.pv_plan);
        issueColorLayout = rootView.findViewById(R.id.icl_issue_color);
        unMarkIssueText = rootView.findViewById(R.id.tv_un_mark_issue_num);
    }

    private void initListeners() {
        planView.setOnCircleClickListener(new PlanView.OnCircleClickListener() {
            // A single marker opens the issue view, while a grouped marker is handed to
            // CheckActivity.
            @Override
            public void onIssueSelected(Issue issue) {
                IssueActivity.startViewIssue(getActivity(), issue.getUuid(), null);
            }

            @Override
            public void onIssueGroupSelected(Issue issue) {
                checkActivity.onIssueSelected(issue);
            }
        });

        planView.setOnAddOrEditIssueListener(new PlanView.OnAddOrEditIssueListener() {
            @Override
            public void onAddOrEditIssue(Issue issue, boolean inPolygon) {
                // For special category types, a new pin must fall inside the area polygon.
                // Otherwise the pin is removed and a toast explains why.
                if (ItemTypeChecks.isSpecialType(task.getCategory_cls()) && !inPolygon) {
                    planView.clearPinPosition();
                    ToastUtil.show(getActivity(), R.string.can_not_add_issue_to_invalid_location);
                } else {
                    // 添加问题
                    issue.setStatus(20);
                    planView.setOnlyOnePinPosition(issue);
                    // 延迟100毫秒再跳转
                    Message msg = handler.obtainMessage(1, issue);
                    // The pin is placed first, and the handler starts the add-issue screen after
                    // the delay rather than doing it here.
                    handler.sendMessageDelayed(msg, 100);
                }
            }

            @Override
            public void onMultiMarkIssue(Issue issue, boolean inPolygon) {

            }
        });

        // Users without role type 10 on this task can only view; adding and editing on the plan
        // are turned off.
        if(!RoleManager.getInstance().hasRoleType10(UserSession.getInstance().getUserId(), task.getTask_id())) {
            planView.setAddAndEditIssueEnable(false);
        }

        // In-progress types start with the area hint shown. onReady or the plan load callbacks
        // hide it later.
        if (ItemTypeChecks.isInProgressType(task.getCategory_cls())) {
            setAreaHintVisible(true);
        }

        // Every callback dismisses the loading dialog, and only onReady() also hides the area hint.
        planView.setOnImageEventListener(new com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                setAreaHintVisible(false);
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onPreviewLoadError(Exception ex) {
                ex.printStackTrace();
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onImageLoadError(Exception ex) {
                ex.printStackTrace();
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onTileLoadError(Exception ex) {
                ex.printStackTrace();
                LoadingDialogManager.getInstance().dismiss();
            }
        });

        // The initial plan comes from the area CheckActivity holds now; a null area shows the hint
        // instead.
        loadPlan(checkActivity.getArea());

        showFilterShowcase();

        areaPlanHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both stored showcase entries are removed before the guide is shown again, so
                // tapping the hint brings the filter guide back.
                ShowcaseManager.removeShowcase(getActivity(), FilterButtonIds.getFilterButtonId());
                ShowcaseManager.removeShowcase(getActivity(), FilterButtonIds.getAreaFilterId());
                showFilterShowcase();
            }
        });
    }

    private void showFilterShowcase() {
        if (ItemTypeChecks.isInProgressType(task.getCategory_cls())) {

            View areaFilterBut = checkActivity.getAreaSelectorView();

            // Only in-progress types get the guide, aimed at the activity's area selector and
            // keyed by the filter button id. The negative padding shrinks the highlight by 5 dp.
            new ShowcaseManager.ShowcaseBuilderNew(getActivity())
                    .setTarget(areaFilterBut)
                    .setDefaultShape()
                    .setShapePadding(-DisplayUtil.dpToPx(getActivity(), 5.0F))
                    .setDismissText(getActivity().getString(R.string.showcase_i_know))
                    .setContentText(getActivity().getString(R.string.showcase_click_here_to_filter))
                    .setShowcaseId(FilterButtonIds.getFilterButtonId())
                    .setDismissOnTouch(true)
                    .setDismissOnTargetTouch(true)
                    .show();
        }
    }

    private void locateIssue(Issue issue) {
        Long taskId = task.getTask_id();
        // reviewAreaId is the area selected in CheckActivity, while areaId and the coordinates
        // come from the pinned issue.
        Long reviewAreaId = checkActivity.getAreaId();
        Long areaId = issue.getArea_id();
        Integer posX = issue.getPos_x();
        Integer posY = issue.getPos_y();
        IssueActivity.startAddIssueWithPosition(getActivity(), taskId, reviewAreaId, areaId, posX, posY);
    }

    public void loadIssues() {
        // The filter is built on the UI thread before the task starts, so the background query
        // uses that snapshot.
        final IssueFilterCondition filterCondition = checkActivity.buildFilterCondition();
        AsyncTask<Void, Void, List<Issue>> task = new AsyncTask<Void, Void, List<Issue>>() {
            @Override
            protected List<Issue> doInBackground(Void... params) {
                return queryIssuesInBackground(params);
            }

            @Override
            protected void onPostExecute(List<Issue> issues) {
                onIssuesLoaded(issues);
            }

            @Override
            protected void onPreExecute() {
                // Draws the previous result before querying; on the first load this passes null.
                planView.setIssueList(issues);
                LoadingDialogManager.getInstance().show(getActivity());
            }

            protected List<Issue> queryIssuesInBackground(Void... params) {
                return IssueManager.getInstance().queryIssues(filterCondition);
            }

            protected void onIssuesLoaded(List<Issue> issues) {
                PlanCheckFragment.this.issues = issues;
                // A null result leaves markers and counters unchanged, but it still replaces the
                // stored list and closes the dialog.
                if (issues != null) {
                    planView.setIssueList(issues);
                    issueColorLayout.setIssueNumber(issues);
                    updateUnMarkIssueNum(issues);
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        };
        task.execute();
    }

    public void loadPlan(Area area) {
        // With no area or no drawing checksum, the plan is cleared and the area hint shown,
        // without opening the loading dialog.
        if (area == null || TextUtils.isEmpty(area.getDrawing_md5())) {
            planView.clearPlan();
            setAreaHintVisible(true);
            return;
        }

        LoadingDialogManager.getInstance().show(getActivity(), R.string.loading, true);
        planView.loadPlan(area, new PlanView.OnPlanLoadListener() {
            @Override
            public void onLoadSuccess() {
                LoadingDialogManager.getInstance().dismiss();
                setAreaHintVisible(false);
                noPlanHintRoot.setVisibility(View.GONE);
            }

            @Override
            public void onLoadFailed() {
                ToastUtil.show(getActivity(), R.string.can_not_find_plan_file);
                LoadingDialogManager.getInstance().dismiss();
                // The no-plan hint appears only for types that are not in-progress.
                if (!ItemTypeChecks.isInProgressType(task.getCategory_cls())) {
                    noPlanHintRoot.setVisibility(View.VISIBLE);
                }
                // 加载出错时隐藏区域提示
                setAreaHintVisible(false);
            }
        });
    }

    private void setAreaHintVisible(boolean visible) {
        if (visible) {
            areaPlanHintRoot.setVisibility(View.VISIBLE);
        } else {
            areaPlanHintRoot.setVisibility(View.GONE);
        }
    }

    public void updateUnMarkIssueNum(List<Issue> issues) {
        int unMarkIssueNum = 0;
        // 统计未标注的问题数量
        for (Issue issue : issues) {
            // An issue counts as unmarked when hasPositiveCount rejects its coordinates.
            if (!IssueStatusHelper.getInstance().hasPositiveCount(issue.getPos_x(), issue.getPos_y())) {
                ++unMarkIssueNum;
            }
        }
        // Shown only when both hints are gone and at least one issue is unmarked. For example, 5
        // issues with 2 unmarked on a loaded plan show the text with 2, but a visible area hint
        // hides it.
        if (areaPlanHintRoot.getVisibility() == View.GONE && noPlanHintRoot.getVisibility() == View.GONE && unMarkIssueNum > 0) {
            unMarkIssueText.setVisibility(View.VISIBLE);
            unMarkIssueText.setText(getString(R.string.un_mark_issue_num, String.valueOf(unMarkIssueNum)));
        } else {
            unMarkIssueText.setVisibility(View.GONE);
        }
    }
}

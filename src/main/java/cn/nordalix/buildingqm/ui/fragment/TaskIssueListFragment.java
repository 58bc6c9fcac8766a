/*
 * Lists the issues of one task inside CheckActivity and provides a bottom bar for adding issues,
 * batch appointing and opening an inspection report. onCreateView inflates the view once and then
 * reads the task and role from the arguments. Next it builds the adapter, the click handlers and
 * the bottom bar, which shows its buttons only for the user's roles on the task. The appoint
 * button switches the adapter into select mode. The appoint-all, person and time actions then act
 * on the selected uuids. The person picker's result comes back through onActivityResult.
 * refreshIssues picks the sort order from CheckActivity's tag type and the user role, then reloads
 * through the base class's refresh methods.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.issueappoint.IssueAppointHelper;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.IssueStatusHelper;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.databinding.TaskIssueListBinding;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.ui.CheckActivity;
import cn.nordalix.buildingqm.ui.InspectionReportActivity;
import cn.nordalix.buildingqm.ui.IssueActivity;
import cn.nordalix.buildingqm.ui.SelectPersonActivity;
import cn.nordalix.buildingqm.ui.adapter.IssueSectionAdapter;
import cn.nordalix.framework.util.ListScrollListenerFactory;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.widget.recyclerview.decoration.SpaceItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class TaskIssueListFragment extends BaseIssueListFragment {

    public static final String TAB_TAG = TaskIssueListFragment.class.getSimpleName();

    private TaskIssueListBinding binding;
    private Task task;
    private Integer userRole;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Host activity cast in onCreateView; it supplies the filter condition, area, area id and tag
     * type, so this fragment only works inside CheckActivity.
     */
    private CheckActivity checkActivity;

    public TaskIssueListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        // contentView survives view recreation, so binding and listeners are built only on the
        // first call and later calls return the same view; readArguments still runs every time.
        if (contentView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_task_issue_list, container, false);
            contentView = binding.getRoot();
            checkActivity = (CheckActivity) getActivity();
            bindSync();
            unbindSync();
        }
        return contentView;
    }

    private void bindSync() {
        Bundle bundle = getArguments();
        // Bundle.getLong returns 0 when TASK_ID is absent, so the task is then looked up with id
        // 0; getInt likewise yields 0 for a missing USER_ROLE, a role no branch of refreshIssues
        // handles.
        Long taskId = bundle.getLong("TASK_ID");
        task = TaskBiz.getInstance().getTaskById(taskId);
        userRole = bundle.getInt("USER_ROLE");
    }

    private void unbindSync() {

        // The adapter starts without data; refreshIssues fills it through the base class.
        issueListAdapter = new IssueSectionAdapter(getActivity(), null);
        binding.issueListRecycler.addItemDecoration(new SpaceItemDecoration(1).build());
        binding.issueListRecycler.setAdapter(issueListAdapter);
        binding.issueListRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.issueListRecycler.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The issue is resolved from the clicked position through the adapter; positions
                // that resolve to null are ignored.
                Issue issue = issueListAdapter.getIssueAt(adapter, position);
                if (issue != null) {
                    openIssue(issue);
                }
            }
        });

        // Created once here; onResume attaches it and onPause removes it, so it is registered only
        // while the fragment is resumed.
        scrollListener = ListScrollListenerFactory.create();

        // The bar and all its buttons are set up only when showBottomBar is on and the task has an
        // id; otherwise none of these listeners exist.
        if (showBottomBar && task.getTask_id() != null) {
            binding.bottomBarFrame.setVisibility(View.VISIBLE);
            // Only users passing hasRoleType10 for this task see the add button; the new issue is
            // tied to the task, CheckActivity's current area id and the fixed value 13.
            if (RoleManager.getInstance().hasRoleType10(UserSession.getInstance().getUserId(), task
                    .getTask_id())) {
                binding.addIssueText.setVisibility(View.VISIBLE);
                binding.addIssueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        IssueActivity.startAddIssueForTask(getActivity(), task.getTask_id(), checkActivity.getAreaId(), Integer.valueOf(13));
                    }
                });
            }

            // canHandleIssue is asked with a null issue, so the check is made for the task as a
            // whole; the button enters select mode.
            if (RoleManager.getInstance().canHandleIssue(UserSession.getInstance().getUserId(), null, task.getTask_id())) {
                binding.appointButton.setVisibility(View.VISIBLE);
                binding.appointButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switchDataMode(true);
                    }
                });
            }

            binding.cancelAppointText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switchDataMode(false);
                }
            });

            // Selects every appointable issue matching the current filter: the query runs on the
            // IO scheduler, and the uuids are applied to the adapter on the main thread.
            binding.appointAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialogManager.getInstance().show(getContext());
                    io.reactivex.Observable.<List<String>>create(new ObservableOnSubscribe<List<String>>() {
                        @Override
                        public void subscribe(ObservableEmitter<List<String>> e) throws Exception {
                            // The filter is built inside subscribe, so it reflects CheckActivity's
                            // filter state at click time and is read on the IO thread.
                            IssueFilterCondition filterCondition = checkActivity.buildFilterCondition();
                            List<Issue> issueList = IssueManager.getInstance().queryIssues(filterCondition);
                            List<String> includedUuids = new ArrayList<>();
                            for(Issue issue: issueList) {
                                // Issues whose status is not appointable are left out, so the
                                // selection can be smaller than the list shown.
                                if (IssueStatusHelper.getInstance().isStatusAppointable(issue)) {
                                    includedUuids.add(issue.getUuid());
                                }
                            }
                            e.onNext(includedUuids);
                        }
                    })
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<List<String>>() {
                                @Override
                                public void accept(List<String> includedUuids) {
                                    issueListAdapter.setSelectedUuids(includedUuids);
                                    // The loading dialog is dismissed on both the success and the
                                    // error path so it never stays up after the query ends.
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    throwable.printStackTrace();
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            });
                }
            });

            binding.appointPersonText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    appointIssues();
                }
            });

            binding.appointTimeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The current selection is passed as is; after the dialog's callback runs, the
                    // fragment leaves select mode and reloads the list.
                    final List<String> uuidList = issueListAdapter.getSelectedUuids();
                    IssueAppointHelper.showAppointDialog(hostActivity, uuidList, new Runnable() {
                        @Override
                        public void run() {
                            switchDataMode(false);
                            refreshIssues();
                        }
                    });
                }
            });

            // The area is read once during setup, so the report click uses the area current at
            // that moment, not one chosen later.
            final Area area = checkActivity.getArea();
            // The report button needs all three conditions: task category 26,
            // hasRoleType10InProject for the user, and an area type other than 1.
            if (task.getCategory_cls().intValue() == 26
                    && RoleManager.getInstance().hasRoleType10InProject(UserSession.getInstance().getUserId(), task.getTask_id())
                    && area.getType() != 1) {
                binding.inspectionReportButton.setVisibility(View.VISIBLE);
                binding.inspectionReportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InspectionReportActivity.start(getActivity(), task.getTask_id(), area.getId());
                    }
                });
            }
        }
    }

    private void appointIssues() {
        // With nothing selected only a toast is shown; otherwise the person picker opens for this
        // task with the value 10, and the cast null picks the overload taking a Long.
        if (issueListAdapter.getSelectedUuids().size() <= 0) {
            ToastUtil.show(getActivity(), getString(R.string.no_issue_to_appoint));
        } else {
            SelectPersonActivity.launchSelectPerson(getActivity(), task.getTask_id(), 10, (Long) null);
        }
    }

    /**
     * true hides the control bar and shows the batch bar, false does the reverse; either way the
     * selection is cleared, so each entry to or exit from select mode starts with nothing
     * selected.
     */
    public void switchDataMode(boolean appoint) {
        if (appoint) {
            binding.controlBar.setVisibility(View.GONE);
            binding.batchAppointBar.setVisibility(View.VISIBLE);
        } else {
            binding.controlBar.setVisibility(View.VISIBLE);
            binding.batchAppointBar.setVisibility(View.GONE);
        }
        issueListAdapter.clearSelectedUuids();
        if (issueListAdapter != null) {
            issueListAdapter.setSelectMode(appoint);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.issueListRecycler.addOnScrollListener(scrollListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        binding.issueListRecycler.removeOnScrollListener(scrollListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries the chosen person; the selected uuids and that person's id go to
        // showCancelAppointDialog.
        switch (requestCode) {
            case 1:
                // data is read only on RESULT_OK. A missing USER_ID falls back to
                // SelectPersonActivity.DEFAULT_ID.
                if (resultCode == Activity.RESULT_OK) {
                    Long userId = data.getLongExtra("USER_ID", SelectPersonActivity.DEFAULT_ID);
                    final List<String> uuidList = issueListAdapter.getSelectedUuids();
                    IssueAppointHelper.showCancelAppointDialog(hostActivity, userId, uuidList, new Runnable() {
                        @Override
                        public void run() {
                            // After the dialog finishes, select mode is left and the list reloaded
                            // so appointed issues show their new state.
                            switchDataMode(false);
                            refreshIssues();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * The sort follows tag type then role: CARE with role 2 sorts by plan end, CARE with role 1 or
     * 3 sorts by status, DYNAMIC sorts by update time for any role. Any other combination, for
     * example CARE with role 0, leaves the list as it is.
     */
    @Override
    public void refreshIssues() {
        IssueFilterCondition filterCondition = checkActivity.buildFilterCondition();
        String tagType = checkActivity.getTagType();
        if (tagType.equals("CARE")) {
            if (userRole.intValue() == 2) {
                refreshSortedByPlanEnd(filterCondition);
            } else if (userRole.intValue() == 1) {
                refreshSortedByStatus(filterCondition);
            } else if (userRole.intValue() == 3) {
                refreshSortedByStatus(filterCondition);
            }
        } else if (tagType.equals("DYNAMIC")) {
            refreshSortedByUpdateTime(filterCondition);
        }

    }

}

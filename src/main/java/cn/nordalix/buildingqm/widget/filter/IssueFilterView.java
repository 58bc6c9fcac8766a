/*
 * Builds the issue filter panel from a self-created toggle and sub-filters for status, area,
 * category or check item, repairer, repair time, task and check squad. Each sub-filter writes its
 * choice straight into one shared IssueFilterCondition. bindCondition must run before the panel is
 * used, because every listener and onShow read that condition. Most selections then call
 * refreshIssueCount, which queries issues on an io thread with the status fields cleared and sends
 * per-status counts back to the status view on the main thread. onShow snapshots the condition so
 * isConditionChanged can compare against it, and hasCondition reports whether any filter field is
 * set.
 */
package cn.nordalix.buildingqm.widget.filter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.issueappoint.IssueAppointHelper;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.manager.TaskSquadBiz;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.TaskSquad;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.domain.biz.IssueFilterCondition;
import cn.nordalix.buildingqm.domain.biz.TaskFilterCondition;
import cn.nordalix.buildingqm.domain.enumeration.IssueStatusEnum;
import cn.nordalix.buildingqm.widget.filter.sub.AreaMultiChoiceSubFilterView;
import cn.nordalix.buildingqm.widget.filter.sub.CategoryCheckItemSubFilterView;
import cn.nordalix.buildingqm.widget.filter.sub.CheckSquadSubFilterView;
import cn.nordalix.buildingqm.widget.filter.sub.IssueStatusSubFilterItemView;
import cn.nordalix.buildingqm.widget.filter.sub.RepairTimeSubFilterView;
import cn.nordalix.buildingqm.widget.filter.sub.RepairerSubFilterView;
import cn.nordalix.buildingqm.widget.filter.sub.TaskSubFilterView;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ListUtils;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.widget.filter.BaseFilterView;
import cn.nordalix.inspectionframework.widget.filter.MultiChoiceSubFilterView;
import cn.nordalix.inspectionframework.widget.filter.SingleChoiceSubFilterView;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class IssueFilterView extends BaseFilterView {
    /**
     * The caller's condition object, changed in place by every listener; it is null until
     * bindCondition runs.
     */
    private IssueFilterCondition filterCondition;

    private ToggleButton createBySelfToggle;
    private IssueStatusSubFilterItemView issueStatusView;
    private AreaMultiChoiceSubFilterView areaFilterView;
    private CategoryCheckItemSubFilterView categoryCheckItemView;
    private RepairerSubFilterView repairerView;
    private RepairTimeSubFilterView repairTimeView;
    private TaskSubFilterView taskView;
    private CheckSquadSubFilterView checkSquadView;
    /**
     * Clone taken in onShow; isConditionChanged compares against it, so onShow must come before
     * that call.
     */
    private IssueFilterCondition initialCondition;

    public IssueFilterView(Context context) {
        super(context);
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.layout_issue_filter_view;
    }

    @Override
    protected void initViews() {
        createBySelfToggle = (ToggleButton) findViewById(R.id.tb_create_by_self);
        issueStatusView = (IssueStatusSubFilterItemView) findViewById(R.id.issue_status_sub_filter_view);
        areaFilterView = (AreaMultiChoiceSubFilterView) findViewById(R.id.area_filter_view);
        categoryCheckItemView = (CategoryCheckItemSubFilterView) findViewById(R.id.category_check_item_sub_filter_view);
        repairerView = (RepairerSubFilterView) findViewById(R.id.repairer_sub_filter_view);
        repairTimeView = (RepairTimeSubFilterView) findViewById(R.id.repair_time_sub_filter_view);
        taskView = (TaskSubFilterView) findViewById(R.id.task_sub_filter_view);
        checkSquadView = (CheckSquadSubFilterView) findViewById(R.id.check_squad_sub_filter_view);

        createBySelfToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, only issues sent by the current session user match; when
                // unchecked, the sender id is cleared with null.
                filterCondition.setSenderId(isChecked ? UserSession.getInstance().getUserId() : null);
                refreshIssueCount();
            }
        });
    }

    /**
     * 绑定当前已选中问题过滤条件
     *
     * @param filterCondition 初始过滤条件，会被更新成当前最新的过滤条件
     */
    public void bindCondition(IssueFilterCondition filterCondition, boolean showRepairer, boolean showTask, boolean showRepairTime) {
        this.filterCondition = filterCondition;

        // The task is looked up only when the condition holds a task id. Otherwise it stays null:
        // the area and category setup then receive a null task and the repairer filter is hidden.
        Long projectId = filterCondition.getProjectId();
        Task task = null;
        if (filterCondition.getTaskId() != null) {
            task = TaskBiz.getInstance().getTaskById(filterCondition.getTaskId());
        }
        Long areaId = filterCondition.getAreaIdInPath();

        initStatusFilter();
        setupAreaFilter(projectId, task, areaId);

        // Without a project id the category view is never given any categories.
        if (projectId != null) {
            setupCategoryFilter(projectId, task);
        }

        // Repairers come from the task, so this filter appears only when the caller asks for it
        // and a task was found; showRepairer true with no task id still hides it.
        if (showRepairer && task != null) {
            setupRepairerFilter(task);
            repairerView.setVisibility(View.VISIBLE);
        } else {
            repairerView.setVisibility(View.GONE);
        }

        if (showRepairTime) {
            setupRepairTimeFilter();
            repairTimeView.setVisibility(View.VISIBLE);
        } else {
            repairTimeView.setVisibility(View.GONE);
        }

        // The task list is queried per project, so the filter needs both the flag and a project
        // id.
        if (showTask && projectId != null) {
            setupTaskFilter(projectId);
            taskView.setVisibility(View.VISIBLE);
        } else {
            taskView.setVisibility(View.GONE);
        }
        // Check squads are set up on every bind, with project and task ids that may be null.
        setupCheckSquadFilter(filterCondition.getProjectId(), filterCondition.getTaskId());
    }

    public void initStatusFilter() {
        // Six fixed statuses in display order. Picking none clears the status; otherwise the
        // enum's key is stored. No count refresh follows, and none would change, because
        // refreshIssueCount clears status before querying.
        final List<IssueStatusEnum> statuses = new ArrayList<>();
        statuses.addAll(Arrays.asList(
                IssueStatusEnum.RECORD,
                IssueStatusEnum.WAIT_APPOINT,
                IssueStatusEnum.WAIT_REPAIR,
                IssueStatusEnum.WAIT_AUDIT,
                IssueStatusEnum.NO_AUDIT,
                IssueStatusEnum.PASS_AUDIT));

        issueStatusView.setStatuses(statuses, new IssueStatusSubFilterItemView.IssueStatusSelectListener() {
            @Override
            public void onStatusSelected(@Nullable IssueStatusEnum issueStatus) {
                if (issueStatus == null) {
                    filterCondition.setStatus(null);
                } else {
                    filterCondition.setStatus(issueStatus.getKey());
                }
            }
        });
    }

    /**
     * Only registers listeners here. Options load on first expansion, using the project, task and
     * area ids captured by this call.
     */
    public void setupAreaFilter(final Long projectId, @Nullable final Task task, @Nullable final Long areaId) {
        areaFilterView.setOnSelectListener(new MultiChoiceSubFilterView.OnItemCheckListener<Long>() {
            @Override
            public void onItemChecked(@android.support.annotation.NonNull Long areaId, boolean isChecked) {
                // All areas checked means no area restriction and is stored as null. None checked
                // stores a one-element list holding BuildingConstants.INVALID_LONG_ID instead,
                // which keeps it apart from null and makes hasCondition report a condition. Any
                // other mix stores the checked paths.
                if (areaFilterView.isAllChecked()) {
                    filterCondition.setAreaIdInPathList(null);
                } else {
                    if (areaFilterView.isNoneChecked()) {
                        List<Long> areaIdList = new ArrayList<>();
                        areaIdList.add(BuildingConstants.INVALID_LONG_ID);
                        filterCondition.setAreaIdInPathList(areaIdList);
                    } else {
                        filterCondition.setAreaIdInPathList(areaFilterView.getCheckedPathList());
                    }
                }
                refreshIssueCount();
            }
        });
        areaFilterView.setOnChangeListener(new MultiChoiceSubFilterView.OnExpandChangeListener() {

            @Override
            public void onExpand() {
                // Areas are loaded lazily on a background thread the first time
                if (!areaFilterView.isDataLoaded()) {
                    // The dialog is shown before the io work starts and is dismissed only in the
                    // completion action. isDataLoaded is true afterwards, so later expansions skip
                    // the load.
                    LoadingDialogManager.getInstance().show(getContext());
                    areaFilterView.setDataLoaded(false);
                    Completable.create(new CompletableOnSubscribe() {
                        @Override
                        public void subscribe(@NonNull CompletableEmitter observer) throws Exception {
                            areaFilterView.loadOptions(projectId, task, areaId);
                            observer.onComplete();
                        }
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action() {
                                @Override
                                public void run() throws Exception {
                                    // Runs on the main thread after loadOptions completes, so the
                                    // view's selection is applied only once the options exist.
                                    areaFilterView.submitSelection();
                                    areaFilterView.setDataLoaded(true);
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            });
                }
            }

            @Override
            public void onCollapse() {
                // Ignore
            }
        });
    }

    public void setupCategoryFilter(@NonNull Long projectId, @Nullable Task task) {
        List<Category> categories = CategoryManager.getInstance().getCategories(projectId, task);
        categoryCheckItemView.setCategories(categories, new CategoryCheckItemSubFilterView.CategorySelectListener() {
            @Override
            public void onCategorySelected(@Nullable Category category) {
                // Picking a category clears the check item, and picking a check item clears the
                // category, so at most one of the two keys is set at a time; a null category
                // clears both.
                if (category != null) {
                    filterCondition.setCategoryKeyInPath(category.getKey());
                    filterCondition.setCheckItemKey(null);
                } else {
                    filterCondition.setCategoryKeyInPath(null);
                    filterCondition.setCheckItemKey(null);
                }
                refreshIssueCount();
            }

            @Override
            public void onCheckItemSelected(CheckItem checkItem) {
                // A null check item leaves both keys as they were and only refreshes the counts.
                if (checkItem != null) {
                    filterCondition.setCheckItemKey(checkItem.getKey());
                    filterCondition.setCategoryKeyInPath(null);
                }
                refreshIssueCount();
            }
        });
    }

    private void setupRepairerFilter(@NonNull Task task) {
        // The offered repairers are the users returned by getRole20Users for the bound task's id;
        // a null choice clears the repairer id.
        List<User> repairers = RoleManager.getInstance().getRole20Users(task.getTask_id());
        repairerView.setRepairers(repairers, new SingleChoiceSubFilterView.OnItemSelectListener<User>() {
            @Override
            public void onItemSelected(@Nullable User repairer) {
                if (repairer != null) {
                    filterCondition.setRepairerId(repairer.getId());
                } else {
                    filterCondition.setRepairerId(null);
                }
                refreshIssueCount();
            }
        });
    }

    /**
     * Repair-time options come from the view itself; the chosen string is turned into condition
     * fields by IssueAppointHelper.
     */
    private void setupRepairTimeFilter() {
        repairTimeView.setUpOptions(new SingleChoiceSubFilterView.OnItemSelectListener<String>() {
            @Override
            public void onItemSelected(@Nullable String repairTime) {
                // A null or empty string clears the repair-empty flag, both range ends and the
                // status list. Any other option lets IssueAppointHelper fill the range fields from
                // the string, and the status list is then set to exactly 20 and 30.
                if (TextUtils.isEmpty(repairTime)) {
                    filterCondition.setRepairEmpty(null);
                    filterCondition.setRepairTimeBegin(null);
                    filterCondition.setRepairTimeEnd(null);
                    filterCondition.setStatusList(null);
                } else {
                    IssueAppointHelper.setRepairTimeByRange(repairTime, filterCondition);
                    //重置状态的option
                    List<Integer> statusList = new ArrayList<>();
                    statusList.add(20);
                    statusList.add(30);
                    filterCondition.setStatusList(statusList);
                }
                refreshIssueCount();
            }
        });
    }

    public void setupTaskFilter(@NonNull Long projectId) {
        // Offers only the project's tasks whose forbiddenByUser is false. Picking a task only
        // stores its id: it does not refresh counts or reload the repairer, area or squad filters.
        TaskFilterCondition taskFilterCondition = new TaskFilterCondition();
        taskFilterCondition.setForbiddenByUser(false);
        taskFilterCondition.setProjectId(projectId);
        List<Task> tasks = TaskBiz.getInstance().queryTasks(taskFilterCondition);
        taskView.setTasks(tasks, new SingleChoiceSubFilterView.OnItemSelectListener<Task>() {
            @Override
            public void onItemSelected(@Nullable Task task) {
                if (task != null) {
                    filterCondition.setTaskId(task.getTask_id());
                } else {
                    filterCondition.setTaskId(null);
                }
            }
        });
    }

    public void setupCheckSquadFilter(final Long projectId, final Long taskId) {
        // Squads are queried once for the ids given at bind time; as with the task filter, a
        // choice only stores the squad id and triggers no count refresh.
        List<TaskSquad> taskSquads = TaskSquadBiz.getInstance().queryTaskSquads(projectId, taskId);
        checkSquadView.setSquads(taskSquads, new SingleChoiceSubFilterView.OnItemSelectListener<TaskSquad>() {
            @Override
            public void onItemSelected(@Nullable TaskSquad taskSquad) {
                if (taskSquad != null) {
                    filterCondition.setCheckSquadId(taskSquad.getId());
                } else {
                    filterCondition.setCheckSquadId(null);
                }
            }
        });
    }

    private void refreshIssueCount() {
        // Works on a clone, so clearing status and statusList leaves the panel's condition
        // untouched. With both cleared the query covers every status, and each status entry can
        // show how many issues match the other filters.
        final IssueFilterCondition condition = filterCondition.clone();
        condition.setStatus(null);
        condition.setStatusList(null);
        // fromCallable defers queryIssues until subscription, so both the query and the
        // per-status counting in map run on io.
        Single
                .fromCallable(new Callable<List<Issue>>() {
                    @Override
                    public List<Issue> call() throws Exception {
                        return IssueManager.getInstance().queryIssues(condition);
                    }
                })
                .subscribeOn(Schedulers.io())
                .map(new Function<List<Issue>, SparseIntArray>() {
                    @Override
                    public SparseIntArray apply(@NonNull List<Issue> issues) throws Exception {
                        return IssueManager.getInstance().countIssuesByStatus(issues);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<SparseIntArray>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        //Empty Override
                    }

                    @Override
                    public void onSuccess(@NonNull SparseIntArray o) {
                        // Counts arrive on the main thread in a SparseIntArray built by
                        // countIssuesByStatus. On error the trace is only printed and the status
                        // view keeps whatever counts it last had.
                        issueStatusView.setIssueCounts(o);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    @Override
    public void onShow() {
        super.onShow();
        // The snapshot is retaken each time the panel opens, before counts refresh, so
        // isConditionChanged measures only the edits made during this showing.
        this.initialCondition = filterCondition.clone();
        refreshIssueCount();
    }

    @Override
    protected boolean hasCondition() {
        boolean result = false;
        // True as soon as any one filter is set. The area list counts only when it is non-empty,
        // so the none-checked marker list counts but the all-checked null does not.
        if (filterCondition.getSenderId() != null ||
                filterCondition.getStatus() != null ||
                !CollectionUtils.isEmpty(filterCondition.getAreaIdInPathList()) ||
                filterCondition.getCategoryKeyInPath() != null ||
                filterCondition.getCheckItemKey() != null ||
                filterCondition.getRepairerId() != null ||
                filterCondition.getTaskId() != null ||
                filterCondition.getRepairEmpty() != null ||
                filterCondition.getRepairTimeBegin() != null ||
                filterCondition.getRepairTimeEnd() != null ||
                filterCondition.getCheckSquadId() != null) {
            result = true;
        }
        return result;
    }

    @Override
    protected boolean isConditionChanged() {
        boolean result = false;
        // Compares field by field with the snapshot from onShow, using ObjectUtils.equals for
        // single values and ListUtils.isEqual for the area path list; the first difference makes
        // the result true.
        if (!ObjectUtils.equals(initialCondition.getSenderId(), filterCondition.getSenderId()) ||
                !ObjectUtils.equals(initialCondition.getStatus(), filterCondition.getStatus()) ||
                !ListUtils.isEqual(initialCondition.getAreaIdInPathList(), filterCondition.getAreaIdInPathList()) ||
                !ObjectUtils.equals(initialCondition.getCategoryKeyInPath(), filterCondition.getCategoryKeyInPath()) ||
                !ObjectUtils.equals(initialCondition.getCheckItemKey(), filterCondition.getCheckItemKey()) ||
                !ObjectUtils.equals(initialCondition.getRepairerId(), filterCondition.getRepairerId()) ||
                !ObjectUtils.equals(initialCondition.getTaskId(), filterCondition.getTaskId()) ||
                !ObjectUtils.equals(initialCondition.getRepairEmpty(), filterCondition.getRepairEmpty()) ||
                !ObjectUtils.equals(initialCondition.getRepairTimeBegin(), filterCondition.getRepairTimeBegin()) ||
                !ObjectUtils.equals(initialCondition.getRepairTimeEnd(), filterCondition.getRepairTimeEnd()) ||
                (!ObjectUtils.equals(this.initialCondition.getCheckSquadId(), this.filterCondition.getCheckSquadId()))) {
            result = true;
        }
        return result;
    }
}

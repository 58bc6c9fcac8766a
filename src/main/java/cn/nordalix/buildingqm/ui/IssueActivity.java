/*
 * Runs one screen that either records a new inspection issue or shows and edits a stored one; the
 * ISSUE_MODEL extra chooses between them (0 for add, 1 for view). onCreate loads the task, area,
 * check item and assignment either from the launch extras or from the stored issue, inflates the
 * matching layout, calls initViews for the widgets both layouts share, then initAddMode or
 * initViewMode for the rest. Pickers, dialogs and onActivityResult write their choices into the
 * activity's fields, and autoAssignRepairer recomputes the repairer and deadline whenever the area
 * or check item changes. Saving packs those fields into SaveIssueInfo and SaveDescInfo for the
 * IssueDataManager presenter, which also pushes deadline text back through the view callbacks.
 * Every exit path goes through finishWithResult, which clears the shared TaskInfo issue uuid and
 * stops audio.
 */
package cn.nordalix.buildingqm.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.TaskInfo;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.AreaManager;
import cn.nordalix.buildingqm.biz.manager.AssignUserLogManager;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemAttachmentManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.CustomSettingCache;
import cn.nordalix.buildingqm.biz.manager.FileResourceHelper;
import cn.nordalix.buildingqm.biz.manager.FixingPresetHelper;
import cn.nordalix.buildingqm.biz.manager.IssueDescLogHelper;
import cn.nordalix.buildingqm.biz.manager.IssueManager;
import cn.nordalix.buildingqm.biz.manager.IssueStatusHelper;
import cn.nordalix.buildingqm.biz.manager.MediaPathManager;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.RoleManager;
import cn.nordalix.buildingqm.biz.manager.TaskBiz;
import cn.nordalix.buildingqm.biz.manager.UserManager;
import cn.nordalix.buildingqm.biz.issue.IssueContract;
import cn.nordalix.buildingqm.biz.issue.IssueDataManager;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.buildingqm.db.model.CheckItemAttachment;
import cn.nordalix.buildingqm.db.model.FileResource;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueLog;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.db.model.User;
import cn.nordalix.buildingqm.domain.biz.AreaFilterCondition;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.buildingqm.domain.biz.SaveDescInfo;
import cn.nordalix.buildingqm.domain.biz.SaveIssueInfo;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.helper.ItemTypeChecks;
import cn.nordalix.buildingqm.ui.adapter.IssueLogAdapter;
import cn.nordalix.buildingqm.ui.activity.description.CustomDescriptionActivity;
import cn.nordalix.buildingqm.ui.activity.description.IssueDescriptionActivity;
import cn.nordalix.buildingqm.ui.fragment.AudioRecordDialogFragment;
import cn.nordalix.buildingqm.ui.fragment.AuditIssueDialogFragment;
import cn.nordalix.buildingqm.ui.fragment.SelectCategoryOrCheckItemDialogFragment;
import cn.nordalix.buildingqm.ui.fragment.dialog.PlanLayerDialogFragment;
import cn.nordalix.buildingqm.widget.IssueStateView;
import cn.nordalix.buildingqm.widget.MyMp3LinearLayout;
import cn.nordalix.framework.http.util.HttpUtils;
import cn.nordalix.framework.util.ClickFilter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;
import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.framework.util.ImageSizeUtil;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.NetworkUtil;
import cn.nordalix.framework.util.ObjectUtils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.util.ViewUtils;
import cn.nordalix.framework.widget.NoScrollGridView;
import cn.nordalix.framework.widget.NoScrollLayoutManager;
import cn.nordalix.inspectionframework.common.ListUtils;
import cn.nordalix.inspectionframework.domain.biz.GalleryPhoto;
import cn.nordalix.inspectionframework.domain.biz.PhotoInfo;
import cn.nordalix.inspectionframework.domain.biz.ShowDescAndPhotoInfo;
import cn.nordalix.inspectionframework.domain.file.BasePhotoAdapterConfig;
import cn.nordalix.inspectionframework.sync.api.DownloadFileApi;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse;
import cn.nordalix.inspectionframework.ui.activity.CameraActivity;
import cn.nordalix.inspectionframework.ui.activity.PhotoGalleryActivity;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.ui.adapter.PhotoInfoCallback;
import cn.nordalix.inspectionframework.ui.fragment.AddDescAndPhotoDialogFragment;
import cn.nordalix.inspectionframework.ui.fragment.SelectDateDialogFragment;
import cn.nordalix.inspectionframework.ui.fragment.ShowDescAndPhotoDialogFragment;
import cn.nordalix.inspectionframework.utils.LoadingDialogManager;
import cn.nordalix.inspectionframework.utils.PhotoHelper;
import cn.nordalix.inspectionframework.utils.TimeCalibrationHelper;
import cn.nordalix.inspectionframework.widget.spinner.TextSpinner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The IssueViewCallback side receives showStatusText and showOverdueFlag from the presenter; the
 * OnCheckedChangeListener side is registered on the condition radio group only when the project
 * enables conditions.
 */
public class IssueActivity extends BaseInspectionActivity implements IssueContract.IssueViewCallback, RadioGroup.OnCheckedChangeListener {

    /**
     * Doubles as the "no dialog is waiting for results" value of fragmentTag: onResume resets the
     * tag to it, and onActivityResult forwards results to a fragment only when the tag differs.
     */
    private static final String CLASS_TAG = IssueActivity.class.getSimpleName();

    private Context context;
    /**
     * Built with this activity as its view callback, so refreshStatusDisplay calls land back in
     * showStatusText and showOverdueFlag.
     */
    private IssueContract.IssueDataSource presenter;
    private TextSpinner<String> statusSpinner;
    private Menu menu;

    private ScrollView rootScrollView;

    private Button deleteButton;
    private TextView areaResultView;
    private TextView tileResultView;
    private TextView checkItemResultView;
    private ImageView standardInfoIcon;
    private TextView repairerResultView;
    private TextView followersResultView;

    private TextView commonIssueView;
    private TextView repairTimeResultView;
    private IssueStateView issueStateView;

    private RadioGroup conditionGroup;
    private EditText describeEditText;
    private NoScrollGridView photoGridView;
    private TextView addPhotoHint;
    /**
     * Path the camera is told to write into; it is saved in the instance state because the
     * activity can be recreated while the camera runs, and onActivityResult imports the file from
     * this path.
     */
    private String tempPhotoPath;
    private PhotoInfoCallback photoAdapter;

    private AlertDialog progressDialog;
    private RecyclerView descRecyclerView;
    /**
     * Message what values: 2 scrolls the root view to the bottom, 3 to the top, 4 dismisses
     * progressDialog. initViewMode posts 3 once the view is built.
     */
    private Handler uiHandler;
    private LinearLayout issueStateLayout;
    private LinearLayout addDescLayout;

    private MyMp3LinearLayout descMp3Layout;
    private MyMp3LinearLayout memoMp3Layout;
    private AudioRecordDialogFragment descAudioDialog;
    private AudioRecordDialogFragment memoAudioDialog;
    private TextView addDescAudioView;
    private TextView addMemoAudioView;
    private CardView repairCardView;

    /**
     * The fields from task down to currentUserId are the working copy of the issue: pickers change
     * them, saveIssue copies them into SaveIssueInfo, and hasChanges compares them with the stored
     * issue.
     */
    private Task task;
    private String fragmentTag;
    private Issue issue;
    private String categoryKey;
    private String checkItemKey;
    private Area area;
    private Area planArea;
    private Long repairerId;
    private String repairerFollowerIds;
    private Long repairTime;
    /**
     * Starts at 30, the value that goes with the first spinner entry; choosing the second entry
     * switches it to 10, and initViewMode branches its locking on this value.
     */
    private Integer status;
    private Integer condition;
    private Integer posX;
    private Integer posY;
    private Integer issueType;
    private Long currentUserId;

    private IssueLogAdapter issueLogAdapter;
    /**
     * In view mode this holds the logs with content shown by issueLogAdapter; previewLogPhotos
     * collects photo md5s from all of them, not only from the tapped log.
     */
    private List<IssueLog> issueLogs;
    /**
     * Memo audios that already existed when the issue was opened; collectMemoAudios treats any
     * clip in memoMp3Layout that isn't in this list as newly added.
     */
    private List<AudioInfo> descAudioList;
    /**
     * Both lists are cleared and rebuilt by collectMemoAudios just before a save and are passed on
     * through SaveDescInfo.
     */
    private List<AudioInfo> addMemoAudioList;
    private List<AudioInfo> deleteMemoAudioList;
    /**
     * Created lazily by addTouchInterceptor; onCreate resets it to null before initViews registers
     * the photo-selection interceptor.
     */
    private Set<TouchInterceptor> touchInterceptors;


    /**
     * Set after the gallery opens with freshly downloaded photo URLs, so onResume can rebind the
     * log list once the user comes back.
     */
    private boolean needRefresh;
    private int issueModel;
    /**
     * True when the project setting PROJ_ISSUE_CONDITION equals the localized yes string; it
     * decides whether switching back to the issue type shows the condition radios again.
     */
    private boolean conditionEnabled;
    private Long issueReason;
    private String issueReasonDetail;
    private String issueSuggest;
    private String potentialRisk;
    private String preventiveAction;
    /**
     * Sent with the save so the presenter can tell a save that carries only memo audio changes
     * apart from a full edit; saveWithValidation sets it right before saveIssue.
     */
    private Boolean onlyModifyMemoAudio;

    /**
     * These defaults stand in for the stored value when the issue's own field is null, so
     * hasChanges counts 0 as "not set" rather than as a change.
     */
    private static final Long repairerDefaultId = 0L;
    private static final Long repairTimeDefault = 0L;
    private static final Integer conditionDefault = 0;
    private static final Integer posXDefault = 0;
    private static final Integer posYDefault = 0;

    /**
     * Extra issues picked on the plan together with the main one; setArea clears the list on an
     * area change, refreshMarkText counts it, and saveIssue hands it to the presenter.
     */
    List<Issue> relatedIssues;

    @Override
    protected boolean isRootActivity() {
        return false;
    }

    /**
     * The field values match the "nothing chosen" state that clearAssignment restores and that
     * hasChanges compares against. The Handler is built without a Looper argument, so it binds to
     * the thread that builds the activity.
     */
    public IssueActivity() {
        issueModel = 0;
        fragmentTag = "";
        issueLogs = new ArrayList<>();
        descAudioList = new ArrayList<>();
        addMemoAudioList = new ArrayList<>();
        deleteMemoAudioList = new ArrayList<>();
        conditionEnabled = false;
        needRefresh = false;
        status = 30;
        repairerId = 0L;
        repairerFollowerIds = "";
        repairTime = 0L;
        condition = 0;
        posX = 0;
        posY = 0;
        onlyModifyMemoAudio = false;
        relatedIssues = new ArrayList<>();
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        // fullScroll needs rootScrollView, which initViews sets; the scroll
                        // messages are only sent after that.
                        rootScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        break;
                    case 3:
                        rootScrollView.fullScroll(ScrollView.FOCUS_UP);
                        break;
                    case 4:
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path when the activity is recreated while the camera is in
        // front.
        if (savedInstanceState != null) {
            tempPhotoPath = savedInstanceState.getString("TEMP_PHOTO_PATH");
        }



        this.context = this;
        this.presenter = new IssueDataManager(this);

        // Load issue info from extras
        Intent intent = getIntent();
        // A missing extra defaults to 0, which opens the add layout.
        this.issueModel = intent.getIntExtra("ISSUE_MODEL", 0);
        this.currentUserId = UserSession.getInstance().getUserId();
        // Cleared here so that only the interceptor that initViews adds below is present for this
        // instance.
        this.touchInterceptors = null;

        if (this.issueModel == 0) {
            // Get extra parameters
            Long taskId = intent.getLongExtra("TASK_ID", BuildingConstants.INVALID_LONG_ID);
            // The task drives later project-setting, role and custom-setting lookups, so the
            // TASK_ID extra has to name a stored task.
            this.task = TaskBiz.getInstance().getTaskById(taskId.longValue());
            Long planAreaId = intent.getLongExtra("PLAN_AREA_ID", BuildingConstants.INVALID_LONG_ID);
            Long areaId = intent.getLongExtra("AREA_ID", BuildingConstants.INVALID_LONG_ID);
            // These fall back to INVALID_ID when the launcher omitted a position, as
            // startAddIssueForTask and startAddIssueWithCheckItem do.
            this.posX = intent.getIntExtra("ISSUE_POS_X", BuildingConstants.INVALID_ID);
            this.posY = intent.getIntExtra("ISSUE_POS_Y", BuildingConstants.INVALID_ID);
            this.checkItemKey = intent.getStringExtra("CHECK_ITEM_KEY");
            // 从检查点获得 categoryKey
            if (!TextUtils.isEmpty(this.checkItemKey)) {
                // Dereferences the lookup directly, so a CHECK_ITEM_KEY extra must resolve to a
                // stored check item.
                this.categoryKey = CheckItemManager.getInstance().getCheckItem(this.checkItemKey).getCategory_key();
            }
            // Long.equals compares the boxed values, so this detects the INVALID_LONG_ID default
            // that means "no plan area passed".
            if (!planAreaId.equals(BuildingConstants.INVALID_LONG_ID)) {
                planArea = AreaManager.getInstance().getAreaById(planAreaId);
            }
            if (!areaId.equals(BuildingConstants.INVALID_LONG_ID)) {
                area = AreaManager.getInstance().getAreaById(areaId);
            }
            // 问题新增界面
            setContentView(R.layout.activity_add_issue);
            initViews();
            initAddMode();
        } else {
            // 问题详情界面
            String issueUuid = intent.getStringExtra("ISSUE_UUID");
            // The uuid is also placed in TaskInfo for the time the screen is open;
            // finishWithResult sets it back to null.
            this.issue = IssueManager.getInstance().loadIssue(issueUuid);
            TaskInfo.getInstance().setIssueUuid(issueUuid);
            Long taskId = issue.getTask_id();
            this.task = TaskBiz.getInstance().getTaskById(taskId.longValue());
            this.categoryKey = issue.getCategory_key();
            this.checkItemKey = issue.getCheck_item_key();
            // Every editable value is copied out of the stored issue so that hasChanges can later
            // compare the working copy with these originals.
            this.status = issue.getStatus();
            this.condition = issue.getCondition();
            this.repairerId = issue.getRepairer_id();
            this.repairerFollowerIds = issue.getRepairer_follower_ids();
            this.repairTime = issue.getPlan_end_on();
            this.posX = issue.getPos_x();
            this.posY = issue.getPos_y();
            this.issueType = issue.getType();
            this.area = AreaManager.getInstance().getAreaById(issue.getArea_id());
            // Picks the area whose drawing is used for marking: app type 3 always takes the
            // parent; otherwise the area itself if it has a drawing md5, else its parent. For
            // example, a room without a drawing whose parent floor has one gets the floor as
            // planArea.
            if (area != null) {
                if (AppTypeHelper.getAppType() == 3) {
                    this.planArea = AreaManager.getInstance().getAreaById(Long.valueOf(area.getFather_id()));
                } else {
                    if (!TextUtils.isEmpty(area.getDrawing_md5())) {
                        planArea = area;
                    } else {
                        planArea = AreaManager.getInstance().getAreaById(Long.valueOf(area.getFather_id()));
                    }
                }
            }
            // 初始化自定义内容
            this.issueReason = issue.getDetail().getIssue_reason();
            this.issueReasonDetail = issue.getDetail().getIssue_reason_detail();
            this.issueSuggest = issue.getDetail().getIssue_suggest();
            this.potentialRisk = issue.getDetail().getPotential_risk();
            this.preventiveAction = issue.getDetail().getPreventive_action_detail();

            // setContentView has to run before initViews, and initViews before the mode setup,
            // because both look up views that exist only after inflation.
            setContentView(R.layout.activity_view_issue);
            initViews();
            initViewMode();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a camera round trip survives the activity being
        // recreated.
        outState.putString("TEMP_PHOTO_PATH", tempPhotoPath);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Dialog fragments that take over activity results set fragmentTag; resetting it here
        // routes later results back to this activity.
        setFragmentTag(CLASS_TAG);
        // The flag is cleared before notifying so one return from the gallery triggers a single
        // rebind.
        if (needRefresh && issueLogAdapter != null) {
            needRefresh = false;
            issueLogAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so onPrepareOptionsPanel can reach the save item.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_save_action, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_done:
                // The save action goes through validation; it may finish without saving when
                // nothing changed.
                saveWithValidation();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Hides the save action for statuses 60 and 70, the same statuses for which initViewMode
        // hides the add-description controls.
        if (status != null) {
            if (status.intValue() == 60
                    || status.intValue() == 70) {
                this.menu.findItem(R.id.action_done).setVisible(false);
            }
        }
        return super.onPrepareOptionsPanel(view, menu);
    }

    /**
     * Binds the widgets both layouts share: selector rows, photo grid, audio recorders and the
     * description field, then builds the custom-setting rows. Both layouts must contain every id
     * looked up here because the results are used without null checks.
     */
    private void initViews() {
        rootScrollView = (ScrollView) findViewById(R.id.sv_issue_root);
        // Set show area listener
        findViewById(R.id.layout_select_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAreaSelector();
            }
        });
        areaResultView = (TextView) findViewById(R.id.tv_area_result);
        findViewById(R.id.layout_select_tile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlanLayer();
            }
        });
        tileResultView = (TextView) findViewById(R.id.tv_tile_result);
        findViewById(R.id.layout_select_check_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCheckItemSelector();
            }
        });
        checkItemResultView = (TextView) findViewById(R.id.tv_check_item_result);
        standardInfoIcon = (ImageView) findViewById(R.id.iv_show_standard_info);
        standardInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckItemDesc();
            }
        });
        findViewById(R.id.layout_leader_repairer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRepairerSelector();
            }
        });
        repairerResultView = (TextView) findViewById(R.id.tv_leader_repairer_result);
        findViewById(R.id.layout_repairer_followers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFollowerSelector();
            }
        });
        followersResultView = (TextView) findViewById(R.id.tv_repairer_followers_result);
        findViewById(R.id.layout_repair_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRepairTimePicker();
            }
        });
        repairTimeResultView = (TextView) findViewById(R.id.tv_repair_time_result);
        issueStateView = (IssueStateView) findViewById(R.id.tv_issue_state);

        // Set description and photo
        conditionGroup = (RadioGroup) findViewById(R.id.rg_issue_condition);
        describeEditText = (EditText) findViewById(R.id.et_issue_describe);
        BasePhotoAdapterConfig photoAdapterConfig = new BasePhotoAdapterConfig();
        photoAdapterConfig.setTakePhoto(true);
        // Starts with no photos; photos arrive through the camera, which onActivityResult imports
        // into this adapter.
        photoAdapter = new PhotoInfoCallback(this, Collections.<PhotoInfo>emptyList(), photoAdapterConfig);
        photoAdapter.setOnPhotoClickListener(new PhotoInfoCallback.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(PhotoInfoCallback adapter, int position) {
                PhotoGalleryActivity.startGallery(context, adapter.getPhotoPaths(), position);
            }
        });
        photoAdapter.setOnAddPhotoListener(new PhotoInfoCallback.OnAddPhotoListener() {
            @Override
            public void onAddPhoto(PhotoInfoCallback adapter) {
                // The temp path is generated and stored before the camera starts, because the
                // camera result carries no path and onActivityResult reads tempPhotoPath instead.
                tempPhotoPath = PhotoHelper.getTempImagePath(context, MediaPathManager.getInstance().getMediaDirectory(1, 1));
                PhotoHelper.startCamera((Activity) context, tempPhotoPath, UserSession.getInstance().getDisplayName(), false);
            }

            @Override
            public void onPhotoRemoved(PhotoInfoCallback adapter, int removeIndex) {
                // When the last photo is removed the add-photo hint appears again; addPhotoHint is
                // set only in add mode, hence the null check.
                if (photoAdapter.hasNoPhotos()) {
                    if (addPhotoHint != null) {
                        addPhotoHint.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        photoGridView = (NoScrollGridView) findViewById(R.id.gv_issue_photo);
        photoGridView.setAdapter(photoAdapter);
        // On each finger-down outside the adapter's current photo view, clears the photo
        // selection; returning false leaves the event to normal dispatch.
        this.addTouchInterceptor(new TouchInterceptor() {
            @Override
            public boolean interceptTouch(MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN &&
                        photoAdapter.getPhotoView() != null &&
                        !ViewUtils.isTouchInside(photoAdapter.getPhotoView(), ev)) {
                    photoAdapter.clearSelection();
                }
                return false;
            }
        });
        // Makes the scroll view itself focusable and pulls focus onto it on every touch; the
        // listener returns false so the touch still reaches the child views.
        rootScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        rootScrollView.setFocusable(true);
        rootScrollView.setFocusableInTouchMode(true);
        rootScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.requestFocusFromTouch();
                return false;
            }
        });

        // Needs task, which onCreate sets before calling initViews.
        loadCustomSettings();

        // 初始化语音组件
        descAudioDialog = AudioRecordDialogFragment.newInstance();
        addDescAudioView = (TextView) findViewById(R.id.tv_desc_add_audio);
        descMp3Layout = (MyMp3LinearLayout) findViewById(R.id.linl_desc_mp3s);
        // Description clips and memo clips are written under different media directories, as the
        // two getMediaDirectory argument pairs show.
        descAudioDialog.setFileNamePrefix(MediaPathManager.getInstance().getMediaDirectory(2, 0));
        descAudioDialog.setListener(new AudioRecordDialogFragment.OnAudioRecordedListener() {
            @Override
            public void onAudioRecorded(AudioInfo audioInfo) {
                descMp3Layout.addAudioInfo(MyMp3LinearLayout.instanceCount, audioInfo);
            }
        });
        addDescAudioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = descMp3Layout.getSize();
                // Caps a layout at 5 clips; at 5 or more a tip toast appears instead of the
                // recorder.
                if (count >= 5) {
                    ToastUtil.showToast(context, getString(R.string.memo_tip));
                } else {
                    descAudioDialog.show(IssueActivity.this.getFragmentManager(), "AudioRecord");
                    // 停止所有语音播放
                    stopAllMp3();
                }
            }
        });
        descMp3Layout.setListener(new MyMp3LinearLayout.PlayListener() {
            // Any clip starting in this layout triggers stopAllMp3, which halts playback in both
            // local layouts and in the log rows.
            @Override
            public void onPlayStarted() {
                stopAllMp3();
            }
        });

        // A second recorder instance with its own directory and fragment tag ("AudioRecord1") so
        // description and memo recordings stay separate.
        memoAudioDialog = AudioRecordDialogFragment.newInstance();
        memoAudioDialog.setFileNamePrefix(MediaPathManager.getInstance().getMediaDirectory(2, 1));
        memoAudioDialog.setListener(new AudioRecordDialogFragment.OnAudioRecordedListener() {
            @Override
            public void onAudioRecorded(AudioInfo audioInfo) {
                // memoMp3Layout is assigned further down in this method; the callback only runs
                // after a recording finishes, by which time the field is set.
                memoMp3Layout.addAudioInfo(MyMp3LinearLayout.instanceCount, audioInfo);
            }
        });

        addMemoAudioView = (TextView) findViewById(R.id.tv_memo_add_audio);
        addMemoAudioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = memoMp3Layout.getSize();
                if (count >= 5) {
                    ToastUtil.showToast(context, getString(R.string.memo_tip));
                } else {
                    memoAudioDialog.show(IssueActivity.this.getFragmentManager(), "AudioRecord1");
                    // 停止所有语音播放
                    stopAllMp3();
                }
            }
        });
        memoMp3Layout = (MyMp3LinearLayout) findViewById(R.id.linl_memo_mp3s);
        memoMp3Layout.setListener(new MyMp3LinearLayout.PlayListener() {
            @Override
            public void onPlayStarted() {
                stopAllMp3();
            }
        });
        // Needs tileResultView and posX/posY; in add mode relatedIssues is still empty, so a
        // marked position shows a count of 1.
        refreshMarkText();

        // 问题描述设置监听事件
        describeEditText.setInputType(InputType.TYPE_NULL);
        describeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDescEditor();
            }
        });
        describeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    openDescEditor();
                }
            }
        });
    }

    /**
     * Stops the two local layouts, then each visible MP3 layout in the log rows; getChildCount
     * covers only the rows currently attached to the RecyclerView.
     */
    private void stopAllMp3() {
        if (descMp3Layout != null) {
            descMp3Layout.stopPlayback();
        }
        if (memoMp3Layout != null) {
            memoMp3Layout.stopPlayback();
        }
        if (descRecyclerView != null) {
            int count = descRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = descRecyclerView.getChildAt(i);
                MyMp3LinearLayout descMp3Layout = (MyMp3LinearLayout) view.findViewById(R.id.linl_desc_mp3s);
                if (descMp3Layout != null && descMp3Layout.getVisibility() == View.VISIBLE) {
                    descMp3Layout.stopPlayback();
                }
            }
        }
    }

    /**
     * Sets up add mode: the record-type spinner in the toolbar, prefilled category or check item
     * text, automatic repairer, the optional condition radios and the starting area.
     */
    private void initAddMode() {
        setToolbarSubtitle("");

        repairCardView = (CardView) findViewById(R.id.layout_issue_repair);
        commonIssueView = (TextView) findViewById(R.id.tv_select_common_issue);

        // 设置类型选择器
        List<String> issueTypes = new ArrayList<>();
        issueTypes.add(getString(R.string.issue));
        issueTypes.add(getString(R.string.record2));
        // Position 0 is the issue entry and position 1 the record entry; onIssueTypeSelected maps
        // them to status 30 and 10.
        statusSpinner = new TextSpinner<String>(context, issueTypes, new TextSpinner.OnItemSelectListener<String>() {
            @Override
            public void onItemSelected(String selectedItem, int position) {
                onIssueTypeSelected(selectedItem, position);
            }
        }) {
            @Override
            public String getDisplayText(String selectedItem) {
                return selectedItem;
            }
        };
        // 默认类型为问题
        statusSpinner.setSelection(0);
        statusSpinner.setSpinnerText(getString(R.string.record_type) + "-" + issueTypes.get(0));
        Toolbar.LayoutParams iconLp = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.MATCH_PARENT,
                Gravity.LEFT);
        statusSpinner.setPadding(0, 20, 0, 20);
        getToolbarContainer().addView(statusSpinner, iconLp);

        // 设置专业类型
        if (!TextUtils.isEmpty(categoryKey) && CategoryManager.getInstance().getCategory(categoryKey) != null) {
            checkItemResultView.setText(CategoryManager.getInstance().getCategoryPath(categoryKey));
        }

        // 设置检查点
        if (!TextUtils.isEmpty(checkItemKey) && CheckItemManager.getInstance().getCheckItem(checkItemKey) != null) {
            checkItemResultView.setText(CheckItemManager.getInstance().getCheckItemPath(checkItemKey));
        }

        // 设置整改人
        autoAssignRepairer();

        standardInfoIcon.setVisibility(View.GONE);
        commonIssueView.setVisibility(View.GONE);

        // The project setting is compared with the localized yes string, so its stored value has
        // to match that resource text.
        String conditionSetting = ProjSettingManager.getInstance().getProjSettingValue(Long.valueOf(task.getProject_id()), "PROJ_ISSUE_CONDITION");
        if (!TextUtils.isEmpty(conditionSetting) &&
                conditionSetting.equals(getString(R.string.yes))) {
            conditionEnabled = true;
            findViewById(R.id.layout_issue_condition).setVisibility(View.VISIBLE);
            // Condition starts at 1 when enabled; checking the radio fires onCheckedChanged, which
            // sets the same value.
            conditionGroup.check(R.id.rb_condition_1);
            conditionGroup.setOnCheckedChangeListener(this);
            condition = 1;
        }

        // 设置平面图
        if (area != null) {
            setArea(area);
        } else {
            if (planArea != null) {
                if (CollectionUtils.isEmpty(AreaManager.getInstance().getChildAreas(planArea.getId()))) {
                    setArea(planArea);
                }
            }
        }
        // In add mode issue is still null when passed on to the role check inside
        // updateRepairerBackground.
        updateRepairerBackground();

        addPhotoHint = (TextView) findViewById(R.id.tv_add_photo_hint);
        addPhotoHint.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up view mode: fills the stored values into the shared rows, builds the log list and
     * memo audio, adds the operation buttons allowed for the current user and status, then locks
     * fields by status.
     */
    private void initViewMode() {
        setToolbarSubtitle(AreaManager.getInstance().getAreaFullName(area));
        issueStateLayout = (LinearLayout) findViewById(R.id.layout_issue_state);
        deleteButton = (Button) findViewById(R.id.btn_delete_issue);
        addDescLayout = (LinearLayout) findViewById(R.id.layout_add_desc);
        descRecyclerView = (RecyclerView) findViewById(R.id.rv_desc);

        TextView firstOperView = (TextView) findViewById(R.id.tv_oper);
        TextView secondOperView = (TextView) findViewById(R.id.tv_oper2);

        if (area != null) {
            areaResultView.setText(AreaManager.getInstance().getAreaFullNameById(area.getId()));
        }
        if (!TextUtils.isEmpty(checkItemKey)) {
            if (CheckItemManager.getInstance().getCheckItem(checkItemKey) != null) {
                String checkItemPath = CheckItemManager.getInstance().getCheckItemPath(checkItemKey);
                checkItemResultView.setText(checkItemPath);
            }
        } else if (!TextUtils.isEmpty(categoryKey)) {
            Category category = CategoryManager.getInstance().getCategory(categoryKey);
            if (category != null) {
                checkItemResultView.setText(category.getName());
                checkItemResultView = (TextView) findViewById(R.id.tv_check_item_result);
                String categoryFullName = CategoryManager.getInstance().getCategoryPath(categoryKey);
                checkItemResultView.setText(categoryFullName);
            }
        }

        String conditionSetting = ProjSettingManager.getInstance().getProjSettingValue(issue.getProject_id(),
                "PROJ_ISSUE_CONDITION");
        // Conditions are shown in view mode only when the project enables them and the status is
        // not 10.
        if (!TextUtils.isEmpty(conditionSetting) &&
                conditionSetting.equals(getString(R.string.yes)) &&
                status.intValue() != 10) {
            conditionEnabled = true;
            findViewById(R.id.layout_issue_condition).setVisibility(View.VISIBLE);
            // The listener is attached before the radios are checked, so each check below also
            // runs onCheckedChanged with the same value.
            conditionGroup.setOnCheckedChangeListener(this);
            if (condition != null) {
                // Maps the stored condition 1, 2 or 3 to its radio; any other value leaves the
                // group as the layout defines it.
                switch (condition) {
                    case 1:
                        condition = 1;
                        conditionGroup.check(R.id.rb_condition_1);
                        break;
                    case 2:
                        condition = 2;
                        conditionGroup.check(R.id.rb_condition_2);
                        break;
                    case 3:
                        condition = 3;
                        conditionGroup.check(R.id.rb_condition_3);
                        break;
                    default:
                        break;
                }
            }
        }

        if (IssueStatusHelper.getInstance().hasRepairer(issue)) {
            if (UserManager.getInstance().getUserById(repairerId) != null) {
                String leaderName = UserManager.getInstance().getUserById(repairerId).getReal_name();
                repairerResultView.setText(leaderName);
            }
        }

        if (IssueStatusHelper.getInstance().hasRepairerFollowers(issue)) {
            // repairerFollowerIds is a delimited id string that ListUtils.splitIdsToList turns
            // into ids for the user lookup.
            List<User> users = UserManager.getInstance().getUsersByIds(ListUtils.splitIdsToList(repairerFollowerIds));
            followersResultView.setText(UserManager.getInstance().joinUserRealNames(users));
        }

        if (IssueStatusHelper.getInstance().hasPlanEnd(issue)) {
            // The presenter turns status and deadline into text and an overdue flag and returns
            // them through showStatusText and showOverdueFlag.
            presenter.refreshStatusDisplay(status, repairTime);
        }

        issueLogs = presenter.getIssueLogsWithContent(issue.getUuid());

        issueLogAdapter = new IssueLogAdapter(this, issueLogs);
        // Scrolling is disabled on the list's layout manager so it lays out inside the outer
        // ScrollView.
        NoScrollLayoutManager layoutManager = new NoScrollLayoutManager(this);
        layoutManager.setScrollEnabled(false);
        descRecyclerView.setLayoutManager(layoutManager);
        descRecyclerView.setAdapter(issueLogAdapter);
        issueLogAdapter.setMp3Listener(new MyMp3LinearLayout.PlayListener() {
            @Override
            public void onPlayStarted() {
                stopAllMp3();
            }
        });
        issueLogAdapter.setPhotoClickListener(new IssueLogAdapter.OnIssuePhotoClickListener() {
            @Override
            public void onPhotoClick(IssueLog issueLog, PhotoInfoCallback adapter, int position) {
                previewLogPhotos(issueLog, adapter, position);
            }
        });
        // When a log row copies in a photo, it is copied again to a new generated name in the
        // media directory and a file record is saved for it.
        issueLogAdapter.setPhotoAdapterListener(new PhotoInfoCallback.PhotoUploadListener() {
            @Override
            public void onPhotoCopied(PhotoInfoCallback adapter, PhotoInfo photoInfo, File destFile) {
                String issueUserDescDir = MediaPathManager.getInstance().getMediaDirectory(1, 1);
                String fileName = HttpUtils.generateFileName();
                String filePath;
                // Joins directory and file name with exactly one slash: "/a/b" with name "n" gives
                // "/a/b/n", and "/a/b/" gives the same.
                if (issueUserDescDir.endsWith("/")) {
                    filePath = issueUserDescDir + fileName;
                } else {
                    filePath = issueUserDescDir + "/" + fileName;
                }
                photoInfo.setPath(filePath);
                FileUtils.copyFile(destFile.getAbsolutePath(), filePath);
                List<PhotoInfo> photoInfoList = new ArrayList<>();
                photoInfoList.add(photoInfo);
                FileResourceHelper.getInstance().savePhotoInfos(photoInfoList);
            }

            @Override
            public void onPhotoError(String photoPath, Throwable throwable) {
                LogUtil.error(throwable.getMessage());
            }
        });

        // Deleting is wired up only for issues that are not yet synced; for others the button
        // keeps its layout style and gets no listener.
        if (IssueStatusHelper.getInstance().isNotSynced(issue)) {
            deleteButton.setBackgroundColor(getResources().getColor(R.color.red));
            deleteButton.setTextColor(getResources().getColor(R.color.white));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteIssue();
                }
            });
        }

        int i = 0;
        List<IssueLog> issueLogs = presenter.getIssueLogsWithMemoAudio(issue.getUuid());
        // Each log's memo md5 list is looked up as a single md5; a found file is shown in the memo
        // layout and also recorded in descAudioList so collectMemoAudios won't treat it as new.
        for (IssueLog issueLog : issueLogs) {
            String audioMd5s = issueLog.getMemo_audio_md5_list();
            if (TextUtils.isEmpty(audioMd5s)) {
                return;
            }
            FileResource audioFileResource = FileResourceHelper.getInstance().getFileResourceByMd5(audioMd5s);
            if (audioFileResource != null) {
                AudioInfo audioInfo = new AudioInfo();
                audioInfo.setPath(audioFileResource.getPath());
                audioInfo.setMd5(audioFileResource.getMd5());
                // Marked as synced because the clip comes from a stored file record, not from a
                // new recording.
                audioInfo.setSync_flag(true);
                audioInfo.setCreateTime(issueLog.getClient_create_at());
                memoMp3Layout.addAudioInfo(i++, audioInfo);
                descAudioList.add(audioInfo);
            }
        }

        // 根据问题状态以及操作者权限区分UI状态
        if (status.equals(30)) {
            if (RoleManager.getInstance().isIdInConfigList(currentUserId, repairerFollowerIds)) {
                firstOperView.setText(getString(R.string.repairer_description));
                firstOperView.setVisibility(View.VISIBLE);
                firstOperView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        describeRepair();
                    }
                });
            }
            if (RoleManager.getInstance().canFixIssueOnlyAsRepairer(currentUserId, Long.valueOf(task.getProject_id()), task.getTask_id())
                    || RoleManager.getInstance().canOperateIssue(currentUserId, repairerId, repairerFollowerIds)) {
                secondOperView.setText(getString(R.string.finish_repair));
                secondOperView.setVisibility(View.VISIBLE);
                secondOperView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishRepair();
                    }
                });
            }
        } else if (status.equals(50)) {
            if (RoleManager.getInstance().canApproveForSquad(currentUserId, task.getTask_id(), issue.getSender_id())) {
                firstOperView.setText(getString(R.string.audit_issue));
                firstOperView.setVisibility(View.VISIBLE);
                firstOperView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        auditIssue();
                    }
                });
            }
        }

        final CardView correctiveView = (CardView) findViewById(R.id.cv_view_issue_corrective);
        // Gives initial focus to the card, so the description field, which opens the editor
        // whenever it gains focus, doesn't hold focus when the screen appears.
        correctiveView.setFocusable(true);
        correctiveView.setFocusableInTouchMode(true);
        correctiveView.requestFocus();
        issueStateView.setIssueState(status);

        // Locks fields by status: 10 hides the repair details and locks everything, 20 highlights
        // a missing repairer or deadline, 20 and 30 lock area and check item once synced, 50 to 70
        // lock all fields, and 60 or 70 also hide adding descriptions.
        switch (status) {
            case 10:
                // 未处理、不显示整改信息
                issueStateLayout.setVisibility(View.GONE);
                disableAreaAndCheckItemClick();
                disableRepairerClick();
                disableConditionRadios();
                correctiveView.setVisibility(View.GONE);
                break;
            case 20:
                // 需要标记未设置整改人和完成时间
                if (!IssueStatusHelper.getInstance().hasRepairer(issue)) {
                    repairerResultView.setTextColor(getResources().getColor(R.color.high_line_color));
                }

                if (!IssueStatusHelper.getInstance().hasPlanEnd(issue)) {
                    repairTimeResultView.setTextColor(getResources().getColor(R.color.high_line_color));
                }

                if (!IssueStatusHelper.getInstance().isNotSynced(issue)) {
                    disableAreaAndCheckItemClick();
                }
                updateRepairerBackground();
                break;
            case 30:
                if (!IssueStatusHelper.getInstance().isNotSynced(issue)) {
                    disableAreaAndCheckItemClick();
                }
                disableConditionRadios();
                updateRepairerBackground();
                break;
            case 50:
                // 锁定所有字段
                disableAreaAndCheckItemClick();
                disableRepairerClick();
                disableConditionRadios();
                disableCustomSettingClick();
                break;
            case 60:
            case 70:
                // 锁定所有字段
                addDescLayout.setVisibility(View.GONE);
                addDescAudioView.setVisibility(View.GONE);
                disableAreaAndCheckItemClick();
                disableRepairerClick();
                disableConditionRadios();
                disableCustomSettingClick();
                break;
            default:
                // Statuses outside the listed ones show their raw number on the state view.
                issueStateView.setText("未处理状态：" + issue.getStatus());
                break;
        }
        // Posted through the handler rather than run directly, so the scroll to top happens after
        // the views built above have been laid out.
        Message msg = new Message();
        msg.what = 3;
        uiHandler.sendMessageDelayed(msg, 0);
    }

     /*
        权限相关的方法
     */

    /**
     * 禁用位置和检查点
     */
    private void disableAreaAndCheckItemClick() {
        findViewById(R.id.layout_select_area).setClickable(false);
        findViewById(R.id.layout_select_check_item).setClickable(false);
    }

    /**
     * 禁用整改人相关的操作
     */
    private void disableRepairerClick() {
        findViewById(R.id.layout_leader_repairer).setClickable(false);
        findViewById(R.id.layout_repairer_followers).setClickable(false);
        findViewById(R.id.layout_repair_time).setClickable(false);
    }

    /**
     * Disables the radio buttons one by one; the group itself stays enabled.
     */
    private void disableConditionRadios() {
        if (conditionGroup != null) {
            for (int i = 0; i < conditionGroup.getChildCount(); i++) {
                conditionGroup.getChildAt(i).setEnabled(false);
            }
        }
    }

    /**
     * The custom-setting container must exist in the layout, since it is used without a null
     * check.
     */
    private void disableCustomSettingClick() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_custom_setting);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setClickable(false);
        }
    }


    /*
        自定义描述信息
     */
    private void loadCustomSettings() {
        List<ProjCustomSetting> customSettings = presenter.getProjCustomSettings(task.getProject_id());
        if (customSettings.isEmpty()) {
            return;
        } else {
            CardView cardView = (CardView) findViewById(R.id.cardview_custom_setting);
            cardView.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_custom_setting);
            linearLayout.removeAllViews();
            for (final ProjCustomSetting projCustomSetting : customSettings) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.item_custom_setting, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_title);
                textView.setText(projCustomSetting.getValue());
                // The tag is the boxed setting id; findViewWithTag matches with equals, so a Long
                // with the same value finds the row.
                view.setTag(projCustomSetting.getId());

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCustomDescription(projCustomSetting);
                    }
                });
                linearLayout.addView(view);
                // Fills the row's value text from the current field, or the placeholder when it is
                // empty.
                refreshCustomSettingText(projCustomSetting);
            }
        }
    }

    /**
     * Opens the editor for one custom field with its current value; the result returns with
     * request code 16. Only the reason field also passes its category id; a key not listed here
     * opens nothing.
     */
    private void openCustomDescription(ProjCustomSetting projCustomSetting) {
        switch (projCustomSetting.getS_key()) {
            case "PROJ_ISSUE_REASON_NAME":
                CustomDescriptionActivity.start(this, projCustomSetting.getId(), issueReasonDetail, issueReason);
                break;
            case "PROJ_ISSUE_SUGGEST_NAME":
                CustomDescriptionActivity.start(this, projCustomSetting.getId(), issueSuggest, null);
                break;
            case "PROJ_POTENTIAL_RISK_NAME":
                CustomDescriptionActivity.start(this, projCustomSetting.getId(), potentialRisk, null);
                break;
            case "PROJ_PREVENTIVE_ACTION_NAME":
                CustomDescriptionActivity.start(this, projCustomSetting.getId(), preventiveAction, null);
                break;
        }
    }

    private void updateCustomSettingText(Long id, String value) {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.layout_custom_setting);
        View customView = linearLayout.findViewWithTag(id);
        if (customView != null) {
            TextView messageTextView = (TextView) customView.findViewById(R.id.tv_msg);
            // An empty or null value shows the "please describe" placeholder instead.
            if (!TextUtils.isEmpty(value)) {
                messageTextView.setText(value);
            } else {
                messageTextView.setText(R.string.please_describe);
            }
        }
    }

    private void refreshCustomSettingText(ProjCustomSetting projCustomSetting) {
        if (projCustomSetting != null) {
            switch (projCustomSetting.getS_key()) {
                case "PROJ_ISSUE_REASON_NAME":
                    // The reason row shows a name built from the reason category id and its detail
                    // text by CustomSettingCache.
                    updateCustomSettingText(projCustomSetting.getId(), CustomSettingCache.getInstance().buildDisplayName(issueReason, issueReasonDetail));
                    break;
                case "PROJ_ISSUE_SUGGEST_NAME":
                    updateCustomSettingText(projCustomSetting.getId(), issueSuggest);
                    break;
                case "PROJ_POTENTIAL_RISK_NAME":
                    updateCustomSettingText(projCustomSetting.getId(), potentialRisk);
                    break;
                case "PROJ_PREVENTIVE_ACTION_NAME":
                    updateCustomSettingText(projCustomSetting.getId(), preventiveAction);
                    break;
            }
        }
    }

    /*
        自动指定整改人和整改时间
     */

    private void autoAssignRepairer() {
        if (TextUtils.isEmpty(checkItemKey)) {
            return;
        }
        if (TextUtils.isEmpty(categoryKey)) {
            return;
        }
        if (area == null) {
            return;
        }
        Long buildingId = area.getRootBuildingId();
        if (buildingId == null) {
            return;
        }
        User user = FixingPresetHelper.getInstance().getDefaultUser(task.getTask_id(), buildingId, checkItemKey);
        if (user != null) {
            repairerId = user.getId();
            repairerResultView.setText(user.getReal_name());
            LogUtil.info("自动分配整改人：" + user.getReal_name());
        } else {
            repairerId = 0L;
            repairerResultView.setText(getResources().getString(R.string.please_select));
            repairTime = 0L;
            repairTimeResultView.setText(getResources().getString(R.string.please_select));
        }
        int fixingDays = FixingPresetHelper.getInstance().getFixingDays(buildingId, checkItemKey);
        // -1 means no preset deadline. Otherwise the deadline is the start of today on the
        // calibrated clock plus that many days: with fixingDays 3 it becomes the start of the day
        // three days ahead.
        if (fixingDays != -1) {
            Date currentDate = new Date(TimeCalibrationHelper.getCalibratedTime());
            long startMillis = DateUtils.getDayStartMillis(currentDate.getTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);
            calendar.add(Calendar.DATE, fixingDays);
            repairTime = calendar.getTimeInMillis();
            presenter.refreshStatusDisplay(status, repairTime);
            LogUtil.info("自动分配整改时间：" + fixingDays);
        }
    }

    /*
       界面更新
     */

    private void updateRepairerBackground() {
        if (!RoleManager.getInstance().canHandleIssue(currentUserId, issue, task.getTask_id())) {
            findViewById(R.id.layout_leader_repairer).setBackgroundColor(getResources().getColor(R.color.lightgray));
            findViewById(R.id.layout_repairer_followers).setBackgroundColor(getResources().getColor(R.color.lightgray));
            findViewById(R.id.layout_repair_time).setBackgroundColor(getResources().getColor(R.color.lightgray));
            disableRepairerClick();
        }
    }

    /**
     * Position 0 turns the entry into an issue with status 30, shows the repair card, resets the
     * condition to 1 when enabled and rebuilds the custom-setting rows, which also makes their
     * card visible. Any other position makes it a record with status 10 and wipes the assignment
     * and custom values.
     */
    private void onIssueTypeSelected(String item, int itemId) {
        if (itemId == 0) {
            this.status = 30;
            repairCardView.setVisibility(View.VISIBLE);
            if (conditionEnabled) {
                findViewById(R.id.layout_issue_condition).setVisibility(View.VISIBLE);
                conditionGroup.check(R.id.rb_condition_1);
                condition = 1;
            }
            loadCustomSettings();
        } else {
            this.status = 10;
            clearAssignment();
            repairCardView.setVisibility(View.GONE);
            findViewById(R.id.layout_issue_condition).setVisibility(View.GONE);
            findViewById(R.id.cardview_custom_setting).setVisibility(View.GONE);
        }
        statusSpinner.setSpinnerText(getString(R.string.record_type) + "-" + item);
    }

    /**
     * Restores the same "not set" values the constructor uses, which are also the defaults
     * hasChanges compares against. saveWithValidation calls it again for status 10 before saving.
     */
    private void clearAssignment() {
        this.condition = 0;
        this.repairerId = 0L;
        this.repairerResultView.setText(getResources().getString(R.string.please_select));
        this.repairerFollowerIds = "";
        this.followersResultView.setText(getResources().getString(R.string.please_select));
        this.repairTime = 0L;
        this.repairTimeResultView.setText(getResources().getString(R.string.please_select));
        this.issueReason = null;
        this.issueReasonDetail = null;
        this.issueSuggest = null;
        this.potentialRisk = null;
        this.preventiveAction = null;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // The toolbar home button goes through onBackPressed so the unsaved-changes prompt
            // still applies.
            case android.R.id.home:
                onBackPressed();
                break;
        }
    }

    /*
        添加配置弹框内容
     */
    private void openAreaSelector() {
        if (ClickFilter.isFastClick()) {
            return;
        }
        final List<Area> areas;
        String[] items;
        if (ItemTypeChecks.isInProgressType(task.getCategory_cls())) {
            AreaSelectActivity.start(this, task.getTask_id().longValue());
        } else {
            if (planArea == null) {
                ToastUtil.showToast(this, getString(R.string.no_area_info));
                return;
            }
            AreaFilterCondition areaFilterCondition = new AreaFilterCondition();
            areaFilterCondition.setFatherId(planArea.getId());
            areas = AreaManager.getInstance().queryAreas(areaFilterCondition);

            if (areas.isEmpty()) {
                items = new String[]{planArea.getName()};
                // Adding planArea keeps areas index-aligned with items, so the click handler's
                // index finds the shown entry.
                areas.add(planArea);
            } else {
                items = new String[areas.size()];
                for (int i = 0; i < areas.size(); i++) {
                    items[i] = areas.get(i).getName();
                }
            }
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(null);
            dialog.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int index) {
                    Area selectArea = areas.get(index);
                    setArea(selectArea);
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog2 = dialog.create();
            ListView listView = dialog2.getListView();
            // Sets a custom selector drawable on the dialog's list and draws it above the rows.
            listView.setSelector(R.drawable.selector_common_list_item);
            listView.setDrawSelectorOnTop(true);
            dialog2.show();
        }
    }

    /**
     * Changing to a different area resets the marked position and related issues, then moves
     * planArea to the new area if it has a drawing, or to its parent if the parent has one;
     * otherwise planArea stays. Picking the same area again keeps the position. When the project
     * enables position marks, the position is then set to the area center.
     */
    private void setArea(Area selectArea) {
        if (area == null || !area.getId().equals(selectArea.getId())) {
            // If area is null or area is changed, the position mark should be reset
            posX = 0;
            posY = 0;
            area = selectArea;
            relatedIssues.clear();
            if (!TextUtils.isEmpty(area.getDrawing_md5())) {
                planArea = selectArea;
            } else {
                Area tempArea = AreaManager.getInstance().getAreaById(Long.valueOf(selectArea.getFather_id()));
                if (tempArea != null && !TextUtils.isEmpty(tempArea.getDrawing_md5())) {
                    planArea = tempArea;
                }
            }
        }

        areaResultView.setText(AreaManager.getInstance().getAreaFullNameById(selectArea.getId()));
        areaResultView.setTextColor(getResources().getColor(R.color.second_text_color));
        String tileSetting = ProjSettingManager.getInstance().getProjSettingValue(Long.valueOf(task.getProject_id()),
                "PROJ_ISSUE_POSITION_MARK");
        // A missing setting counts as "no".
        boolean needThumbtack = tileSetting != null && tileSetting.equals(getString(R.string.yes));
        if (needThumbtack) {
            updatePosition(selectArea);
        }
        refreshMarkText();
        autoAssignRepairer();
    }

    /**
     * Areas whose type is among the task's area types and that have their own drawing use the
     * scaled center of that drawing; other areas use the area center point, with a flag that is
     * true in add mode.
     */
    private void updatePosition(Area selectArea) {
        Point point;
        if (TaskBiz.getInstance().getAreaTypes(task).contains(selectArea.getType())
                && !TextUtils.isEmpty(selectArea.getDrawing_md5())) {
            point = AreaManager.getInstance().getScaledDrawingCenter(selectArea);
        } else {
            point = AreaManager.getInstance().getAreaCenterPoint(area.getId().longValue(), issueModel == 0);
        }
        posX = point.x;
        posY = point.y;
    }

    /**
     * A marked position shows "had mark" with the count of marked issues, the main one plus
     * related ones: two related issues give "(3)". Unmarked synced issues show "no mark", others
     * "please mark". A plan area without a drawing overrides all of these with "no plan".
     */
    private void refreshMarkText() {
        if (IssueStatusHelper.getInstance().hasPositiveCount(posX, posY)) {
            tileResultView.setText(getResources().getString(R.string.had_mark));
            int count = relatedIssues.size() + 1;
            tileResultView.append("(" + count + ")");
        } else if ((issue != null) && issue.getSync_flag()) {
            tileResultView.setText(getResources().getString(R.string.no_mark));
        } else {
            tileResultView.setText(getResources().getString(R.string.please_mark));
        }
        if ((planArea != null) && TextUtils.isEmpty(planArea.getDrawing_md5())) {
            tileResultView.setText(getResources().getString(R.string.no_plan));
        }
    }

    /**
     * 打开平面图，标记问题位置
     */
    private void openPlanLayer() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        if (planArea == null) {
            ToastUtil.showToast(this, getString(R.string.no_area_info));
            return;
        }
        // The dialog's mode is the current status; 20 is used only when status is null.
        int posMode = 20;
        if (status != null) {
            posMode = status;
        }
        // The plan area is read again from the store, so the drawing md5 checked below is the
        // stored one.
        Area planAreaInfo = AreaManager.getInstance().getAreaById(planArea.getId());
        if (TextUtils.isEmpty(planAreaInfo.getDrawing_md5())) {
            ToastUtil.showToastRes(this, R.string.no_plan);
            return;
        }

        String planPath = FileResourceHelper.getInstance().getPathByMd5(planAreaInfo.getDrawing_md5());
        if (!FileUtils.isFileExist(planPath)) {
            ToastUtil.showToastRes(this, R.string.can_not_find_plan_file);
            return;
        }

        boolean addAndEdit = true;
        if (issue != null && issue.getSync_flag()) {
            addAndEdit = false;
        }

        Point point = ImageSizeUtil.getImageSize(planPath);
        if (point.x == 0 || point.y == 0) {
            ToastUtil.showToastRes(this, R.string.load_plan_error);
            return;
        }

        PlanLayerDialogFragment fragment = PlanLayerDialogFragment.newInstance(addAndEdit,
                Integer.valueOf(task.getCategory_cls().intValue()),
                planAreaInfo,
                posMode, posX.intValue(), posY.intValue(),
                new PlanLayerDialogFragment.IssueSelectListener() {
                    @Override
                    public void onIssueSelected(Issue selectedIssue) {
                        // A single pick drops any previously related issues.
                        relatedIssues.clear();
                        applyPlanIssue(selectedIssue, relatedIssues);
                    }

                    @Override
                    public void onIssuesSelected(List<Issue> selectedIssues) {
                        // The first issue of a multi-pick becomes the main one and the rest become
                        // related; subList is copied into a new list so later changes don't touch
                        // the listener's list.
                        Issue mainIssue = selectedIssues.get(0);
                        relatedIssues = new ArrayList<>(selectedIssues.subList(1, selectedIssues.size()));
                        applyPlanIssue(mainIssue, relatedIssues);
                    }
                }, area != null ? area.getId() : null, relatedIssues);
        fragment.show(getSupportFragmentManager(), PlanLayerDialogFragment.TAG);
    }

    /**
     * Takes the area and position from the picked issue and lists the main area followed by each
     * related issue's area, separated by ";", for example "A;B;C". The area id must resolve,
     * because the result is dereferenced. planArea is not changed here.
     */
    private void applyPlanIssue(Issue selectedIssue, List<Issue> relatedIssues) {
        Long selectedAreaId = selectedIssue.getArea_id();
        area = AreaManager.getInstance().getAreaById(selectedAreaId);
        posX = selectedIssue.getPos_x();
        posY = selectedIssue.getPos_y();
        String areaFullName = AreaManager.getInstance().getAreaFullNameById(area.getId());
        areaResultView.setText(areaFullName);
        // Runs before the related names are appended, so the repairer lookup uses the main issue's
        // area.
        autoAssignRepairer();
        for (Issue relatedIssue : relatedIssues) {
            areaResultView.append(";");
            areaResultView.append(AreaManager.getInstance().getAreaFullNameById(relatedIssue.getArea_id()));
        }
        refreshMarkText();
    }

    private void openCheckItemSelector() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SelectCategoryOrCheckItemDialogFragment newFragment = new SelectCategoryOrCheckItemDialogFragment(task);

        newFragment.setSelectListener(new SelectCategoryOrCheckItemDialogFragment.CategoryOrCheckItemSelectListener() {

            @Override
            public void onCategorySelected(Category category) {
                String categoryPathStr = CategoryManager.getInstance().getCategoryPath(category.getKey());
                checkItemResultView.setText(categoryPathStr);
                // A category pick clears the check item key, since the check item no longer
                // belongs to the chosen category.
                categoryKey = category.getKey();
                checkItemKey = null;
                autoAssignRepairer();
            }

            @Override
            public void onCheckItemSelected(CheckItem checkItem) {
                String checkItemPath = CheckItemManager.getInstance().getCheckItemPath(checkItem.getKey());
                checkItemResultView.setText(checkItemPath);
                checkItemResultView.setTextColor(getResources().getColor(R.color.second_text_color));
                categoryKey = checkItem.getCategory_key();
                checkItemKey = checkItem.getKey();
                autoAssignRepairer();
            }
        });
        newFragment.show(ft, "selectCheckItemDialogFragment");
    }

    /**
     * 选择整改负责人，已选检查点和位置时按检查点和楼栋选择
     */
    private void openRepairerSelector() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        if (TextUtils.isEmpty(checkItemKey) || TextUtils.isEmpty(categoryKey)
                || area == null) {
            SelectPersonActivity.launchSelectPerson(this, task.getTask_id(),
                    10,
                    repairerId);
            return;
        }
        Long rootAreaId = area.getRootBuildingId();
        if (rootAreaId == null) {
            return;
        }
        SelectPersonActivity.launchSelectPersonWithArea(this,
                task.getTask_id(),
                10,
                repairerId,
                rootAreaId,
                checkItemKey);
    }

    /*
        选择整改相关人员
     */
    private void openFollowerSelector() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        SelectPersonActivity.launchSelectPersonForUserIds(
                this,
                task.getTask_id(),
                20,
                repairerFollowerIds);
    }

    /*
        选择整改时间
     */
    private void openRepairTimePicker() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        new SelectDateDialogFragment(repairTime, new SelectDateDialogFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long plantime) {
                if (plantime == 0) {
                    repairTime = plantime;
                    repairTimeResultView.setText(getResources().getString(R.string.please_select));
                    repairTimeResultView.setTextColor(getResources().getColor(R.color.second_text_color));
                    // 标注问题整改时间错误的标志
                    if (issueModel == 1 && status.intValue() == 20) {
                        repairTimeResultView.setTextColor(getResources().getColor(R.color.high_line_color));
                    }
                } else {
                    // 选择的时间戳，只能精确到天，不用管具体的时刻
                    repairTime = DateUtils.getDayStartMillis(plantime);
                    repairTimeResultView.setTextColor(getResources().getColor(R.color.second_text_color));
                    presenter.refreshStatusDisplay(status, repairTime);
                }
            }
        }).show(getSupportFragmentManager().beginTransaction(), SelectDateDialogFragment.TAG);
    }

    // 执行完成整改
    private void finishRepair() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        String dlgTtle = getString(R.string.finish_repair);
        String tipText = getString(R.string.already_finish_repair);
        String issueUserDescLogDir = MediaPathManager.getInstance().getMediaDirectory(1, 1);
        String username = UserSession.getInstance().getDisplayName();
        AddDescAndPhotoDialogFragment descAndPhotoFragment = new AddDescAndPhotoDialogFragment(dlgTtle, tipText, issueUserDescLogDir, username, new AddDescAndPhotoDialogFragment.Listener() {
            @Override
            public void onShowFragment() {
                setFragmentTag(AddDescAndPhotoDialogFragment.TAG);
            }

            @Override
            public void onSubmit(String desc, List<PhotoInfo> photos) {
                // Memo audio lists must be rebuilt before saveIssue reads them.
                collectMemoAudios();
                // 保存并更新问题状态、描述、图片信息
                saveIssue();  // 保存整改回复信息
                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                saveIssueInfo.setUuid(issue.getUuid());
                saveIssueInfo.setStatus(50);
                SaveDescInfo saveDescInfo = new SaveDescInfo();
                saveDescInfo.setPhotoInfoList(photos);
                saveDescInfo.setDesc(desc);
                IssueManager.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                finishWithResult(10);
            }
        });
        descAndPhotoFragment.show(getSupportFragmentManager().beginTransaction(), AddDescAndPhotoDialogFragment.TAG);
    }

    // 仅添加描述或者是文件
    private void describeRepair() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        String dlgTtle = getString(R.string.repairer_description);
        String tipText = getString(R.string.already_finish_responsible_part);
        String issueUserDescLogDir = MediaPathManager.getInstance().getMediaDirectory(1, 1);
        String username = UserSession.getInstance().getDisplayName();
        AddDescAndPhotoDialogFragment descAndPhotoFragment = new AddDescAndPhotoDialogFragment(dlgTtle, tipText, issueUserDescLogDir, username, new AddDescAndPhotoDialogFragment.Listener() {
            @Override
            public void onShowFragment() {
                setFragmentTag(AddDescAndPhotoDialogFragment.TAG);
            }

            @Override
            public void onSubmit(String desc, List<PhotoInfo> photos) {
                collectMemoAudios();
                // 保存并更新问题状态、描述、图片信息
                saveIssue();  // 保存整改人添加的问题描述内容
                SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
                saveIssueInfo.setUuid(issue.getUuid());
                SaveDescInfo saveDescInfo = new SaveDescInfo();
                saveDescInfo.setPhotoInfoList(photos);
                saveDescInfo.setDesc(desc);
                IssueManager.getInstance().saveIssue(saveIssueInfo, saveDescInfo);
                finishWithResult(10);
            }
        });
        descAndPhotoFragment.show(getSupportFragmentManager().beginTransaction(), AddDescAndPhotoDialogFragment.TAG);
    }

    // 审核
    private void auditIssue() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AuditIssueDialogFragment fragment = new AuditIssueDialogFragment(issue.getUuid(),
                new AuditIssueDialogFragment.AuditCallback() {
                    @Override
                    public void onAuditSaved() {
                        finishWithResult(10);
                    }
                });
        fragment.show(ft, "AUDIT_ISSUE_DIALOG_FRAGMENT_TAG");
    }

    // 删除问题
    private void deleteIssue() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.confirm_delete_issue));
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                IssueManager.getInstance().deleteIssue(issue.getUuid());
                dialog.dismiss();
                ToastUtil.showToast(context, getString(R.string.delete_issue_success));
                finishWithResult(12);
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Offline, or when no log has photo md5s, the gallery opens with the tapped adapter's local
     * paths. Otherwise download URLs for all log photos are fetched on an io thread and stored;
     * the gallery then opens with URL and path pairs for the tapped log's attachments. On error it
     * falls back to that log's local paths. Both outcomes dismiss the loading dialog.
     */
    private void previewLogPhotos(final IssueLog issueLog, final PhotoInfoCallback photoAdapter, final int position) {
        final List<String> photoMd5s = presenter.getPhotoMd5s(issueLogs);
        if (CollectionUtils.isEmpty(photoMd5s) || !NetworkUtil.isNetworkAvailable(this)) {
            PhotoGalleryActivity.startGallery(context, photoAdapter.getPhotoPaths(), position);
            return;
        }
        LoadingDialogManager.getInstance().show(this);
        Observable.create(new ObservableOnSubscribe<DownloadFileInfoResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DownloadFileInfoResponse> e) throws Exception {
                e.onNext(DownloadFileApi.getDownloadFileInfo(UserSession.getInstance().getToken(), photoMd5s, true));
            }
        }).map(new Function<DownloadFileInfoResponse, List<DownloadFileInfoResponse.DownloadUrlInfo>>() {
            @Override
            public List<DownloadFileInfoResponse.DownloadUrlInfo> apply(@NonNull DownloadFileInfoResponse downloadFileInfoResponse) throws Exception {
                return downloadFileInfoResponse.getUrl_list();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadFileInfoResponse.DownloadUrlInfo>>() {
                    @Override
                    public void accept(@NonNull List<DownloadFileInfoResponse.DownloadUrlInfo> downloadUrlInfoList) throws Exception {
                        FileResourceHelper.getInstance().saveDownloadUrlInfos(downloadUrlInfoList);
                        List<PhotoInfo> photoInfoList = FileResourceHelper.getInstance().getPhotoInfosByMd5s(issueLog.getAttachment_md5_list());
                        ArrayList<GalleryPhoto> galleryPhotoList = new ArrayList<>();
                        for (PhotoInfo photoInfo : photoInfoList) {
                            GalleryPhoto galleryPhoto = new GalleryPhoto(photoInfo.getUrl(), photoInfo.getPath());
                            galleryPhotoList.add(galleryPhoto);
                        }
                        PhotoGalleryActivity.startGalleryWithPhotos(context, galleryPhotoList, position);
                        // Photo records now carry URLs, so the log list is rebound in onResume
                        // after the gallery closes.
                        needRefresh = true;
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        List<PhotoInfo> photoInfoList = FileResourceHelper.getInstance().getPhotoInfosByMd5s(issueLog.getAttachment_md5_list());
                        ArrayList<String> photoPathList = new ArrayList<>();
                        for (PhotoInfo photoInfo : photoInfoList) {
                            photoPathList.add(photoInfo.getPath());
                        }
                        PhotoGalleryActivity.startGallery(context, photoPathList, position);
                        LogUtil.error(throwable.getMessage());
                        LoadingDialogManager.getInstance().dismiss();
                    }
                });
    }

    /**
     * Shows the check item's description with its type 2 attachments, or a toast when it has
     * neither text nor attachments.
     */
    private void showCheckItemDesc() {
        if (ClickFilter.isFastClick()) {
            return;
        }
        if (TextUtils.isEmpty(checkItemKey)) {
            return;
        }
        CheckItem checkItem = CheckItemManager.getInstance().getCheckItem(checkItemKey);
        if (checkItem == null) {
            return;
        }

        Integer attachmentType = 2;
        List<ShowDescAndPhotoInfo> showInfoList = new ArrayList<>();
        List<CheckItemAttachment> attachments = CheckItemAttachmentManager.getInstance().getAttachments(
                Long.valueOf(checkItem.getTeam_id()),
                checkItem.getKey(),
                attachmentType
        );
        for (CheckItemAttachment attachment : attachments) {
            String fileUuid = attachment.getFile_uuid();
            String photoPath = FileResourceHelper.getInstance().getPathByMd5(fileUuid);
            String desc = attachment.getDesc();
            boolean isLocalFile = false;
            if (!TextUtils.isEmpty(photoPath) && new File(photoPath).exists()) {
                photoPath = "file://" + photoPath;
                isLocalFile = true;
            }
            showInfoList.add(new ShowDescAndPhotoInfo(desc, photoPath, isLocalFile));
        }

        String desc = getString(R.string.check_item_desc);
        String content = checkItem.getDesc();

        if (TextUtils.isEmpty(content) && CollectionUtils.isEmpty(showInfoList)) {
            ToastUtil.showToast(this, getString(R.string.no_check_item_description));
        } else {
            ShowDescAndPhotoDialogFragment showDescFragment = new ShowDescAndPhotoDialogFragment(desc, content, showInfoList);
            showDescFragment.show(getSupportFragmentManager(), ShowDescAndPhotoDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Passes the current text and keys to the editor; the edited text returns with request code 15
     * as ISSUE_DESCRIPTION.
     */
    private void openDescEditor() {
        if (ClickFilter.isFastClick()) {
            return;
        }

        String content = describeEditText.getText().toString();
        IssueDescriptionActivity.start(this, content, categoryKey, checkItemKey);
    }

    @Override
    public void showOverdueFlag(boolean isOverdue) {
        if (isOverdue) {
            repairTimeResultView.setTextColor(getResources().getColor(R.color.high_line_color));
        } else {
            repairTimeResultView.setTextColor(getResources().getColor(R.color.second_text_color));
        }
    }

    @Override
    public void showStatusText(String text) {
        repairTimeResultView.setText(text);
    }

    /**
     * Only reacts to the condition group; an unknown radio id leaves the condition unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rg_issue_condition) {
            switch (checkedId) {
                case R.id.rb_condition_1:
                    condition = 1;
                    break;
                case R.id.rb_condition_2:
                    condition = 2;
                    break;
                case R.id.rb_condition_3:
                    condition = 3;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * While a dialog fragment has claimed results through fragmentTag and still exists, results go
     * to it alone. Otherwise a camera result imports the temp photo, and OK results are handled by
     * request code: 12 area, 1 repairer, 2 followers, 15 description, 16 custom field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!fragmentTag.equals(CLASS_TAG)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
                return;
            }
        }

        if (CameraActivity.isCameraResult(requestCode, resultCode)) {
            // Process camera result
            String issueUserDescDir = MediaPathManager.getInstance().getMediaDirectory(1, 1);
            // tempPhotoPath is set when the camera is started and is restored after recreation, so
            // it is expected to be non-null here.
            if (new File(tempPhotoPath).exists()) {
                PhotoHelper.importPhoto(context, tempPhotoPath, issueUserDescDir, photoAdapter);
            }
            if (!photoAdapter.getPhotoInfoList().isEmpty() && addPhotoHint != null) {
                addPhotoHint.setVisibility(View.GONE);
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 12:
                        // Get selected area
                        Area selectArea = (Area) data.getSerializableExtra("area");
                        setArea(selectArea);
                        break;
                    case 1:
                        // 返回选中的整改人
                        repairerId = data.getLongExtra("USER_ID",
                                SelectPersonActivity.DEFAULT_ID);
                        String repairerName = getResources().getString(R.string.please_select);
                        if (issueModel == 1 && status.intValue() == 20) {
                            repairerResultView.setTextColor(getResources().getColor(R.color.high_line_color));
                        }
                        if (repairerId.longValue() != SelectPersonActivity.DEFAULT_ID.longValue()) {
                            // The returned id must match a stored user, because the lookup result
                            // is dereferenced.
                            User repairer = UserManager.getInstance().getUserById(repairerId);
                            repairerName = repairer.getReal_name();
                            repairerResultView.setTextColor(getResources().getColor(R.color.second_text_color));
                            if (area != null && !TextUtils.isEmpty(categoryKey) && !TextUtils.isEmpty(checkItemKey)) {
                                Long buildingId = area.getRootBuildingId();
                                // When the chosen user is in the preset for this building and
                                // check item, the choice is logged through AssignUserLogManager.
                                if (buildingId != null
                                        && FixingPresetHelper.getInstance().isUserInPreset(buildingId, checkItemKey, repairerId)) {
                                    AssignUserLogManager.getInstance().saveAssignUserLog(buildingId, categoryKey, checkItemKey, repairerId);
                                }
                            }
                        }
                        repairerResultView.setText(repairerName);
                        break;
                    case 2:
                        // 返回选中的整改相关人
                        repairerFollowerIds = data.getExtras().getString("USER_IDS_STR", "");
                        String followerNames = getResources().getString(R.string.please_select);
                        // An empty id string keeps the "please select" text.
                        if (!repairerFollowerIds.equals("")) {
                            List<User> users = UserManager.getInstance().getUsersByIds(ListUtils.splitIdsToList(repairerFollowerIds));
                            followerNames = UserManager.getInstance().joinUserRealNames(users);
                        }
                        followersResultView.setText(followerNames);
                        break;
                    case 15:
                        String descContent = data.getStringExtra("ISSUE_DESCRIPTION");
                        if (descContent != null) {
                            describeEditText.setText(descContent);
                            describeEditText.setSelection(describeEditText.getText().length());
                        }
                        break;
                    case 16:
                        Long customSettingId = data.getLongExtra("PROJECT_CUSTOM_SETTING_ID", BuildingConstants.INVALID_LONG_ID);
                        // The setting is found again by the id the editor returns; an unknown id
                        // changes nothing.
                        ProjCustomSetting projCustomSetting = CustomSettingCache.getInstance().getSettingById(customSettingId);
                        if (projCustomSetting != null) {
                            switch (projCustomSetting.getS_key()) {
                                case "PROJ_ISSUE_REASON_NAME":
                                    // A missing category id falls back to INVALID_LONG_ID, which
                                    // hasChanges then sees as different from a null original.
                                    issueReason = data.getLongExtra("CUSTOM_DESCRIPTION_CATEGORY_ID", BuildingConstants.INVALID_LONG_ID);
                                    issueReasonDetail = data.getStringExtra("ISSUE_DESCRIPTION");
                                    updateCustomSettingText(customSettingId, CustomSettingCache.getInstance().buildDisplayName(issueReason, issueReasonDetail));
                                    break;
                                case "PROJ_ISSUE_SUGGEST_NAME":
                                    issueSuggest = data.getStringExtra("ISSUE_DESCRIPTION");
                                    updateCustomSettingText(customSettingId, issueSuggest);
                                    break;
                                case "PROJ_POTENTIAL_RISK_NAME":
                                    potentialRisk = data.getStringExtra("ISSUE_DESCRIPTION");
                                    updateCustomSettingText(customSettingId, potentialRisk);
                                    break;
                                case "PROJ_PREVENTIVE_ACTION_NAME":
                                    preventiveAction = data.getStringExtra("ISSUE_DESCRIPTION");
                                    updateCustomSettingText(customSettingId, preventiveAction);
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In add mode hasChanges is true, so leaving always asks first; in view mode it asks only
        // when a compared value differs. Both exits report result 9.
        if (!hasChanges()) {
            finishWithResult(9);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(IssueActivity.this);
            builder.setTitle(R.string.hint);
            builder.setMessage(getString(R.string.error_msg_confirm_leave_issue));
            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishWithResult(9);
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /*
        public methods
     */

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every interceptor sees each event, and their return values are ignored; the event is
        // always passed on to the normal dispatch.
        if (touchInterceptors != null && !touchInterceptors.isEmpty()) {
            for (TouchInterceptor touchInterceptor : touchInterceptors) {
                touchInterceptor.interceptTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Public so dialog listeners can claim activity results by setting their own tag; onResume
     * sets it back to CLASS_TAG.
     */
    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    /**
     * Backed by a HashSet, so adding the same interceptor twice keeps one entry.
     */
    private void addTouchInterceptor(TouchInterceptor touchInterceptor) {
        if (touchInterceptors == null) {
            touchInterceptors = new HashSet<>();
        }
        touchInterceptors.add(touchInterceptor);
    }

    /**
     * Add mode always counts as changed. In view mode new photos, description audio or description
     * text count as changes, and each stored value is compared with the working copy. A null
     * original is compared with the field's default: an original repairer of null with repairerId
     * 0 is unchanged, with 5 it is changed. Memo audio changes are not counted here;
     * saveWithValidation checks them separately.
     */
    private boolean hasChanges() {
        if (issueModel != 1) {
            return true;
        } else {
            /*
             repairerId
             repairerFollowerId
             condition
             repairTime
             categoryKey, checkItemKey
             areaId, posX, posY
             issueReason, issueReasonDetail
             issueSuggest, potentialRisk
             preventiveAction
             audio memos
             description text
             */

            Long originalIssueReason;
            String originalIssueReasonDetail, originalIssueSuggest, originalPotentialRisk, originalPreventiveAction;
            Long originalRepairerId = issue.getRepairer_id();
            String originalRepairerFollowerId = issue.getRepairer_follower_ids();
            Long originalRepairTime = issue.getPlan_end_on();
            String originalCategoryKey = issue.getCategory_key();
            String originalCheckItemKey = issue.getCheck_item_key();
            Long originalAreaId = issue.getArea_id();
            Integer originalCondition = issue.getCondition();
            Integer originalPosX = issue.getPos_x();
            Integer originalPosY = issue.getPos_y();
            originalIssueReason = issue.getDetail().getIssue_reason();
            originalIssueReasonDetail = issue.getDetail().getIssue_reason_detail();
            originalIssueSuggest = issue.getDetail().getIssue_suggest();
            originalPotentialRisk = issue.getDetail().getPotential_risk();
            originalPreventiveAction = issue.getDetail().getPreventive_action_detail();

            // 新增照片
            if (!photoAdapter.getPhotoInfoList().isEmpty()) {
                return true;
            }

            // 问题描述语音
            if (!CollectionUtils.isEmpty(descMp3Layout.getAudioInfoList())) {
                return true;
            }

            // 问题描述
            if (!TextUtils.isEmpty(describeEditText.getText().toString())) {
                return true;
            }

            // 整改负责人
            if (originalRepairerId != null && !originalRepairerId.equals(repairerId)) {
                return true;
            } else if (originalRepairerId == null && !repairerId.equals(repairerDefaultId)) {
                return true;
            }

            // 整改相关人
            if (!ListUtils.isSameIdString(repairerFollowerIds, originalRepairerFollowerId)) {
                return true;
            }

            // 整改期限
            if (originalRepairTime != null && !originalRepairTime.equals(repairTime)) {
                return true;
            } else if (originalRepairTime == null && !repairTime.equals(repairTimeDefault)) {
                return true;
            }

            // 专业类型和检查点
            if (!ObjectUtils.isEqual(categoryKey, originalCategoryKey)) {
                return true;
            }
            if (!ObjectUtils.isEqual(checkItemKey, originalCheckItemKey)) {
                return true;
            }
            // 位置
            if ((originalAreaId != null && area != null && !originalAreaId.equals(area.getId()))
                    || (originalAreaId == null && area != null)) {
                return true;
            }
            // 问题状况
            if ((originalCondition != null && !originalCondition.equals(condition))
                    || (originalCondition == null && !condition.equals(conditionDefault))) {
                return true;
            }
            // 位置标记
            if ((originalPosX != null && !originalPosX.equals(posX) || originalPosX == null && !posX.equals(posXDefault))) {
                return true;
            } else if ((originalPosY != null && !originalPosY.equals(posY)) || (originalPosY == null && !posY.equals(posYDefault))) {
                return true;
            }
            // 原因
            if (!ObjectUtils.isEqual(originalIssueReason, issueReason)) {
                return true;
            }
            // 原因具体描述
            if (!ObjectUtils.isEqual(originalIssueReasonDetail, issueReasonDetail)) {
                return true;
            }
            // 解决建议
            if (!ObjectUtils.isEqual(originalIssueSuggest, issueSuggest)) {
                return true;
            }
            // 潜在风险
            if (!ObjectUtils.isEqual(originalPotentialRisk, potentialRisk)) {
                return true;
            }
            // 预防措施
            if (!ObjectUtils.isEqual(originalPreventiveAction, preventiveAction)) {
                return true;
            }
            return false;
        }
    }

    /**
     * In add mode at least one of photos, trimmed text or description audio is required; both
     * modes need a category or check item and an area. Missing parts turn red and a toast appears.
     */
    private void saveWithValidation() {
        boolean isValid = true;
        boolean hasPhotos = !photoAdapter.getPhotoInfoList().isEmpty();
        boolean hasContent = describeEditText.getText().toString().trim().length() > 0;
        boolean hasAudios = !CollectionUtils.isEmpty(descMp3Layout.getAudioInfoList());
        if (issueModel == 0 &&
                !hasPhotos && !hasContent && !hasAudios) {
            isValid = false;
        }
        if ((TextUtils.isEmpty(checkItemKey) && TextUtils.isEmpty(categoryKey))) {
            checkItemResultView.setTextColor(getResources().getColor(R.color.high_line_color));
            isValid = false;
        }
        if (area == null) {
            areaResultView.setTextColor(getResources().getColor(R.color.high_line_color));
            isValid = false;
        }
        if (!isValid) {
            ToastUtil.showToast(this, getString(R.string.please_input_need_content));
        } else {
            collectMemoAudios();

            // 未处理状态清除指定
            if (status.intValue() == 10) {
                // Status 10 entries keep no assignment, so it is cleared before the change check
                // and the save.
                clearAssignment();
            }

            boolean hasChanges = hasChanges();
            // Memo audio changes alone still lead to a save, flagged through onlyModifyMemoAudio
            // so the presenter knows nothing else changed.
            boolean onlyModifyMemoAudio = !addMemoAudioList.isEmpty() ||
                    !deleteMemoAudioList.isEmpty();

            this.onlyModifyMemoAudio = !hasChanges && onlyModifyMemoAudio;

            // With no changes at all the screen closes with result 9 without saving.
            if (!hasChanges && !onlyModifyMemoAudio) {
                LogUtil.info("问题没有修改,不需要保存");
                finishWithResult(9);
            } else {
                saveIssue();
                showSaveSuccess();
            }
        }
    }

    /**
     * Rebuilds the add list as the clips in memoMp3Layout that are not in descAudioList, compared
     * with contains, which relies on AudioInfo equality. An empty memo layout leaves both lists
     * empty.
     */
    private void collectMemoAudios() {
        addMemoAudioList.clear();
        deleteMemoAudioList.clear();

        List<AudioInfo> audioInfoList = memoMp3Layout.getAudioInfoList();
        if (CollectionUtils.isEmpty(audioInfoList)) {
            return;
        }
        for (AudioInfo audioInfo : audioInfoList) {
            if (!descAudioList.contains(audioInfo)) {
                addMemoAudioList.add(audioInfo);
            }
        }
    }

    /**
     * Lets the presenter settle the final status from the status and repairer first, stores it
     * back in status, then builds both info objects from the working copy. A null uuid is sent in
     * add mode. With a check item key, the trimmed description is also recorded under that key
     * through IssueDescLogHelper.
     */
    public void saveIssue() {
        status = presenter.resolveIssueStatus(status, repairerId);
        SaveIssueInfo saveIssueInfo = new SaveIssueInfo();
        saveIssueInfo.setUuid(issue != null ? issue.getUuid() : null);
        saveIssueInfo.setTask(task);
        saveIssueInfo.setCategoryKey(categoryKey);
        saveIssueInfo.setCheckItemKey(checkItemKey);
        saveIssueInfo.setRepairerId(repairerId);
        saveIssueInfo.setRepairerFollowerIds(repairerFollowerIds);
        saveIssueInfo.setRepairTime(repairTime);
        saveIssueInfo.setStatus(status);
        if (area != null) {
            saveIssueInfo.setAreaId(area.getId());
        }
        saveIssueInfo.setType(issueType);
        saveIssueInfo.setCondition(condition);
        saveIssueInfo.setPos_x(posX);
        saveIssueInfo.setPos_y(posY);
        saveIssueInfo.setIssue_reason(issueReason);
        saveIssueInfo.setIssue_reason_detail(issueReasonDetail);
        saveIssueInfo.setIssue_suggest(issueSuggest);
        saveIssueInfo.setPotential_risk(potentialRisk);
        saveIssueInfo.setPreventive_action_detail(preventiveAction);
        saveIssueInfo.setOnlyModifyMemoAudio(onlyModifyMemoAudio);

        SaveDescInfo saveDescInfo = new SaveDescInfo();
        saveDescInfo.setDesc(describeEditText.getText().toString().trim());
        // The photo, description audio and memo lists are handed over as the adapter and layouts
        // return them.
        saveDescInfo.setPhotoInfoList(photoAdapter.getPhotoInfoList());
        saveDescInfo.setAudioInfoList(descMp3Layout.getAudioInfoList());
        saveDescInfo.setAddMemoAudioInfoList(addMemoAudioList);
        saveDescInfo.setDeleteMemoAudioInfoList(deleteMemoAudioList);
        // 若此问题描述 所选的检查点不为空，则存入该次问题描述
        if (!TextUtils.isEmpty(checkItemKey)) {
            IssueDescLogHelper.getInstance().saveIssueDesc(checkItemKey, saveDescInfo.getDesc());
        }
        presenter.saveIssue(saveIssueInfo, saveDescInfo, relatedIssues);
    }

    private void showSaveSuccess() {
        ToastUtil.showToast(this, getString(R.string.save_success));
        // Reports result 10 for an updated issue and 11 for a new one.
        if (issueModel == 1) {
            finishWithResult(10);
        } else {
            finishWithResult(11);
        }
    }

    /**
     * Result codes used by this screen: 9 left without saving, 10 issue updated, 11 issue added,
     * 12 issue deleted. Playback and any running recording are stopped before finish.
     */
    private void finishWithResult(int resultCode) {
        TaskInfo.getInstance().setIssueUuid(null);
        setResult(resultCode);

        stopAllMp3();
        if (descAudioDialog != null) {
            descAudioDialog.stopRecording();
        }
        if (memoAudioDialog != null) {
            memoAudioDialog.stopRecording();
        }

        finish();
    }

    /**
     * Opens add mode for a task and optional plan area; position and check item fall back to the
     * defaults in onCreate.
     */
    public static void startAddIssueForTask(
            @NonNull Activity activity,
            @NonNull Long taskId,
            @Nullable Long planAreaId,
            @NonNull Integer requestCode) {
        startAddIssueInternal(activity, taskId, planAreaId, null, null, null, null, requestCode);
    }

    /**
     * Opens add mode with a check item preselected; onCreate derives the category from it.
     */
    public static void startAddIssueWithCheckItem(
            @NonNull Activity activity,
            @NonNull Long taskId,
            @Nullable Long planAreaId,
            @NonNull String checkItemKey,
            @Nullable Integer requestCode) {
        startAddIssueInternal(activity, taskId, planAreaId, null, checkItemKey, null, null, requestCode);
    }

    /**
     * Opens add mode with area and position given, without requesting a result.
     */
    public static void startAddIssueWithPosition(
            @NonNull Activity activity,
            @NonNull Long taskId,
            @NonNull Long planAreaId,
            @NonNull Long areaId,
            @Nullable Integer posX, @Nullable Integer posY) {
        startAddIssueInternal(activity, taskId, planAreaId, areaId, null, posX, posY, null);
    }

    /**
     * Builds the add-mode intent; only non-null or non-empty arguments become extras, and a null
     * request code starts the activity without expecting a result.
     */
    private static void startAddIssueInternal(
            @NonNull Activity activity,
            @NonNull Long taskId,
            @Nullable Long planAreaId,
            @Nullable Long areaId,
            @Nullable String checkItemKey,
            @Nullable Integer posX, @Nullable Integer posY,
            @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, IssueActivity.class);
        intent.putExtra("TASK_ID", taskId);
        intent.putExtra("ISSUE_MODEL", 0);
        if (planAreaId != null) {
            intent.putExtra("PLAN_AREA_ID", planAreaId);
        }
        if (areaId != null) {
            intent.putExtra("AREA_ID", areaId);
        }
        if (!TextUtils.isEmpty(checkItemKey)) {
            intent.putExtra("CHECK_ITEM_KEY", checkItemKey);
        }
        if (posX != null) {
            intent.putExtra("ISSUE_POS_X", posX);
        }
        if (posX != null) {
            intent.putExtra("ISSUE_POS_Y", posY);
        }
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode.intValue());
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the stored issue in view mode by uuid; a null request code starts it without expecting
     * a result.
     */
    public static void startViewIssue(
            @NonNull Activity activity,
            @NonNull String issueUuid,
            @Nullable Integer requestCode) {
        Intent intent = new Intent(activity, IssueActivity.class);
        intent.putExtra("ISSUE_UUID", issueUuid);
        intent.putExtra("ISSUE_MODEL", 1);
        if (requestCode != null) {
            activity.startActivityForResult(intent, requestCode.intValue());
        } else {
            activity.startActivity(intent);
        }
    }

    /*
     interfaces
     */

    public interface TouchInterceptor {
        boolean interceptTouch(MotionEvent ev);
    }
}

/*
 * Shows an area's plan in a full-screen dialog with issue positions pinned on it and, when editing
 * is enabled, lets the user place one or several pins and return them. newInstance builds the
 * fragment with its state. initDialogContent then wires the mark-mode radio group and the buttons,
 * fills the PlanView with a pin from posX/posY plus any pinIssues, and sets the PlanView listener.
 * Chosen positions are returned through IssueSelectListener as one issue or as a list, and the
 * radio choice controls whether PlanView accepts extra marks.
 */
package cn.nordalix.buildingqm.ui.fragment.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.helper.ItemTypeChecks;
import cn.nordalix.buildingqm.widget.PlanView;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.inspectionframework.ui.fragment.dialog.BaseFullScreenDialogFragment;
import cn.nordalix.inspectionframework.utils.RestoredDialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Build instances through newInstance; the constructor it uses is private and takes every field
 * directly.
 */
@SuppressLint("ValidFragment")
public class PlanLayerDialogFragment extends BaseFullScreenDialogFragment {
    public static final String TAG = PlanLayerDialogFragment.class.getSimpleName();
    private PlanView planView;
    private RadioGroup positionModeGroup;

    /**
     * locationType may be null; only a non-null value accepted by ItemTypeChecks.isSpecialType
     * makes the dialog refuse positions that PlanView reports as not markable.
     */
    private Integer locationType;
    private boolean addAndEditEnabled = true;

    private IssueSelectListener listener;
    private int issueStatus;
    private int posX;
    private int posY;
    private Area area;
    private Long areaId;
    private List<Issue> pinIssues;

    @SuppressLint("ValidFragment")
    private PlanLayerDialogFragment(boolean editable, Integer locationType, Area area, int issueStatus,
                                    int posX, int posY, IssueSelectListener listener, Long areaId, List<Issue> pinIssues) {
        this.addAndEditEnabled = editable;
        this.locationType = locationType;
        this.area = area;
        this.issueStatus = issueStatus;
        this.posX = posX;
        this.posY = posY;
        this.listener = listener;
        this.areaId = areaId;
        this.pinIssues = pinIssues;
    }

    /**
     * For the system, which rebuilds a shown dialog with it.
     */
    public PlanLayerDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RestoredDialogHelper.closeIfRestored(this, savedInstanceState);
    }

    /**
     * Read-only form with editing off and no location type, listener, area id or extra pins, so
     * the dialog only shows the plan with the single pin from posX/posY.
     */
    public static PlanLayerDialogFragment newInstance(Area area, int issueStatus, int posX, int posY) {

        return new PlanLayerDialogFragment(false, null, area, issueStatus, posX, posY, null, null, null);
    }

    public static PlanLayerDialogFragment newInstance(boolean editable, Integer locationType, Area area,
                                                      int issueStatus, int posX, int posY, IssueSelectListener listener, Long areaId, List<Issue> pinIssues) {
        return new PlanLayerDialogFragment(editable, locationType, area, issueStatus, posX, posY, listener, areaId, pinIssues);
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.dialog_show_issue_location;
    }

    @Override
    protected void initDialogContent(ViewGroup decorView, Bundle savedInstanceState) {
        // The radio group and buttons are wired first; their listeners touch planView only when
        // they fire later, after it has been assigned below.
        setupPositionModeGroup(decorView);
        planView = (PlanView) decorView.findViewById(R.id.pv_plan);
        planView.setAddAndEditIssueEnable(addAndEditEnabled);

        List<Issue> pinPositions = new ArrayList<>();
        // Both coordinates must be positive for the position to count, so posX=120 with posY=0
        // adds no pin of its own and only pinIssues are shown.
        if (posX > 0 && posY > 0) {
            Issue issue = new Issue();
            // Status 10 gets type 99 and keeps status 10; any other status gets type 1 and keeps
            // the given status, so status 3 gives type 1, status 3.
            if (issueStatus == 10) {
                issue.setType(99);
                issue.setStatus(10);
            } else {
                issue.setType(1);
                issue.setStatus(issueStatus);
            }
            issue.setPos_x(posX);
            issue.setPos_y(posY);
            issue.setArea_id(areaId);
            pinPositions.add(issue);
        }

        if (!CollectionUtils.isEmpty(pinIssues)) {
            pinPositions.addAll(pinIssues);
        }

        // With more than one starting pin, multi-position mode is preselected; checking it fires
        // the group listener, which turns on multi-marking in planView.
        if (pinPositions.size() > 1) {
            positionModeGroup.check(R.id.rb_mark_multi_position);
        }

        // Existing pins are cleared before the new list is added, so pins from an earlier call do
        // not remain.
        planView.resetPinPositions();
        planView.addPinPositions(pinPositions);
        planView.setIssueClickable(false);
        planView.setIsShowIssueByPin(true);
        planView.loadPlan(area, null);
        planView.setOnAddOrEditIssueListener(new PlanView.OnAddOrEditIssueListener() {
            @Override
            public void onAddOrEditIssue(Issue issue, boolean canMark) {
                // A refused position shows a toast and leaves the dialog open; an accepted one
                // closes the dialog, notifies the listener and reduces the plan to that single
                // pin.
                if (locationType != null && ItemTypeChecks.isSpecialType(locationType) && !canMark) {
                    ToastUtil.show(getContext(), R.string.can_not_move_to_invalid_location);
                } else {
                    dismissDelayed();
                    if (listener != null) {
                        listener.onIssueSelected(issue);
                    }
                    planView.setOnlyOnePinPosition(issue);
                }
            }

            @Override
            public void onMultiMarkIssue(Issue issue, boolean canMark) {
                if (locationType != null && ItemTypeChecks.isSpecialType(locationType) && !canMark) {
                    ToastUtil.show(getContext(), R.string.can_not_add_issue_to_invalid_location);
                } else {
                    // In multi mode, an accepted position is added to the pins already on the plan
                    // instead of replacing them.
                    planView.addPinPosition(issue);
                }
            }
        });
    }

    private void setupPositionModeGroup(ViewGroup decorView) {
        // The radio group and the OK button are shown and given listeners only in edit mode;
        // otherwise positionModeGroup stays null and no button gets a listener here.
        if (addAndEditEnabled) {
            positionModeGroup = (RadioGroup) decorView.findViewById(R.id.rg_mark_position_model);
            positionModeGroup.setVisibility(View.VISIBLE);
            positionModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_mark_one_position) {
                        // Switching back to one position drops every pin after the first, so the
                        // pin that remains fits the single-mark mode.
                        planView.keepOnlyFirstPinPosition();
                        planView.setMultiMarkEnable(false);
                    } else {
                        planView.setMultiMarkEnable(true);
                    }
                    planView.invalidate();
                }
            });
            getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Leaving multi mode with several pins asks for confirmation first, because
                    // they have not been returned through the listener; with one pin or in single
                    // mode the dialog closes at once.
                    if (positionModeGroup.getCheckedRadioButtonId() != R.id.rb_mark_one_position
                            && planView.getPinPositionList().size() > 1) {
                        if (planView.getPinPositionList().size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setTitle(R.string.hint);
                            builder.setMessage(getString(R.string.dialog_cancel_mark_multi_position_hint));
                            builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PlanLayerDialogFragment.this.dialog.dismiss();
                                }
                            });
                            builder.setNegativeButton(R.string.common_cancel, null);
                            builder.show();
                        }
                    } else {
                        PlanLayerDialogFragment.this.dialog.dismiss();
                    }


                }
            });
            getOkButton().setVisibility(View.VISIBLE);
            getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<Issue> pinPositionList = planView.getPinPositionList();
                    // An empty list keeps the dialog open with a toast; one pin goes to
                    // onIssueSelected and several go to onIssuesSelected, and then the dialog
                    // closes.
                    if (pinPositionList.isEmpty()) {
                        ToastUtil.show(getContext(), R.string.at_least_mark_one_position);
                    } else {
                        if (pinPositionList.size() == 1) {
                            if (listener != null) {
                                listener.onIssueSelected(pinPositionList.get(0));
                            }
                        } else {
                            if (listener != null) {
                                listener.onIssuesSelected(pinPositionList);
                            }
                        }
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * onIssueSelected receives a single chosen position, and onIssuesSelected receives the whole
     * pin list when more than one pin is marked.
     */
    public interface IssueSelectListener {
        void onIssueSelected(Issue issue);

        void onIssuesSelected(List<Issue> issueList);
    }
}

/*
 * Shows a row of issue counts, one per status code, built from a list of issues. setIssueNumber
 * tallies the issues by status and writes each label as a status name followed by its count in
 * parentheses. resetViews replaces the inflated content with a fresh left-aligned copy, rebinds
 * the five text fields to it and hides the record row. It must run before setIssueNumber for the
 * counts to land in the views now on screen.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.framework.util.DisplayUtil;

import java.util.List;

public class IssueColorLayout extends LinearLayout {
    /**
     * Kept from the constructor and used for inflation in both initViews and resetViews.
     */
    private Context context;
    private TextView waitAppointView; //待指派
    private TextView waitRepairView; //待整改
    private TextView waitAuditView; //待审核
    private TextView passAuditView; //关闭
    private TextView recordView; //已录入

    public IssueColorLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public IssueColorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public IssueColorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as parent attaches the layout and returns this layout, so the
        // lookups search it.
        View view = LayoutInflater.from(context).inflate(R.layout.issue_color_mark, this);
        waitAppointView = (TextView) view.findViewById(R.id.tv_wait_appoint_num);
        waitRepairView = (TextView) view.findViewById(R.id.tv_wait_repair_num);
        waitAuditView = (TextView) view.findViewById(R.id.tv_wait_audit_num);
        passAuditView = (TextView) view.findViewById(R.id.tv_pass_audit_num);
        recordView = (TextView) view.findViewById(R.id.tv_record_num);

    }

    public void setIssueNumber(List<Issue> issues) {
        // Maps each status code to the number of issues with that code.
        SparseIntArray problemStat = new SparseIntArray();

        for (Issue i : issues) {
            int status = i.getStatus();
            // Missing keys read as 0, so the first issue of a status stores 1.
            int num = problemStat.get(status, 0);

            ++num;
            problemStat.put(status, num);
        }

        // Example: statuses 20, 20, 30 give the wait_appoint label with (2), wait_repair with (1)
        // and (0) for the other three; codes outside these five are counted but never shown.
        waitAppointView.setText(buildCountText(problemStat, 20));
        waitRepairView.setText(buildCountText(problemStat, 30));
        waitAuditView.setText(buildCountText(problemStat, 50));
        passAuditView.setText(buildCountText(problemStat, 60));
        recordView.setText(buildCountText(problemStat, 10));

    }

    public void resetViews() {
        removeAllViews();
        // Inflated without a parent, so its layout params are built here rather than taken from
        // the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.issue_color_mark, null);
        ((LinearLayout) view).setGravity(Gravity.LEFT);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        int margin = DisplayUtil.dpToPx(getContext(), 5.0F);
        lp.setMargins(margin, margin, margin, margin);
        // Replaces only the left of the 5dp margins, using the common_left_right dimension.
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.common_left_right);
        view.setLayoutParams(lp);
        addView(view);
        // The old text views went with removeAllViews, so the fields are pointed at the new copy.
        waitAppointView = (TextView) view.findViewById(R.id.tv_wait_appoint_num);
        waitRepairView = (TextView) view.findViewById(R.id.tv_wait_repair_num);
        waitAuditView = (TextView) view.findViewById(R.id.tv_wait_audit_num);
        passAuditView = (TextView) view.findViewById(R.id.tv_pass_audit_num);
        recordView = (TextView) view.findViewById(R.id.tv_record_num);
        // Searches the whole layout, which now holds only the new copy.
        findViewById(R.id.layout_record).setVisibility(GONE);
    }

    /**
     * Returns the label for the status plus its count in parentheses, or an empty string for any
     * code other than the five cases.
     */
    private String buildCountText(@NonNull SparseIntArray problemStat, int status) {

        String countText = "";

        switch (status) {
            case 10:
                // sum is declared in the first case and reused by the others, since all cases
                // share one switch scope.
                int sum = problemStat.get(10, 0);
                countText = getContext().getString(R.string.record2) + "(" + sum + ")";
                break;
            case 20:
                sum = problemStat.get(20, 0);
                countText = getContext().getString(R.string.wait_appoint) + "(" + sum + ")";
                break;
            case 30:
                sum = problemStat.get(30, 0);
                countText = getContext().getString(R.string.wait_repair) + "(" + sum + ")";
                break;
            case 50:
                sum = problemStat.get(50, 0);
                countText = getContext().getString(R.string.wait_audit) + "(" + sum + ")";
                break;
            case 60:
                sum = problemStat.get(60, 0);
                countText = getContext().getString(R.string.pass_audit) + "(" + sum + ")";
                break;
        }
        return countText;
    }

}

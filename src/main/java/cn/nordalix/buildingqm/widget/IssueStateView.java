/*
 * Shows an issue's status as a coloured marker and a label. setIssueState picks the drawable, the
 * string and the text colour for one of six status codes, and initViews applies code 10, so the
 * view starts with a defined look. setText replaces only the label and keeps the marker and colour
 * already set.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;

public class IssueStateView extends LinearLayout {

    protected ImageView stateColorView;
    protected TextView stateMessageView;

    public IssueStateView(Context context) {
        super(context);
        initViews();
    }

    public IssueStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IssueStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_issue_state_view, this);
        stateColorView = (ImageView) findViewById(R.id.iv_issue_state_color);
        stateMessageView = (TextView) findViewById(R.id.tv_issue_state_message);

        // Needs both views bound first, which the lines above do.
        setIssueState(10);
    }

    /**
     * 设置问题的状态
     */
    public void setIssueState(int state) {
        // Codes 10 to 60 are the ones IssueColorLayout counts; 70 adds the had_cancel string and
        // its own marker and colour.
        switch (state) {
            case 10:
                stateColorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_issue_status_record));
                stateMessageView.setText(getResources().getString(R.string.record));
                stateMessageView.setTextColor(getResources().getColor(R.color.issue_status_record));
                break;
            case 20:
                stateColorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_issue_status_wait_appoint));
                stateMessageView.setText(getResources().getString(R.string.wait_appoint));
                stateMessageView.setTextColor(getResources().getColor(R.color.issue_status_wait_appoint));
                break;
            case 30:
                stateColorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_issue_status_wait_repair));
                stateMessageView.setText(getResources().getString(R.string.wait_repair));
                stateMessageView.setTextColor(getResources().getColor(R.color.issue_status_wait_repair));
                break;
            case 50:
                stateColorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_issue_status_wait_audit));
                stateMessageView.setText(getResources().getString(R.string.wait_audit));
                stateMessageView.setTextColor(getResources().getColor(R.color.issue_status_wait_audit));
                break;
            case 60:
                stateColorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_issue_status_pass_audit));
                stateMessageView.setText(getResources().getString(R.string.pass_audit));
                stateMessageView.setTextColor(getResources().getColor(R.color.issue_status_pass_audit));
                break;
            case 70:
                stateColorView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_issue_status_cancel));
                stateMessageView.setText(getResources().getString(R.string.had_cancel));
                stateMessageView.setTextColor(getResources().getColor(R.color.issue_status_cancel));
                break;
            // Unknown codes leave the marker, label and colour from the previous call.
            default:
                break;

        }
    }

    public void setText(String str){
        // Changes only the label; a later setIssueState call overwrites it.
        stateMessageView.setText(str);
    }

}

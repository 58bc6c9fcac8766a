/*
 * Fills a pop-up list of issues, one row each, with the issue name and either its check item path
 * or, when the issue has no check item key, its category path. The row background drawable's level
 * is set from the issue status through getStatusLevel, so the background can change with status.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;

public class IssuePopAdapter extends CommonListAdapter<Issue> {


    public IssuePopAdapter(Context context, List<Issue> data) {
        super(context, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_issue_pop_list;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder viewHolder) {

        TextView tvName = (TextView) viewHolder.getView(R.id.tv_name);
        // Despite its name, this view shows the issue name.
        TextView tvIssueState = (TextView) viewHolder.getView(R.id.tv_issue_number);

        Issue issue = getItem(position);

        // Only statuses 10, 20, 30, 50 and 60 touch the background level; any other status leaves
        // the level as it was. Status 10 gets level 0, the same value as getStatusLevel's default.
        switch (issue.getStatus()) {
            case 30:
                Drawable rectify = convertView.getBackground();
                rectify.setLevel(getStatusLevel(30));
                break;
            case 50:
                Drawable review = convertView.getBackground();
                review.setLevel(getStatusLevel(50));
                break;
            case 20:
                Drawable assigned = convertView.getBackground();
                assigned.setLevel(getStatusLevel(20));
                break;
            case 60:
                Drawable closed = convertView.getBackground();
                closed.setLevel(getStatusLevel(60));
                break;
            case 10:
                Drawable recorded = convertView.getBackground();
                recorded.setLevel(getStatusLevel(10));
                break;
        }

        tvIssueState.setText(issue.getName());
        // A non-empty check item key takes precedence over the category key when choosing the
        // path.
        if (!TextUtils.isEmpty(issue.getCheck_item_key())) {
            tvName.setText(CheckItemManager.getInstance().getCheckItemPath(issue.getCheck_item_key()));

        } else {
            tvName.setText(CategoryManager.getInstance().getCategoryPath(issue.getCategory_key()));
        }

        return convertView;
    }

    /**
     * Maps a status to a background level: 20 gives 1, 30 gives 2, 50 gives 3, 60 gives 4 and
     * anything else gives 0. For example, an issue with status 50 sets its background to level 3.
     */
    private int getStatusLevel(int status) {
        int level = 0;
        switch (status) {
            case 20:
                level = 1;
                break;
            case 30:
                level = 2;
                break;
            case 50:
                level = 3;
                break;
            case 60:
                level = 4;
                break;
            default:
                break;
        }

        return level;
    }
}

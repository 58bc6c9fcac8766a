/*
 * Lists common issue strings and shows a single placeholder row when the list is empty. getCount
 * reports one row for an empty list, and getIssue (also used by getItem) returns the placeholder
 * text for that row, so getView renders it like any item but in the secondary text colour. Rows
 * reuse their view through a Holder stored as the tag.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;

import java.util.List;

public class CommonIssueAdapter extends ArrayAdapter {
    private Context context;
    private int layoutResId;
    private List<String> issues;

    /**
     * Goes through getIssue so callers receive the placeholder text for an empty list instead of
     * an index error.
     */
    @Override
    public Object getItem(int position) {
        return getIssue(position);
    }

    public CommonIssueAdapter(Context context, int layoutResourceId, List issues) {
        super(context, layoutResourceId, issues);
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.issues = issues;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder holder;
        View row = convertView;
        String item   = getIssue(position);

        if (row == null) {
            holder = new Holder();

            row = LayoutInflater.from(context).inflate(layoutResId,null);
            holder.textView = (TextView)row.findViewById(R.id.tv_common_issue);
            row.setTag(holder);
        } else {
            holder = (Holder)row.getTag();
        }
        holder.textView.setText(item);
        // The secondary colour marks the placeholder row, which exists only when the list is
        // empty.
        if (issues.isEmpty()) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.second_text_color));
        }
        return row;
    }

    @Override
    public int getCount() {
        // For example, 0 issues give 1 placeholder row and 3 issues give 3 rows.
        return issues.size() == 0 ? 1 : issues.size();
    }

    public String getIssue(int position) {
        return issues.size() == 0 ? context.getString(R.string.no_common_issue) : issues.get(position);
    }

    class Holder {
        TextView textView;
    }
}

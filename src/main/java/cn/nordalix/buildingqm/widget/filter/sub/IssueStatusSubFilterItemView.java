/*
 * Renders a collapsible filter row for issue statuses, each shown with an issue count, plus an
 * entry for all statuses. Tapping the header toggles the content panel and its arrow. Picking a
 * status or the all entry reports it to the listener, retitles the header and collapses the panel
 * by clicking the header. setStatuses must precede setIssueCounts, which uses the adapter. The
 * adapter reads counts from a static field shared by every instance, so counts set on one view
 * appear in all of them.
 */
package cn.nordalix.buildingqm.widget.filter.sub;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.databinding.LayoutIssueStatusSubFilterItemBinding;
import cn.nordalix.buildingqm.domain.enumeration.IssueStatusEnum;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;

public class IssueStatusSubFilterItemView extends LinearLayout {

    /**
     * Static so the static adapter can read it; keyed by status key, with key 0 holding the total
     * shown beside the all entry.
     */
    private static SparseIntArray issueCounts;

    private LayoutIssueStatusSubFilterItemBinding binding;

    protected IssueStatusSelectListener selectListener;

    protected IssueStatusAdapter adapter;

    public IssueStatusSubFilterItemView(Context context) {
        this(context, null);
    }

    public IssueStatusSubFilterItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.layout_issue_status_sub_filter_item,
                this,
                true);

        binding.filterItemTitleText.setText(R.string.all_state);
        binding.filterRootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility of the content panel is the only expanded state; the icon just
                // follows it.
                if (binding.filterContentLayout.getVisibility() == View.VISIBLE) {
                    binding.filterContentLayout.setVisibility(View.GONE);
                    binding.filterIndicatorIcon.setBackgroundResource(R.drawable.ic_expanddown1);
                } else {
                    binding.filterContentLayout.setVisibility(View.VISIBLE);
                    binding.filterIndicatorIcon.setBackgroundResource(R.drawable.ic_expandup1);
                }
            }
        });
        binding.nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IssueStatusEnum status = adapter.getItem(position);
                selectStatus(status);
            }
        });
        binding.selectAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null stands for all statuses.
                selectStatus(null);
            }
        });
    }

    public void setStatuses(List<IssueStatusEnum> statuses, IssueStatusSelectListener issueStatusSelectListener) {
        selectListener = issueStatusSelectListener;
        adapter = new IssueStatusAdapter(getContext(), statuses);
        binding.nodeListView.setAdapter(adapter);
    }

    private void selectStatus(@Nullable IssueStatusEnum status) {
        // Without a listener nothing happens: the title stays the same and the panel does not
        // collapse.
        if (selectListener != null) {
            selectListener.onStatusSelected(status);
            if (status == null) {
                binding.filterItemTitleText.setText(R.string.all_state);
            } else {
                binding.filterItemTitleText.setText(status.getValue());
            }
            // Reuses the header's click handler to collapse the panel, since a selection can only
            // be made while the panel is open.
            binding.filterRootLayout.performClick();
        }
    }

    public void setIssueCounts(SparseIntArray issueCounts) {
        IssueStatusSubFilterItemView.issueCounts = issueCounts;
        // SparseIntArray.get yields 0 for a missing key, so an absent total shows as 0.
        binding.allCountText.setText(String.valueOf(issueCounts.get(0)));
        adapter.notifyDataSetChanged();
    }

    public interface IssueStatusSelectListener {
        void onStatusSelected(@Nullable IssueStatusEnum status);
    }

    public static class IssueStatusAdapter extends CommonListAdapter<IssueStatusEnum> {

        public IssueStatusAdapter(Context context, List<IssueStatusEnum> dataList) {
            super(context, dataList);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_name_and_count_list;
        }

        @Override
        public View getView(int position, View convertView, CommonListAdapter<IssueStatusEnum>.ViewHolder vh) {
            TextView nameText = (TextView) vh.getView(R.id.tv_name);
            TextView countText = (TextView) vh.getView(R.id.tv_issue_count);
            IssueStatusEnum status = getItem(position);
            nameText.setText(status.getValue());
            // Each row looks up its status key in the shared counts; for example, a status with
            // key 2 shows issueCounts.get(2), or 0 when that key is absent.
            countText.setText(issueCounts.get(status.getKey()) + "");
            return convertView;
        }
    }
}

/*
 * Lists the statistics projects held by the hosting MainTabActivity and opens
 * ProjectStatisticsActivity for the tapped one. The host must be a MainTabActivity, since
 * onCreateView casts to it to set up the toolbar and fetch the list. When the app type is 2 an
 * extra two-colour link to StatisticsNewActivity is shown above the list.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.statistics.StatisticsProject;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.activity.ProjectStatisticsActivity;
import cn.nordalix.buildingqm.ui.activity.StatisticsNewActivity;
import cn.nordalix.buildingqm.ui.adapter.ProjectSelectAdapter;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class StatisticsSelectProjectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView listView;
    private ProjectSelectAdapter adapter;
    private List<StatisticsProject> projects = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistics_select_project, container, false);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        MainTabActivity activity = (MainTabActivity) getActivity();
        activity.hideSyncControls();
        activity.prepareToolbar();
        activity.setToolbarTitle(getString(R.string.select_project));
        initViews(view);
        // The field is replaced by the activity's list so onItemClick indexes the same list the
        // adapter shows.
        projects = activity.getStatisticsProjects();
        if (!CollectionUtils.isEmpty(projects)) {
            adapter.setData(projects);
        }
        return view;
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_select_project);
        // The adapter starts on the empty initial list and receives the real data through setData
        // in onCreateView.
        adapter = new ProjectSelectAdapter(getActivity(), projects);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        if (AppTypeHelper.getAppType() == 2) {
            TextView tvNewStatistics = (TextView) view.findViewById(R.id.tv_new_statistics);
            tvNewStatistics.setVisibility(View.VISIBLE);
            Spannable span = new SpannableString(getString(R.string.statistics_new));
            // The first six characters take the primary colour and from index 7 to the end red;
            // the character at index 6 keeps the view's default colour.
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_primary)), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 7, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvNewStatistics.setText(span);
            tvNewStatistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), StatisticsNewActivity.class));
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes projects, the list passed to the adapter, so it matches the row tapped.
        StatisticsProject project = projects.get(position);
        Intent intent = new Intent(getActivity(), ProjectStatisticsActivity.class);
        intent.putExtra("PROJECT_ID", project.getId());
        intent.putExtra("PROJECT_NAME", project.getName());
        startActivity(intent);
    }
}

/*
 * Shows two tabs in a child FragmentTabHost: a task list and a project issue list. onCreateView
 * inflates the layout and builds the tabs. Switching to the issue tab resets the MainTabActivity
 * toolbar, clears the task held in TaskInfo and asks the issue-list fragment to refresh.
 */
package cn.nordalix.buildingqm.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.TaskInfo;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.TabViewFactory;

/**
 *
 * @deprecated 这个已经不用了
 */
@Deprecated
public class MyTaskFragment extends BaseFragment {

    private String tag = "";
    private Context activity;
    private View rootView;
    /**
     * The child manager nests the tab fragments inside this fragment, which lets the change
     * listener find them by tab tag.
     */
    private FragmentManager childFragmentManager;
    private FragmentTabHost tabHost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_task, container, false);
        activity = getActivity();

        childFragmentManager = getChildFragmentManager();

        // setupTabs reads rootView, activity and childFragmentManager, so it must run after the
        // three assignments above.
        setupTabs();

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupTabs() {
        // These arguments go only to the second tab; the task-list tab gets null. SHOW_APARTMENT
        // is true only when AppTypeHelper reports app type 3.
        Bundle args = new Bundle();
        args.putBoolean("SHOW_BOTTOM_BAR", false);
        args.putBoolean("SHOW_WHOLE_AREA_PATH", true);
        if (AppTypeHelper.getAppType() == 3) {
            args.putBoolean("SHOW_APARTMENT", true);
        } else {
            args.putBoolean("SHOW_APARTMENT", false);
        }
        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setup(activity, childFragmentManager, R.id.real_tab_content);
        TabHost.TabSpec firstSpec = tabHost.newTabSpec(TaskListFragment.TAG)
                .setIndicator(TabViewFactory.createTabNameView(activity, R.string.task_list));
        tabHost.addTab(firstSpec, TaskListFragment.class, null);
        // This tab is registered under BaseIssueListFragment.TAG but creates a
        // ProjectIssueListFragment. The listener below uses that tag to find it.
        TabHost.TabSpec secondSpec = tabHost.newTabSpec(BaseIssueListFragment.TAG)
                .setIndicator(TabViewFactory.createTabNameView(activity, R.string.record_list));
        tabHost.addTab(secondSpec, ProjectIssueListFragment.class, args);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabID) {
                if (tabID.equals(BaseIssueListFragment.TAG)) {
                    // Assumes the host activity is a MainTabActivity; the cast fails otherwise.
                    MainTabActivity activity = (MainTabActivity) getActivity();
                    activity.hideSyncControls();
                    activity.setToolbarTitle("");

                    TaskInfo.getInstance().setTask(null);
                    // This is null if the tab's fragment has not been added yet. In that case only
                    // the toolbar and task reset take place.
                    Fragment frg = childFragmentManager.findFragmentByTag(BaseIssueListFragment.TAG);
                    if (frg != null) {
                        BaseFragment fragment = (BaseFragment) frg;
                        fragment.refreshTabContent(true);
                    }
                }
            }
        });

        TabWidget tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
    }
}

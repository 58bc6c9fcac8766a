/*
 * Shows one project's statistics as a tabbed screen. onCreate reads the project id and name from
 * the intent, titles the toolbar with the name, and only then builds the tabs; an id equal to
 * BuildingConstants.INVALID_LONG_ID returns early, so no tabs are created. initTabs sets up a
 * FragmentTabHost whose tabs all receive the project id in one shared Bundle. A tab-change
 * listener then tells the selected fragment, found by its tab tag, that it is now selected.
 */
package cn.nordalix.buildingqm.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.widget.TabHost;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.helper.AppTypeHelper;
import cn.nordalix.buildingqm.ui.fragment.BuildProjectStatisticsGeneralFragment;
import cn.nordalix.buildingqm.ui.fragment.HouseProjectStatisticsGeneralFragment;
import cn.nordalix.buildingqm.ui.fragment.StatisticsPersonFragment;
import cn.nordalix.buildingqm.ui.fragment.StatisticsRepairFragment;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;
import cn.nordalix.inspectionframework.ui.fragment.BaseFragment;
import cn.nordalix.inspectionframework.utils.TabViewFactory;

public class ProjectStatisticsActivity extends BaseInspectionActivity {

    private Long project_id;
    private String projectName;
    private FragmentTabHost tabHost;

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_statistics);

        if (getIntent() != null) {
            project_id = getIntent().getLongExtra("PROJECT_ID", BuildingConstants.INVALID_LONG_ID);
            // Returning here skips initTabs entirely, leaving the layout without tabs; the toolbar
            // title is also left unset because the name is read afterwards.
            if (project_id.equals(BuildingConstants.INVALID_LONG_ID)) {
                return;
            }
            projectName = getIntent().getStringExtra("PROJECT_NAME");
            // An empty or missing name keeps the default toolbar title.
            if (!TextUtils.isEmpty(projectName)) {
                setToolbarTitle(projectName);
            }
        }
        initTabs();
    }

    private void initTabs() {

        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must come before any addTab; tab fragments are placed into the real_tab_content
        // container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
        tabHost.getTabWidget().setDividerDrawable(null);

        Bundle bundle = new Bundle();
        // The project id is stored under the PROJECT_OR_TASK_ID key, and this one Bundle object is
        // passed to each addTab below.
        bundle.putLong("PROJECT_OR_TASK_ID", project_id);

        // App type 3: house, 2: build
        if (AppTypeHelper.getAppType() == 3) {
            // For app types other than 3 and 2 no general tab is added, so the person tab comes
            // first.
            tabHost.addTab(tabHost.newTabSpec("HouseProjectStatisticsGeneralFragment").setIndicator(TabViewFactory.createTabNameView(this, R.string.general)), HouseProjectStatisticsGeneralFragment.class, bundle);
        } else if (AppTypeHelper.getAppType() == 2) {
            tabHost.addTab(tabHost.newTabSpec("BuildProjectStatisticsGeneralFragment").setIndicator(TabViewFactory.createTabNameView(this, R.string.general)), BuildProjectStatisticsGeneralFragment.class, bundle);
        }
        tabHost.addTab(tabHost.newTabSpec("StatisticsPersonFragment").setIndicator(TabViewFactory.createTabNameView(this, R.string.person_statistics)), StatisticsPersonFragment.class, bundle);

        // TITLE is put only after the person tab has been added; the repair tab is added with the
        // project name alongside the id.
        bundle.putString("TITLE", projectName);

        tabHost.addTab(tabHost.newTabSpec("StatisticsRepairFragment").setIndicator(TabViewFactory.createTabNameView(this, R.string.repair_statistics)), StatisticsRepairFragment.class, bundle);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tab ids equal the tags given to newTabSpec, and FragmentTabHost uses them as
                // fragment tags, so findFragmentByTag finds the fragment behind the chosen tab; a
                // null or non-BaseFragment result is skipped.
                switch (tabId) {
                    case "BuildProjectStatisticsGeneralFragment":
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("BuildProjectStatisticsGeneralFragment");
                        if (fragment != null && fragment instanceof BaseFragment) {
                            ((BaseFragment) fragment).setTabSelected(true);
                        }
                        break;
                    case "StatisticsPersonFragment":
                        Fragment personFragment = getSupportFragmentManager().findFragmentByTag("StatisticsPersonFragment");
                        if (personFragment != null && personFragment instanceof BaseFragment) {
                            ((BaseFragment) personFragment).setTabSelected(true);
                        }
                        break;
                    case "StatisticsRepairFragment":
                        Fragment repairFragment = getSupportFragmentManager().findFragmentByTag("StatisticsRepairFragment");
                        if (repairFragment != null && repairFragment instanceof BaseFragment) {
                            ((BaseFragment) repairFragment).setTabSelected(true);
                        }
                        break;
                }
            }
        });

        onViewsInitialized();
    }

}

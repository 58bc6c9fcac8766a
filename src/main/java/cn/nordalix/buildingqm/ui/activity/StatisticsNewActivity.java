/*
 * Hosts the new statistics screen and lets the user return to the old one: the tv_old_statistics
 * button simply finishes this activity. As the fragment's NavigationListener, it hides that button
 * on onStatisticsBack and shows it again on onStatisticsClose.
 */
package cn.nordalix.buildingqm.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.fragment.StatisticsMainFragment;
import cn.nordalix.inspectionframework.ui.activity.base.InspectionBaseActivity;

public class StatisticsNewActivity extends InspectionBaseActivity implements StatisticsMainFragment.NavigationListener {

    private TextView oldStatisticsButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_new);

        initViews();
    }

    private void initViews() {
        oldStatisticsButton = (TextView) findViewById(R.id.tv_old_statistics);
        oldStatisticsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected boolean showBackButton() {
        return true;
    }

    @Override
    public void onStatisticsBack() {
        // Both callbacks use oldStatisticsButton, so they rely on initViews having run in
        // onCreate.
        oldStatisticsButton.setVisibility(View.GONE);
    }

    @Override
    public void onStatisticsClose() {
        oldStatisticsButton.setVisibility(View.VISIBLE);
    }
}

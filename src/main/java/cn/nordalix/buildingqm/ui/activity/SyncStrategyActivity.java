/*
 * Settings screen for three sync switches: auto-sync on Wi-Fi, auto-sync on mobile data, and
 * downloading images of issues that passed audit. initListView reads each switch's starting state
 * from SyncPrefs or from ProjSettingManager for the current user and project. A tap flips the row
 * in the adapter, then writes the change. The Wi-Fi switch also starts or stops AutoUpdateManager.
 * Turning mobile sync on needs confirmation in a dialog, while turning it off applies at once.
 */
package cn.nordalix.buildingqm.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.SyncPrefs;
import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.HttpPortInfoHelper;
import cn.nordalix.buildingqm.biz.manager.ProjSettingManager;
import cn.nordalix.buildingqm.biz.manager.ProjectManager;
import cn.nordalix.buildingqm.biz.sync.AutoUpdateManager;
import cn.nordalix.buildingqm.ui.fragment.ConfirmDialogFragment;
import cn.nordalix.framework.widget.NoScrollListView;
import cn.nordalix.inspectionframework.ui.activity.adapter.SettingAdapter;
import cn.nordalix.inspectionframework.ui.activity.base.BaseInspectionActivity;

import java.util.ArrayList;
import java.util.List;

public class SyncStrategyActivity extends BaseInspectionActivity {
    private NoScrollListView syncListView;
    /**
     * Used as the fragment tag for the confirmation dialog.
     */
    private static final String tag = SyncStrategyActivity.class.getSimpleName();
    private SettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_strategy);
        initListView();
    }

    private void initListView() {
        // The default title is cleared and replaced with a white 16dp TextView centred in the
        // toolbar.
        getToolbar().setTitle("");
        Toolbar.LayoutParams layout = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setText(getString(R.string.sync_strategy));
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        getToolbar().addView(title, layout);
        syncListView = (NoScrollListView) findViewById(R.id.lv_app_system);
        // The click handler tells rows apart by these string resource ids, not by position, so the
        // order can change freely.
        int[] items = {R.string.menu_auto_sync_by_wifi, R.string.menu_auto_sync_by_mobile_network,
                R.string.load_pass_audit_issue_photo};
        List<SettingAdapter.SettingItem> settingItems = new ArrayList<>();
        for (int item : items) {
            SettingAdapter.SettingItem settingItem = new SettingAdapter.SettingItem();
            settingItem.setTitleRes(item);
            if (settingItem.getTitleRes() == R.string.menu_auto_sync_by_wifi) {
                settingItem.setHasSwitch(true);
                settingItem.setChecked(SyncPrefs.getInstance().isAutoSyncByWifi());
            }

            if (settingItem.getTitleRes() == R.string.menu_auto_sync_by_mobile_network) {
                settingItem.setHasSwitch(true);
                settingItem.setChecked(SyncPrefs.getInstance().isAutoSyncByMobile());
            }

            if (settingItem.getTitleRes() == R.string.load_pass_audit_issue_photo) {
                settingItem.setHasSwitch(true);
                // The photo switch is stored per user and project, so its state comes from the
                // current session and project.
                Long userId = UserSession.getInstance().getUserId();
                Long projectId = ProjectManager.getInstance().getProjectId();
                settingItem.setChecked(ProjSettingManager.getInstance().shouldDownloadApprovedIssueImages(userId, projectId));
            }

            settingItems.add(settingItem);
        }
        adapter = new SettingAdapter(this, settingItems);
        syncListView.setAdapter(adapter);
        syncListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final SettingAdapter.SettingItem item = adapter.getSettingItem(position);
                // For the first two cases the row is toggled first, and its new checked state is
                // then saved.
                switch (item.getTitleRes()) {
                    case R.string.menu_auto_sync_by_wifi:
                        adapter.toggleItem(position);
                        setAutoSyncByWifi(item.isChecked());
                        break;
                    case R.string.load_pass_audit_issue_photo:
                        adapter.toggleItem(position);
                        setPassAuditPhotoSync(item.isChecked());
                        break;
                    case R.string.menu_auto_sync_by_mobile_network:
                        // The stored preference, not the row, decides the direction. Turning off
                        // toggles at once, while turning on waits for onConfirm in the dialog.
                        if (SyncPrefs.getInstance().isAutoSyncByMobile()) {
                            adapter.toggleItem(position);
                            SyncPrefs.getInstance().setAutoSyncByMobile(false);
                        } else {
                            showMobileSyncDialog(position);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Saves the flag. Enabling calls AutoUpdateManager.init with the application context, and
     * disabling calls stop.
     */
    private void setAutoSyncByWifi(boolean isOpen) {
        SyncPrefs.getInstance().setAutoSyncByWifi(isOpen);
        if (isOpen) {
            AutoUpdateManager.getInstance().init(BuildingApplication.getAppContext());
        } else {
            AutoUpdateManager.getInstance().stop();
        }
    }

    /**
     * The row is toggled only in onConfirm, so dismissing the dialog leaves both the switch and
     * the preference unchanged.
     */
    private void showMobileSyncDialog(final int position) {
        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(this,
                "", getString(R.string.open_mobile_network_sync));
        confirmDialog.setListener(new ConfirmDialogFragment.Listener() {
            @Override
            public void onConfirm() {
                adapter.toggleItem(position);
                SyncPrefs.getInstance().setAutoSyncByMobile(true);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNeutral() {

            }
        });
        confirmDialog.show(getFragmentManager(), tag);
    }

    /**
     * Saved under the current user and project ids. Enabling also deletes the HTTP port info
     * record numbered 25.
     */
    private void setPassAuditPhotoSync(boolean isOpen) {
        Long userId = UserSession.getInstance().getUserId();
        Long projectId = ProjectManager.getInstance().getProjectId();
        SyncPrefs.getInstance().setPassAuditPhotoDownloaded(userId, projectId, isOpen);
        if (isOpen) {
            HttpPortInfoHelper.getInstance().deleteHttpPortInfo(25);
        }
    }

    @Override
    protected boolean isTabbed() {
        return false;
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SyncStrategyActivity.class);
        activity.startActivity(intent);
    }
}

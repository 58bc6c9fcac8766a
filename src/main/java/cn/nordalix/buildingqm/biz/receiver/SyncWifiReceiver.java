/*
 * Reacts to a broadcast by checking Wi-Fi: when connected it schedules the auto-update, otherwise
 * it aborts a running base data sync whose isCompleted flag is set, or else a task sync in the
 * same state, so at most one sync is aborted per broadcast.
 */
package cn.nordalix.buildingqm.biz.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.nordalix.buildingqm.biz.sync.AutoUpdateManager;
import cn.nordalix.buildingqm.biz.sync.BaseDataSyncManager;
import cn.nordalix.buildingqm.biz.sync.TaskSyncManager;
import cn.nordalix.framework.util.NetworkUtil;

public class SyncWifiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //wifi
        if (NetworkUtil.isWifiConnected(context)) {
            AutoUpdateManager.getInstance().schedule();
        } else {
            if (BaseDataSyncManager.getInstance().isRunning() && BaseDataSyncManager.getInstance().isCompleted()) {
                BaseDataSyncManager.getInstance().abort();
            } else if (TaskSyncManager.getInstance().isRunning() && TaskSyncManager.getInstance().isCompleted()) {
                TaskSyncManager.getInstance().abort();
            }
        }
    }
}

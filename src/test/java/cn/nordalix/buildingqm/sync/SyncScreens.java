/*
 * Helpers for the sync tests that reach the task list fragment and a row's sync button, and that
 * switch the active network in Robolectric's ConnectivityManager before sending the change
 * broadcast. Two of them read the server's in-memory store by reflection while holding the store
 * object's monitor, so a test may call them while it holds that monitor itself.
 */
package cn.nordalix.buildingqm.sync;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.nordalix.buildingqm.Screens;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.MainTabActivity;
import cn.nordalix.buildingqm.ui.fragment.TaskListFragment;

/** Finds the sync controls on the app's screens, and reads or holds the stand-in server's store. */
final class SyncScreens {
    private SyncScreens() {
    }

    static TaskListFragment taskList(MainTabActivity main) {
        // The task list fragment is tagged with the first tab title, so the tag is read from the
        // same string array.
        String tag = main.getResources().getStringArray(R.array.main_tab_title_array)[0];
        return (TaskListFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The sync button of the task list's row, as the list shows it. */
    static View rowSyncButton(MainTabActivity main, int position) {
        ListView list = taskList(main).getView().findViewById(R.id.lv_task);
        // Builds the row from the adapter with no view to reuse, so the button shows the row's
        // current state without a layout pass.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.layout_sync_task);
    }

    static String rowSyncText(MainTabActivity main, int position) {
        return ((TextView) rowSyncButton(main, position).findViewById(R.id.tv_sync_msg)).getText().toString();
    }

    /** Makes Wi-Fi or mobile data (ConnectivityManager.TYPE_*) the active network, or none with -1. */
    static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network so that no connection is reported; any other
        // type is reported as connected and available.
        Shadows.shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The system's broadcast that the network changed. */
    static void networkChanged() {
        // The receivers that react to this broadcast read whatever network() set last, so
        // network() is called first.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Whether the server holds the file. */
    @SuppressWarnings("unchecked")
    static boolean serverFile(String md5) {
        Object store = Screens.serverStore();
        try {
            // The store's files map, keyed by md5, is a private field and is opened by reflection;
            // a missing field becomes an IllegalStateException.
            Field field = store.getClass().getDeclaredField("files");
            field.setAccessible(true);
            // Reads while holding the store's monitor, which is reentrant, so a test that already
            // holds it inside a synchronized block can still call this.
            synchronized (store) {
                return ((Map<String, byte[]>) field.get(store)).containsKey(md5);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies of the rows of one of the server's tables. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> serverRows(String table) {
        Object store = Screens.serverStore();
        try {
            Field field = store.getClass().getDeclaredField("tables");
            field.setAccessible(true);
            List<JsonObject> rows = new ArrayList<>();
            synchronized (store) {
                // Each row is parsed again from its string form, so callers get copies they can
                // read after the lock is released; a table name that is not in the map throws
                // NullPointerException.
                for (Object row : ((Map<String, List<?>>) field.get(store)).get(table)) {
                    rows.add(new JsonParser().parse(row.toString()).getAsJsonObject());
                }
            }
            return rows;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

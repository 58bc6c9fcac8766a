/*
 * Finds and opens the per-user SQLite databases of the app. It lists the files in the app's
 * databases directory, keeps those whose names follow DatabaseManager's naming pattern, and can
 * exclude the current user's database. It caches one DaoMaster per database name, which
 * getUserDaoSession uses to hand out fresh sessions.
 */
package cn.nordalix.buildingqm.db;

import android.content.Context;

import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.db.model.DaoMaster;
import cn.nordalix.buildingqm.db.model.DaoSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ApplicationDBHelper {

    /**
     * Caches masters by file name, so each database is opened only once per process. Entries are
     * never removed.
     */
    private static HashMap<String, DaoMaster> sUserDaoMasterMap = new HashMap<>();

    private ApplicationDBHelper() {
    }

    private static File getApplicationDatabaseDir(Context context) {
        // The parent of the files directory is the app data directory, and Android keeps SQLite
        // files in its databases subfolder.
        File appDataDir = context.getApplicationContext().getFilesDir().getParentFile();

        return new File(appDataDir, "databases");
    }

    private static List<String> getAllUserDatabaseNames(Context context) {
        List<String> ret;
        File applicationDatabaseDir = getApplicationDatabaseDir(context);
        if (applicationDatabaseDir != null && applicationDatabaseDir.isDirectory()) {
            ret = new ArrayList<>(Arrays.asList(applicationDatabaseDir.list()));
            Iterator<String> iterator = ret.iterator();
            while (iterator.hasNext()) {
                String dbFileName = iterator.next();
                // Keeps only names such as zj_42.db. Side files such as zj_42.db-journal do not
                // end in .db and are dropped.
                if (!DatabaseManager.getInstance().isDatabaseFileCreateByApp(dbFileName)) {
                    iterator.remove();
                }
            }
        } else {
            // This empty list is immutable, which is why getOtherUserDatabaseNames copies the
            // result before removing from it.
            ret = Collections.emptyList();
        }

        return ret;
    }

    public static List<String> getOtherUserDatabaseNames(Context context) {
        // For a user id of 42, this is zj_42.db.
        String currentDBName = DatabaseManager.getInstance().buildDBNameByUserId(UserSession.getInstance().getUserId());
        List<String> ret = new ArrayList<>(getAllUserDatabaseNames(context));
        // Removes by equality. If the current user has no database file, the list is unchanged.
        ret.remove(currentDBName);

        return ret;
    }

    public static DaoMaster getUserDaoMaster(Context context, String dbName) {
        DaoMaster daoMaster = sUserDaoMasterMap.get(dbName);
        if (null == daoMaster) {
            // Opening through DbUpgradeHelper applies its schema upgrade when the file's version
            // is older.
            DaoMaster.OpenHelper openHelper = new DbUpgradeHelper(context, dbName, null);
            daoMaster = new DaoMaster(openHelper.getReadableDatabase());
            sUserDaoMasterMap.put(dbName, daoMaster);

        }

        return daoMaster;
    }

    public static DaoSession getUserDaoSession(Context context, String dbName) {
        DaoMaster daoMaster = getUserDaoMaster(context, dbName);
        // Returns a new session on each call, while the master underneath is shared.
        return daoMaster.newSession();
    }
}

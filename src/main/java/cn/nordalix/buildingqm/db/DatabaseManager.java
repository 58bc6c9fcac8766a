/*
 * Holds the app-wide greenDAO objects for the current user's database: one DaoMaster, one
 * DaoSession and one AsyncSession, all stored in static fields. initializeInstance must be called
 * with a Context before getInstance, which otherwise throws. The getters create each object
 * lazily, deriving the master from the logged-in user's id. switchToCurrentUserDB replaces all
 * three objects at once after the user changes. The file naming and its test are also used by
 * ApplicationDBHelper.
 */
package cn.nordalix.buildingqm.db;

import android.content.Context;
import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.db.model.DaoMaster;
import cn.nordalix.buildingqm.db.model.DaoSession;

import org.greenrobot.greendao.async.AsyncSession;

public class DatabaseManager {
    private static DatabaseManager sInstance;
    /**
     * The prefix and extension are shared by buildDBNameByUserId and isDatabaseFileCreateByApp, so
     * changing one changes both the names that are created and the files that are recognized.
     */
    private static final String DB_NAME_PREFIX = "zj_";
    private static final String DB_NAME_EXTENSION = ".db";
    private static DaoMaster sDaoMaster;
    private static DaoSession sDaoSession;
    private static AsyncSession sAsyncSession;
    /**
     * Overwritten with the session's user id whenever a master or session is built.
     */
    private static long sDatabaseUserId = 1L; // Default user id

    public static void initializeInstance(Context context) {
        if (sInstance == null) {
            // Keeps the application context rather than the caller's context, and only the first
            // call has any effect.
            sInstance = new DatabaseManager(context.getApplicationContext());
        }
    }

    protected String buildDBNameByUserId(Long userId){
        // String concatenation gives zj_42.db for an id of 42, and zj_null.db for a null id.
        return DB_NAME_PREFIX + userId + DB_NAME_EXTENSION;
    }

    protected boolean isDatabaseFileCreateByApp(String dbFileName) {
        return !TextUtils.isEmpty(dbFileName) && dbFileName.startsWith(DB_NAME_PREFIX) && dbFileName.endsWith(DB_NAME_EXTENSION);
    }

    /**
     * Rebuilds the master and both sessions for the user now in UserSession. Objects obtained
     * earlier still point to the previous database.
     */
    public void switchToCurrentUserDB() {
        sDatabaseUserId = UserSession.getInstance().getUserId();
        DbUpgradeHelper devOpenHelper = new DbUpgradeHelper(mContext, buildDBNameByUserId(sDatabaseUserId),null);
        sDaoMaster = new DaoMaster(devOpenHelper.getReadableDatabase());
        sDaoSession = getDaoMaster().newSession();
        sAsyncSession = sDaoSession.startAsyncSession();
    }

    private Context mContext;

    private DatabaseManager(Context context) {
        mContext = context;
    }

    public static DatabaseManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }

        return sInstance;
    }

    public DaoMaster getDaoMaster() {
        // Created on first use and then reused until switchToCurrentUserDB replaces it.
        if (sDaoMaster == null) {
            sDatabaseUserId = UserSession.getInstance().getUserId();
            DbUpgradeHelper devOpenHelper = new DbUpgradeHelper(mContext, buildDBNameByUserId(sDatabaseUserId),null);
            sDaoMaster = new DaoMaster(devOpenHelper.getReadableDatabase());
        }

        return sDaoMaster;
    }

    public DaoSession getDaoSession() {
        if (sDaoSession == null) {
            sDatabaseUserId = UserSession.getInstance().getUserId();
            // Built from the shared master, so this session belongs to whichever database that
            // master opened.
            sDaoSession = getDaoMaster().newSession();
        }

        return sDaoSession;
    }

    public AsyncSession getAsyncSession() {
        if (sAsyncSession == null) {
            // Derived from the shared session and created on first use.
            sAsyncSession = getDaoSession().startAsyncSession();
        }
        return sAsyncSession;
    }
}

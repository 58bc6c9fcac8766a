/*
 * Ties together every DAO of this schema. The static helpers create or drop all their tables in
 * one pass. OpenHelper and DevOpenHelper plug these into Android's database creation and upgrade
 * callbacks. The constructor registers each DAO class, so that newSession can build DaoSession
 * objects from the resulting configs. The usual path is: a helper opens the database, DaoMaster
 * wraps it, and newSession hands out sessions. Because SCHEMA_VERSION is the version the helpers
 * open with, raising it is what triggers onUpgrade on an existing database.
 */
package cn.nordalix.buildingqm.db.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 22): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Opening a database stored at an older version calls onUpgrade with both numbers, for example
     * 21 and 22.
     */
    public static final int SCHEMA_VERSION = 22;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Tables are created one DAO at a time. With ifNotExists false, the first table that
        // already exists makes execSQL throw, and the tables after it are not created.
        AreaDao.createTable(db, ifNotExists);
        AssignUserLogDao.createTable(db, ifNotExists);
        CategoryDao.createTable(db, ifNotExists);
        CheckItemDao.createTable(db, ifNotExists);
        CheckItemAttachmentDao.createTable(db, ifNotExists);
        CustomLogDao.createTable(db, ifNotExists);
        FileDeleteLogDao.createTable(db, ifNotExists);
        FileDownloadLogDao.createTable(db, ifNotExists);
        FileResourceDao.createTable(db, ifNotExists);
        FileUploadLogDao.createTable(db, ifNotExists);
        FixingPresetDao.createTable(db, ifNotExists);
        HttpPortInfoDao.createTable(db, ifNotExists);
        IssueDao.createTable(db, ifNotExists);
        IssueDescLogDao.createTable(db, ifNotExists);
        IssueLogDao.createTable(db, ifNotExists);
        IssueRoleDao.createTable(db, ifNotExists);
        ProjCustomSettingDao.createTable(db, ifNotExists);
        ProjectDao.createTable(db, ifNotExists);
        ProjSettingDao.createTable(db, ifNotExists);
        RepossessionInfoDao.createTable(db, ifNotExists);
        RepossessionLogDao.createTable(db, ifNotExists);
        RepossessionMeterRecordDao.createTable(db, ifNotExists);
        TaskDao.createTable(db, ifNotExists);
        TaskRoleDao.createTable(db, ifNotExists);
        TaskSquadDao.createTable(db, ifNotExists);
        TeamDao.createTable(db, ifNotExists);
        TeamSettingDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserCareScopeDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, missing tables are skipped, so this also runs on a database that has
        // only some of the tables.
        AreaDao.dropTable(db, ifExists);
        AssignUserLogDao.dropTable(db, ifExists);
        CategoryDao.dropTable(db, ifExists);
        CheckItemDao.dropTable(db, ifExists);
        CheckItemAttachmentDao.dropTable(db, ifExists);
        CustomLogDao.dropTable(db, ifExists);
        FileDeleteLogDao.dropTable(db, ifExists);
        FileDownloadLogDao.dropTable(db, ifExists);
        FileResourceDao.dropTable(db, ifExists);
        FileUploadLogDao.dropTable(db, ifExists);
        FixingPresetDao.dropTable(db, ifExists);
        HttpPortInfoDao.dropTable(db, ifExists);
        IssueDao.dropTable(db, ifExists);
        IssueDescLogDao.dropTable(db, ifExists);
        IssueLogDao.dropTable(db, ifExists);
        IssueRoleDao.dropTable(db, ifExists);
        ProjCustomSettingDao.dropTable(db, ifExists);
        ProjectDao.dropTable(db, ifExists);
        ProjSettingDao.dropTable(db, ifExists);
        RepossessionInfoDao.dropTable(db, ifExists);
        RepossessionLogDao.dropTable(db, ifExists);
        RepossessionMeterRecordDao.dropTable(db, ifExists);
        TaskDao.dropTable(db, ifExists);
        TaskRoleDao.dropTable(db, ifExists);
        TaskSquadDao.dropTable(db, ifExists);
        TeamDao.dropTable(db, ifExists);
        TeamSettingDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserCareScopeDao.dropTable(db, ifExists);
    }
    
    /**
     * Abstract because it supplies only onCreate; subclasses must provide onUpgrade.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passes SCHEMA_VERSION as the version the helper compares against the stored database
            // version.
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists false is enough here: onCreate runs for a new database, and
            // DevOpenHelper calls it only after dropping every table.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            // Any version change empties every table and discards all stored rows.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on tables the older schema never had.
            dropAllTables(db, true);
            // Recreates the tables of the current schema after the drop.
            onCreate(db);
        }
    }

    /**
     * @param context Android context
     * @param dbName name of the database to create
     * @return a session that can be used to perform entity operations.
     */
    public static DaoSession newDevSession(Context context, String dbName) {
        // getWritableDb opens the database, creating it or upgrading it through DevOpenHelper, so
        // an existing database at an older version is wiped here.
        org.greenrobot.greendao.database.Database db = new DaoMaster.DevOpenHelper(context, dbName).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the Android database in greenDAO's StandardDatabase, so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        // Each registerDaoClass adds a config to daoConfigMap. Both newSession methods pass that
        // map to DaoSession, so all registrations finish before any session can be created.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AreaDao.class);
        registerDaoClass(AssignUserLogDao.class);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(CheckItemDao.class);
        registerDaoClass(CheckItemAttachmentDao.class);
        registerDaoClass(CustomLogDao.class);
        registerDaoClass(FileDeleteLogDao.class);
        registerDaoClass(FileDownloadLogDao.class);
        registerDaoClass(FileResourceDao.class);
        registerDaoClass(FileUploadLogDao.class);
        registerDaoClass(FixingPresetDao.class);
        registerDaoClass(HttpPortInfoDao.class);
        registerDaoClass(IssueDao.class);
        registerDaoClass(IssueDescLogDao.class);
        registerDaoClass(IssueLogDao.class);
        registerDaoClass(IssueRoleDao.class);
        registerDaoClass(ProjCustomSettingDao.class);
        registerDaoClass(ProjectDao.class);
        registerDaoClass(ProjSettingDao.class);
        registerDaoClass(RepossessionInfoDao.class);
        registerDaoClass(RepossessionLogDao.class);
        registerDaoClass(RepossessionMeterRecordDao.class);
        registerDaoClass(TaskDao.class);
        registerDaoClass(TaskRoleDao.class);
        registerDaoClass(TaskSquadDao.class);
        registerDaoClass(TeamDao.class);
        registerDaoClass(TeamSettingDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserCareScopeDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to IdentityScopeType.Session, under which the session keeps one object per
        // loaded key.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose the identity scope, for example IdentityScopeType.None, which
        // gives a fresh object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}

/*
 * Opens greenDAO databases and brings older schemas up to the current version. onUpgrade does
 * nothing when the versions match. Otherwise it enters the switch at the old version and falls
 * through every later case, so each step from that version onward runs in order. A table whose
 * columns change is copied to a temporary table, dropped, recreated and then filled again, which
 * keeps its rows.
 */
package cn.nordalix.buildingqm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.nordalix.buildingqm.db.model.CheckItemAttachmentDao;
import cn.nordalix.buildingqm.db.model.DaoMaster;
import cn.nordalix.buildingqm.db.model.RepossessionInfoDao;
import cn.nordalix.buildingqm.db.model.TaskRoleDao;
import cn.nordalix.buildingqm.db.model.TaskSquadDao;
import cn.nordalix.buildingqm.db.model.UserCareScopeDao;
import cn.nordalix.framework.util.LogUtil;

import org.greenrobot.greendao.database.Database;

public class DbUpgradeHelper extends DaoMaster.OpenHelper {

    public DbUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

        // Logs and returns without touching the schema.
        if (oldVersion == newVersion) {
            LogUtil.info("数据库是最新版本" + oldVersion + "，不需要升级");
            return;
        }

        LogUtil.info("数据库从版本" + oldVersion + "升级到版本" + newVersion);

        // 各版本依次向下执行，均以重建 TaskRole 表结束
        switch (oldVersion) {

            case 1:
                // The false argument creates the table without IF NOT EXISTS, so this fails if the
                // table is already there.
                CheckItemAttachmentDao.createTable(db, false);
            case 2:
                TaskSquadDao.createTable(db, false);
                // The data is copied out before the drop and restored after the recreate.
                // Reversing this order would lose the rows.
                MigrationHelper.getInstance().generateTempTables(db, TaskRoleDao.class);
                TaskRoleDao.dropTable(db, true);
                TaskRoleDao.createTable(db, false);
                MigrationHelper.getInstance().restoreData(db, TaskRoleDao.class);
            case 3:
                MigrationHelper.getInstance().generateTempTables(db, RepossessionInfoDao.class);
                RepossessionInfoDao.dropTable(db, true);
                RepossessionInfoDao.createTable(db, false);
                MigrationHelper.getInstance().restoreData(db, RepossessionInfoDao.class);

            case 20:
                // The true argument adds IF NOT EXISTS, so an existing table is left as it is.
                UserCareScopeDao.createTable(db,true);
            case 21:
                // Rebuilds TaskRole with the same copy, drop, recreate and restore sequence as
                // version 2.
                MigrationHelper.getInstance().generateTempTables(db, TaskRoleDao.class);
                TaskRoleDao.dropTable(db, true);
                TaskRoleDao.createTable(db, false);
                MigrationHelper.getInstance().restoreData(db, TaskRoleDao.class);
            default:
                break;
        }
    }
}

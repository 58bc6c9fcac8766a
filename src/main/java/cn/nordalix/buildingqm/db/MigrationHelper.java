/*
 * Lazily created singleton whose two public methods must bracket a schema upgrade.
 * generateTempTables runs before the old tables are dropped and restoreData runs after they are
 * recreated, both given the same DAO classes. Both take table names from a DaoConfig built for
 * each class, check that tables exist through tableExists, and quote every identifier with quote.
 * The temp table is the only link between the two calls, so the object holds nothing between them.
 */
package cn.nordalix.buildingqm.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps a table's rows across a change of its schema. generateTempTables copies each table to
 * "TABLE_TEMP"; the caller then drops and recreates the tables; restoreData copies back the
 * columns that the copy and the new table have in common and drops the copy. Table and column
 * names come from the DAO's Properties.
 */
public class MigrationHelper {

    private static final String TEMP_SUFFIX = "_TEMP";

    private static MigrationHelper instance;

    private MigrationHelper() {
    }

    public static MigrationHelper getInstance() {
        if (instance == null) {
            instance = new MigrationHelper();
        }
        return instance;
    }

    /**
     * Copies each DAO's table with all its rows to a temp table. A table that does not exist yet
     * (it is new in this schema) is skipped.
     */
    @SafeVarargs
    public final void generateTempTables(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String tableName = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, tableName)) {
                continue;
            }
            String tempTableName = tableName + TEMP_SUFFIX;
            // Clears a copy left by an earlier run that never reached restoreData, so the CREATE
            // TABLE below does not fail on a name that is already taken.
            db.execSQL("DROP TABLE IF EXISTS " + quote(tempTableName));
            // CREATE TABLE AS SELECT copies the column names and rows but no primary key, index or
            // constraint.
            db.execSQL("CREATE TABLE " + quote(tempTableName) + " AS SELECT * FROM " + quote(tableName));
        }
    }

    /**
     * Copies the rows kept by generateTempTables into the recreated tables, in the columns both
     * have; new columns stay at their default. Then the temp tables are dropped.
     */
    @SafeVarargs
    public final void restoreData(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tempTableName = daoConfig.tablename + TEMP_SUFFIX;
            // No copy means generateTempTables skipped this table, so the recreated table is left
            // as it is.
            if (!tableExists(db, tempTableName)) {
                continue;
            }
            List<String> tempColumns = getColumns(db, tempTableName);
            List<String> columns = new ArrayList<>();
            // Walks the new schema's columns in its own order and keeps those the copy also has,
            // by exact name: new [_id, NAME, COLOR] and copy [_id, NAME, OLD] give "_id","NAME".
            for (String column : daoConfig.allColumns) {
                if (tempColumns.contains(column)) {
                    columns.add(quote(column));
                }
            }
            if (!columns.isEmpty()) {
                String columnList = TextUtils.join(",", columns);
                // One list names both the target and the source columns, so each value lands in
                // the column of the same name.
                db.execSQL("INSERT INTO " + quote(daoConfig.tablename) + " (" + columnList + ") SELECT "
                        + columnList + " FROM " + quote(tempTableName));
            }
            // Runs even when nothing was inserted, so the copy never outlives the upgrade.
            db.execSQL("DROP TABLE " + quote(tempTableName));
        }
    }

    private static boolean tableExists(Database db, String tableName) {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[]{"table", tableName});
        try {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }

    private static List<String> getColumns(Database db, String tableName) {
        // LIMIT 0 returns no rows, but the cursor still carries the column names.
        Cursor cursor = db.rawQuery("SELECT * FROM " + quote(tableName) + " LIMIT 0", null);
        try {
            return Arrays.asList(cursor.getColumnNames());
        } finally {
            cursor.close();
        }
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}

/*
 * greenDAO DAO mapping AssignUserLog to ASSIGN_USER_LOG, in the same shape as AreaDao. The
 * Properties ordinals, the createTable column order, the bind slots (ordinal + 1) in both
 * bindValues overloads and the cursor offsets in readEntity must agree, so a field change touches
 * all four. Rows reach the entity through readEntity and leave it through bindValues.
 * updateKeyAfterInsert writes the id SQLite chose back into the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ASSIGN_USER_LOG".
 * Local only: one row per area and check item, looked up by both.
 */
public class AssignUserLogDao extends AbstractDao<AssignUserLog, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "ASSIGN_USER_LOG";

    /**
     * Properties of entity AssignUserLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only primary key column and is stored as _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Area_id = new Property(1, Long.class, "area_id", false, "AREA_ID");
        public final static Property Category_key = new Property(2, String.class, "category_key", false, "CATEGORY_KEY");
        public final static Property Check_item_key = new Property(3, String.class, "check_item_key", false, "CHECK_ITEM_KEY");
        public final static Property User_id = new Property(4, Long.class, "user_id", false, "USER_ID");
    }


    /**
     * Two constructors in the forms AbstractDao takes, with or without the owning DaoSession.
     */
    public AssignUserLogDao(DaoConfig config) {
        super(config);
    }

    public AssignUserLogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeat call on an existing database does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT makes SQLite hand out ever-rising ids and never reuse the id of a deleted
        // row, unlike the plain INTEGER PRIMARY KEY of AREA.
        db.execSQL("CREATE TABLE " + constraint + "\"ASSIGN_USER_LOG\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"AREA_ID\" INTEGER," + // 1: area_id
                "\"CATEGORY_KEY\" TEXT," + // 2: category_key
                "\"CHECK_ITEM_KEY\" TEXT," + // 3: check_item_key
                "\"USER_ID\" INTEGER);"); // 4: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSIGN_USER_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AssignUserLog entity) {
        // Clearing first keeps a value left from the previous row from leaking into this one: a
        // null field stays unbound and is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long area_id = entity.getArea_id();
        if (area_id != null) {
            // Slot 2 is ordinal 1 plus one, and every slot here follows that rule.
            stmt.bindLong(2, area_id);
        }

        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(3, category_key);
        }

        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(4, check_item_key);
        }

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(5, user_id);
        }
    }

    /**
     * Binds the same slots as the DatabaseStatement overload, for a plain SQLiteStatement; change
     * both together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AssignUserLog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(2, area_id);
        }

        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(3, category_key);
        }

        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(4, check_item_key);
        }

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(5, user_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AssignUserLog readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL AREA_ID or USER_ID as null, where getLong alone would give
        // 0.
        AssignUserLog entity = new AssignUserLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // area_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // category_key
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // check_item_key
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // user_id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AssignUserLog entity, int offset) {
        // Refills an existing instance with the same column order and null handling.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArea_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCategory_key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCheck_item_key(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(AssignUserLog entity, long rowId) {
        // The row id of the insert becomes the entity's id; with AUTOINCREMENT it is larger than
        // any id used before in this table.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AssignUserLog entity) {
        // A null entity gives null rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AssignUserLog entity) {
        // Expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

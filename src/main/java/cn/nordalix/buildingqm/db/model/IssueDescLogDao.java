/*
 * Maps IssueDescLog objects to rows of the ISSUE_DESC_LOG table through greenDAO's AbstractDao,
 * keyed by a Long id. createTable and dropTable manage the schema. The two bindValues methods copy
 * entity fields into statement parameters for writes, and the readEntity methods copy a cursor row
 * back into fields. One column order is shared by Properties, the CREATE TABLE text, the bind
 * indexes and the cursor offsets, so changing one means changing all four. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class IssueDescLogDao extends AbstractDao<IssueDescLog, Long> {

    public static final String TABLENAME = "ISSUE_DESC_LOG";

    /**
     * Properties of entity IssueDescLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. The bind index is that position
         * plus one, and the cursor column is offset plus that position, so Num at 3 binds to index
         * 4 and reads from offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Check_item_key = new Property(1, String.class, "check_item_key", false, "CHECK_ITEM_KEY");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Num = new Property(3, Integer.class, "num", false, "NUM");
        public final static Property Updated = new Property(4, Long.class, "updated", false, "UPDATED");
    }


    public IssueDescLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public IssueDescLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index use IF NOT EXISTS, so calling this
        // on an existing schema does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is declared INTEGER PRIMARY KEY, which SQLite treats as the row id, so inserting
        // with a null id lets the database assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"ISSUE_DESC_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHECK_ITEM_KEY\" TEXT," + // 1: check_item_key
                "\"DESC\" TEXT," + // 2: desc
                "\"NUM\" INTEGER," + // 3: num
                "\"UPDATED\" INTEGER);"); // 4: updated
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ISSUE_DESC_LOG_CHECK_ITEM_KEY ON ISSUE_DESC_LOG (\"CHECK_ITEM_KEY\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE_DESC_LOG\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IssueDescLog entity) {
        // A reused statement keeps its bindings, so clearing first makes each null field below
        // stay NULL instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(2, check_item_key);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }

        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(4, num);
        }

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, for a raw Android SQLiteStatement; both must
     * stay in step with the column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IssueDescLog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(2, check_item_key);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }

        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(4, num);
        }

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0, returning null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public IssueDescLog readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 2 the id comes
        // from column 2 and updated from column 6.
        IssueDescLog entity = new IssueDescLog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // check_item_key
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // num
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // updated
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, IssueDescLog entity, int offset) {
        // Fills an existing instance in place, column by column, with the same null handling as
        // the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCheck_item_key(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(IssueDescLog entity, long rowId) {
        // rowId is the value SQLite assigned to _id; it is written back so the entity carries its
        // key after the insert.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(IssueDescLog entity) {
        // Null-safe, unlike hasKey, which dereferences its argument and so needs a non-null
        // entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(IssueDescLog entity) {
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps IssueRole entities to the ISSUE_ROLE SQLite table for greenDAO. createTable and dropTable
 * manage the schema. The two bindValues overloads copy an entity into an insert or update
 * statement, and readKey and readEntity turn a cursor row back into an entity. The ordinals in
 * Properties, the column order in CREATE TABLE, the bind indexes and the cursor offsets must all
 * agree. After an insert, updateKeyAfterInsert stores the new row id in the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class IssueRoleDao extends AbstractDao<IssueRole, Long> {

    /**
     * Must match the table name written literally into the create and drop SQL below.
     */
    public static final String TABLENAME = "ISSUE_ROLE";

    /**
     * Properties of entity IssueRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It is both the column's position in the table and its
         * cursor offset in readEntity. Bind indexes are one higher, so Delete_at with ordinal 6
         * binds at index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property Role_type = new Property(2, Integer.class, "role_type", false, "ROLE_TYPE");
        public final static Property Task_id = new Property(3, Long.class, "task_id", false, "TASK_ID");
        public final static Property Issue_uuid = new Property(4, String.class, "issue_uuid", false, "ISSUE_UUID");
        public final static Property Update_at = new Property(5, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(6, Long.class, "delete_at", false, "DELETE_AT");
    }


    public IssueRoleDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public IssueRoleDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, "_id" INTEGER PRIMARY KEY aliases the rowid, so an insert that leaves it
        // unbound gets a fresh id. USER_ID through ISSUE_UUID are NOT NULL; UPDATE_AT and
        // DELETE_AT may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"ISSUE_ROLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"ROLE_TYPE\" INTEGER NOT NULL ," + // 2: role_type
                "\"TASK_ID\" INTEGER NOT NULL ," + // 3: task_id
                "\"ISSUE_UUID\" TEXT NOT NULL ," + // 4: issue_uuid
                "\"UPDATE_AT\" INTEGER," + // 5: update_at
                "\"DELETE_AT\" INTEGER);"); // 6: delete_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IssueRole entity) {
        // Clearing first leaves every parameter NULL until it is bound. When a reused statement
        // skips a null id or timestamp below, no value from the previous entity stays in its slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These four are bound without a null check, matching their NOT NULL columns.
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getRole_type());
        stmt.bindLong(4, entity.getTask_id());
        stmt.bindString(5, entity.getIssue_uuid());

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(6, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(7, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IssueRole entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getRole_type());
        stmt.bindLong(4, entity.getTask_id());
        stmt.bindString(5, entity.getIssue_uuid());

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(6, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(7, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. A NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public IssueRole readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal, for example user_id at offset + 1. Only
        // id and the two timestamps are checked for NULL, since the other columns are NOT NULL.
        IssueRole entity = new IssueRole(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // user_id
                cursor.getInt(offset + 2), // role_type
                cursor.getLong(offset + 3), // task_id
                cursor.getString(offset + 4), // issue_uuid
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // update_at
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // delete_at
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, IssueRole entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor call
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setRole_type(cursor.getInt(offset + 2));
        entity.setTask_id(cursor.getLong(offset + 3));
        entity.setIssue_uuid(cursor.getString(offset + 4));
        entity.setUpdate_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDelete_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(IssueRole entity, long rowId) {
        // Writes the SQLite-assigned row id back into the entity. An entity inserted with a null
        // id therefore has its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(IssueRole entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(IssueRole entity) {
        // Unlike getKey, this dereferences the entity, so the entity must not be null.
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

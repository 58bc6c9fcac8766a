/*
 * Maps TaskRole objects to and from the TASK_ROLE SQLite table on top of greenDAO's AbstractDao,
 * keyed by the Long _id column. createTable and dropTable manage the schema, the two bindValues
 * overloads copy an entity into statement parameters, and the two readEntity overloads rebuild an
 * entity from a cursor row. All of them rely on one column order: Properties ordinal n is table
 * column n, statement parameter n+1 and cursor column offset+n. After an insert, the base class
 * passes the new rowid to updateKeyAfterInsert so the entity gets its key.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TASK_ROLE".
 */
public class TaskRoleDao extends AbstractDao<TaskRole, Long> {

    /**
     * Must match the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "TASK_ROLE";

    /**
     * Properties of entity TaskRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; _id is declared INTEGER PRIMARY KEY below, so
         * it is the SQLite rowid alias.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, Long.class, "user_id", false, "USER_ID");
        public final static Property Role_type = new Property(2, Integer.class, "role_type", false, "ROLE_TYPE");
        public final static Property Task_id = new Property(3, Long.class, "task_id", false, "TASK_ID");
        public final static Property Squad_id = new Property(4, Long.class, "squad_id", false, "SQUAD_ID");
        public final static Property Can_approve = new Property(5, Integer.class, "can_approve", false, "CAN_APPROVE");
        public final static Property Update_at = new Property(6, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(7, Long.class, "delete_at", false, "DELETE_AT");
    }


    public TaskRoleDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public TaskRoleDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Example: with ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "TASK_ROLE" (...), which does nothing if the table is already there; with false, a
        // second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only USER_ID, ROLE_TYPE and TASK_ID are NOT NULL; the bind methods below write these
        // three unconditionally and the other columns only when their value is non-null.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_ROLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"ROLE_TYPE\" INTEGER NOT NULL ," + // 2: role_type
                "\"TASK_ID\" INTEGER NOT NULL ," + // 3: task_id
                "\"SQUAD_ID\" INTEGER," + // 4: squad_id
                "\"CAN_APPROVE\" INTEGER," + // 5: can_approve
                "\"UPDATE_AT\" INTEGER," + // 6: update_at
                "\"DELETE_AT\" INTEGER);"); // 7: delete_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskRole entity) {
        // Clearing first matters because the statement is reused: any parameter skipped below,
        // such as a null id, becomes NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These getters return boxed values that are unboxed here, so each must be non-null; a
        // null throws NullPointerException before the statement runs.
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getRole_type());
        stmt.bindLong(4, entity.getTask_id());

        Long squad_id = entity.getSquad_id();
        if (squad_id != null) {
            stmt.bindLong(5, squad_id);
        }

        Integer can_approve = entity.getCan_approve();
        if (can_approve != null) {
            stmt.bindLong(6, can_approve);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(7, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(8, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TaskRole entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        stmt.bindLong(3, entity.getRole_type());
        stmt.bindLong(4, entity.getTask_id());

        Long squad_id = entity.getSquad_id();
        if (squad_id != null) {
            stmt.bindLong(5, squad_id);
        }

        Integer can_approve = entity.getCan_approve();
        if (can_approve != null) {
            stmt.bindLong(6, can_approve);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(7, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(8, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row. With offset 0 the key is column
        // 0; with offset 8 it is column 8 and delete_at is column 15.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TaskRole readEntity(Cursor cursor, int offset) {
        // Non-null columns are read directly. Nullable ones are checked with isNull first, so SQL
        // NULL becomes Java null instead of a number.
        TaskRole entity = new TaskRole(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // user_id
                cursor.getInt(offset + 2), // role_type
                cursor.getLong(offset + 3), // task_id
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // squad_id
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // can_approve
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // update_at
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // delete_at
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TaskRole entity, int offset) {
        // Refills an existing instance in place, using the same column positions and null checks
        // as the constructor-based overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setRole_type(cursor.getInt(offset + 2));
        entity.setTask_id(cursor.getLong(offset + 3));
        entity.setSquad_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCan_approve(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUpdate_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setDelete_at(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TaskRole entity, long rowId) {
        // rowId is the value SQLite returned for the insert; storing it lets later update and
        // delete calls find this row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TaskRole entity) {
        // A null entity yields a null key instead of throwing.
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
    public boolean hasKey(TaskRole entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        // A false result means no id is set, as for a new entity before insert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh TaskRole rows in place.
        return true;
    }

}

/*
 * Maps TaskSquad objects to the TASK_SQUAD table with the same pattern as TaskRoleDao. createTable
 * builds seven columns, bindValues writes an entity into statement parameters 1 to 7, readEntity
 * reads cursor columns offset to offset+6, and updateKeyAfterInsert stores the new rowid as the
 * Long key. PROJECT_ID, TASK_ID and SQUAD_TYPE are NOT NULL and always bound. The id, NAME,
 * UPDATE_AT and DELETE_AT may be null.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TASK_SQUAD".
 */
public class TaskSquadDao extends AbstractDao<TaskSquad, Long> {

    /**
     * Kept equal to the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "TASK_SQUAD";

    /**
     * Properties of entity TaskSquad.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Project_id = new Property(1, Long.class, "project_id", false, "PROJECT_ID");
        public final static Property Task_id = new Property(2, Long.class, "task_id", false, "TASK_ID");
        public final static Property Squad_type = new Property(3, Integer.class, "squad_type", false, "SQUAD_TYPE");
        /**
         * The only text column; it is bound with bindString and read with getString, unlike the
         * integer columns around it.
         */
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Update_at = new Property(5, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(6, Long.class, "delete_at", false, "DELETE_AT");
    }


    public TaskSquadDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public TaskSquadDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here fixes the Properties ordinals, bind indexes and cursor offsets
        // used below; inserting a column in the middle shifts all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK_SQUAD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: project_id
                "\"TASK_ID\" INTEGER NOT NULL ," + // 2: task_id
                "\"SQUAD_TYPE\" INTEGER NOT NULL ," + // 3: squad_type
                "\"NAME\" TEXT," + // 4: name
                "\"UPDATE_AT\" INTEGER," + // 5: update_at
                "\"DELETE_AT\" INTEGER);"); // 6: delete_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK_SQUAD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TaskSquad entity) {
        // Resetting parameters first keeps a skipped null field from inheriting the previous
        // entity's value when the statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These three match the NOT NULL columns and are bound with no null check, so the entity
        // must supply all of them.
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindLong(3, entity.getTask_id());
        stmt.bindLong(4, entity.getSquad_type());

        String name = entity.getName();
        // A null name leaves parameter 5 NULL, so the row stores NULL and readEntity gives back
        // null.
        if (name != null) {
            stmt.bindString(5, name);
        }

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
    protected final void bindValues(SQLiteStatement stmt, TaskSquad entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; the two must stay
        // identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindLong(3, entity.getTask_id());
        stmt.bindLong(4, entity.getSquad_type());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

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
        // Reads only the key column at offset; a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TaskSquad readEntity(Cursor cursor, int offset) {
        // Example: with offset 0 this reads columns 0 to 6; with offset 3 it reads columns 3 to 9,
        // so the name comes from column 7.
        TaskSquad entity = new TaskSquad(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // project_id
                cursor.getLong(offset + 2), // task_id
                cursor.getInt(offset + 3), // squad_type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // update_at
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // delete_at
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TaskSquad entity, int offset) {
        // Overwrites every field of an existing instance, so a nullable field whose column is NULL
        // becomes null instead of keeping its old content.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject_id(cursor.getLong(offset + 1));
        entity.setTask_id(cursor.getLong(offset + 2));
        entity.setSquad_type(cursor.getInt(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdate_at(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDelete_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TaskSquad entity, long rowId) {
        // Copies the new rowid into the entity so its key matches the stored row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TaskSquad entity) {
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
    public boolean hasKey(TaskSquad entity) {
        // Requires a non-null entity; false means the id is still unset.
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

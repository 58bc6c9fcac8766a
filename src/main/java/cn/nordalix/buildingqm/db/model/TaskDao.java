/*
 * Maps Task objects to rows of the TASK table through greenDAO's AbstractDao, keyed by task_id,
 * which is stored in the _id column. Because _id is declared INTEGER PRIMARY KEY, it is SQLite's
 * row id: a Task saved with a null task_id gets an id from SQLite, and updateKeyAfterInsert copies
 * that id back into the object. The Properties ordinals, createTable's column order, the bind
 * indices in both bindValues overloads and the cursor offsets in readEntity follow one order, so
 * the column with ordinal N is bound at parameter N+1 and read at offset+N. Boolean fields are
 * stored as the integers 1 and 0 and read back the same way.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TASK".
*/
public class TaskDao extends AbstractDao<Task, Long> {

    /**
     * Matches the quoted table name in createTable and dropTable, so a rename has to change all
     * three.
     */
    public static final String TABLENAME = "TASK";

    /**
     * Properties of entity Task.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary-key property. It maps to the column "_id" rather than to an upper-case
         * field name, and its Long type lets an unsaved Task carry no id.
         */
        public final static Property Task_id = new Property(0, Long.class, "task_id", true, "_id");
        public final static Property Project_id = new Property(1, long.class, "project_id", false, "PROJECT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property Category_cls = new Property(4, Integer.class, "category_cls", false, "CATEGORY_CLS");
        public final static Property Root_category_key = new Property(5, String.class, "root_category_key", false, "ROOT_CATEGORY_KEY");
        public final static Property Area_ids = new Property(6, String.class, "area_ids", false, "AREA_IDS");
        public final static Property Area_type = new Property(7, String.class, "area_type", false, "AREA_TYPE");
        public final static Property Plan_begin_on = new Property(8, Long.class, "plan_begin_on", false, "PLAN_BEGIN_ON");
        public final static Property Plan_end_on = new Property(9, Long.class, "plan_end_on", false, "PLAN_END_ON");
        public final static Property Update_at = new Property(10, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(11, Long.class, "delete_at", false, "DELETE_AT");
        /**
         * Primitive boolean properties, kept in NOT NULL INTEGER columns as 1 or 0.
         */
        public final static Property Need_update = new Property(12, boolean.class, "need_update", false, "NEED_UPDATE");
        public final static Property Had_update = new Property(13, boolean.class, "had_update", false, "HAD_UPDATE");
        public final static Property Forbidden_by_user = new Property(14, boolean.class, "forbidden_by_user", false, "FORBIDDEN_BY_USER");
        public final static Property Last_sync_time = new Property(15, Long.class, "last_sync_time", false, "LAST_SYNC_TIME");
    }

    public TaskDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public TaskDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so calling createTable on an existing table then makes
        // SQLite report an error; with true it yields "CREATE TABLE IF NOT EXISTS".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No index is created here besides the primary key, so lookups by _id go straight to the
        // row id, while other columns such as PROJECT_ID have no index of their own.
        db.execSQL("CREATE TABLE " + constraint + "\"TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: task_id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: project_id
                "\"NAME\" TEXT NOT NULL ," + // 2: name
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"CATEGORY_CLS\" INTEGER," + // 4: category_cls
                "\"ROOT_CATEGORY_KEY\" TEXT," + // 5: root_category_key
                "\"AREA_IDS\" TEXT," + // 6: area_ids
                "\"AREA_TYPE\" TEXT," + // 7: area_type
                "\"PLAN_BEGIN_ON\" INTEGER," + // 8: plan_begin_on
                "\"PLAN_END_ON\" INTEGER," + // 9: plan_end_on
                "\"UPDATE_AT\" INTEGER," + // 10: update_at
                "\"DELETE_AT\" INTEGER," + // 11: delete_at
                "\"NEED_UPDATE\" INTEGER NOT NULL ," + // 12: need_update
                "\"HAD_UPDATE\" INTEGER NOT NULL ," + // 13: had_update
                "\"FORBIDDEN_BY_USER\" INTEGER NOT NULL ," + // 14: forbidden_by_user
                "\"LAST_SYNC_TIME\" INTEGER);"); // 15: last_sync_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail; with true,
        // that case does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TASK\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement, with parameter N+1 for property ordinal N; e.g.
     * need_update (ordinal 12) goes to parameter 13 and last_sync_time (ordinal 15) to parameter
     * 16. The SQLiteStatement overload below repeats this exactly and must be changed together
     * with it.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Task entity) {
        // Clears the previous entity's values, so fields skipped below for being null become NULL
        // instead of inheriting old data from the reused statement.
        stmt.clearBindings();
 
        Long task_id = entity.getTask_id();
        // A null task_id leaves parameter 1 NULL; on insert SQLite then picks the row id itself,
        // usually one above the largest existing _id, e.g. 8 when the highest is 7.
        if (task_id != null) {
            stmt.bindLong(1, task_id);
        }
        stmt.bindLong(2, entity.getProject_id());
        // Bound without a null check to match the NOT NULL NAME column, so name must be set before
        // the Task is saved.
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getStatus());
 
        Integer category_cls = entity.getCategory_cls();
        if (category_cls != null) {
            stmt.bindLong(5, category_cls);
        }
 
        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(6, root_category_key);
        }
 
        String area_ids = entity.getArea_ids();
        if (area_ids != null) {
            stmt.bindString(7, area_ids);
        }
 
        String area_type = entity.getArea_type();
        if (area_type != null) {
            stmt.bindString(8, area_type);
        }
 
        Long plan_begin_on = entity.getPlan_begin_on();
        if (plan_begin_on != null) {
            stmt.bindLong(9, plan_begin_on);
        }
 
        Long plan_end_on = entity.getPlan_end_on();
        if (plan_end_on != null) {
            stmt.bindLong(10, plan_end_on);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(11, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(12, delete_at);
        }
        // Primitive booleans are always bound, true as 1 and false as 0, so these three columns
        // never hold NULL.
        stmt.bindLong(13, entity.getNeed_update() ? 1L: 0L);
        stmt.bindLong(14, entity.getHad_update() ? 1L: 0L);
        stmt.bindLong(15, entity.getForbidden_by_user() ? 1L: 0L);
 
        Long last_sync_time = entity.getLast_sync_time();
        if (last_sync_time != null) {
            stmt.bindLong(16, last_sync_time);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, parameter for parameter, for callers that
     * hold an Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Task entity) {
        // Needed for the same reason as in the other overload: otherwise leftover bindings from
        // the previous Task would fill its null fields.
        stmt.clearBindings();
 
        Long task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindLong(1, task_id);
        }
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getStatus());
 
        Integer category_cls = entity.getCategory_cls();
        if (category_cls != null) {
            stmt.bindLong(5, category_cls);
        }
 
        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(6, root_category_key);
        }
 
        String area_ids = entity.getArea_ids();
        if (area_ids != null) {
            stmt.bindString(7, area_ids);
        }
 
        String area_type = entity.getArea_type();
        if (area_type != null) {
            stmt.bindString(8, area_type);
        }
 
        Long plan_begin_on = entity.getPlan_begin_on();
        if (plan_begin_on != null) {
            stmt.bindLong(9, plan_begin_on);
        }
 
        Long plan_end_on = entity.getPlan_end_on();
        if (plan_end_on != null) {
            stmt.bindLong(10, plan_end_on);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(11, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(12, delete_at);
        }
        stmt.bindLong(13, entity.getNeed_update() ? 1L: 0L);
        stmt.bindLong(14, entity.getHad_update() ? 1L: 0L);
        stmt.bindLong(15, entity.getForbidden_by_user() ? 1L: 0L);
 
        Long last_sync_time = entity.getLast_sync_time();
        if (last_sync_time != null) {
            stmt.bindLong(16, last_sync_time);
        }
    }

    /**
     * Reads the key from the first column of this entity's slice of the row; a NULL there gives
     * null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Task readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that NULL stays null, while NOT NULL columns,
        // including NAME and the three flags, are read directly. With offset 0, for example,
        // plan_end_on is read at index 9 and last_sync_time at index 15.
        Task entity = new Task( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // task_id
            cursor.getLong(offset + 1), // project_id
            cursor.getString(offset + 2), // name
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // category_cls
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // root_category_key
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // area_ids
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // area_type
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // plan_begin_on
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // plan_end_on
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // update_at
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // delete_at
            cursor.getShort(offset + 12) != 0, // need_update
            cursor.getShort(offset + 13) != 0, // had_update
            cursor.getShort(offset + 14) != 0, // forbidden_by_user
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // last_sync_time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Task entity, int offset) {
        // Overwrites every field of an existing Task from the row, using the same offsets and null
        // handling as the constructor path above, so the two methods must stay in step.
        entity.setTask_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject_id(cursor.getLong(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setCategory_cls(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setRoot_category_key(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArea_ids(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setArea_type(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPlan_begin_on(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setPlan_end_on(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUpdate_at(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDelete_at(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        // Any nonzero stored value becomes true; e.g. 1 gives true and 0 gives false.
        entity.setNeed_update(cursor.getShort(offset + 12) != 0);
        entity.setHad_update(cursor.getShort(offset + 13) != 0);
        entity.setForbidden_by_user(cursor.getShort(offset + 14) != 0);
        entity.setLast_sync_time(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Task entity, long rowId) {
        // rowId is the row id SQLite assigned on insert, which for an INTEGER PRIMARY KEY equals
        // _id. Writing it into the entity lets later updates and deletes through this DAO find the
        // row by key.
        entity.setTask_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Task entity) {
        // Returns null for a null entity, and otherwise the stored id, which is itself null for a
        // Task not yet inserted.
        if(entity != null) {
            return entity.getTask_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Task entity) {
        // The entity must be non-null here because it is dereferenced directly; false means the
        // Task has no id yet.
        return entity.getTask_id() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao refresh existing Task objects in place through the three-argument
        // readEntity.
        return true;
    }
    
}

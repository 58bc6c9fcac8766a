/*
 * Maps Project objects to rows of the SQLite table PROJECT through greenDAO's AbstractDao, which
 * calls the hooks defined here. Properties fixes each field's column ordinal, and every hook
 * relies on that same order. The bindValues methods write a Project into statement parameters 1 to
 * 5 (ordinal + 1), and readEntity reads columns offset + 0 to offset + 4 back.
 * updateKeyAfterInsert then copies the new row id into the entity. createTable and dropTable issue
 * the schema SQL for the same five columns.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "PROJECT".
 */
public class ProjectDao extends AbstractDao<Project, Long> {

    /**
     * Must match the table name quoted in the createTable and dropTable SQL, or lookups and schema
     * calls would target different tables.
     */
    public static final String TABLENAME = "PROJECT";

    /**
     * Properties of entity Project.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal; it must equal the cursor offset in
         * readEntity and be one less than the bind index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Declared as primitive long, so TEAM_ID is NOT NULL and is read without a null check.
         */
        public final static Property Team_id = new Property(2, long.class, "team_id", false, "TEAM_ID");
        public final static Property Update_at = new Property(3, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(4, Long.class, "delete_at", false, "DELETE_AT");
    }


    public ProjectDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * This overload also hands the session to AbstractDao.
     */
    public ProjectDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts CREATE TABLE IF NOT EXISTS "PROJECT", so calling it
        // on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROJECT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 2: team_id
                "\"UPDATE_AT\" INTEGER," + // 3: update_at
                "\"DELETE_AT\" INTEGER);"); // 4: delete_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Project entity) {
        // The statement is reused across rows, so bindings are cleared first; a nullable field
        // that is skipped below is then bound as NULL rather than keeping the previous row's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns the INTEGER PRIMARY KEY itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // NAME is declared NOT NULL, so the entity must carry a name before insert.
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getTeam_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(4, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(5, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Project entity) {
        // Same binding as the DatabaseStatement overload above; the two must be kept identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
        stmt.bindLong(3, entity.getTeam_id());
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(4, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(5, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Project readEntity(Cursor cursor, int offset) {
        // Constructor arguments must follow column order; name and team_id skip the null check
        // because their columns are NOT NULL.
        Project entity = new Project(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // team_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // update_at
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // delete_at
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Project entity, int offset) {
        // Refreshes an existing instance in place rather than allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setTeam_id(cursor.getLong(offset + 2));
        entity.setUpdate_at(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDelete_at(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Project entity, long rowId) {
        // For example, inserting a Project with a null id that SQLite stores as row 7 sets the
        // entity's id to 7 and returns 7 as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Project entity) {
        // A null entity yields a null key here, while hasKey below reads the id without checking
        // the entity for null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Project entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on Project rows.
        return true;
    }
    
}

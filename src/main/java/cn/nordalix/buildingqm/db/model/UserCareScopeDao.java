/*
 * Maps UserCareScope objects to rows of the USER_CARE_SCOPE SQLite table for greenDAO's
 * AbstractDao, which calls the methods here. createTable and dropTable manage the schema.
 * bindValues copies an entity's eleven fields into an insert or update statement, and the
 * readEntity methods copy a cursor row back into an entity. The Properties ordinals, the CREATE
 * TABLE column list, the cursor offsets and the bind indices (ordinal plus one) all share one
 * column order, so a column added or moved must change in all four places. The key is the nullable
 * Long id, which is set from the SQLite row id after an insert.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "USER_CARE_SCOPE".
*/
public class UserCareScopeDao extends AbstractDao<UserCareScope, Long> {

    /**
     * Must match the table name written into the CREATE TABLE and DROP TABLE statements below.
     */
    public static final String TABLENAME = "USER_CARE_SCOPE";

    /**
     * Properties of entity UserCareScope, with their column names.
     */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, property name, primary-key flag and column
         * name; the ordinal equals the column's position in the table and its cursor offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Team_id = new Property(1, Long.class, "team_id", false, "TEAM_ID");
        public final static Property Project_id = new Property(2, Long.class, "project_id", false, "PROJECT_ID");
        public final static Property User_id = new Property(3, Long.class, "user_id", false, "USER_ID");
        /**
         * Declared as Integer, so it is read with getInt but bound with bindLong, which widens the
         * value without loss.
         */
        public final static Property Category_cls = new Property(4, Integer.class, "category_cls", false, "CATEGORY_CLS");
        public final static Property Area_ids = new Property(5, String.class, "area_ids", false, "AREA_IDS");
        public final static Property Area_path_and_ids = new Property(6, String.class, "area_path_and_ids", false, "AREA_PATH_AND_IDS");
        public final static Property Category_keys = new Property(7, String.class, "category_keys", false, "CATEGORY_KEYS");
        public final static Property Category_path_and_keys = new Property(8, String.class, "category_path_and_keys", false, "CATEGORY_PATH_AND_KEYS");
        public final static Property Update_at = new Property(9, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(10, Long.class, "delete_at", false, "DELETE_AT");
    }


    public UserCareScopeDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form lets greenDAO link this DAO to a DaoSession; the single-argument form only
     * needs the config.
     */
    public UserCareScopeDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS "USER_CARE_SCOPE"
        // (", so a second call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_CARE_SCOPE\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEAM_ID\" INTEGER," + // 1: team_id
                "\"PROJECT_ID\" INTEGER," + // 2: project_id
                "\"USER_ID\" INTEGER," + // 3: user_id
                "\"CATEGORY_CLS\" INTEGER," + // 4: category_cls
                "\"AREA_IDS\" TEXT," + // 5: area_ids
                "\"AREA_PATH_AND_IDS\" TEXT," + // 6: area_path_and_ids
                "\"CATEGORY_KEYS\" TEXT," + // 7: category_keys
                "\"CATEGORY_PATH_AND_KEYS\" TEXT," + // 8: category_path_and_keys
                "\"UPDATE_AT\" INTEGER," + // 9: update_at
                "\"DELETE_AT\" INTEGER);"); // 10: delete_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_CARE_SCOPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserCareScope entity) {
        // Clearing comes first because null fields are skipped below; without it a reused
        // statement would keep the previous entity's value in that slot instead of writing SQL
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indices are 1-based: column ordinal 0 (id) goes to index 1, so a null id is
            // left unbound and SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }
 
        Long team_id = entity.getTeam_id();
        if (team_id != null) {
            stmt.bindLong(2, team_id);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(3, project_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(4, user_id);
        }
 
        Integer category_cls = entity.getCategory_cls();
        if (category_cls != null) {
            // Ordinal 4 maps to index 5; the Integer is widened to long for the bind.
            stmt.bindLong(5, category_cls);
        }
 
        String area_ids = entity.getArea_ids();
        if (area_ids != null) {
            stmt.bindString(6, area_ids);
        }
 
        String area_path_and_ids = entity.getArea_path_and_ids();
        if (area_path_and_ids != null) {
            stmt.bindString(7, area_path_and_ids);
        }
 
        String category_keys = entity.getCategory_keys();
        if (category_keys != null) {
            stmt.bindString(8, category_keys);
        }
 
        String category_path_and_keys = entity.getCategory_path_and_keys();
        if (category_path_and_keys != null) {
            stmt.bindString(9, category_path_and_keys);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(10, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(11, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserCareScope entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two must stay in step, index for index.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long team_id = entity.getTeam_id();
        if (team_id != null) {
            stmt.bindLong(2, team_id);
        }
 
        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(3, project_id);
        }
 
        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(4, user_id);
        }
 
        Integer category_cls = entity.getCategory_cls();
        if (category_cls != null) {
            stmt.bindLong(5, category_cls);
        }
 
        String area_ids = entity.getArea_ids();
        if (area_ids != null) {
            stmt.bindString(6, area_ids);
        }
 
        String area_path_and_ids = entity.getArea_path_and_ids();
        if (area_path_and_ids != null) {
            stmt.bindString(7, area_path_and_ids);
        }
 
        String category_keys = entity.getCategory_keys();
        if (category_keys != null) {
            stmt.bindString(8, category_keys);
        }
 
        String category_path_and_keys = entity.getCategory_path_and_keys();
        if (category_path_and_keys != null) {
            stmt.bindString(9, category_path_and_keys);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(10, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(11, delete_at);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, returning null when the id column holds
        // SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserCareScope readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row; offset is where this table's first column sits in the
        // cursor, so with offset 3 the team_id comes from column 4.
        UserCareScope entity = new UserCareScope(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // team_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // project_id
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // user_id
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // category_cls
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // area_ids
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // area_path_and_ids
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // category_keys
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // category_path_and_keys
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // update_at
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // delete_at
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserCareScope entity, int offset) {
        // Overwrites every field of an existing entity from the row, including setting fields to
        // null where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeam_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProject_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCategory_cls(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setArea_ids(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArea_path_and_ids(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCategory_keys(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCategory_path_and_keys(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUpdate_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDelete_at(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UserCareScope entity, long rowId) {
        // Because "_id" is declared INTEGER PRIMARY KEY, it is the SQLite row id, so the rowId
        // returned by the insert is the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UserCareScope entity) {
        // A null entity yields a null key instead of a lookup.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserCareScope entity) {
        // Unlike getKey, this calls getId directly on the entity; it is true only once an id has
        // been set or assigned by insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type can be updated in place, for
        // example by the readEntity overload that fills an existing object.
        return true;
    }
    
}

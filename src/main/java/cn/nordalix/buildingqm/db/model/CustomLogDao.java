/*
 * Maps CustomLog objects to rows of the CUSTOM_LOG SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable manage the table. The two bindValues overloads write an entity's
 * fields to statement parameters, and readKey and the readEntity overloads rebuild entities from
 * cursor rows, all using the same ordinal-to-position mapping. The numeric _id column is SQLite's
 * rowid alias, so an entity inserted without an id receives one from the database, and
 * updateKeyAfterInsert copies it back. The boolean sync flag is stored as the integer 1 or 0.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "CUSTOM_LOG".
*/
public class CustomLogDao extends AbstractDao<CustomLog, Long> {

    public static final String TABLENAME = "CUSTOM_LOG";

    /**
     * Properties of entity CustomLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id is declared INTEGER PRIMARY KEY in createTable, which makes it the rowid alias, so
         * an insert that leaves it NULL gets a generated id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property App_version = new Property(1, String.class, "app_version", false, "APP_VERSION");
        public final static Property System_version = new Property(2, String.class, "system_version", false, "SYSTEM_VERSION");
        public final static Property Primary_key = new Property(3, String.class, "primary_key", false, "PRIMARY_KEY");
        public final static Property Secondary_key = new Property(4, String.class, "secondary_key", false, "SECONDARY_KEY");
        public final static Property Detail = new Property(5, String.class, "detail", false, "DETAIL");
        public final static Property Create_at = new Property(6, Long.class, "create_at", false, "CREATE_AT");
        public final static Property Path = new Property(7, String.class, "path", false, "PATH");
        /**
         * A primitive boolean kept in an INTEGER column; bindValues writes 1 or 0.
         */
        public final static Property Sync_flag = new Property(8, boolean.class, "sync_flag", false, "SYNC_FLAG");
    }


    public CustomLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CustomLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from _id, only APP_VERSION, SYSTEM_VERSION, PRIMARY_KEY, SECONDARY_KEY and
        // SYNC_FLAG are NOT NULL; DETAIL, CREATE_AT and PATH may hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CUSTOM_LOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"APP_VERSION\" TEXT NOT NULL ," + // 1: app_version
                "\"SYSTEM_VERSION\" TEXT NOT NULL ," + // 2: system_version
                "\"PRIMARY_KEY\" TEXT NOT NULL ," + // 3: primary_key
                "\"SECONDARY_KEY\" TEXT NOT NULL ," + // 4: secondary_key
                "\"DETAIL\" TEXT," + // 5: detail
                "\"CREATE_AT\" INTEGER," + // 6: create_at
                "\"PATH\" TEXT," + // 7: path
                "\"SYNC_FLAG\" INTEGER NOT NULL );"); // 8: sync_flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CUSTOM_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CustomLog entity) {
        // Resets every parameter to NULL, so the fields skipped below when null do not keep the
        // previous entity's values on a reused statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite choose the row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These four fields are bound without null checks because their columns are NOT NULL, so
        // the caller must set all of them.
        stmt.bindString(2, entity.getApp_version());
        stmt.bindString(3, entity.getSystem_version());
        stmt.bindString(4, entity.getPrimary_key());
        stmt.bindString(5, entity.getSecondary_key());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(7, create_at);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        // true becomes 1 and false becomes 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(9, entity.getSync_flag() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CustomLog entity) {
        // Mirrors the DatabaseStatement overload for a plain Android SQLiteStatement; the two must
        // stay in step when columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getApp_version());
        stmt.bindString(3, entity.getSystem_version());
        stmt.bindString(4, entity.getPrimary_key());
        stmt.bindString(5, entity.getSecondary_key());
 
        String detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(6, detail);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(7, create_at);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(8, path);
        }
        stmt.bindLong(9, entity.getSync_flag() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at position 0, and a NULL there reads as a null id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CustomLog readEntity(Cursor cursor, int offset) {
        // The NOT NULL text columns are read without isNull. SYNC_FLAG is read as a short and
        // compared with 0, so a stored 1 gives true and 0 gives false.
        CustomLog entity = new CustomLog( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // app_version
            cursor.getString(offset + 2), // system_version
            cursor.getString(offset + 3), // primary_key
            cursor.getString(offset + 4), // secondary_key
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // detail
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // create_at
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // path
            cursor.getShort(offset + 8) != 0 // sync_flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CustomLog entity, int offset) {
        // Overwrites every field of an existing instance from the row, using the same null
        // handling as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setApp_version(cursor.getString(offset + 1));
        entity.setSystem_version(cursor.getString(offset + 2));
        entity.setPrimary_key(cursor.getString(offset + 3));
        entity.setSecondary_key(cursor.getString(offset + 4));
        entity.setDetail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCreate_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setPath(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSync_flag(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CustomLog entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, because _id is that row id; a row
        // that receives id 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CustomLog entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CustomLog entity) {
        // Requires a non-null entity. Returns true once an id has been set by the caller or
        // assigned by an insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps FileDeleteLog objects to rows of a three-column SQLite table whose text primary key is the
 * md5 value, next to a path and a numeric create_at. greenDAO calls bindValues to write an entity
 * into a prepared statement, readEntity and readKey to build or refill one from a cursor row, and
 * the key methods to obtain the identity-scope key. Column order is kept the same across
 * Properties, the CREATE TABLE text, bind indexes 1 to 3 and cursor offsets 0 to 2.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "FILE_DELETE_LOG".
*/
public class FileDeleteLogDao extends AbstractDao<FileDeleteLog, String> {

    public static final String TABLENAME = "FILE_DELETE_LOG";

    /**
     * Properties of entity FileDeleteLog.
     */
    public static class Properties {
        /**
         * Md5 is the single key property, as the fourth argument true marks it.
         */
        public final static Property Md5 = new Property(0, String.class, "md5", true, "MD5");
        public final static Property Path = new Property(1, String.class, "path", false, "PATH");
        public final static Property Create_at = new Property(2, Long.class, "create_at", false, "CREATE_AT");
    }


    public FileDeleteLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public FileDeleteLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set, an existing table and its rows are left untouched; without it,
        // creating over an existing table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_DELETE_LOG\" (" + //
                "\"MD5\" TEXT PRIMARY KEY NOT NULL ," + // 0: md5
                "\"PATH\" TEXT," + // 1: path
                "\"CREATE_AT\" INTEGER);"); // 2: create_at
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_DELETE_LOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileDeleteLog entity) {
        // Clearing first matters because statements are reused. A field that is null on this
        // entity leaves its parameter NULL rather than the value bound for the previous entity.
        // Example: insert one entity with path "a", then one with a null path, and the second row
        // stores NULL.
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            // A null md5 leaves parameter 1 NULL, which the PRIMARY KEY NOT NULL column rejects on
            // insert.
            stmt.bindString(1, md5);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(3, create_at.longValue());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileDeleteLog entity) {
        stmt.clearBindings();
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(2, path);
        }
 
        Long create_at = entity.getCreate_at();
        if (create_at != null) {
            stmt.bindLong(3, create_at);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public FileDeleteLog readEntity(Cursor cursor, int offset) {
        FileDeleteLog entity = new FileDeleteLog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // md5
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // path
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // create_at
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileDeleteLog entity, int offset) {
        // Refills all three fields of an existing object in place; a NULL column becomes a null
        // field.
        entity.setMd5(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreate_at(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /**
     * The key is the entity's own md5 rather than the SQLite rowid, so rowId is ignored and the
     * entity is left unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(FileDeleteLog entity, long rowId) {
        return entity.getMd5();
    }
    
    @Override
    public String getKey(FileDeleteLog entity) {
        if(entity != null) {
            return entity.getMd5();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileDeleteLog entity) {
        return entity.getMd5() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

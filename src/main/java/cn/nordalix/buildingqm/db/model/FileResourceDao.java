/*
 * Maps FileResource objects to the four-column FILE_RESOURCE table for greenDAO, with the MD5 text
 * as primary key. AbstractDao uses createTable and dropTable for schema setup, bindValues to write
 * an entity through a reused statement, and readKey or readEntity to rebuild objects from cursor
 * rows. All of them share the column order MD5, URL, PATH, RESOURCE_TYPE. That order is the
 * Property ordinal order 0 to 3 and the bind parameter order 1 to 4.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class FileResourceDao extends AbstractDao<FileResource, String> {
    public static final String TABLENAME = "FILE_RESOURCE";

    /**
     * The properties are declared out of order, but only the ordinal counts. Url is column 1 and
     * Path is column 2, matching createTable and the offsets readEntity uses.
     */
    public static class Properties {
        public static final Property Md5 = new Property(0, String.class, "md5", true, "MD5");
        public static final Property Path = new Property(2, String.class, "path", false, "PATH");
        public static final Property ResourceType = new Property(3, Integer.class, "resourceType", false, "RESOURCE_TYPE");
        public static final Property Url = new Property(1, String.class, "url", false, "URL");
    }

    public FileResourceDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public FileResourceDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // A row needs a unique, non-null MD5. URL, PATH and RESOURCE_TYPE may be NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"FILE_RESOURCE\" (" + "\"MD5\" TEXT PRIMARY KEY NOT NULL ," + "\"URL\" TEXT," + "\"PATH\" TEXT," + "\"RESOURCE_TYPE\" INTEGER);");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_RESOURCE\"");
    }

    /**
     * clearBindings comes first so that values from the previously bound entity do not stay in
     * parameters whose field is now null. Skipped nulls are written as SQL NULL, and a null md5
     * fails the NOT NULL key.
     */
    protected final void bindValues(DatabaseStatement stmt, FileResource entity) {
        stmt.clearBindings();
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        Integer resourceType = entity.getResourceType();
        if (resourceType != null) {
            // Bound as a long because no int binder exists. It is read back with getInt.
            stmt.bindLong(4, resourceType.intValue());
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does, since AbstractDao may write
     * through either statement type.
     */
    protected final void bindValues(SQLiteStatement stmt, FileResource entity) {
        stmt.clearBindings();
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        Integer resourceType = entity.getResourceType();
        if (resourceType != null) {
            stmt.bindLong(4, resourceType.intValue());
        }
    }

    /**
     * Reads just the key, from column offset+0. NULL gives a null key.
     */
    public String readKey(Cursor cursor, int offset) {
        String key;
        if (cursor.isNull(offset + 0)) {
            key = null;
        } else {
            key = cursor.getString(offset + 0);
        }
        return key;
    }

    /**
     * Reads columns offset to offset+3. With offset 0, RESOURCE_TYPE is column 3; with offset 2,
     * it is column 5. NULL columns become null fields.
     */
    public FileResource readEntity(Cursor cursor, int offset) {
        String md5;
        String url;
        String path;
        Integer resourceType;
        if (cursor.isNull(offset + 0)) {
            md5 = null;
        } else {
            md5 = cursor.getString(offset + 0);
        }
        if (cursor.isNull(offset + 1)) {
            url = null;
        } else {
            url = cursor.getString(offset + 1);
        }
        if (cursor.isNull(offset + 2)) {
            path = null;
        } else {
            path = cursor.getString(offset + 2);
        }
        if (cursor.isNull(offset + 3)) {
            resourceType = null;
        } else {
            resourceType = Integer.valueOf(cursor.getInt(offset + 3));
        }
        return new FileResource(md5, url, path, resourceType);
    }

    /**
     * Overwrites every field of an existing instance from the same columns as the two-argument
     * readEntity, including setting fields to null.
     */
    public void readEntity(Cursor cursor, FileResource entity, int offset) {
        String md5;
        String url;
        String path;
        Integer resourceType;
        if (cursor.isNull(offset + 0)) {
            md5 = null;
        } else {
            md5 = cursor.getString(offset + 0);
        }
        entity.setMd5(md5);
        if (cursor.isNull(offset + 1)) {
            url = null;
        } else {
            url = cursor.getString(offset + 1);
        }
        entity.setUrl(url);
        if (cursor.isNull(offset + 2)) {
            path = null;
        } else {
            path = cursor.getString(offset + 2);
        }
        entity.setPath(path);
        if (cursor.isNull(offset + 3)) {
            resourceType = null;
        } else {
            resourceType = Integer.valueOf(cursor.getInt(offset + 3));
        }
        entity.setResourceType(resourceType);
    }

    /**
     * The key is the MD5 text, so the SQLite rowid is ignored.
     */
    protected final String updateKeyAfterInsert(FileResource entity, long rowId) {
        return entity.getMd5();
    }

    public String getKey(FileResource entity) {
        return entity != null ? entity.getMd5() : null;
    }

    /**
     * Dereferences entity, so a null argument throws, whereas getKey returns null for it.
     */
    public boolean hasKey(FileResource entity) {
        return entity.getMd5() != null;
    }

    /**
     * Returning true allows the setter-based readEntity to refresh cached instances.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

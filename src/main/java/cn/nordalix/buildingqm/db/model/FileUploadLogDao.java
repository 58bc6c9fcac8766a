/*
 * Maps FileUploadLog objects to the six-column FILE_UPLOAD_LOG table for greenDAO, keyed by the
 * text MD5 column. Schema setup goes through createTable and dropTable. Writes go through
 * bindValues on a reused statement, and reads go through readKey and readEntity on cursor rows.
 * Every step depends on the column order MD5, URL, PATH, PARAM1, PARAM2, MSG. That order equals
 * the Property ordinals 0 to 5, the bind parameters 1 to 6 and the cursor columns offset+0 to
 * offset+5, so a schema change must update all of them at once.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class FileUploadLogDao extends AbstractDao<FileUploadLog, String> {
    public static final String TABLENAME = "FILE_UPLOAD_LOG";

    /**
     * The declaration order here is irrelevant; the ordinals are what matter. For example, Msg has
     * ordinal 5 and so must stay the last column in createTable and in readEntity.
     */
    public static class Properties {
        public static final Property Md5 = new Property(0, String.class, "md5", true, "MD5");
        public static final Property Msg = new Property(5, String.class, "msg", false, "MSG");
        public static final Property Param1 = new Property(3, Long.class, "param1", false, "PARAM1");
        public static final Property Param2 = new Property(4, Long.class, "param2", false, "PARAM2");
        public static final Property Path = new Property(2, String.class, "path", false, "PATH");
        public static final Property Url = new Property(1, String.class, "url", false, "URL");
    }

    public FileUploadLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public FileUploadLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // MD5 is a non-null, unique TEXT key. PARAM1 and PARAM2 are INTEGER columns holding the
        // Long fields, and all columns other than MD5 may be NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"FILE_UPLOAD_LOG\" (" + "\"MD5\" TEXT PRIMARY KEY NOT NULL ," + "\"URL\" TEXT," + "\"PATH\" TEXT," + "\"PARAM1\" INTEGER," + "\"PARAM2\" INTEGER," + "\"MSG\" TEXT);");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails with an SQL error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_UPLOAD_LOG\"");
    }

    /**
     * clearBindings first, because a reused statement would otherwise keep the previous entity's
     * value in any parameter whose field is now null. Null fields are left unbound and stored as
     * SQL NULL. A null md5 therefore violates the NOT NULL primary key.
     */
    protected final void bindValues(DatabaseStatement stmt, FileUploadLog entity) {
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
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(4, param1.longValue());
        }
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(5, param2.longValue());
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(6, msg);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload, since AbstractDao may write through
     * either statement type.
     */
    protected final void bindValues(SQLiteStatement stmt, FileUploadLog entity) {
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
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(4, param1.longValue());
        }
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(5, param2.longValue());
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(6, msg);
        }
    }

    /**
     * Returns only the MD5 from column offset+0, or null if that column is NULL.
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
     * Builds a new entity from columns offset to offset+5. With offset 0, PARAM2 is column 4; with
     * offset 3, it is column 7. Each isNull check turns SQL NULL into a Java null rather than 0.
     */
    public FileUploadLog readEntity(Cursor cursor, int offset) {
        String md5;
        String url;
        String path;
        String msg;
        Long param1;
        Long param2;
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
            param1 = null;
        } else {
            param1 = Long.valueOf(cursor.getLong(offset + 3));
        }
        if (cursor.isNull(offset + 4)) {
            param2 = null;
        } else {
            param2 = Long.valueOf(cursor.getLong(offset + 4));
        }
        // The condition is inverted compared with the other columns, but the effect is the same:
        // NULL gives null.
        if (!cursor.isNull(offset + 5)) {
            msg = cursor.getString(offset + 5);
        } else {
            msg = null;
        }
        // Arguments are passed in column order, which is the constructor's parameter order.
        return new FileUploadLog(md5, url, path, param1, param2, msg);
    }

    /**
     * Refills an existing instance through its setters from the same six columns, overwriting each
     * field and setting it to null where the column is NULL.
     */
    public void readEntity(Cursor cursor, FileUploadLog entity, int offset) {
        String md5;
        String url;
        String path;
        Long param1;
        Long param2;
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
            param1 = null;
        } else {
            param1 = Long.valueOf(cursor.getLong(offset + 3));
        }
        entity.setParam1(param1);
        if (cursor.isNull(offset + 4)) {
            param2 = null;
        } else {
            param2 = Long.valueOf(cursor.getLong(offset + 4));
        }
        entity.setParam2(param2);
        String msg = null;
        if (!cursor.isNull(offset + 5)) {
            msg = cursor.getString(offset + 5);
        }
        entity.setMsg(msg);
    }

    /**
     * The key is the MD5 text, so the rowid SQLite assigned is ignored and the entity's own key is
     * returned.
     */
    protected final String updateKeyAfterInsert(FileUploadLog entity, long rowId) {
        return entity.getMd5();
    }

    /**
     * Returns null for a null entity.
     */
    public String getKey(FileUploadLog entity) {
        return entity != null ? entity.getMd5() : null;
    }

    /**
     * Dereferences entity, so a null argument throws NullPointerException, unlike getKey.
     */
    public boolean hasKey(FileUploadLog entity) {
        return entity.getMd5() != null;
    }

    /**
     * Returning true lets AbstractDao refresh instances in place through the setter-based
     * readEntity.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

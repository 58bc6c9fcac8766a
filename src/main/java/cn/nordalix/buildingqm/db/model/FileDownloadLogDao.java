/*
 * Maps FileDownloadLog objects to rows of the FILE_DOWNLOAD_LOG SQLite table for greenDAO, keyed
 * by the text MD5 column. AbstractDao calls createTable and dropTable during schema setup,
 * bindValues when it writes an entity through a prepared statement, and readKey or readEntity when
 * it turns cursor rows back into objects. All of these rely on one shared column order: Property
 * ordinal i, CREATE TABLE position i, bind parameter i+1 and cursor column offset+i all refer to
 * the same field. Adding or moving a column therefore means changing every one of them together.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class FileDownloadLogDao extends AbstractDao<FileDownloadLog, String> {
    public static final String TABLENAME = "FILE_DOWNLOAD_LOG";

    /**
     * Column descriptors used when building queries. Each ordinal must equal the column's position
     * in createTable, because readEntity reads column offset+ordinal. Md5 is the only one flagged
     * as primary key.
     */
    public static class Properties {
        public static final Property Md5 = new Property(0, String.class, "md5", true, "MD5");
        public static final Property Url1 = new Property(1, String.class, "url1", false, "URL1");
        public static final Property Url2 = new Property(2, String.class, "url2", false, "URL2");
        public static final Property Url3 = new Property(3, String.class, "url3", false, "URL3");
        public static final Property Path = new Property(4, String.class, "path", false, "PATH");
        public static final Property Param1 = new Property(5, Long.class, "param1", false, "PARAM1");
        public static final Property Param2 = new Property(6, Long.class, "param2", false, "PARAM2");
        public static final Property Resource_type = new Property(7, Integer.class, "resource_type", false, "RESOURCE_TYPE");
        public static final Property Extension = new Property(8, Integer.class, "extension", false, "EXTENSION");
        public static final Property Msg = new Property(9, String.class, "msg", false, "MSG");
    }

    public FileDownloadLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public FileDownloadLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // ifNotExists lets schema setup run against a database that may already hold the table
        // without failing. MD5 is TEXT PRIMARY KEY NOT NULL, so two rows cannot share an MD5 and a
        // row without one is rejected. The other nine columns accept NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"FILE_DOWNLOAD_LOG\" (" + "\"MD5\" TEXT PRIMARY KEY NOT NULL ," + "\"URL1\" TEXT," + "\"URL2\" TEXT," + "\"URL3\" TEXT," + "\"PATH\" TEXT," + "\"PARAM1\" INTEGER," + "\"PARAM2\" INTEGER," + "\"RESOURCE_TYPE\" INTEGER," + "\"EXTENSION\" INTEGER," + "\"MSG\" TEXT);");
    }

    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error instead of
        // doing nothing.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_DOWNLOAD_LOG\"");
    }

    /**
     * Fills statement parameters 1 to 10 in column order. clearBindings must come first because
     * statements are reused: without it, a field that is null now would keep the value bound for
     * the previous entity. Null fields are skipped and so are written as SQL NULL. A null md5
     * therefore hits the NOT NULL key constraint and the write fails.
     */
    protected final void bindValues(DatabaseStatement stmt, FileDownloadLog entity) {
        stmt.clearBindings();
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
        String url1 = entity.getUrl1();
        if (url1 != null) {
            stmt.bindString(2, url1);
        }
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(3, url2);
        }
        String url3 = entity.getUrl3();
        if (url3 != null) {
            stmt.bindString(4, url3);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(6, param1.longValue());
        }
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(7, param2.longValue());
        }
        Integer resource_type = entity.getResource_type();
        if (resource_type != null) {
            // The Integer is widened to long because the statement interfaces offer bindLong but
            // no int binder. readEntity narrows it back with getInt.
            stmt.bindLong(8, resource_type.intValue());
        }
        Integer extension = entity.getExtension();
        if (extension != null) {
            stmt.bindLong(9, extension.intValue());
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(10, msg);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, used for raw Android statements. Both
     * overloads must stay identical, or rows written through one path would differ from rows
     * written through the other.
     */
    protected final void bindValues(SQLiteStatement stmt, FileDownloadLog entity) {
        stmt.clearBindings();
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(1, md5);
        }
        String url1 = entity.getUrl1();
        if (url1 != null) {
            stmt.bindString(2, url1);
        }
        String url2 = entity.getUrl2();
        if (url2 != null) {
            stmt.bindString(3, url2);
        }
        String url3 = entity.getUrl3();
        if (url3 != null) {
            stmt.bindString(4, url3);
        }
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }
        Long param1 = entity.getParam1();
        if (param1 != null) {
            stmt.bindLong(6, param1.longValue());
        }
        Long param2 = entity.getParam2();
        if (param2 != null) {
            stmt.bindLong(7, param2.longValue());
        }
        Integer resource_type = entity.getResource_type();
        if (resource_type != null) {
            stmt.bindLong(8, resource_type.intValue());
        }
        Integer extension = entity.getExtension();
        if (extension != null) {
            stmt.bindLong(9, extension.intValue());
        }
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(10, msg);
        }
    }

    /**
     * Reads only the primary key, from column offset+0, so AbstractDao can identify a row without
     * building the whole object. A NULL column yields a null key.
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
     * Builds a new entity from columns offset to offset+9. The offset allows the row to hold other
     * columns first: with offset 0, MSG comes from column 9, while with offset 4 it comes from
     * column 13. Each column is tested with isNull so that a SQL NULL becomes a Java null rather
     * than 0.
     */
    public FileDownloadLog readEntity(Cursor cursor, int offset) {
        String md5;
        String url1;
        String url2;
        String url3;
        String path;
        Long param1;
        Long param2;
        Integer resourceType;
        Integer extension;
        if (cursor.isNull(offset + 0)) {
            md5 = null;
        } else {
            md5 = cursor.getString(offset + 0);
        }
        if (cursor.isNull(offset + 1)) {
            url1 = null;
        } else {
            url1 = cursor.getString(offset + 1);
        }
        if (cursor.isNull(offset + 2)) {
            url2 = null;
        } else {
            url2 = cursor.getString(offset + 2);
        }
        if (cursor.isNull(offset + 3)) {
            url3 = null;
        } else {
            url3 = cursor.getString(offset + 3);
        }
        if (cursor.isNull(offset + 4)) {
            path = null;
        } else {
            path = cursor.getString(offset + 4);
        }
        if (cursor.isNull(offset + 5)) {
            param1 = null;
        } else {
            param1 = Long.valueOf(cursor.getLong(offset + 5));
        }
        if (cursor.isNull(offset + 6)) {
            param2 = null;
        } else {
            param2 = Long.valueOf(cursor.getLong(offset + 6));
        }
        if (cursor.isNull(offset + 7)) {
            resourceType = null;
        } else {
            resourceType = Integer.valueOf(cursor.getInt(offset + 7));
        }
        if (cursor.isNull(offset + 8)) {
            extension = null;
        } else {
            extension = Integer.valueOf(cursor.getInt(offset + 8));
        }
        // MSG is read inline in the constructor call. The arguments follow the constructor's
        // order, which matches the column order.
        return new FileDownloadLog(md5, url1, url2, url3, path, param1, param2, resourceType, extension, !cursor.isNull(offset + 9) ? cursor.getString(offset + 9) : null);
    }

    /**
     * Refills an existing instance through its setters instead of creating one, reading the same
     * columns as the two-argument readEntity. Every field is overwritten, and a NULL column sets
     * its field to null.
     */
    public void readEntity(Cursor cursor, FileDownloadLog entity, int offset) {
        String md5;
        String url1;
        String url2;
        String url3;
        String path;
        Long param1;
        Long param2;
        Integer resourceType;
        Integer extension;
        if (cursor.isNull(offset + 0)) {
            md5 = null;
        } else {
            md5 = cursor.getString(offset + 0);
        }
        entity.setMd5(md5);
        if (cursor.isNull(offset + 1)) {
            url1 = null;
        } else {
            url1 = cursor.getString(offset + 1);
        }
        entity.setUrl1(url1);
        if (cursor.isNull(offset + 2)) {
            url2 = null;
        } else {
            url2 = cursor.getString(offset + 2);
        }
        entity.setUrl2(url2);
        if (cursor.isNull(offset + 3)) {
            url3 = null;
        } else {
            url3 = cursor.getString(offset + 3);
        }
        entity.setUrl3(url3);
        if (cursor.isNull(offset + 4)) {
            path = null;
        } else {
            path = cursor.getString(offset + 4);
        }
        entity.setPath(path);
        if (cursor.isNull(offset + 5)) {
            param1 = null;
        } else {
            param1 = Long.valueOf(cursor.getLong(offset + 5));
        }
        entity.setParam1(param1);
        if (cursor.isNull(offset + 6)) {
            param2 = null;
        } else {
            param2 = Long.valueOf(cursor.getLong(offset + 6));
        }
        entity.setParam2(param2);
        if (cursor.isNull(offset + 7)) {
            resourceType = null;
        } else {
            resourceType = Integer.valueOf(cursor.getInt(offset + 7));
        }
        entity.setResource_type(resourceType);
        if (cursor.isNull(offset + 8)) {
            extension = null;
        } else {
            extension = Integer.valueOf(cursor.getInt(offset + 8));
        }
        entity.setExtension(extension);
        String msg = null;
        if (!cursor.isNull(offset + 9)) {
            msg = cursor.getString(offset + 9);
        }
        entity.setMsg(msg);
    }

    /**
     * The key is the MD5 text, not the SQLite rowid, so rowId is ignored and the key the entity
     * already carried is returned.
     */
    protected final String updateKeyAfterInsert(FileDownloadLog entity, long rowId) {
        return entity.getMd5();
    }

    /**
     * Accepts a null entity and returns null for it.
     */
    public String getKey(FileDownloadLog entity) {
        return entity != null ? entity.getMd5() : null;
    }

    /**
     * Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
     */
    public boolean hasKey(FileDownloadLog entity) {
        return entity.getMd5() != null;
    }

    /**
     * Returning true tells AbstractDao that instances may be refreshed in place, which the
     * setter-based readEntity makes possible.
     */
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

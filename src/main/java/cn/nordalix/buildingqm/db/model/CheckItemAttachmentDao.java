/*
 * Maps CheckItemAttachment objects to rows of CHECK_ITEM_ATTACHMENT through greenDAO's
 * AbstractDao, keyed by a Long id stored in the _id column. The schema methods create and drop the
 * table together with an index on ITEM_KEY. bindValues writes the ten fields to statement
 * parameters 1 to 10 and the read methods take them back from cursor offsets 0 to 9, so the
 * Properties ordinals, CREATE column order, bind indexes and offsets must stay aligned. When an
 * entity is inserted with a null id, SQLite assigns the row id and updateKeyAfterInsert copies it
 * back into the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CHECK_ITEM_ATTACHMENT".
 */
public class CheckItemAttachmentDao extends AbstractDao<CheckItemAttachment, Long> {

    public static final String TABLENAME = "CHECK_ITEM_ATTACHMENT";

    /**
     * Properties of entity CheckItemAttachment.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property; its column is named _id rather than ID, matching the INTEGER
         * PRIMARY KEY in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * All properties use nullable types and no column is NOT NULL, so every field is
         * null-checked in bindValues and readEntity.
         */
        public final static Property Team_id = new Property(1, Long.class, "team_id", false, "TEAM_ID");
        public final static Property Root_category_key = new Property(2, String.class, "root_category_key", false, "ROOT_CATEGORY_KEY");
        public final static Property Item_key = new Property(3, String.class, "item_key", false, "ITEM_KEY");
        public final static Property Item_type = new Property(4, Integer.class, "item_type", false, "ITEM_TYPE");
        public final static Property Typ = new Property(5, Integer.class, "typ", false, "TYP");
        public final static Property File_uuid = new Property(6, String.class, "file_uuid", false, "FILE_UUID");
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property Update_at = new Property(8, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(9, Long.class, "delete_at", false, "DELETE_AT");
    }


    public CheckItemAttachmentDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Unlike CategoryDao, the session is not kept in a field, and no attachEntity override hands
     * it to entities.
     */
    public CheckItemAttachmentDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The IF NOT EXISTS prefix also applies to the ITEM_KEY index, so repeated calls with true
        // leave both the table and the index in place.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the column SQLite's rowid alias, so inserting a NULL id
        // makes SQLite choose the row id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHECK_ITEM_ATTACHMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEAM_ID\" INTEGER," + // 1: team_id
                "\"ROOT_CATEGORY_KEY\" TEXT," + // 2: root_category_key
                "\"ITEM_KEY\" TEXT," + // 3: item_key
                "\"ITEM_TYPE\" INTEGER," + // 4: item_type
                "\"TYP\" INTEGER," + // 5: typ
                "\"FILE_UUID\" TEXT," + // 6: file_uuid
                "\"DESC\" TEXT," + // 7: desc
                "\"UPDATE_AT\" INTEGER," + // 8: update_at
                "\"DELETE_AT\" INTEGER);"); // 9: delete_at
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHECK_ITEM_ATTACHMENT_ITEM_KEY" +
                " ON CHECK_ITEM_ATTACHMENT" +
                " (\"ITEM_KEY\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // In SQLite, dropping the table also removes its ITEM_KEY index; with ifExists false, a
        // missing table is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHECK_ITEM_ATTACHMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CheckItemAttachment entity) {
        // Statements are reused, so bindings are cleared first and each parameter not bound below
        // is NULL rather than a value from the previous entity.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, which on insert lets SQLite pick the row id that
        // updateKeyAfterInsert then stores.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long team_id = entity.getTeam_id();
        if (team_id != null) {
            stmt.bindLong(2, team_id);
        }

        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(3, root_category_key);
        }

        String item_key = entity.getItem_key();
        if (item_key != null) {
            stmt.bindString(4, item_key);
        }

        Integer item_type = entity.getItem_type();
        if (item_type != null) {
            stmt.bindLong(5, item_type);
        }

        Integer typ = entity.getTyp();
        if (typ != null) {
            stmt.bindLong(6, typ);
        }

        String file_uuid = entity.getFile_uuid();
        if (file_uuid != null) {
            stmt.bindString(7, file_uuid);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(9, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(10, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CheckItemAttachment entity) {
        // Same mapping as the DatabaseStatement overload above, for a raw Android SQLiteStatement;
        // the two overloads must be kept identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long team_id = entity.getTeam_id();
        if (team_id != null) {
            stmt.bindLong(2, team_id);
        }

        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(3, root_category_key);
        }

        String item_key = entity.getItem_key();
        if (item_key != null) {
            stmt.bindString(4, item_key);
        }

        Integer item_type = entity.getItem_type();
        if (item_type != null) {
            stmt.bindLong(5, item_type);
        }

        Integer typ = entity.getTyp();
        if (typ != null) {
            stmt.bindLong(6, typ);
        }

        String file_uuid = entity.getFile_uuid();
        if (file_uuid != null) {
            stmt.bindString(7, file_uuid);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(8, desc);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(9, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(10, delete_at);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0, so it is read at the offset itself; a NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public CheckItemAttachment readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; every column goes through isNull because none
        // is NOT NULL, so a NULL comes back as null rather than as 0 from getLong or getInt.
        CheckItemAttachment entity = new CheckItemAttachment( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // team_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // root_category_key
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // item_key
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // item_type
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // typ
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // file_uuid
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // update_at
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // delete_at
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CheckItemAttachment entity, int offset) {
        // Refreshes an existing entity in place, using the same offsets as the constructor path
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeam_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setRoot_category_key(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItem_key(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setItem_type(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTyp(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setFile_uuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdate_at(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDelete_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CheckItemAttachment entity, long rowId) {
        // Stores the row id SQLite used: inserting an attachment whose id is null into a table
        // whose largest _id is 7 typically yields rowId 8, which becomes its id.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(CheckItemAttachment entity) {
        // Accepts a null entity and returns null, while hasKey below requires a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CheckItemAttachment entity) {
        // False after an insert prepared with a null id until updateKeyAfterInsert has set it, and
        // true from then on.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

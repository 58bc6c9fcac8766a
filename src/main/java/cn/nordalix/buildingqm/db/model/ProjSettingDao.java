/*
 * Maps ProjSetting key/value rows to the PROJ_SETTING table for greenDAO. createTable and
 * dropTable handle the schema. The two bindValues overloads fill insert and update statements, and
 * readKey and readEntity rebuild entities from a cursor. Each column's ordinal in Properties fixes
 * its position in the table, its bind index (ordinal + 1) and its cursor offset (offset +
 * ordinal). After an insert, the assigned row id is written back into the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class ProjSettingDao extends AbstractDao<ProjSetting, Long> {

    /**
     * Must match the table name used in the create and drop SQL.
     */
    public static final String TABLENAME = "PROJ_SETTING";

    /**
     * Properties of entity ProjSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * project_id is a primitive long, so it always has a value. Key and value are Strings, but
         * their columns are NOT NULL.
         */
        public final static Property Project_id = new Property(1, long.class, "project_id", false, "PROJECT_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Updated = new Property(4, Long.class, "updated", false, "UPDATED");
        public final static Property Deleted = new Property(5, Long.class, "deleted", false, "DELETED");
    }


    public ProjSettingDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ProjSettingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // KEY and VALUE are declared TEXT NOT NULL, while UPDATED and DELETED may be null. An
        // unbound "_id" gets a fresh rowid from SQLite on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJ_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: project_id
                "\"KEY\" TEXT NOT NULL ," + // 2: key
                "\"VALUE\" TEXT NOT NULL ," + // 3: value
                "\"UPDATED\" INTEGER," + // 4: updated
                "\"DELETED\" INTEGER);"); // 5: deleted
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJ_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjSetting entity) {
        // Clearing first ensures a null updated or deleted leaves its parameter NULL, not the
        // value from a previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProject_id());
        // Key and value are bound with no null check because their columns are NOT NULL.
        stmt.bindString(3, entity.getKey());
        stmt.bindString(4, entity.getValue());

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }

        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProjSetting entity) {
        // Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement. The
        // index order must stay identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindString(3, entity.getKey());
        stmt.bindString(4, entity.getValue());

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }

        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ProjSetting readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal, for example value at offset + 3. Only id
        // and the two timestamps are NULL-checked.
        ProjSetting entity = new ProjSetting(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // project_id
                cursor.getString(offset + 2), // key
                cursor.getString(offset + 3), // value
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // updated
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // deleted
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ProjSetting entity, int offset) {
        // Refills an existing instance in place, using the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject_id(cursor.getLong(offset + 1));
        entity.setKey(cursor.getString(offset + 2));
        entity.setValue(cursor.getString(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ProjSetting entity, long rowId) {
        // Stores the SQLite row id in the entity, so an entity inserted without an id has one
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ProjSetting entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ProjSetting entity) {
        // Calls entity.getId() directly, so unlike getKey it requires a non-null entity.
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

/*
 * Maps ProjCustomSetting entities to the ten-column PROJ_CUSTOM_SETTING table through greenDAO.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity into
 * an insert or update statement, and readKey and the two readEntity methods rebuild an entity from
 * a cursor row. Column order is fixed by the ordinals in Properties and must agree everywhere: the
 * CREATE TABLE text, bind indexes (ordinal + 1) and cursor offsets (offset + ordinal). Nullable
 * text and timestamp columns are bound or read only when present. Primitive columns are always
 * bound and read directly.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class ProjCustomSettingDao extends AbstractDao<ProjCustomSetting, Long> {

    /**
     * Must match the quoted table name in the create and drop SQL.
     */
    public static final String TABLENAME = "PROJ_CUSTOM_SETTING";

    /**
     * Properties of entity ProjCustomSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * project_id, parent_id, main_type, s_type and order use primitive types. They always hold
         * a value and map to NOT NULL columns, while s_key, value and the two timestamps may be
         * null.
         */
        public final static Property Project_id = new Property(1, long.class, "project_id", false, "PROJECT_ID");
        public final static Property Parent_id = new Property(2, long.class, "parent_id", false, "PARENT_ID");
        public final static Property Main_type = new Property(3, int.class, "main_type", false, "MAIN_TYPE");
        public final static Property S_type = new Property(4, int.class, "s_type", false, "S_TYPE");
        public final static Property S_key = new Property(5, String.class, "s_key", false, "S_KEY");
        public final static Property Value = new Property(6, String.class, "value", false, "VALUE");
        /**
         * "order" is an SQL keyword. Every column name in the create SQL is wrapped in double
         * quotes, which lets ORDER serve as an identifier. Hand-written queries must quote it the
         * same way.
         */
        public final static Property Order = new Property(7, int.class, "order", false, "ORDER");
        public final static Property Update_at = new Property(8, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(9, Long.class, "delete_at", false, "DELETE_AT");
    }


    public ProjCustomSettingDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public ProjCustomSettingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" as INTEGER PRIMARY KEY aliases SQLite's rowid, so inserting with no id bound lets
        // SQLite assign one.
        db.execSQL("CREATE TABLE " + constraint + "\"PROJ_CUSTOM_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: project_id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 2: parent_id
                "\"MAIN_TYPE\" INTEGER NOT NULL ," + // 3: main_type
                "\"S_TYPE\" INTEGER NOT NULL ," + // 4: s_type
                "\"S_KEY\" TEXT," + // 5: s_key
                "\"VALUE\" TEXT," + // 6: value
                "\"ORDER\" INTEGER NOT NULL ," + // 7: order
                "\"UPDATE_AT\" INTEGER," + // 8: update_at
                "\"DELETE_AT\" INTEGER);"); // 9: delete_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROJ_CUSTOM_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjCustomSetting entity) {
        // Clearing first means each skipped null below leaves its parameter NULL instead of a
        // value left over from an earlier entity on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindLong(3, entity.getParent_id());
        stmt.bindLong(4, entity.getMain_type());
        stmt.bindLong(5, entity.getS_type());

        // s_key and value are optional. A null leaves parameter 6 or 7 NULL rather than binding a
        // string.
        String s_key = entity.getS_key();
        if (s_key != null) {
            stmt.bindString(6, s_key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(7, value);
        }
        // order lies between value and the timestamps, at ordinal 7 and bind index 8. Moving it
        // means changing Properties, the create SQL and both readEntity methods together.
        stmt.bindLong(8, entity.getOrder());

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
    protected final void bindValues(SQLiteStatement stmt, ProjCustomSetting entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind the
        // same indexes.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindLong(3, entity.getParent_id());
        stmt.bindLong(4, entity.getMain_type());
        stmt.bindLong(5, entity.getS_type());

        String s_key = entity.getS_key();
        if (s_key != null) {
            stmt.bindString(6, s_key);
        }

        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(7, value);
        }
        stmt.bindLong(8, entity.getOrder());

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
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key. offset marks where this entity's columns begin.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ProjCustomSetting readEntity(Cursor cursor, int offset) {
        // Values come from offset plus ordinal. For example, if this entity's columns start at
        // offset 3 in a joined row, s_key comes from column 8 (3 + 5). Only nullable columns are
        // checked with isNull.
        ProjCustomSetting entity = new ProjCustomSetting(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // project_id
                cursor.getLong(offset + 2), // parent_id
                cursor.getInt(offset + 3), // main_type
                cursor.getInt(offset + 4), // s_type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // s_key
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // value
                cursor.getInt(offset + 7), // order
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // update_at
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // delete_at
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ProjCustomSetting entity, int offset) {
        // Refills an existing instance in place, using the same offsets as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject_id(cursor.getLong(offset + 1));
        entity.setParent_id(cursor.getLong(offset + 2));
        entity.setMain_type(cursor.getInt(offset + 3));
        entity.setS_type(cursor.getInt(offset + 4));
        entity.setS_key(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setValue(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setOrder(cursor.getInt(offset + 7));
        entity.setUpdate_at(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDelete_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ProjCustomSetting entity, long rowId) {
        // Copies the new row id into the entity so later updates and deletes can find it by key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ProjCustomSetting entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ProjCustomSetting entity) {
        // Dereferences the entity without a null check, unlike getKey, so the caller must pass a
        // non-null entity.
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

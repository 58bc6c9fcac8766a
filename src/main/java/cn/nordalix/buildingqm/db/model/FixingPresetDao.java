/*
 * Maps FixingPreset entities to the FIXING_PRESET SQLite table for greenDAO's AbstractDao, keyed
 * by a text uuid that the caller supplies. The static createTable and dropTable manage the schema.
 * On writes, AbstractDao calls one of the two bindValues methods to fill statement parameters 1 to
 * 8, and on reads it calls readKey and readEntity to pull the same eight columns from a cursor.
 * Column order is shared by the Properties ordinals, the CREATE TABLE column list, the bind
 * positions and the cursor indexes, so all four must change together.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class FixingPresetDao extends AbstractDao<FixingPreset, String> {

    /**
     * Table name exposed to greenDAO; it has to stay equal to the quoted name used in createTable
     * and dropTable, since all three refer to the same table.
     */
    public static final String TABLENAME = "FIXING_PRESET";

    /**
     * Properties of entity FixingPreset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes uuid the key column; ordinals 0 to 7 are
         * also the cursor index of each column when offset is 0.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property Project_id = new Property(1, Long.class, "project_id", false, "PROJECT_ID");
        public final static Property Area_id = new Property(2, Long.class, "area_id", false, "AREA_ID");
        public final static Property Root_category_key = new Property(3, String.class, "root_category_key", false, "ROOT_CATEGORY_KEY");
        public final static Property Category_key = new Property(4, String.class, "category_key", false, "CATEGORY_KEY");
        public final static Property Check_item_key = new Property(5, String.class, "check_item_key", false, "CHECK_ITEM_KEY");
        public final static Property User_ids = new Property(6, String.class, "user_ids", false, "USER_IDS");
        /**
         * days is a primitive int, so it has no null state; its column is NOT NULL and it is bound
         * unconditionally.
         */
        public final static Property Days = new Property(7, int.class, "days", false, "DAYS");
    }


    public FixingPresetDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public FixingPresetDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UUID is TEXT PRIMARY KEY NOT NULL, so inserting an entity whose uuid is null leaves
        // parameter 1 unbound (NULL) and SQLite rejects the row; uuid has to be set before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"FIXING_PRESET\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"PROJECT_ID\" INTEGER," + // 1: project_id
                "\"AREA_ID\" INTEGER," + // 2: area_id
                "\"ROOT_CATEGORY_KEY\" TEXT," + // 3: root_category_key
                "\"CATEGORY_KEY\" TEXT," + // 4: category_key
                "\"CHECK_ITEM_KEY\" TEXT," + // 5: check_item_key
                "\"USER_IDS\" TEXT," + // 6: user_ids
                "\"DAYS\" INTEGER NOT NULL );"); // 7: days
    }


    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIXING_PRESET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FixingPreset entity) {
        // Statements are reused across entities, and a null field is skipped below; clearing first
        // makes such a slot NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            // Bind positions are 1-based while Properties ordinals are 0-based, so ordinal n binds
            // at n + 1; check_item_key, ordinal 5, binds at 6.
            stmt.bindString(1, uuid);
        }

        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }

        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(3, area_id);
        }

        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(4, root_category_key);
        }

        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(5, category_key);
        }

        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(6, check_item_key);
        }

        String user_ids = entity.getUser_ids();
        if (user_ids != null) {
            stmt.bindString(7, user_ids);
        }
        stmt.bindLong(8, entity.getDays());
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the raw Android SQLiteStatement;
     * the two must stay identical or rows written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FixingPreset entity) {
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }

        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }

        Long area_id = entity.getArea_id();
        if (area_id != null) {
            stmt.bindLong(3, area_id);
        }

        String root_category_key = entity.getRoot_category_key();
        if (root_category_key != null) {
            stmt.bindString(4, root_category_key);
        }

        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(5, category_key);
        }

        String check_item_key = entity.getCheck_item_key();
        if (check_item_key != null) {
            stmt.bindString(6, check_item_key);
        }

        String user_ids = entity.getUser_ids();
        if (user_ids != null) {
            stmt.bindString(7, user_ids);
        }
        stmt.bindLong(8, entity.getDays());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset shifts every index when this entity's columns do not start at cursor column 0;
        // with offset 3 the key is read from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public FixingPreset readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked so SQL NULL stays Java null; days needs no check because
        // its column is NOT NULL. With offset 3, days is read from column 10.
        FixingPreset entity = new FixingPreset(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // project_id
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // area_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // root_category_key
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category_key
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // check_item_key
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_ids
                cursor.getInt(offset + 7) // days
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FixingPreset entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same column order as
        // the constructor-based readEntity.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProject_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setArea_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setRoot_category_key(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory_key(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCheck_item_key(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_ids(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDays(cursor.getInt(offset + 7));
    }
    
    @Override
    protected final String updateKeyAfterInsert(FixingPreset entity, long rowId) {
        // The key is the uuid the caller already set, so the SQLite rowId is ignored and the
        // entity is left unchanged.
        return entity.getUuid();
    }

    @Override
    public String getKey(FixingPreset entity) {
        // Returns null for a null entity, whereas hasKey dereferences its argument directly and so
        // needs a non-null entity.
        if (entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FixingPreset entity) {
        return entity.getUuid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true, telling AbstractDao that the entity's fields can be written after
        // construction, as the in-place readEntity does.
        return true;
    }

}

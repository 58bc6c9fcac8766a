/*
 * greenDAO DAO mapping Area to the AREA table. Four things must agree column by column: the
 * Properties ordinals, the column order in createTable, the bind slots in both bindValues
 * overloads (ordinal + 1) and the cursor offsets in readEntity (offset + ordinal). Moving or
 * adding a field means changing all four. Writes go from entity to statement through bindValues,
 * and reads go from cursor to entity through readEntity. updateKeyAfterInsert closes the loop by
 * storing the row id of an insert back in the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AREA".
 * The id comes from the server; an insert with a null id lets SQLite choose one.
 */
public class AreaDao extends AbstractDao<Area, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "AREA";

    /**
     * Properties of entity Area.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is marked as the primary key; its column is _id, the name Android's
         * CursorAdapter requires.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Project_id = new Property(1, Long.class, "project_id", false, "PROJECT_ID");
        /**
         * createTable puts an index on FATHER_ID, so queries that filter on it can use the index.
         */
        public final static Property Father_id = new Property(2, Long.class, "father_id", false, "FATHER_ID");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Type = new Property(5, Integer.class, "type", false, "TYPE");
        public final static Property Drawing_md5 = new Property(6, String.class, "drawing_md5", false, "DRAWING_MD5");
        public final static Property Location = new Property(7, String.class, "location", false, "LOCATION");
        public final static Property Order_by = new Property(8, Long.class, "order_by", false, "ORDER_BY");
        public final static Property Update_at = new Property(9, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(10, Long.class, "delete_at", false, "DELETE_AT");
    }


    /**
     * Two constructors in the forms AbstractDao takes, with or without the owning DaoSession.
     */
    public AreaDao(DaoConfig config) {
        super(config);
    }

    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes to the table and to its index. With ifNotExists true, a repeat call
        // on an existing database does nothing; with false, both statements fail if the objects
        // already exist.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY without AUTOINCREMENT makes _id the SQLite rowid. An insert with a
        // null id gets the largest rowid plus one, so the id of a deleted last row can come back.
        db.execSQL("CREATE TABLE " + constraint + "\"AREA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" INTEGER," + // 1: project_id
                "\"FATHER_ID\" INTEGER," + // 2: father_id
                "\"PATH\" TEXT," + // 3: path
                "\"NAME\" TEXT," + // 4: name
                "\"TYPE\" INTEGER," + // 5: type
                "\"DRAWING_MD5\" TEXT," + // 6: drawing_md5
                "\"LOCATION\" TEXT," + // 7: location
                "\"ORDER_BY\" INTEGER," + // 8: order_by
                "\"UPDATE_AT\" INTEGER," + // 9: update_at
                "\"DELETE_AT\" INTEGER);"); // 10: delete_at
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_AREA_FATHER_ID ON \"AREA\"" +
                " (\"FATHER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping the table drops IDX_AREA_FATHER_ID along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Area entity) {
        // The statement is reused from row to row. Clearing first means a null field stays unbound
        // and is written as NULL, not as the value the previous row left in that slot.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot numbers are ordinal + 1, since SQL parameters count from 1: id is ordinal 0, so
            // it goes in slot 1.
            stmt.bindLong(1, id);
        }

        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }

        Long father_id = entity.getFather_id();
        if (father_id != null) {
            stmt.bindLong(3, father_id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Integer type = entity.getType();
        if (type != null) {
            // The Integer widens to long for bindLong; readEntity reads it back with getInt.
            stmt.bindLong(6, type);
        }

        String drawing_md5 = entity.getDrawing_md5();
        if (drawing_md5 != null) {
            stmt.bindString(7, drawing_md5);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }

        Long order_by = entity.getOrder_by();
        if (order_by != null) {
            stmt.bindLong(9, order_by);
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

    /**
     * Binds the same slots as the DatabaseStatement overload, for a plain SQLiteStatement; both
     * must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Area entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }

        Long father_id = entity.getFather_id();
        if (father_id != null) {
            stmt.bindLong(3, father_id);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(6, type);
        }

        String drawing_md5 = entity.getDrawing_md5();
        if (drawing_md5 != null) {
            stmt.bindString(7, drawing_md5);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }

        Long order_by = entity.getOrder_by();
        if (order_by != null) {
            stmt.bindLong(9, order_by);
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
        // The key is the first column of this entity's block, matching Properties.Id ordinal 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Area readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and it is non-zero when other
        // columns come first. Each value is checked with isNull because getLong and getInt return
        // 0 for SQL NULL, which would turn an unset field into 0.
        Area entity = new Area( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // project_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // father_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // drawing_md5
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // location
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // order_by
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // update_at
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // delete_at
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        // Fills an existing instance in place, for example on refresh, with the same null handling
        // as the form that builds a new entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProject_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFather_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDrawing_md5(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOrder_by(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUpdate_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setDelete_at(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(Area entity, long rowId) {
        // Called after an insert: the new row id becomes the entity's id, which for a null id is
        // the one SQLite chose.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Area entity) {
        // A null entity gives null rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(Area entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates on Area rows.
        return true;
    }

}

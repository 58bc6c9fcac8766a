/*
 * Maps RepossessionMeterRecord objects to rows of the REPOSSESSION_METER_RECORD table through
 * greenDAO's AbstractDao, keyed by the text uuid rather than by SQLite's row id. The Properties
 * ordinals, the column order in createTable, the bind indices in both bindValues overloads and the
 * cursor offsets in readEntity all follow one sequence, so the column with ordinal N is bound at
 * parameter N+1 and read at offset+N. Writes go from entity to statement through bindValues, and
 * reads go from cursor to entity through readEntity. After an insert, greenDAO calls
 * updateKeyAfterInsert, and it uses getKey and hasKey to find an entity's identity. The table must
 * exist, through createTable, before any of these run.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "REPOSSESSION_METER_RECORD".
*/
public class RepossessionMeterRecordDao extends AbstractDao<RepossessionMeterRecord, String> {

    /**
     * Same name as the quoted table name in createTable and dropTable, so a rename has to change
     * all three.
     */
    public static final String TABLENAME = "REPOSSESSION_METER_RECORD";

    /**
     * Properties of entity RepossessionMeterRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the only property whose primary-key argument is true; its column is TEXT,
         * which is why the DAO's key type is String.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property Repossession_id = new Property(1, long.class, "repossession_id", false, "REPOSSESSION_ID");
        public final static Property Meter_type = new Property(2, int.class, "meter_type", false, "METER_TYPE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Drawing_md5_list = new Property(4, String.class, "drawing_md5_list", false, "DRAWING_MD5_LIST");
        public final static Property Photo_info = new Property(5, String.class, "photo_info", false, "PHOTO_INFO");
        /**
         * Columns 6 to 8 use the Long wrapper so a missing value round-trips as SQL NULL, while
         * every primitive long or int property here maps to a NOT NULL column.
         */
        public final static Property Client_write_at = new Property(6, Long.class, "client_write_at", false, "CLIENT_WRITE_AT");
        public final static Property Updated = new Property(7, Long.class, "updated", false, "UPDATED");
        public final static Property Deleted = new Property(8, Long.class, "deleted", false, "DELETED");
        public final static Property Task_id = new Property(9, long.class, "task_id", false, "TASK_ID");
        public final static Property Area_id = new Property(10, long.class, "area_id", false, "AREA_ID");
        public final static Property Upload_flag = new Property(11, int.class, "upload_flag", false, "UPLOAD_FLAG");
        /**
         * A Boolean wrapper kept in an INTEGER column as 1, 0 or NULL, giving three states: true,
         * false and unset.
         */
        public final static Property Sync_flag = new Property(12, Boolean.class, "sync_flag", false, "SYNC_FLAG");
    }

    public RepossessionMeterRecordDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public RepossessionMeterRecordDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same prefix is reused for the index below, so with ifNotExists true a repeated call
        // skips both the existing table and the existing index; e.g. it yields "CREATE TABLE IF
        // NOT EXISTS" and "CREATE INDEX IF NOT EXISTS".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID is a TEXT PRIMARY KEY NOT NULL, so it does not alias SQLite's row id, and every row
        // needs a uuid supplied by the caller.
        db.execSQL("CREATE TABLE " + constraint + "\"REPOSSESSION_METER_RECORD\" (" + //
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"REPOSSESSION_ID\" INTEGER NOT NULL ," + // 1: repossession_id
                "\"METER_TYPE\" INTEGER NOT NULL ," + // 2: meter_type
                "\"CONTENT\" TEXT," + // 3: content
                "\"DRAWING_MD5_LIST\" TEXT," + // 4: drawing_md5_list
                "\"PHOTO_INFO\" TEXT," + // 5: photo_info
                "\"CLIENT_WRITE_AT\" INTEGER," + // 6: client_write_at
                "\"UPDATED\" INTEGER," + // 7: updated
                "\"DELETED\" INTEGER," + // 8: deleted
                "\"TASK_ID\" INTEGER NOT NULL ," + // 9: task_id
                "\"AREA_ID\" INTEGER NOT NULL ," + // 10: area_id
                "\"UPLOAD_FLAG\" INTEGER NOT NULL ," + // 11: upload_flag
                "\"SYNC_FLAG\" INTEGER);"); // 12: sync_flag
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_REPOSSESSION_METER_RECORD_REPOSSESSION_ID ON REPOSSESSION_METER_RECORD" +
                " (\"REPOSSESSION_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // SQLite removes the REPOSSESSION_ID index together with the table; with ifExists false,
        // dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPOSSESSION_METER_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity, with parameter N+1 for property ordinal
     * N; e.g. content (ordinal 3) goes to parameter 4 and sync_flag (ordinal 12) to parameter 13.
     * The SQLiteStatement overload below repeats this line for line, so a change to one must be
     * copied to the other.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RepossessionMeterRecord entity) {
        // The statement is reused across entities, so without clearing, a field skipped below for
        // being null would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        // A null uuid leaves parameter 1 NULL, which the NOT NULL primary key refuses on insert.
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
        // Primitive fields cannot be null, so they are bound without checks and fill the NOT NULL
        // columns.
        stmt.bindLong(2, entity.getRepossession_id());
        stmt.bindLong(3, entity.getMeter_type());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String drawing_md5_list = entity.getDrawing_md5_list();
        if (drawing_md5_list != null) {
            stmt.bindString(5, drawing_md5_list);
        }
 
        String photo_info = entity.getPhoto_info();
        if (photo_info != null) {
            stmt.bindString(6, photo_info);
        }
 
        Long client_write_at = entity.getClient_write_at();
        if (client_write_at != null) {
            stmt.bindLong(7, client_write_at);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(8, updated);
        }
 
        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted);
        }
        stmt.bindLong(10, entity.getTask_id());
        stmt.bindLong(11, entity.getArea_id());
        stmt.bindLong(12, entity.getUpload_flag());
 
        Boolean sync_flag = entity.getSync_flag();
        if (sync_flag != null) {
            // true binds 1 and false binds 0; a null sync_flag skips binding, so the column gets
            // NULL.
            stmt.bindLong(13, sync_flag ? 1L: 0L);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, parameter for parameter, for callers that
     * hold an Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RepossessionMeterRecord entity) {
        // Needed for the same reason as in the other overload: otherwise leftover bindings from
        // the previous entity would fill its null fields.
        stmt.clearBindings();
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }
        stmt.bindLong(2, entity.getRepossession_id());
        stmt.bindLong(3, entity.getMeter_type());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String drawing_md5_list = entity.getDrawing_md5_list();
        if (drawing_md5_list != null) {
            stmt.bindString(5, drawing_md5_list);
        }
 
        String photo_info = entity.getPhoto_info();
        if (photo_info != null) {
            stmt.bindString(6, photo_info);
        }
 
        Long client_write_at = entity.getClient_write_at();
        if (client_write_at != null) {
            stmt.bindLong(7, client_write_at);
        }
 
        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(8, updated);
        }
 
        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(9, deleted);
        }
        stmt.bindLong(10, entity.getTask_id());
        stmt.bindLong(11, entity.getArea_id());
        stmt.bindLong(12, entity.getUpload_flag());
 
        Boolean sync_flag = entity.getSync_flag();
        if (sync_flag != null) {
            stmt.bindLong(13, sync_flag ? 1L: 0L);
        }
    }

    /**
     * The key sits in the first column of this entity's slice of the row; a NULL there gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RepossessionMeterRecord readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so other columns may come
        // before them in the same row; with offset 0, photo_info is read at index 5. Nullable
        // columns are checked with isNull first so NULL is kept as null, while NOT NULL columns
        // are read directly.
        RepossessionMeterRecord entity = new RepossessionMeterRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.getLong(offset + 1), // repossession_id
            cursor.getInt(offset + 2), // meter_type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // drawing_md5_list
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // photo_info
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // client_write_at
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // updated
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // deleted
            cursor.getLong(offset + 9), // task_id
            cursor.getLong(offset + 10), // area_id
            cursor.getInt(offset + 11), // upload_flag
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0 // sync_flag
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RepossessionMeterRecord entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null handling as the
        // constructor path above; the two methods must stay in step.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRepossession_id(cursor.getLong(offset + 1));
        entity.setMeter_type(cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDrawing_md5_list(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPhoto_info(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClient_write_at(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUpdated(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setDeleted(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setTask_id(cursor.getLong(offset + 9));
        entity.setArea_id(cursor.getLong(offset + 10));
        entity.setUpload_flag(cursor.getInt(offset + 11));
        // Any nonzero stored value reads as true, e.g. both 1 and 2 give true, and NULL gives
        // null.
        entity.setSync_flag(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(RepossessionMeterRecord entity, long rowId) {
        // The key is the uuid the caller already set, so the SQLite rowId is ignored and the
        // entity is left unchanged.
        return entity.getUuid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(RepossessionMeterRecord entity) {
        // Tolerates a null entity by returning null.
        if(entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(RepossessionMeterRecord entity) {
        // Reports whether a uuid is set; the entity must be non-null here because it is
        // dereferenced without a check.
        return entity.getUuid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao refresh existing entity objects in place, which is what the
        // three-argument readEntity does.
        return true;
    }
    
}

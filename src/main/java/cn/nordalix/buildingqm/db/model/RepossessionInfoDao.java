/*
 * Maps RepossessionInfo objects to rows of the REPOSSESSION_INFO table in SQLite for the greenDAO
 * framework, and back again. The Properties table gives each of the 26 columns an ordinal from 0
 * to 25. createTable declares the columns in that same order. The bindValues methods write an
 * entity into statement slot ordinal + 1, and the readEntity methods read cursor column offset +
 * ordinal. The primary key is the nullable Long in the _id column. When it is null on insert, the
 * row id that SQLite assigns is written back through updateKeyAfterInsert. Adding, removing or
 * reordering a column means changing every one of these places in step.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * Key type Long matches the Id property. The base class calls the overrides below to convert
 * between entity, statement and cursor, so each override must agree on the column order.
 */
public class RepossessionInfoDao extends AbstractDao<RepossessionInfo, Long> {

    /**
     * Holds the same name that createTable and dropTable spell out inside their SQL strings, so a
     * rename must change all three.
     */
    public static final String TABLENAME = "REPOSSESSION_INFO";

    /**
     * Properties of entity RepossessionInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag set; this is the only property whose fourth argument
         * is true, and it maps to the _id column rather than an upper-case form of its name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared with a primitive long.class, so the column is NOT NULL in the schema,
         * bindValues binds it without a null check, and readEntity reads it without an isNull
         * test; the same holds for task_id and area_id.
         */
        public final static Property Project_id = new Property(1, long.class, "project_id", false, "PROJECT_ID");
        public final static Property Task_id = new Property(2, long.class, "task_id", false, "TASK_ID");
        public final static Property Area_id = new Property(3, long.class, "area_id", false, "AREA_ID");
        public final static Property Area_path_and_id = new Property(4, String.class, "area_path_and_id", false, "AREA_PATH_AND_ID");
        public final static Property House_owner_name = new Property(5, String.class, "house_owner_name", false, "HOUSE_OWNER_NAME");
        public final static Property House_owner_phone = new Property(6, String.class, "house_owner_phone", false, "HOUSE_OWNER_PHONE");
        /**
         * A Boolean held in an INTEGER column: bindValues stores 1 or 0, and readEntity turns any
         * non-zero value back into true.
         */
        public final static Property Has_take_key = new Property(7, Boolean.class, "has_take_key", false, "HAS_TAKE_KEY");
        public final static Property Trust_key_count = new Property(8, Integer.class, "trust_key_count", false, "TRUST_KEY_COUNT");
        public final static Property Key_client_update_at = new Property(9, Long.class, "key_client_update_at", false, "KEY_CLIENT_UPDATE_AT");
        public final static Property Sign_status = new Property(10, Integer.class, "sign_status", false, "SIGN_STATUS");
        public final static Property Sign_comment = new Property(11, String.class, "sign_comment", false, "SIGN_COMMENT");
        public final static Property Sign_md5_list = new Property(12, String.class, "sign_md5_list", false, "SIGN_MD5_LIST");
        public final static Property Sign_client_update_at = new Property(13, Long.class, "sign_client_update_at", false, "SIGN_CLIENT_UPDATE_AT");
        public final static Property Accompany_sign_md5_list = new Property(14, String.class, "accompany_sign_md5_list", false, "ACCOMPANY_SIGN_MD5_LIST");
        public final static Property Accompany_sign_client_update_at = new Property(15, Long.class, "accompany_sign_client_update_at", false, "ACCOMPANY_SIGN_CLIENT_UPDATE_AT");
        public final static Property Repair_status = new Property(16, Integer.class, "repair_status", false, "REPAIR_STATUS");
        public final static Property Repair_sign_md5_list = new Property(17, String.class, "repair_sign_md5_list", false, "REPAIR_SIGN_MD5_LIST");
        public final static Property Repair_client_update_at = new Property(18, Long.class, "repair_client_update_at", false, "REPAIR_CLIENT_UPDATE_AT");
        public final static Property Remark = new Property(19, String.class, "remark", false, "REMARK");
        public final static Property Expect_date = new Property(20, Long.class, "expect_date", false, "EXPECT_DATE");
        public final static Property Status = new Property(21, Integer.class, "status", false, "STATUS");
        public final static Property Status_client_update_at = new Property(22, Long.class, "status_client_update_at", false, "STATUS_CLIENT_UPDATE_AT");
        /**
         * Updated and deleted are nullable Longs; the shown code treats them only as plain numbers
         * and gives them no meaning of its own.
         */
        public final static Property Updated = new Property(23, Long.class, "updated", false, "UPDATED");
        public final static Property Deleted = new Property(24, Long.class, "deleted", false, "DELETED");
        /**
         * The only primitive besides the three ids, so UPLOAD_FLAG is NOT NULL and always bound,
         * even when its value is 0.
         */
        public final static Property Upload_flag = new Property(25, int.class, "upload_flag", false, "UPLOAD_FLAG");
    }


    /**
     * Builds the DAO without a session; the config supplies the table's property list and
     * statement cache to the base class.
     */
    public RepossessionInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument form, but also hands the DaoSession to the base class.
     */
    public RepossessionInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // One prefix is shared by the table and both indexes. With ifNotExists true, a second call
        // skips all three objects instead of failing on the table that already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, a column declared exactly INTEGER PRIMARY KEY becomes the rowid, so an insert
        // that leaves _id NULL gets the next row id. That id is what updateKeyAfterInsert later
        // receives. NOT NULL is placed only on the four columns backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"REPOSSESSION_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" INTEGER NOT NULL ," + // 1: project_id
                "\"TASK_ID\" INTEGER NOT NULL ," + // 2: task_id
                "\"AREA_ID\" INTEGER NOT NULL ," + // 3: area_id
                "\"AREA_PATH_AND_ID\" TEXT," + // 4: area_path_and_id
                "\"HOUSE_OWNER_NAME\" TEXT," + // 5: house_owner_name
                "\"HOUSE_OWNER_PHONE\" TEXT," + // 6: house_owner_phone
                "\"HAS_TAKE_KEY\" INTEGER," + // 7: has_take_key
                "\"TRUST_KEY_COUNT\" INTEGER," + // 8: trust_key_count
                "\"KEY_CLIENT_UPDATE_AT\" INTEGER," + // 9: key_client_update_at
                "\"SIGN_STATUS\" INTEGER," + // 10: sign_status
                "\"SIGN_COMMENT\" TEXT," + // 11: sign_comment
                "\"SIGN_MD5_LIST\" TEXT," + // 12: sign_md5_list
                "\"SIGN_CLIENT_UPDATE_AT\" INTEGER," + // 13: sign_client_update_at
                "\"ACCOMPANY_SIGN_MD5_LIST\" TEXT," + // 14: accompany_sign_md5_list
                "\"ACCOMPANY_SIGN_CLIENT_UPDATE_AT\" INTEGER," + // 15: accompany_sign_client_update_at
                "\"REPAIR_STATUS\" INTEGER," + // 16: repair_status
                "\"REPAIR_SIGN_MD5_LIST\" TEXT," + // 17: repair_sign_md5_list
                "\"REPAIR_CLIENT_UPDATE_AT\" INTEGER," + // 18: repair_client_update_at
                "\"REMARK\" TEXT," + // 19: remark
                "\"EXPECT_DATE\" INTEGER," + // 20: expect_date
                "\"STATUS\" INTEGER," + // 21: status
                "\"STATUS_CLIENT_UPDATE_AT\" INTEGER," + // 22: status_client_update_at
                "\"UPDATED\" INTEGER," + // 23: updated
                "\"DELETED\" INTEGER," + // 24: deleted
                "\"UPLOAD_FLAG\" INTEGER NOT NULL );"); // 25: upload_flag
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_REPOSSESSION_INFO_TASK_ID" +
                " ON REPOSSESSION_INFO" +
                " (\"TASK_ID\" ASC);");
        // A second ascending index, this one on AREA_ID. Together with the TASK_ID index above, it
        // lets lookups filtered by task or by area avoid a full table scan.
        db.execSQL("CREATE INDEX " + constraint + "IDX_REPOSSESSION_INFO_AREA_ID" +
                " ON REPOSSESSION_INFO" +
                " (\"AREA_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // SQLite removes a table's indexes together with the table, so the two indexes made in
        // createTable need no separate DROP here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPOSSESSION_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Slot numbers are 1-based, so each slot
     * is the property ordinal plus one; for example, remark has ordinal 19 and goes into slot 20.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RepossessionInfo entity) {
        // Statements are cached and reused across entities, and a null field is skipped rather
        // than bound. Without clearing, a slot left unbound would keep the previous entity's
        // value. For example, if the last entity had remark "x" and this one has null, slot 20
        // would still write "x".
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 as SQL NULL, which makes SQLite pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The primitive ids are bound with no null check because their getters return primitive
        // values.
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindLong(3, entity.getTask_id());
        stmt.bindLong(4, entity.getArea_id());

        String area_path_and_id = entity.getArea_path_and_id();
        if (area_path_and_id != null) {
            stmt.bindString(5, area_path_and_id);
        }

        String house_owner_name = entity.getHouse_owner_name();
        if (house_owner_name != null) {
            stmt.bindString(6, house_owner_name);
        }

        String house_owner_phone = entity.getHouse_owner_phone();
        if (house_owner_phone != null) {
            stmt.bindString(7, house_owner_phone);
        }

        Boolean has_take_key = entity.getHas_take_key();
        if (has_take_key != null) {
            // Java Boolean is turned into the 1L or 0L integer form, since the column is declared
            // INTEGER.
            stmt.bindLong(8, has_take_key ? 1L : 0L);
        }

        Integer trust_key_count = entity.getTrust_key_count();
        if (trust_key_count != null) {
            // The Integer is unboxed and widened to long; bindLong is the only integer binder
            // these statement types have.
            stmt.bindLong(9, trust_key_count);
        }

        Long key_client_update_at = entity.getKey_client_update_at();
        if (key_client_update_at != null) {
            stmt.bindLong(10, key_client_update_at);
        }

        Integer sign_status = entity.getSign_status();
        if (sign_status != null) {
            stmt.bindLong(11, sign_status);
        }

        String sign_comment = entity.getSign_comment();
        if (sign_comment != null) {
            stmt.bindString(12, sign_comment);
        }

        String sign_md5_list = entity.getSign_md5_list();
        if (sign_md5_list != null) {
            stmt.bindString(13, sign_md5_list);
        }

        Long sign_client_update_at = entity.getSign_client_update_at();
        if (sign_client_update_at != null) {
            stmt.bindLong(14, sign_client_update_at);
        }

        String accompany_sign_md5_list = entity.getAccompany_sign_md5_list();
        if (accompany_sign_md5_list != null) {
            stmt.bindString(15, accompany_sign_md5_list);
        }

        Long accompany_sign_client_update_at = entity.getAccompany_sign_client_update_at();
        if (accompany_sign_client_update_at != null) {
            stmt.bindLong(16, accompany_sign_client_update_at);
        }

        Integer repair_status = entity.getRepair_status();
        if (repair_status != null) {
            stmt.bindLong(17, repair_status);
        }

        String repair_sign_md5_list = entity.getRepair_sign_md5_list();
        if (repair_sign_md5_list != null) {
            stmt.bindString(18, repair_sign_md5_list);
        }

        Long repair_client_update_at = entity.getRepair_client_update_at();
        if (repair_client_update_at != null) {
            stmt.bindLong(19, repair_client_update_at);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }

        Long expect_date = entity.getExpect_date();
        if (expect_date != null) {
            stmt.bindLong(21, expect_date);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(22, status);
        }

        Long status_client_update_at = entity.getStatus_client_update_at();
        if (status_client_update_at != null) {
            stmt.bindLong(23, status_client_update_at);
        }

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(24, updated);
        }

        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(25, deleted);
        }
        // Slot 26 is the last slot, matching ordinal 25; upload_flag is primitive, so it is always
        // bound, including the value 0.
        stmt.bindLong(26, entity.getUpload_flag());
    }

    /**
     * Same binding as the DatabaseStatement overload above, but for the plain Android
     * SQLiteStatement. The two bodies must stay identical, or rows written through one path would
     * differ from rows written through the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RepossessionInfo entity) {
        stmt.clearBindings();

        // As in the other overload, a null id stays unbound so SQLite assigns the row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProject_id());
        stmt.bindLong(3, entity.getTask_id());
        stmt.bindLong(4, entity.getArea_id());

        String area_path_and_id = entity.getArea_path_and_id();
        if (area_path_and_id != null) {
            stmt.bindString(5, area_path_and_id);
        }

        String house_owner_name = entity.getHouse_owner_name();
        if (house_owner_name != null) {
            stmt.bindString(6, house_owner_name);
        }

        String house_owner_phone = entity.getHouse_owner_phone();
        if (house_owner_phone != null) {
            stmt.bindString(7, house_owner_phone);
        }

        Boolean has_take_key = entity.getHas_take_key();
        if (has_take_key != null) {
            // Same 1L or 0L encoding as the other overload, so a value reads back the same
            // whichever path wrote it.
            stmt.bindLong(8, has_take_key ? 1L : 0L);
        }

        Integer trust_key_count = entity.getTrust_key_count();
        if (trust_key_count != null) {
            stmt.bindLong(9, trust_key_count);
        }

        Long key_client_update_at = entity.getKey_client_update_at();
        if (key_client_update_at != null) {
            stmt.bindLong(10, key_client_update_at);
        }

        Integer sign_status = entity.getSign_status();
        if (sign_status != null) {
            stmt.bindLong(11, sign_status);
        }

        String sign_comment = entity.getSign_comment();
        if (sign_comment != null) {
            stmt.bindString(12, sign_comment);
        }

        String sign_md5_list = entity.getSign_md5_list();
        if (sign_md5_list != null) {
            stmt.bindString(13, sign_md5_list);
        }

        Long sign_client_update_at = entity.getSign_client_update_at();
        if (sign_client_update_at != null) {
            stmt.bindLong(14, sign_client_update_at);
        }

        String accompany_sign_md5_list = entity.getAccompany_sign_md5_list();
        if (accompany_sign_md5_list != null) {
            stmt.bindString(15, accompany_sign_md5_list);
        }

        Long accompany_sign_client_update_at = entity.getAccompany_sign_client_update_at();
        if (accompany_sign_client_update_at != null) {
            stmt.bindLong(16, accompany_sign_client_update_at);
        }

        Integer repair_status = entity.getRepair_status();
        if (repair_status != null) {
            stmt.bindLong(17, repair_status);
        }

        String repair_sign_md5_list = entity.getRepair_sign_md5_list();
        if (repair_sign_md5_list != null) {
            stmt.bindString(18, repair_sign_md5_list);
        }

        Long repair_client_update_at = entity.getRepair_client_update_at();
        if (repair_client_update_at != null) {
            stmt.bindLong(19, repair_client_update_at);
        }

        String remark = entity.getRemark();
        if (remark != null) {
            stmt.bindString(20, remark);
        }

        Long expect_date = entity.getExpect_date();
        if (expect_date != null) {
            stmt.bindLong(21, expect_date);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(22, status);
        }

        Long status_client_update_at = entity.getStatus_client_update_at();
        if (status_client_update_at != null) {
            stmt.bindLong(23, status_client_update_at);
        }

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(24, updated);
        }

        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(25, deleted);
        }
        // Last slot; its number must equal the column count, 26.
        stmt.bindLong(26, entity.getUpload_flag());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Offset is the cursor index where this entity's columns begin. It is 0 for a plain query
        // and larger when the entity's columns follow other columns in a joined row. A NULL _id
        // gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RepossessionInfo readEntity(Cursor cursor, int offset) {
        // Arguments are passed in property order and must match the order of RepossessionInfo's
        // constructor parameters. Nullable columns become null when the cursor holds NULL. The
        // four NOT NULL columns are read directly into primitives.
        RepossessionInfo entity = new RepossessionInfo(//
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // project_id
                cursor.getLong(offset + 2), // task_id
                cursor.getLong(offset + 3), // area_id
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // area_path_and_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // house_owner_name
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // house_owner_phone
                cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // has_take_key
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // trust_key_count
                cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // key_client_update_at
                cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // sign_status
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // sign_comment
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // sign_md5_list
                cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // sign_client_update_at
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // accompany_sign_md5_list
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // accompany_sign_client_update_at
                cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // repair_status
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // repair_sign_md5_list
                cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18), // repair_client_update_at
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // remark
                cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20), // expect_date
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // status
                cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // status_client_update_at
                cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23), // updated
                cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // deleted
                cursor.getInt(offset + 25) // upload_flag
        );
        // Returns a new instance each time; the three-argument readEntity below refills an
        // existing one instead.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RepossessionInfo entity, int offset) {
        // Every setter is called, including with null. So stale values in the given entity are
        // fully replaced by the row's contents, not merged with them.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull test here, because PROJECT_ID is NOT NULL in the schema; the same holds for
        // the task and area ids.
        entity.setProject_id(cursor.getLong(offset + 1));
        entity.setTask_id(cursor.getLong(offset + 2));
        entity.setArea_id(cursor.getLong(offset + 3));
        entity.setArea_path_and_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHouse_owner_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHouse_owner_phone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // Reads the 0 or 1 that bindValues stored. Any non-zero value gives true: 1 becomes true
        // and 0 becomes false.
        entity.setHas_take_key(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setTrust_key_count(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setKey_client_update_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setSign_status(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setSign_comment(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSign_md5_list(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSign_client_update_at(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        entity.setAccompany_sign_md5_list(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAccompany_sign_client_update_at(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        // Integer columns such as repair_status use getInt, matching their Integer fields.
        // Timestamps such as repair_client_update_at use getLong.
        entity.setRepair_status(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setRepair_sign_md5_list(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRepair_client_update_at(cursor.isNull(offset + 18) ? null : cursor.getLong(offset + 18));
        entity.setRemark(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExpect_date(cursor.isNull(offset + 20) ? null : cursor.getLong(offset + 20));
        entity.setStatus(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setStatus_client_update_at(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setUpdated(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setDeleted(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        // Read without an isNull test, since UPLOAD_FLAG is declared NOT NULL.
        entity.setUpload_flag(cursor.getInt(offset + 25));
    }

    /**
     * Called after an insert with the row id SQLite returned. For example, inserting an entity
     * whose id is null into a table whose largest row id is 6 usually yields 7. The entity then
     * reports getId() == 7, and later updates or deletes can find its row.
     */
    @Override
    protected final Long updateKeyAfterInsert(RepossessionInfo entity, long rowId) {
        // Writes the id into the entity before returning it, so the caller's object and the
        // returned key always agree.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Accepts a null entity and returns null for it; otherwise it returns the id, which may itself
     * be null before the first insert.
     */
    @Override
    public Long getKey(RepossessionInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RepossessionInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returns true, which marks entities of this type as mutable to the base class.
     * updateKeyAfterInsert and the three-argument readEntity both depend on RepossessionInfo
     * having setters for every column.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps IssueLog objects to the ISSUE_LOG table through greenDAO's AbstractDao, keyed by the String
 * uuid rather than a database row id. createTable and dropTable manage the schema. The bindValues
 * pair copies fields into statement parameters for writes, and the readEntity pair rebuilds
 * entities from cursor rows. Column positions are shared by Properties, the CREATE TABLE text, the
 * bind indexes and the cursor offsets, so all four must change together. The detail field passes
 * through an IssueLogDetailConverter as text, and _queryIssue_IssueLogs loads all entries for a
 * given issue_uuid using a query built once and then reused.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.nordalix.buildingqm.db.converter.IssueLogDetailConverter;

import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.greenrobot.greendao.Property;

public class IssueLogDao extends AbstractDao<IssueLog, String> {

    public static final String TABLENAME = "ISSUE_LOG";
    /**
     * Properties of entity IssueLog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The position argument gives both the cursor column (offset plus position) and the bind
         * index (position plus one); for example, Detail at 15 binds to index 16 and reads from
         * offset + 15. Detail is typed String because its column holds the converted text, not the
         * object.
         */
        public final static Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
        public final static Property Project_id = new Property(1, Long.class, "project_id", false, "PROJECT_ID");
        public final static Property Task_id = new Property(2, Long.class, "task_id", false, "TASK_ID");
        public final static Property Issue_uuid = new Property(3, String.class, "issue_uuid", false, "ISSUE_UUID");
        public final static Property Sender_id = new Property(4, Long.class, "sender_id", false, "SENDER_ID");
        public final static Property Desc = new Property(5, String.class, "desc", false, "DESC");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property Attachment_md5_list = new Property(7, String.class, "attachment_md5_list", false, "ATTACHMENT_MD5_LIST");
        public final static Property Photo_info = new Property(8, String.class, "photo_info", false, "PHOTO_INFO");
        public final static Property Audio_md5_list = new Property(9, String.class, "audio_md5_list", false, "AUDIO_MD5_LIST");
        public final static Property Memo_audio_md5_list = new Property(10, String.class, "memo_audio_md5_list", false, "MEMO_AUDIO_MD5_LIST");
        public final static Property Client_create_at = new Property(11, Long.class, "client_create_at", false, "CLIENT_CREATE_AT");
        public final static Property Update_at = new Property(12, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(13, Long.class, "delete_at", false, "DELETE_AT");
        public final static Property Upload_flag = new Property(14, int.class, "upload_flag", false, "UPLOAD_FLAG");
        public final static Property Detail = new Property(15, String.class, "detail", false, "DETAIL");
    }

    /**
     * A single converter instance serves every bind and read on this DAO. Null details never reach
     * it, because both directions check for null first.
     */
    private final IssueLogDetailConverter detailConverter = new IssueLogDetailConverter();
    /**
     * Cached query for _queryIssue_IssueLogs, created on the first call and guarded by the lock on
     * this DAO.
     */
    private Query<IssueLog> issue_IssueLogsQuery;

    public IssueLogDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public IssueLogDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index are created only when missing, so
        // the call can be repeated on an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UUID is a TEXT primary key, so unlike an INTEGER PRIMARY KEY it does not take the row
        // id, and the database never fills it in; each row needs its uuid supplied. UPLOAD_FLAG is
        // NOT NULL to match its primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"ISSUE_LOG\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
                "\"PROJECT_ID\" INTEGER," + // 1: project_id
                "\"TASK_ID\" INTEGER," + // 2: task_id
                "\"ISSUE_UUID\" TEXT," + // 3: issue_uuid
                "\"SENDER_ID\" INTEGER," + // 4: sender_id
                "\"DESC\" TEXT," + // 5: desc
                "\"STATUS\" INTEGER," + // 6: status
                "\"ATTACHMENT_MD5_LIST\" TEXT," + // 7: attachment_md5_list
                "\"PHOTO_INFO\" TEXT," + // 8: photo_info
                "\"AUDIO_MD5_LIST\" TEXT," + // 9: audio_md5_list
                "\"MEMO_AUDIO_MD5_LIST\" TEXT," + // 10: memo_audio_md5_list
                "\"CLIENT_CREATE_AT\" INTEGER," + // 11: client_create_at
                "\"UPDATE_AT\" INTEGER," + // 12: update_at
                "\"DELETE_AT\" INTEGER," + // 13: delete_at
                "\"UPLOAD_FLAG\" INTEGER NOT NULL ," + // 14: upload_flag
                "\"DETAIL\" TEXT);"); // 15: detail
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ISSUE_LOG_ISSUE_UUID ON ISSUE_LOG" +
                " (\"ISSUE_UUID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE_LOG\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IssueLog entity) {
        // Clearing first matters because a reused statement keeps its earlier bindings; each field
        // skipped below as null must end up NULL rather than holding a previous entity's value.
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }

        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }

        Long task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindLong(3, task_id);
        }

        String issue_uuid = entity.getIssue_uuid();
        if (issue_uuid != null) {
            stmt.bindString(4, issue_uuid);
        }

        Long sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindLong(5, sender_id);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }

        String attachment_md5_list = entity.getAttachment_md5_list();
        if (attachment_md5_list != null) {
            stmt.bindString(8, attachment_md5_list);
        }

        String photo_info = entity.getPhoto_info();
        if (photo_info != null) {
            stmt.bindString(9, photo_info);
        }

        String audio_md5_list = entity.getAudio_md5_list();
        if (audio_md5_list != null) {
            stmt.bindString(10, audio_md5_list);
        }

        String memo_audio_md5_list = entity.getMemo_audio_md5_list();
        if (memo_audio_md5_list != null) {
        	stmt.bindString(11, memo_audio_md5_list);
        }
        
        Long client_create_at = entity.getClient_create_at();
        if (client_create_at != null) {
            stmt.bindLong(12, client_create_at);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(13, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(14, delete_at);
        }
        // Bound without a check because upload_flag is a primitive and its column is NOT NULL, so
        // 0 is written when it was never set.
        stmt.bindLong(15, entity.getUpload_flag());

        IssueLogDetail detail = entity.getDetail();
        if (detail != null) {
            // The converter turns the detail object into the text kept in DETAIL; with a null
            // detail, index 16 stays NULL after clearBindings.
            stmt.bindString(16, detailConverter.convertToDatabaseValue(detail));
        }
    }

    /**
     * Mirrors the DatabaseStatement version for a raw Android SQLiteStatement; any column change
     * must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IssueLog entity) {
        stmt.clearBindings();

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(1, uuid);
        }

        Long project_id = entity.getProject_id();
        if (project_id != null) {
            stmt.bindLong(2, project_id);
        }

        Long task_id = entity.getTask_id();
        if (task_id != null) {
            stmt.bindLong(3, task_id);
        }

        String issue_uuid = entity.getIssue_uuid();
        if (issue_uuid != null) {
            stmt.bindString(4, issue_uuid);
        }

        Long sender_id = entity.getSender_id();
        if (sender_id != null) {
            stmt.bindLong(5, sender_id);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(6, desc);
        }

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(7, status);
        }

        String attachment_md5_list = entity.getAttachment_md5_list();
        if (attachment_md5_list != null) {
            stmt.bindString(8, attachment_md5_list);
        }

        String photo_info = entity.getPhoto_info();
        if (photo_info != null) {
            stmt.bindString(9, photo_info);
        }

        String audio_md5_list = entity.getAudio_md5_list();
        if (audio_md5_list != null) {
            stmt.bindString(10, audio_md5_list);
        }

        String memo_audio_md5_list = entity.getMemo_audio_md5_list();
        if (memo_audio_md5_list != null) {
            stmt.bindString(11, memo_audio_md5_list);
        }

        Long client_create_at = entity.getClient_create_at();
        if (client_create_at != null) {
            stmt.bindLong(12, client_create_at);
        }

        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(13, update_at);
        }

        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(14, delete_at);
        }
        stmt.bindLong(15, entity.getUpload_flag());

        IssueLogDetail detail = entity.getDetail();
        if (detail != null) {
            stmt.bindString(16, detailConverter.convertToDatabaseValue(detail));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the uuid from offset + 0; the NOT NULL key means stored rows always have a value
        // here.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public IssueLog readEntity(Cursor cursor, int offset) {
        // offset marks where this table's columns begin in the cursor, so with offset 0,
        // upload_flag comes from column 14 and detail from column 15. The values go to the
        // constructor positionally, so their order must match IssueLog's constructor.
        IssueLog entity = new IssueLog( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // project_id
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // task_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // issue_uuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // sender_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // desc
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attachment_md5_list
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // photo_info
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // audio_md5_list
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // memo_audio_md5_list
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // client_create_at
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // update_at
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // delete_at
            cursor.getInt(offset + 14), // upload_flag
            cursor.isNull(offset + 15) ? null : detailConverter.convertToEntityProperty(cursor.getString(offset + 15)) // detail
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, IssueLog entity, int offset) {
        // Fills an existing instance in place with the same per-column null handling; DETAIL text
        // is turned back into an IssueLogDetail only when the column is not NULL.
        entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProject_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTask_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIssue_uuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSender_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDesc(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAttachment_md5_list(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPhoto_info(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAudio_md5_list(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMemo_audio_md5_list(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setClient_create_at(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setUpdate_at(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setDelete_at(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        // No null check, because the NOT NULL column always yields an int.
        entity.setUpload_flag(cursor.getInt(offset + 14));
        entity.setDetail(cursor.isNull(offset + 15) ? null : detailConverter.convertToEntityProperty(cursor.getString(offset + 15)));
     }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(IssueLog entity, long rowId) {
        // rowId is ignored because the key is the uuid the entity already holds; the insert does
        // not change it.
        return entity.getUuid();
    }

    /** @inheritdoc */
    @Override
    public String getKey(IssueLog entity) {
        // Returns null for a null entity, whereas hasKey below dereferences its argument and so
        // requires a non-null entity.
        if (entity != null) {
            return entity.getUuid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(IssueLog entity) {
        return entity.getUuid() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "issue_issueLogs" to-many relationship of Issue. */
    public List<IssueLog> _queryIssue_IssueLogs(String issue_uuid) {
        // Synchronizing on this ensures only one thread builds the cached query; later calls find
        // it already set and only take the lock briefly.
        synchronized (this) {
            if (issue_IssueLogsQuery == null) {
                QueryBuilder<IssueLog> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, which is replaced on each call
                // below, so one built query serves every issue uuid. The empty array adds no
                // further conditions.
                queryBuilder.where(Properties.Issue_uuid.eq((Object) null), new WhereCondition[0]);
                issue_IssueLogsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance bound to the calling thread, so setting its
        // parameter cannot interfere with a call running on another thread. For issue_uuid "A1",
        // the result holds every IssueLog whose ISSUE_UUID equals "A1", a lookup on the indexed
        // ISSUE_UUID column.
        Query<IssueLog> query = issue_IssueLogsQuery.forCurrentThread();
        query.setParameter(0, issue_uuid);
        // Returns an empty list when no entry has that issue_uuid.
        return query.list();
    }

}

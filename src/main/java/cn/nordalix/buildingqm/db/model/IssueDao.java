/*
 * Maps Issue entities to the ISSUE table of an SQLite database through the greenDAO AbstractDao
 * base class. The nested Properties constants fix each column's ordinal, Java type and name, and
 * createTable builds the table with the same column order. The bindValues overloads write an
 * entity's fields into statement parameters at ordinal plus one, and the readEntity methods read
 * them back from cursor columns at offset plus ordinal. The text UUID is the primary key, so keys
 * here never come from the SQLite row id. The detail object is stored as text through one
 * IssueDetailConverter shared by the write and read paths, and the session given to the
 * two-argument constructor is handed to each entity that attachEntity receives.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.nordalix.buildingqm.db.converter.IssueDetailConverter;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * Typed with a String key because the key is the UUID text column, so every key method below
 * returns or reads a string and the insert row id is discarded.
 */
public class IssueDao extends AbstractDao<Issue, String> {
  /**
   * Table name for the base class; createTable and dropTable spell the same name inline, so
   * renaming the table means changing all three places.
   */
  public static final String TABLENAME = "ISSUE";
  /**
   * One converter per DAO instance: it turns an IssueDetail into DETAIL text on every bind and
   * back into an IssueDetail on every read, so the two directions must agree for details to
   * round-trip.
   */
  private final IssueDetailConverter detailConverter = new IssueDetailConverter();

  /**
   * Column descriptors used to build queries, each taking ordinal, Java type, field name,
   * primary-key flag and column name. The ordinal must equal the column's position in createTable,
   * the bind parameter index minus one and the cursor offset in readEntity, so adding a property
   * means shifting all three.
   */
  public static class Properties {
    /**
     * Only Uuid passes true for the primary-key flag, making it the single key property of the
     * table.
     */
    public static final Property Uuid = new Property(0, String.class, "uuid", true, "UUID");
    public static final Property Id = new Property(1, Long.class, "id", false, "ID");
    public static final Property Project_id = new Property(2, Long.class, "project_id", false, "PROJECT_ID");
    public static final Property Task_id = new Property(3, Long.class, "task_id", false, "TASK_ID");
    public static final Property Sender_id = new Property(4, Long.class, "sender_id", false, "SENDER_ID");
    public static final Property Plan_end_on = new Property(5, Long.class, "plan_end_on", false, "PLAN_END_ON");
    public static final Property End_on = new Property(6, Long.class, "end_on", false, "END_ON");
    public static final Property Area_id = new Property(7, Long.class, "area_id", false, "AREA_ID");
    public static final Property Area_path_and_id = new Property(8, String.class, "area_path_and_id", false, "AREA_PATH_AND_ID");
    public static final Property Category_cls = new Property(9, Integer.class, "category_cls", false, "CATEGORY_CLS");
    public static final Property Category_key = new Property(10, String.class, "category_key", false, "CATEGORY_KEY");
    public static final Property Category_path_and_key = new Property(11, String.class, "category_path_and_key", false, "CATEGORY_PATH_AND_KEY");
    public static final Property Check_item_key = new Property(12, String.class, "check_item_key", false, "CHECK_ITEM_KEY");
    public static final Property Check_item_path_and_key = new Property(13, String.class, "check_item_path_and_key", false, "CHECK_ITEM_PATH_AND_KEY");
    public static final Property Drawing_md5 = new Property(14, String.class, "drawing_md5", false, "DRAWING_MD5");
    public static final Property Pos_x = new Property(15, Integer.class, "pos_x", false, "POS_X");
    public static final Property Pos_y = new Property(16, Integer.class, "pos_y", false, "POS_Y");
    public static final Property Title = new Property(17, String.class, "title", false, "TITLE");
    /**
     * Integer.TYPE here, and for Upload_flag, marks a primitive int field; these columns are NOT
     * NULL and are bound and read without a null check.
     */
    public static final Property Type = new Property(18, Integer.TYPE, "type", false, "TYPE");
    public static final Property Content = new Property(19, String.class, "content", false, "CONTENT");
    public static final Property Condition = new Property(20, Integer.class, "condition", false, "CONDITION");
    public static final Property Status = new Property(21, Integer.class, "status", false, "STATUS");
    public static final Property Attachment_md5_list = new Property(22, String.class, "attachment_md5_list", false, "ATTACHMENT_MD5_LIST");
    public static final Property Photo_info = new Property(23, String.class, "photo_info", false, "PHOTO_INFO");
    public static final Property Client_create_at = new Property(24, Long.class, "client_create_at", false, "CLIENT_CREATE_AT");
    public static final Property Last_assigner = new Property(25, Long.class, "last_assigner", false, "LAST_ASSIGNER");
    public static final Property Last_assigner_at = new Property(26, Long.class, "last_assigner_at", false, "LAST_ASSIGNER_AT");
    public static final Property Last_repairer = new Property(27, Long.class, "last_repairer", false, "LAST_REPAIRER");
    public static final Property Last_repairer_at = new Property(28, Long.class, "last_repairer_at", false, "LAST_REPAIRER_AT");
    public static final Property Destroy_at = new Property(29, Long.class, "destroy_at", false, "DESTROY_AT");
    public static final Property Destroy_user = new Property(30, Long.class, "destroy_user", false, "DESTROY_USER");
    public static final Property Delete_time = new Property(31, Long.class, "delete_time", false, "DELETE_TIME");
    public static final Property Repairer_id = new Property(32, Long.class, "repairer_id", false, "REPAIRER_ID");
    public static final Property Repairer_follower_ids = new Property(33, String.class, "repairer_follower_ids", false, "REPAIRER_FOLLOWER_IDS");
    public static final Property Update_at = new Property(34, Long.class, "update_at", false, "UPDATE_AT");
    public static final Property Delete_at = new Property(35, Long.class, "delete_at", false, "DELETE_AT");
    public static final Property Upload_flag = new Property(36, Integer.TYPE, "upload_flag", false, "UPLOAD_FLAG");
    /**
     * Boolean.TYPE marks a primitive boolean, which is stored as INTEGER 1 or 0 in SYNC_FLAG.
     */
    public static final Property Sync_flag = new Property(37, Boolean.TYPE, "sync_flag", false, "SYNC_FLAG");
    /**
     * Holds the IssueDetail in its converted text form, not the object itself.
     */
    public static final Property Detail = new Property(38, String.class, "detail", false, "DETAIL");
  }

  /**
   * Session passed to each attached entity; it stays null when the single-argument constructor is
   * used, and attachEntity then passes null on.
   */
  private DaoSession daoSession;


  /**
   * Builds the DAO without a session, so daoSession keeps its default null.
   */
  public IssueDao(org.greenrobot.greendao.internal.DaoConfig config) {
    super(config);
  }
  
  /**
   * Keeps the session both in the base class and in this field, which attachEntity reads.
   */
  public IssueDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
    super(config, daoSession);
    this.daoSession = daoSession;
  }

  /** Creates the underlying database table. */
  public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
    // The same prefix guards the table and both indexes, so with ifNotExists true an existing
    // schema is left alone without error; with false, an existing table or index makes execSQL
    // fail.
    String constraint = ifNotExists? "IF NOT EXISTS ": "";
    // Column order and the trailing ordinal numbers must match Properties. Only UUID, TYPE,
    // STATUS, UPLOAD_FLAG and SYNC_FLAG are NOT NULL; every other column accepts NULL, which is
    // what the null checks in bindValues and readEntity rely on.
    db.execSQL("CREATE TABLE " + constraint + "\"ISSUE\" (" +
        "\"UUID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uuid
        "\"ID\" INTEGER," + // 1: id
        "\"PROJECT_ID\" INTEGER," + // 2: project_id
        "\"TASK_ID\" INTEGER," + // 3: task_id
        "\"SENDER_ID\" INTEGER," + // 4: sender_id
        "\"PLAN_END_ON\" INTEGER," + // 5: plan_end_on
        "\"END_ON\" INTEGER," + // 6: end_on
        "\"AREA_ID\" INTEGER," + // 7: area_id
        "\"AREA_PATH_AND_ID\" TEXT," + // 8: area_path_and_id
        "\"CATEGORY_CLS\" INTEGER," + // 9: category_cls
        "\"CATEGORY_KEY\" TEXT," + // 10: category_key
        "\"CATEGORY_PATH_AND_KEY\" TEXT," + // 11: category_path_and_key
        "\"CHECK_ITEM_KEY\" TEXT," + // 12: check_item_key
        "\"CHECK_ITEM_PATH_AND_KEY\" TEXT," + // 13: check_item_path_and_key
        "\"DRAWING_MD5\" TEXT," + // 14: drawing_md5
        "\"POS_X\" INTEGER," + // 15: pos_x
        "\"POS_Y\" INTEGER," + // 16: pos_y
        "\"TITLE\" TEXT," + // 17: title
        "\"TYPE\" INTEGER NOT NULL ," + // 18: type
        "\"CONTENT\" TEXT," + // 19: content
        "\"CONDITION\" INTEGER," + // 20: condition
        "\"STATUS\" INTEGER NOT NULL ," + // 21: status
        "\"ATTACHMENT_MD5_LIST\" TEXT," + // 22: attachment_md5_list
        "\"PHOTO_INFO\" TEXT," + // 23: photo_info
        "\"CLIENT_CREATE_AT\" INTEGER," + // 24: client_create_at
        "\"LAST_ASSIGNER\" INTEGER," + // 25: last_assigner
        "\"LAST_ASSIGNER_AT\" INTEGER," + // 26: last_assigner_at
        "\"LAST_REPAIRER\" INTEGER," + // 27: last_repairer
        "\"LAST_REPAIRER_AT\" INTEGER," + // 28: last_repairer_at
        "\"DESTROY_AT\" INTEGER," + // 29: destroy_at
        "\"DESTROY_USER\" INTEGER," + // 30: destroy_user
        "\"DELETE_TIME\" INTEGER," + // 31: delete_time
        "\"REPAIRER_ID\" INTEGER," + // 32: repairer_id
        "\"REPAIRER_FOLLOWER_IDS\" TEXT," + // 33: repairer_follower_ids
        "\"UPDATE_AT\" INTEGER," + // 34: update_at
        "\"DELETE_AT\" INTEGER," + // 35: delete_at
        "\"UPLOAD_FLAG\" INTEGER NOT NULL ," + // 36: upload_flag
        "\"SYNC_FLAG\" INTEGER NOT NULL ," + // 37: sync_flag
        "\"DETAIL\" TEXT);"); // 38: detail
    // Add Indexes
    db.execSQL("CREATE INDEX " + constraint + "IDX_ISSUE_TASK_ID ON ISSUE (\"TASK_ID\" ASC);");
    // Like the TASK_ID index above it, this AREA_ID index is single-column and ascending; both
    // name ISSUE, so they must run after the table is created.
    db.execSQL("CREATE INDEX " + constraint + "IDX_ISSUE_AREA_ID ON ISSUE (\"AREA_ID\" ASC);");
  }

  /** Drops the underlying database table. */
  public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
    // With ifExists false, dropping a missing table makes execSQL fail. SQLite removes a table's
    // indexes together with it, so no separate DROP INDEX is needed.
    String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ISSUE\"";
    db.execSQL(sql);
  }

  /**
   * Fills an insert or update statement from the entity through greenDAO's DatabaseStatement
   * wrapper; the SQLiteStatement overload below repeats the same steps and the two must stay in
   * step. The parameter index is always the Properties ordinal plus one, since statement
   * parameters count from 1: Uuid at ordinal 0 goes to parameter 1, Detail at ordinal 38 to
   * parameter 39.
   */
  @Override
  protected final void bindValues(DatabaseStatement stmt, Issue entity) {
    // Needed if the statement is reused across entities: a null field is simply not bound, so
    // without clearing it would keep the previous entity's value instead of becoming NULL.
    stmt.clearBindings();
 
    // Nullable wrapper fields all follow one pattern: read the getter once into a local, then bind
    // only when it is non-null.
    String uuid = entity.getUuid();
    if (uuid != null) {
      stmt.bindString(1, uuid);
    }
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(2, id);
    }
 
    Long project_id = entity.getProject_id();
    if (project_id != null) {
      stmt.bindLong(3, project_id);
    }
 
    Long task_id = entity.getTask_id();
    if (task_id != null) {
      stmt.bindLong(4, task_id);
    }
 
    Long sender_id = entity.getSender_id();
    if (sender_id != null) {
      stmt.bindLong(5, sender_id);
    }
 
    Long plan_end_on = entity.getPlan_end_on();
    if (plan_end_on != null) {
      stmt.bindLong(6, plan_end_on);
    }
 
    Long end_on = entity.getEnd_on();
    if (end_on != null) {
      stmt.bindLong(7, end_on);
    }
 
    Long area_id = entity.getArea_id();
    if (area_id != null) {
      stmt.bindLong(8, area_id);
    }
 
    String area_path_and_id = entity.getArea_path_and_id();
    if (area_path_and_id != null) {
      stmt.bindString(9, area_path_and_id);
    }
 
    // Integer fields such as this one, the positions and condition are widened to long by bindLong
    // without changing their value.
    Integer category_cls = entity.getCategory_cls();
    if (category_cls != null) {
      stmt.bindLong(10, category_cls);
    }
 
    String category_key = entity.getCategory_key();
    if (category_key != null) {
      stmt.bindString(11, category_key);
    }
 
    String category_path_and_key = entity.getCategory_path_and_key();
    if (category_path_and_key != null) {
      stmt.bindString(12, category_path_and_key);
    }
 
    String check_item_key = entity.getCheck_item_key();
    if (check_item_key != null) {
      stmt.bindString(13, check_item_key);
    }
 
    String check_item_path_and_key = entity.getCheck_item_path_and_key();
    if (check_item_path_and_key != null) {
      stmt.bindString(14, check_item_path_and_key);
    }
 
    String drawing_md5 = entity.getDrawing_md5();
    if (drawing_md5 != null) {
      stmt.bindString(15, drawing_md5);
    }
 
    Integer pos_x = entity.getPos_x();
    if (pos_x != null) {
      stmt.bindLong(16, pos_x);
    }
 
    Integer pos_y = entity.getPos_y();
    if (pos_y != null) {
      stmt.bindLong(17, pos_y);
    }
 
    String title = entity.getTitle();
    if (title != null) {
      stmt.bindString(18, title);
    }
    // Type is bound with no null check to match its NOT NULL column, and sits between title and
    // content so parameter 19 lines up with ordinal 18.
    stmt.bindLong(19, entity.getType());
 
    String content = entity.getContent();
    if (content != null) {
      stmt.bindString(20, content);
    }
 
    Integer condition = entity.getCondition();
    if (condition != null) {
      stmt.bindLong(21, condition);
    }
    // Status is likewise bound unconditionally, to parameter 22, for the NOT NULL STATUS column.
    stmt.bindLong(22, entity.getStatus());
 
    String attachment_md5_list = entity.getAttachment_md5_list();
    if (attachment_md5_list != null) {
      stmt.bindString(23, attachment_md5_list);
    }
 
    String photo_info = entity.getPhoto_info();
    if (photo_info != null) {
      stmt.bindString(24, photo_info);
    }
 
    Long client_create_at = entity.getClient_create_at();
    if (client_create_at != null) {
      stmt.bindLong(25, client_create_at);
    }
 
    Long last_assigner = entity.getLast_assigner();
    if (last_assigner != null) {
      stmt.bindLong(26, last_assigner);
    }
 
    Long last_assigner_at = entity.getLast_assigner_at();
    if (last_assigner_at != null) {
      stmt.bindLong(27, last_assigner_at);
    }
 
    Long last_repairer = entity.getLast_repairer();
    if (last_repairer != null) {
      stmt.bindLong(28, last_repairer);
    }
 
    Long last_repairer_at = entity.getLast_repairer_at();
    if (last_repairer_at != null) {
      stmt.bindLong(29, last_repairer_at);
    }
 
    Long destroy_at = entity.getDestroy_at();
    if (destroy_at != null) {
      stmt.bindLong(30, destroy_at);
    }
 
    Long destroy_user = entity.getDestroy_user();
    if (destroy_user != null) {
      stmt.bindLong(31, destroy_user);
    }
 
    Long delete_time = entity.getDelete_time();
    if (delete_time != null) {
      stmt.bindLong(32, delete_time);
    }
 
    Long repairer_id = entity.getRepairer_id();
    if (repairer_id != null) {
      stmt.bindLong(33, repairer_id);
    }
 
    String repairer_follower_ids = entity.getRepairer_follower_ids();
    if (repairer_follower_ids != null) {
      stmt.bindString(34, repairer_follower_ids);
    }
 
    Long update_at = entity.getUpdate_at();
    if (update_at != null) {
      stmt.bindLong(35, update_at);
    }
 
    Long delete_at = entity.getDelete_at();
    if (delete_at != null) {
      stmt.bindLong(36, delete_at);
    }
    // upload_flag is a primitive int, so it is always bound, to parameter 37.
    stmt.bindLong(37, entity.getUpload_flag());
    // The boolean is written as a number, true as 1L and false as 0L; readEntity turns any
    // non-zero value back into true.
    stmt.bindLong(38, entity.getSync_flag() ? 1L: 0L);
 
    // Detail is converted to text and bound at parameter 39; a null detail skips the converter and
    // leaves DETAIL NULL.
    IssueDetail detail = entity.getDetail();
    if (detail != null) {
      stmt.bindString(39, detailConverter.convertToDatabaseValue(detail));
    }
  }

  /**
   * Same mapping as the DatabaseStatement overload, but against the platform SQLiteStatement
   * directly; any change to one binding must be mirrored in the other, or rows written through the
   * two paths would differ.
   */
  @Override
  protected final void bindValues(SQLiteStatement stmt, Issue entity) {
    // Cleared for the same reason as in the other overload, so skipped null fields end up NULL.
    stmt.clearBindings();
 
    String uuid = entity.getUuid();
    if (uuid != null) {
      stmt.bindString(1, uuid);
    }
 
    Long id = entity.getId();
    if (id != null) {
      stmt.bindLong(2, id);
    }
 
    Long project_id = entity.getProject_id();
    if (project_id != null) {
      stmt.bindLong(3, project_id);
    }
 
    Long task_id = entity.getTask_id();
    if (task_id != null) {
      stmt.bindLong(4, task_id);
    }
 
    Long sender_id = entity.getSender_id();
    if (sender_id != null) {
      stmt.bindLong(5, sender_id);
    }
 
    Long plan_end_on = entity.getPlan_end_on();
    if (plan_end_on != null) {
      stmt.bindLong(6, plan_end_on);
    }
 
    Long end_on = entity.getEnd_on();
    if (end_on != null) {
      stmt.bindLong(7, end_on);
    }
 
    Long area_id = entity.getArea_id();
    if (area_id != null) {
      stmt.bindLong(8, area_id);
    }
 
    String area_path_and_id = entity.getArea_path_and_id();
    if (area_path_and_id != null) {
      stmt.bindString(9, area_path_and_id);
    }
 
    Integer category_cls = entity.getCategory_cls();
    if (category_cls != null) {
      stmt.bindLong(10, category_cls);
    }
 
    String category_key = entity.getCategory_key();
    if (category_key != null) {
      stmt.bindString(11, category_key);
    }
 
    String category_path_and_key = entity.getCategory_path_and_key();
    if (category_path_and_key != null) {
      stmt.bindString(12, category_path_and_key);
    }
 
    String check_item_key = entity.getCheck_item_key();
    if (check_item_key != null) {
      stmt.bindString(13, check_item_key);
    }
 
    String check_item_path_and_key = entity.getCheck_item_path_and_key();
    if (check_item_path_and_key != null) {
      stmt.bindString(14, check_item_path_and_key);
    }
 
    String drawing_md5 = entity.getDrawing_md5();
    if (drawing_md5 != null) {
      stmt.bindString(15, drawing_md5);
    }
 
    Integer pos_x = entity.getPos_x();
    if (pos_x != null) {
      stmt.bindLong(16, pos_x);
    }
 
    Integer pos_y = entity.getPos_y();
    if (pos_y != null) {
      stmt.bindLong(17, pos_y);
    }
 
    String title = entity.getTitle();
    if (title != null) {
      stmt.bindString(18, title);
    }
    stmt.bindLong(19, entity.getType());
 
    String content = entity.getContent();
    if (content != null) {
      stmt.bindString(20, content);
    }
 
    Integer condition = entity.getCondition();
    if (condition != null) {
      stmt.bindLong(21, condition);
    }
    stmt.bindLong(22, entity.getStatus());
 
    String attachment_md5_list = entity.getAttachment_md5_list();
    if (attachment_md5_list != null) {
      stmt.bindString(23, attachment_md5_list);
    }
 
    String photo_info = entity.getPhoto_info();
    if (photo_info != null) {
      stmt.bindString(24, photo_info);
    }
 
    Long client_create_at = entity.getClient_create_at();
    if (client_create_at != null) {
      stmt.bindLong(25, client_create_at);
    }
 
    Long last_assigner = entity.getLast_assigner();
    if (last_assigner != null) {
      stmt.bindLong(26, last_assigner);
    }
 
    Long last_assigner_at = entity.getLast_assigner_at();
    if (last_assigner_at != null) {
      stmt.bindLong(27, last_assigner_at);
    }
 
    Long last_repairer = entity.getLast_repairer();
    if (last_repairer != null) {
      stmt.bindLong(28, last_repairer);
    }
 
    Long last_repairer_at = entity.getLast_repairer_at();
    if (last_repairer_at != null) {
      stmt.bindLong(29, last_repairer_at);
    }
 
    Long destroy_at = entity.getDestroy_at();
    if (destroy_at != null) {
      stmt.bindLong(30, destroy_at);
    }
 
    Long destroy_user = entity.getDestroy_user();
    if (destroy_user != null) {
      stmt.bindLong(31, destroy_user);
    }
 
    Long delete_time = entity.getDelete_time();
    if (delete_time != null) {
      stmt.bindLong(32, delete_time);
    }
 
    Long repairer_id = entity.getRepairer_id();
    if (repairer_id != null) {
      stmt.bindLong(33, repairer_id);
    }
 
    String repairer_follower_ids = entity.getRepairer_follower_ids();
    if (repairer_follower_ids != null) {
      stmt.bindString(34, repairer_follower_ids);
    }
 
    Long update_at = entity.getUpdate_at();
    if (update_at != null) {
      stmt.bindLong(35, update_at);
    }
 
    Long delete_at = entity.getDelete_at();
    if (delete_at != null) {
      stmt.bindLong(36, delete_at);
    }
    stmt.bindLong(37, entity.getUpload_flag());
    stmt.bindLong(38, entity.getSync_flag() ? 1L: 0L);
 
    IssueDetail detail = entity.getDetail();
    if (detail != null) {
      // Uses the same converter instance as the read path, so the text written here is what
      // readEntity decodes.
      stmt.bindString(39, detailConverter.convertToDatabaseValue(detail));
    }
  }

  /**
   * Hook for attaching an entity: after the base step it gives the entity this DAO's session,
   * which is null when the DAO was built without one.
   */
  @Override
  protected final void attachEntity(Issue entity) {
    super.attachEntity(entity);
    entity.__setDaoSession(daoSession);
  }

  /**
   * Reads only the key: the UUID sits at column offset, the position of ordinal 0, and a NULL
   * column yields a null key.
   */
  @Override
  public String readKey(Cursor cursor, int offset) {
    return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
  }    

  /** @inheritdoc */
  @Override
  public Issue readEntity(Cursor cursor, int offset) {
    // Builds a new Issue with the all-fields constructor, whose argument order must follow the
    // ordinals. Each nullable column is checked with isNull first so it becomes null rather than
    // whatever getLong or getInt return for NULL; type, status and upload_flag are read directly
    // because their columns are NOT NULL. Offset lets the row start later in the cursor: with
    // offset 10, uuid comes from column 10 and detail from column 48.
    Issue entity = new Issue( //
        cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uuid
        cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
        cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // project_id
        cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // task_id
        cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // sender_id
        cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // plan_end_on
        cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // end_on
        cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // area_id
        cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // area_path_and_id
        cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // category_cls
        cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // category_key
        cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // category_path_and_key
        cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // check_item_key
        cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // check_item_path_and_key
        cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // drawing_md5
        cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // pos_x
        cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // pos_y
        cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // title
        cursor.getInt(offset + 18), // type
        cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // content
        cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20), // condition
        cursor.getInt(offset + 21), // status
        cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // attachment_md5_list
        cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // photo_info
        cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // client_create_at
        cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // last_assigner
        cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // last_assigner_at
        cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // last_repairer
        cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // last_repairer_at
        cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29), // destroy_at
        cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30), // destroy_user
        cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31), // delete_time
        cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32), // repairer_id
        cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // repairer_follower_ids
        cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34), // update_at
        cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35), // delete_at
        cursor.getInt(offset + 36), // upload_flag
        cursor.getShort(offset + 37) != 0, // sync_flag
        cursor.isNull(offset + 38) ? null : detailConverter.convertToEntityProperty(cursor.getString(offset + 38)) // detail
    );
    return entity;
  }
     
  /** @inheritdoc */
  @Override
  public void readEntity(Cursor cursor, Issue entity, int offset) {
    // Overwrites every field of an existing instance from the row, using the same offsets and null
    // handling as the constructor-based readEntity, so an entity refilled this way ends up
    // matching one freshly read.
    entity.setUuid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
    entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    entity.setProject_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    entity.setTask_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    entity.setSender_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    entity.setPlan_end_on(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    entity.setEnd_on(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    entity.setArea_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    entity.setArea_path_and_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    entity.setCategory_cls(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    entity.setCategory_key(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    entity.setCategory_path_and_key(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    entity.setCheck_item_key(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    entity.setCheck_item_path_and_key(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    entity.setDrawing_md5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    entity.setPos_x(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
    entity.setPos_y(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
    entity.setTitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    // No null check, because TYPE is NOT NULL; status and upload_flag below are read the same way.
    entity.setType(cursor.getInt(offset + 18));
    entity.setContent(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    entity.setCondition(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
    entity.setStatus(cursor.getInt(offset + 21));
    entity.setAttachment_md5_list(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
    entity.setPhoto_info(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    entity.setClient_create_at(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
    entity.setLast_assigner(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
    entity.setLast_assigner_at(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
    entity.setLast_repairer(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
    entity.setLast_repairer_at(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
    entity.setDestroy_at(cursor.isNull(offset + 29) ? null : cursor.getLong(offset + 29));
    entity.setDestroy_user(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
    entity.setDelete_time(cursor.isNull(offset + 31) ? null : cursor.getLong(offset + 31));
    entity.setRepairer_id(cursor.isNull(offset + 32) ? null : cursor.getLong(offset + 32));
    entity.setRepairer_follower_ids(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
    entity.setUpdate_at(cursor.isNull(offset + 34) ? null : cursor.getLong(offset + 34));
    entity.setDelete_at(cursor.isNull(offset + 35) ? null : cursor.getLong(offset + 35));
    entity.setUpload_flag(cursor.getInt(offset + 36));
    // Any non-zero SYNC_FLAG reads as true; bindValues here only ever writes 1 or 0.
    entity.setSync_flag(cursor.getShort(offset + 37) != 0);
    // DETAIL text goes back through the shared converter; a NULL column sets detail to null
    // without calling it.
    entity.setDetail(cursor.isNull(offset + 38) ? null : detailConverter.convertToEntityProperty(cursor.getString(offset + 38)));
  }
     
  /** @inheritdoc */
  @Override
  protected final String updateKeyAfterInsert(Issue entity, long rowId) {
    // The insert's row id is ignored because the key is the UUID the entity already carries, and
    // that UUID is returned as the key.
    return entity.getUuid();
  }
      
  /** @inheritdoc */
  @Override
  public String getKey(Issue entity) {
    // A null entity gives a null key instead of an exception.
    if(entity != null) {
      return entity.getUuid();
    } else {
      return null;
    }
  }
 
  @Override
  public boolean hasKey(Issue entity) {
    // Unlike getKey, this dereferences entity directly, so the entity must not be null; an entity
    // counts as keyed as soon as its UUID is set, whether or not a row exists yet.
    return entity.getUuid() != null;
  }
 
  @Override
  protected final boolean isEntityUpdateable() {
    // Tells the base class that Issue entities may be updated in place.
    return true;
  }
  
}

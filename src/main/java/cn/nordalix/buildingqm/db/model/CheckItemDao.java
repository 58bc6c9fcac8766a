/*
 * Maps CheckItem objects to rows of the CHECK_ITEM SQLite table through greenDAO's AbstractDao.
 * The static createTable and dropTable build and remove the table and its CATEGORY_KEY index. The
 * two bindValues overloads copy an entity's fields into statement parameters for writes, and
 * readKey and the readEntity overloads turn cursor rows back into objects. All of these share one
 * positional convention: Property ordinal n is column n of the table, statement parameter n+1, and
 * cursor position offset+n. The string KEY column is the primary key, so an entity carries its own
 * key instead of taking SQLite's row id. A lazily built, cached query lists the items that have a
 * given category key.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "CHECK_ITEM".
*/
public class CheckItemDao extends AbstractDao<CheckItem, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "CHECK_ITEM";

    /**
     * Properties of entity CheckItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which must equal the column's position in
         * createTable and its cursor offset in readEntity. Only Key passes true as the fourth
         * argument, marking it as the primary key.
         */
        public final static Property Father_key = new Property(0, String.class, "father_key", false, "FATHER_KEY");
        public final static Property Key = new Property(1, String.class, "key", true, "KEY");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        /**
         * Primitive long, matching the NOT NULL TEAM_ID column, so it is always bound and read
         * back without a null check.
         */
        public final static Property Team_id = new Property(3, long.class, "team_id", false, "TEAM_ID");
        /**
         * ORDER and DESC are SQL keywords; createTable quotes every column name, which is what
         * lets these names serve as columns.
         */
        public final static Property Order = new Property(4, String.class, "order", false, "ORDER");
        public final static Property Root_category_id = new Property(5, Integer.class, "root_category_id", false, "ROOT_CATEGORY_ID");
        public final static Property Category_key = new Property(6, String.class, "category_key", false, "CATEGORY_KEY");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(8, String.class, "desc", false, "DESC");
        public final static Property Common_issues = new Property(9, String.class, "common_issues", false, "COMMON_ISSUES");
        public final static Property Update_at = new Property(10, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(11, Long.class, "delete_at", false, "DELETE_AT");
    }

    /**
     * Null until the first call to _queryCategory_CheckItems, then reused by every later call; it
     * is created under this DAO's monitor.
     */
    private Query<CheckItem> category_CheckItemsQuery;

    public CheckItemDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public CheckItemDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and the index are created only when missing; with
        // false, running this on a database that already has them fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // KEY is TEXT PRIMARY KEY NOT NULL, so each row is identified by the entity's own string
        // key, and a second row with the same key conflicts with the first.
        db.execSQL("CREATE TABLE " + constraint + "\"CHECK_ITEM\" (" + //
                "\"FATHER_KEY\" TEXT," + // 0: father_key
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 1: key
                "\"PATH\" TEXT," + // 2: path
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 3: team_id
                "\"ORDER\" TEXT," + // 4: order
                "\"ROOT_CATEGORY_ID\" INTEGER," + // 5: root_category_id
                "\"CATEGORY_KEY\" TEXT," + // 6: category_key
                "\"NAME\" TEXT," + // 7: name
                "\"DESC\" TEXT," + // 8: desc
                "\"COMMON_ISSUES\" TEXT," + // 9: common_issues
                "\"UPDATE_AT\" INTEGER," + // 10: update_at
                "\"DELETE_AT\" INTEGER);"); // 11: delete_at
        // The ascending index on CATEGORY_KEY serves the equality lookup built in
        // _queryCategory_CheckItems.
        db.execSQL("CREATE INDEX " + constraint + "IDX_CHECK_ITEM_CATEGORY_KEY ON CHECK_ITEM" +
                " (\"CATEGORY_KEY\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is not there does nothing instead of raising
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHECK_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CheckItem entity) {
        // Every nullable field below is skipped when null, so it is this clear, which resets every
        // parameter to NULL, that keeps a reused statement from carrying over the previous
        // entity's value.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each index is the Property ordinal plus one:
        // father_key (ordinal 0) binds to 1, and key (ordinal 1) binds to 2.
        String father_key = entity.getFather_key();
        if (father_key != null) {
            stmt.bindString(1, father_key);
        }
 
        String key = entity.getKey();
        // A null key leaves parameter 2 as NULL, which the NOT NULL primary key column rejects on
        // insert.
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        // team_id is primitive, so it is bound unconditionally; a value that was never set is
        // stored as 0.
        stmt.bindLong(4, entity.getTeam_id());
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(5, order);
        }
 
        Integer root_category_id = entity.getRoot_category_id();
        if (root_category_id != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(6, root_category_id);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(7, category_key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(9, desc);
        }
 
        String common_issues = entity.getCommon_issues();
        if (common_issues != null) {
            stmt.bindString(10, common_issues);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(11, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(12, delete_at);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CheckItem entity) {
        // These are the same bindings as the DatabaseStatement overload, for a plain Android
        // SQLiteStatement. A change to the columns has to be made in both overloads.
        stmt.clearBindings();
 
        String father_key = entity.getFather_key();
        if (father_key != null) {
            stmt.bindString(1, father_key);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getTeam_id());
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(5, order);
        }
 
        Integer root_category_id = entity.getRoot_category_id();
        if (root_category_id != null) {
            stmt.bindLong(6, root_category_id);
        }
 
        String category_key = entity.getCategory_key();
        if (category_key != null) {
            stmt.bindString(7, category_key);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(9, desc);
        }
 
        String common_issues = entity.getCommon_issues();
        if (common_issues != null) {
            stmt.bindString(10, common_issues);
        }
 
        Long update_at = entity.getUpdate_at();
        if (update_at != null) {
            stmt.bindLong(11, update_at);
        }
 
        Long delete_at = entity.getDelete_at();
        if (delete_at != null) {
            stmt.bindLong(12, delete_at);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from offset + 1 because FATHER_KEY takes the first position. offset
        // shifts every position when this entity's columns do not begin at cursor column 0.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CheckItem readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Every nullable column is tested with
        // isNull first, because the primitive getters cannot return null. TEAM_ID is read directly
        // because the column is NOT NULL.
        CheckItem entity = new CheckItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // father_key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.getLong(offset + 3), // team_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // order
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // root_category_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // category_key
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // name
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // desc
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // common_issues
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // update_at
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // delete_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CheckItem entity, int offset) {
        // Overwrites every field of an existing instance from the row, with null for NULL columns,
        // so a reused object keeps no stale values.
        entity.setFather_key(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeam_id(cursor.getLong(offset + 3));
        entity.setOrder(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoot_category_id(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCategory_key(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDesc(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCommon_issues(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUpdate_at(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDelete_at(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CheckItem entity, long rowId) {
        // The rowId SQLite reports is ignored. The primary key is the string KEY that was set
        // before the insert, so it is returned unchanged.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CheckItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CheckItem entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity.
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO refresh and update existing instances, which the in-place
        // readEntity overload supports.
        return true;
    }
    
    /** Loads the check items with the given category key, reusing a cached query. */
    public List<CheckItem> _queryCategory_CheckItems(String category_key) {
        // Synchronizing only the lazy build stops two threads from both creating the query. After
        // that, each caller works on its own per-thread copy.
        synchronized (this) {
            if (category_CheckItemsQuery == null) {
                QueryBuilder<CheckItem> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0. The SQL is built once, and the real
                // category key is set on each call below.
                queryBuilder.where(Properties.Category_key.eq((Object)null));
                category_CheckItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so setting the parameter
        // here does not affect callers on other threads.
        Query<CheckItem> query = category_CheckItemsQuery.forCurrentThread();
        query.setParameter(0, category_key);
        // Passing null returns an empty list, because the comparison CATEGORY_KEY = NULL is never
        // true in SQL.
        return query.list();
    }

}

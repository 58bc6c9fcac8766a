/*
 * Maps Category objects to rows of the CATEGORY table through greenDAO's AbstractDao, keyed by the
 * string KEY column. createTable and dropTable manage the schema. bindValues writes an entity's
 * ten fields into statement parameters 1 to 10, and readKey and the readEntity methods take the
 * same columns back from a cursor at a given offset, so the Properties ordinals, the CREATE column
 * order, the bind indexes and the read offsets must stay aligned. Entities handled by this DAO are
 * given its DaoSession, and _queryCategory_Children lists the rows whose FATHER_KEY equals a given
 * parent key, building its query once and reusing it per thread.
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
 * DAO for table "CATEGORY".
 */
public class CategoryDao extends AbstractDao<Category, String> {

    public static final String TABLENAME = "CATEGORY";

    /**
     * Properties of entity Category.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its ordinal: the column's position in createTable, one
         * less than its bind index in bindValues, and its cursor offset in readEntity.
         */
        public final static Property Father_key = new Property(0, String.class, "father_key", false, "FATHER_KEY");
        /**
         * Only this property is flagged as the primary key, matching KEY TEXT PRIMARY KEY NOT
         * NULL; getKey, hasKey and readKey all work on this column.
         */
        public final static Property Key = new Property(1, String.class, "key", true, "KEY");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        public final static Property Cls = new Property(3, Integer.class, "cls", false, "CLS");
        /**
         * Declared with primitive long over a NOT NULL column, so team_id is always bound and read
         * without a null check, and an unset team_id is stored as 0.
         */
        public final static Property Team_id = new Property(4, long.class, "team_id", false, "TEAM_ID");
        public final static Property Order = new Property(5, String.class, "order", false, "ORDER");
        public final static Property Name = new Property(6, String.class, "name", false, "NAME");
        public final static Property Desc = new Property(7, String.class, "desc", false, "DESC");
        public final static Property Update_at = new Property(8, Long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(9, Long.class, "delete_at", false, "DELETE_AT");
    };

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by _queryCategory_Children and shared by all threads; it is created under this
     * DAO's lock so only one instance is built.
     */
    private Query<Category> category_ChildrenQuery;

    public CategoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public CategoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is reused for the index, so a call with ifNotExists true
        // on an existing schema creates neither the table nor the index again.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ORDER and DESC are SQL keywords, which is why every column name is double-quoted; the
        // FATHER_KEY index created below serves the children lookup.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" (" + //
                "\"FATHER_KEY\" TEXT," + // 0: father_key
                "\"KEY\" TEXT PRIMARY KEY NOT NULL ," + // 1: key
                "\"PATH\" TEXT," + // 2: path
                "\"CLS\" INTEGER," + // 3: cls
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 4: team_id
                "\"ORDER\" TEXT," + // 5: order
                "\"NAME\" TEXT NOT NULL ," + // 6: name
                "\"DESC\" TEXT," + // 7: desc
                "\"UPDATE_AT\" INTEGER," + // 8: update_at
                "\"DELETE_AT\" INTEGER);"); // 9: delete_at
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_CATEGORY_FATHER_KEY" +
                " ON CATEGORY" +
                " (\"FATHER_KEY\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Category entity) {
        // Statements are reused, so old bindings are cleared first; any parameter not bound below
        // then stays NULL, which is how null fields are written.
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
 
        Integer cls = entity.getCls();
        if (cls != null) {
            stmt.bindLong(4, cls);
        }
        // team_id and name are bound without null checks because their columns are NOT NULL, so
        // name must be set before an insert or update.
        stmt.bindLong(5, entity.getTeam_id());
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(6, order);
        }
        stmt.bindString(7, entity.getName());
 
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
    protected final void bindValues(SQLiteStatement stmt, Category entity) {
        // Same mapping as the DatabaseStatement overload above, for a raw Android SQLiteStatement;
        // the two overloads must be changed together.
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
 
        Integer cls = entity.getCls();
        if (cls != null) {
            stmt.bindLong(4, cls);
        }
        stmt.bindLong(5, entity.getTeam_id());
 
        String order = entity.getOrder();
        if (order != null) {
            stmt.bindString(6, order);
        }
        stmt.bindString(7, entity.getName());
 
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
    protected final void attachEntity(Category entity) {
        super.attachEntity(entity);
        // Runs after greenDAO's own attach step; the session passed is null when this DAO came
        // from the one-argument constructor.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column 1, after FATHER_KEY, so the offset is shifted by one; for offset 0
        // this reads cursor column 1.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public Category readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order; TEAM_ID and NAME skip the isNull test because
        // their columns are declared NOT NULL.
        Category entity = new Category( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // father_key
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // cls
            cursor.getLong(offset + 4), // team_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // order
            cursor.getString(offset + 6), // name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // desc
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // update_at
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // delete_at
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Category entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // constructor path above.
        entity.setFather_key(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCls(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTeam_id(cursor.getLong(offset + 4));
        entity.setOrder(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setName(cursor.getString(offset + 6));
        entity.setDesc(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdate_at(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setDelete_at(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Category entity, long rowId) {
        // The primary key is the entity's own string, so the SQLite rowId is ignored and the key
        // is returned unchanged.
        return entity.getKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Category entity) {
        // Accepts a null entity and returns null, unlike hasKey below, which dereferences its
        // argument.
        return entity != null ? entity.getKey() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Category entity) {
        return entity.getKey() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "children" to-many relationship of Category. */
    public List<Category> _queryCategory_Children(String father_key) {
        // The lock covers only creation of the shared query; it is released before the query runs.
        synchronized (this) {
            if (category_ChildrenQuery == null) {
                QueryBuilder<Category> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0, replaced by setParameter on
                // every call; for example, passing "A" returns each Category whose FATHER_KEY is
                // "A".
                queryBuilder.where(Properties.Father_key.eq((Object)null));
                category_ChildrenQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by the calling thread, so setting its parameter does
        // not race with other threads using the shared query.
        Query<Category> query = category_ChildrenQuery.forCurrentThread();
        query.setParameter(0, father_key);
        return query.list();
    }

}

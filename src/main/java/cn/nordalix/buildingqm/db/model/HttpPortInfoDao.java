/*
 * Maps HttpPortInfo entities to the HTTP_PORT_INFO SQLite table for greenDAO's AbstractDao, with a
 * Long id stored in the _id INTEGER PRIMARY KEY column. createTable and dropTable manage the
 * schema, the two bindValues methods fill parameters 1 to 5 for writes, and readKey and readEntity
 * read the same five columns back. A null id is filled in by SQLite on insert, and
 * updateKeyAfterInsert then writes that rowid back into the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class HttpPortInfoDao extends AbstractDao<HttpPortInfo,Long> {

    public static final String TABLENAME = "HTTP_PORT_INFO";

    /**
     * Properties of entity HttpPortInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties{
        /**
         * The key column is named _id, not ID; ordinals 0 to 4 are the cursor indexes when offset
         * is 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Port_id=new Property(1,Integer.class,"port_id",false,"PORT_ID");
        public final static Property Param1=new Property(2,String.class,"param1",false,"PARAM1");
        public final static Property Param2=new Property(3,String.class,"param2",false,"PARAM2");
        public final static Property Updated=new Property(4,Long.class,"updated",false,"UPDATED");
        //提出各属性名称
    }

    public HttpPortInfoDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public HttpPortInfoDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // No column besides _id has a constraint, so every other field may be stored as NULL;
        // inserting a NULL _id makes SQLite assign the next rowid, because INTEGER PRIMARY KEY
        // aliases the rowid.
        db.execSQL("CREATE TABLE "+constraint+"\"HTTP_PORT_INFO\" ("+
                //主键
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                //请求端口号
                "\"PORT_ID\" INTEGER,"+//1:port_id
                //参数一
                "\"PARAM1\" TEXT,"+//2:param1
                //参数二
                "\"PARAM2\" TEXT,"+//3:param2
                //更新时间
                "\"UPDATED\" INTEGER);"//4:updated
        );
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_PORT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HttpPortInfo entity) {
        // Clearing stops a reused statement from keeping the previous entity's value in a slot
        // this entity leaves null; an unbound _id becomes NULL, so SQLite picks a new rowid.
        stmt.clearBindings();
        Long id=entity.getId();
        //判断主键是否是空，
        if (id!=null){
            stmt.bindLong(1,id);
        }

        Integer port_id=entity.getPort_id();//1:port_id
        if (port_id!=null){
            // The Integer port_id is widened to long for binding and read back with getInt, so
            // stored values have to fit in an int.
            stmt.bindLong(2,port_id);
        }

        String param1=entity.getParam1();//2:param1
        if (param1!=null){
            stmt.bindString(3,param1);
        }

        String param2=entity.getParam2();
        if (param2!=null){
            stmt.bindString(4,param2);
        }

        Long updated=entity.getUpdated();
        if (updated!=null){
            stmt.bindLong(5,updated);
        }
    }

    /**
     * Must bind the same values at the same positions as the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpPortInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer port_id=entity.getPort_id();
        if (port_id!=null){
            stmt.bindLong(2,port_id);
        }

        String param1=entity.getParam1();
        if (param1!=null){
            stmt.bindString(3,param1);
        }

        String param2=entity.getParam2();
        if (param2!=null){
            stmt.bindString(4,param2);
        }

        Long updated=entity.getUpdated();
        if (updated!=null){
            stmt.bindLong(5,updated);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public HttpPortInfo readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so SQL NULL becomes Java null; with offset 2, updated is
        // read from column 6.
        HttpPortInfo entity=new HttpPortInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),  //id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),   //port_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //param1
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //param2
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4)        //updated



        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, HttpPortInfo entity, int offset) {
        // Overwrites all five fields of an existing instance in place, the id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPort_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setParam1(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParam2(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }
    @Override
    protected final Long updateKeyAfterInsert(HttpPortInfo entity, long rowId) {
        // Stores the rowid SQLite assigned, so an entity inserted with a null id afterwards
        // carries its key; when the id was already set, rowId equals it.
        entity.setId(rowId);
        return rowId;
    }
    @Override
    public Long getKey(HttpPortInfo entity) {
        // A null entity yields a null key; hasKey, by contrast, needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HttpPortInfo entity) {
        // An entity whose id is still null, such as one not yet inserted, reports no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

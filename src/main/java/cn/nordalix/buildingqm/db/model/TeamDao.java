/*
 * Maps Team objects to the TEAM table, where every column is NOT NULL and the key is a primitive
 * long. Unlike the other DAOs here, bindValues binds all five fields with no null checks, and
 * readKey and readEntity read every column directly. A Team therefore needs a non-null team_name
 * before it is written. Because the id is always bound, the caller supplies the key, and
 * updateKeyAfterInsert writes SQLite's rowid back into it.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TEAM".
 */
public class TeamDao extends AbstractDao<Team, Long> {

    public static final String TABLENAME = "TEAM";

    /**
     * Properties of entity Team.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Typed long.class rather than Long.class, matching the primitive fields of Team.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Team_name = new Property(1, String.class, "team_name", false, "TEAM_NAME");
        public final static Property Parent_team_id = new Property(2, long.class, "parent_team_id", false, "PARENT_TEAM_ID");
        public final static Property Update_at = new Property(3, long.class, "update_at", false, "UPDATE_AT");
        public final static Property Delete_at = new Property(4, long.class, "delete_at", false, "DELETE_AT");
    }


    public TeamDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public TeamDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column is NOT NULL, matching the primitive fields; TEAM_NAME is the only text
        // column.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TEAM_NAME\" TEXT NOT NULL ," + // 1: team_name
                "\"PARENT_TEAM_ID\" INTEGER NOT NULL ," + // 2: parent_team_id
                "\"UPDATE_AT\" INTEGER NOT NULL ," + // 3: update_at
                "\"DELETE_AT\" INTEGER NOT NULL );"); // 4: delete_at
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Team entity) {
        stmt.clearBindings();
        // The id is bound unconditionally, so a Team left at id 0 is written with key 0 instead of
        // a fresh rowid.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getTeam_name());
        stmt.bindLong(3, entity.getParent_team_id());
        stmt.bindLong(4, entity.getUpdate_at());
        stmt.bindLong(5, entity.getDelete_at());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Team entity) {
        // Same five bindings for SQLiteStatement; keep the index order identical to the overload
        // above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // Android's SQLiteStatement.bindString throws IllegalArgumentException for a null value,
        // so a Team without a name fails here.
        stmt.bindString(2, entity.getTeam_name());
        stmt.bindLong(3, entity.getParent_team_id());
        stmt.bindLong(4, entity.getUpdate_at());
        stmt.bindLong(5, entity.getDelete_at());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check, because _id is NOT NULL. The long is boxed to match AbstractDao's Long
        // key type.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Team readEntity(Cursor cursor, int offset) {
        // Example: with offset 2, the id comes from column 2 and delete_at from column 6.
        Team entity = new Team(
                cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // team_name
                cursor.getLong(offset + 2), // parent_team_id
                cursor.getLong(offset + 3), // update_at
                cursor.getLong(offset + 4) // delete_at
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Team entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTeam_name(cursor.getString(offset + 1));
        entity.setParent_team_id(cursor.getLong(offset + 2));
        entity.setUpdate_at(cursor.getLong(offset + 3));
        entity.setDelete_at(cursor.getLong(offset + 4));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Team entity, long rowId) {
        // Because _id aliases the rowid, rowId equals the id that was bound; setting it again
        // keeps the two in step.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Team entity) {
        // Autoboxes the primitive id; only a null entity gives null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Team entity) {
        // The key is long, so a key is always present.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps TeamSetting records to the TEAM_SETTING table. Each row ties a KEY and VALUE text pair to a
 * TEAM_ID, with an optional Long _id and optional UPDATED and DELETED integers. bindValues writes
 * parameters 1 to 6: TEAM_ID, KEY and VALUE are always bound, and the rest only when non-null. The
 * two readEntity overloads read the same six columns back from a cursor at a given offset. A null
 * id on insert lets SQLite pick the rowid, which updateKeyAfterInsert copies into the entity.
 */
package cn.nordalix.buildingqm.db.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TEAM_SETTING".
 */
public class TeamSettingDao extends AbstractDao<TeamSetting, Long> {

    public static final String TABLENAME = "TEAM_SETTING";

    /**
     * Properties of entity TeamSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Team_id = new Property(1, long.class, "team_id", false, "TEAM_ID");
        public final static Property Key = new Property(2, String.class, "key", false, "KEY");
        public final static Property Value = new Property(3, String.class, "value", false, "VALUE");
        public final static Property Updated = new Property(4, Long.class, "updated", false, "UPDATED");
        public final static Property Deleted = new Property(5, Long.class, "deleted", false, "DELETED");
    }


    public TeamSettingDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public TeamSettingDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every identifier is double-quoted, which keeps KEY, an SQLite keyword, usable as a
        // column name.
        db.execSQL("CREATE TABLE " + constraint + "\"TEAM_SETTING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TEAM_ID\" INTEGER NOT NULL ," + // 1: team_id
                "\"KEY\" TEXT NOT NULL ," + // 2: key
                "\"VALUE\" TEXT NOT NULL ," + // 3: value
                "\"UPDATED\" INTEGER," + // 4: updated
                "\"DELETED\" INTEGER);"); // 5: deleted
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEAM_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TeamSetting entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTeam_id());
        // KEY and VALUE are NOT NULL and bound without a check, so both strings must be set before
        // the entity is stored.
        stmt.bindString(3, entity.getKey());
        stmt.bindString(4, entity.getValue());

        Long updated = entity.getUpdated();
        // UPDATED and DELETED are optional; leaving them null keeps those columns NULL, because
        // the bindings were cleared first.
        if (updated != null) {
            stmt.bindLong(5, updated);
        }

        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TeamSetting entity) {
        // The Android SQLiteStatement counterpart; bindString here throws IllegalArgumentException
        // for a null key or value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTeam_id());
        stmt.bindString(3, entity.getKey());
        stmt.bindString(4, entity.getValue());

        Long updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindLong(5, updated);
        }

        Long deleted = entity.getDeleted();
        if (deleted != null) {
            stmt.bindLong(6, deleted);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is nullable in its Java type, so a NULL _id maps to null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TeamSetting readEntity(Cursor cursor, int offset) {
        // Example: at offset 0, columns 0 to 5 supply id, team_id, key, value, updated and deleted
        // in that order. Only the first and the last two go through isNull.
        TeamSetting entity = new TeamSetting(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // team_id
                cursor.getString(offset + 2), // key
                cursor.getString(offset + 3), // value
                cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // updated
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // deleted
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TeamSetting entity, int offset) {
        // Same column mapping as above, applied to an existing instance so the caller keeps its
        // reference.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeam_id(cursor.getLong(offset + 1));
        entity.setKey(cursor.getString(offset + 2));
        entity.setValue(cursor.getString(offset + 3));
        entity.setUpdated(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setDeleted(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TeamSetting entity, long rowId) {
        // Stores the rowid of the new row, which is its _id value, so a setting inserted with a
        // null id gets its key here.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TeamSetting entity) {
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
    public boolean hasKey(TeamSetting entity) {
        // Throws NullPointerException for a null entity, unlike getKey; false means the id is not
        // set yet.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows TEAM_SETTING rows to be updated through this DAO.
        return true;
    }

}

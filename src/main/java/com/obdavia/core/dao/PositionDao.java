/*
 * Persists Position objects in a four-column SQLite table using greenDAO's AbstractDao callbacks:
 * bindValues fills insert and update statements, readEntity and readKey rebuild objects or keys
 * from a cursor row, and updateKeyAfterInsert stores the row id SQLite assigns. isSelcted is a
 * nullable Boolean kept as 0, 1 or NULL in an INTEGER column, so it has three states. The column
 * order, Properties ordinals, bind indexes and cursor offsets form one shared layout that must
 * change as a whole.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.Position;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "POSITION". The key is the local row id; positionaltitlesId is unique,
 * so an insert or replace of an entity whose positionaltitlesId is already stored replaces that row.
 */
public class PositionDao extends AbstractDao<Position, Long> {

    public static final String TABLENAME = "POSITION";

    /**
     * Properties of entity Position, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property positionaltitlesId = new Property(1, Integer.class, "positionaltitlesId", false, "POSITIONALTITLES_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        /**
         * Boolean.class rather than the primitive keeps null possible, matching IS_SELCTED, which
         * has no NOT NULL constraint.
         */
        public final static Property isSelcted = new Property(3, Boolean.class, "isSelcted", false, "IS_SELCTED");
    }

    public PositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false, execSQL fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"POSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"POSITIONALTITLES_ID\" INTEGER UNIQUE ," + // 1: positionaltitlesId
                "\"NAME\" TEXT ," + // 2: name
                "\"IS_SELCTED\" INTEGER);"); // 3: isSelcted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Position entity) {
        // Clearing first means every field skipped below is NULL in the row rather than a value
        // left from a previous binding of the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer positionaltitlesId = entity.getPositionaltitlesId();
        if (positionaltitlesId != null) {
            // The Integer is widened to long for binding; readEntity reads it back with getInt.
            stmt.bindLong(2, positionaltitlesId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        Boolean isSelcted = entity.getIsSelcted();
        if (isSelcted != null) {
            // Skipped when null, so the column stays NULL; otherwise true binds as 1 and false as
            // 0.
            stmt.bindLong(4, isSelcted ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Position entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the first column of this entity, offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Position readEntity(Cursor cursor, int offset) {
        // isSelcted is tested with isNull before getShort, so all three stored states come back
        // intact: NULL gives null, 0 gives false, and any nonzero value such as 1 gives true.
        Position entity = new Position( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // positionaltitlesId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // isSelcted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Position entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPositionaltitlesId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Applies the same three-state rule as the constructor path, writing into an existing
        // object.
        entity.setIsSelcted(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Position entity, long rowId) {
        // Puts the row id SQLite chose into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Position entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Position entity) {
        // Requires a non-null entity, since getId is called without a check.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

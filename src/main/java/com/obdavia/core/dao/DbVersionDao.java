/*
 * Maps DbVersion objects to rows of a four-column table. Properties fixes each field's ordinal.
 * bindValues writes fields into statement parameters at ordinal plus one, readKey and both
 * readEntity methods read them from a cursor at offset plus ordinal, and createTable lays the
 * columns out in the same order, so all four must change together. The row id SQLite assigns on
 * insert is copied back into the entity by updateKeyAfterInsert.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.DbVersion;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DB_VERSION". The key is the local row id; versionId is unique,
 * so an insert or replace of an entity whose versionId is already stored replaces that row.
 */
public class DbVersionDao extends AbstractDao<DbVersion, Long> {

    public static final String TABLENAME = "DB_VERSION";

    /**
     * Properties of entity DbVersion, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Only id is flagged as primary key; ordinal 0 means bind index 1 and cursor column offset
         * + 0.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property versionId = new Property(1, Integer.class, "versionId", false, "VERSION_ID");
        public final static Property version = new Property(2, Integer.class, "version", false, "VERSION");
        public final static Property needUpdate = new Property(3, Boolean.class, "needUpdate", false, "NEED_UPDATE");
    }

    public DbVersionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY is SQLite's row id alias, so a row inserted with a null id gets
        // the next free id; a plain insert repeating a stored versionId fails on the UNIQUE
        // constraint.
        db.execSQL("CREATE TABLE " + constraint + "\"DB_VERSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION_ID\" INTEGER UNIQUE ," + // 1: versionId
                "\"VERSION\" INTEGER ," + // 2: version
                "\"NEED_UPDATE\" INTEGER);"); // 3: needUpdate
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DB_VERSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DbVersion entity) {
        // The statement can be reused across entities and null fields are skipped below, so
        // without clearing, a null field would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer versionId = entity.getVersionId();
        if (versionId != null) {
            stmt.bindLong(2, versionId);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(3, version);
        }

        Boolean needUpdate = entity.getNeedUpdate();
        if (needUpdate != null) {
            // Stored as 1 or 0; a null Boolean leaves the column NULL, so three states survive a
            // round trip.
            stmt.bindLong(4, needUpdate ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DbVersion entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DbVersion readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as null instead of relying on what getInt returns
        // for it; needUpdate reads any nonzero value as true, so a stored 1 gives true and 0 gives
        // false.
        DbVersion entity = new DbVersion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // versionId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // version
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // needUpdate
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DbVersion entity, int offset) {
        // Fills an existing object in place, so references already held to it see the stored
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersionId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setNeedUpdate(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(DbVersion entity, long rowId) {
        // Writes the new row id back, so the entity now passes hasKey and later updates or deletes
        // find its row; the first insert into an empty table with a null id gets 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DbVersion entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DbVersion entity) {
        // Expects a non-null entity, and is true only once an id has been set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

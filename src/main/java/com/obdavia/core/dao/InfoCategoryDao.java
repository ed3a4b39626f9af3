/*
 * Maps InfoCategory objects to rows of a three-column SQLite table through greenDAO's AbstractDao
 * hooks. createTable and dropTable manage the schema, bindValues turns an entity into statement
 * parameters for inserts and updates, and readKey and the two readEntity methods turn a cursor row
 * back into a key or an entity. The Properties ordinals, the CREATE TABLE column order, the
 * 1-based bind indexes and the cursor offsets all describe one layout, so they must change
 * together. After an insert, updateKeyAfterInsert copies the row id SQLite chose into the entity.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.InfoCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INFO_CATEGORY". The key is the local row id; categoryId is unique,
 * so an insert or replace of an entity whose categoryId is already stored replaces that row.
 */
public class InfoCategoryDao extends AbstractDao<InfoCategory, Long> {

    public static final String TABLENAME = "INFO_CATEGORY";

    /**
     * Properties of entity InfoCategory, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Ordinal 0 ties this property to cursor column offset + 0 and to bind index 1 in the
         * methods below.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, String.class, "categoryId", false, "CATEGORY_ID");
        public final static Property categoryName = new Property(2, String.class, "categoryName", false, "CATEGORY_NAME");
    }

    public InfoCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without the IF NOT EXISTS clause, execSQL fails when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFO_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" TEXT UNIQUE ," + // 1: categoryId
                "\"CATEGORY_NAME\" TEXT);"); // 2: categoryName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InfoCategory entity) {
        // Clearing matters because a null field binds nothing, and any parameter left unbound is
        // NULL; without it a reused statement would carry the previous entity's value into this
        // row.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the _id parameter NULL, so on insert SQLite picks a fresh row id for
        // the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindString(2, categoryId);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(3, categoryName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InfoCategory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor: 0 for a plain query, further
        // along when other columns come first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InfoCategory readEntity(Cursor cursor, int offset) {
        InfoCategory entity = new InfoCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // categoryName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InfoCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCategoryName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(InfoCategory entity, long rowId) {
        // Writes the row id SQLite assigned back into the object, so later updates or deletes of
        // this same instance find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InfoCategory entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InfoCategory entity) {
        // Calls getId directly, so unlike getKey it needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

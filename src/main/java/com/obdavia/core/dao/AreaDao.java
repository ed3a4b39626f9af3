/*
 * Maps Area beans to the AREA SQLite table through greenDAO. bindValues writes fields into
 * parameters 1 to 6, and readEntity builds or refills a bean from columns offset to offset+5. The
 * createTable column order, the Property ordinals, the bind indexes and the cursor offsets must
 * all agree. updateKeyAfterInsert copies SQLite's row id into the bean, and getKey and hasKey
 * later read it back from there.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.Area;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AREA". The key is the local row id; areaId is unique,
 * so an insert or replace of an entity whose areaId is already stored replaces that row.
 */
public class AreaDao extends AbstractDao<Area, Long> {

    public static final String TABLENAME = "AREA";

    /**
     * Properties of entity Area, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in the row, and the last argument is its SQL name.
         * Here the field names end in Property, unlike the field names in BankDao.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property areaIdProperty = new Property(1, Integer.class, "areaId", false, "AREA_ID");
        public final static Property areaNameProperty = new Property(2, String.class, "areaName", false, "AREA_NAME");
        public final static Property areaCodeProperty = new Property(3, String.class, "areaCode", false, "AREA_CODE");
        public final static Property parentIdProperty = new Property(4, Integer.class, "parentId", false, "PARENT_ID");
        public final static Property isSelctedProperty = new Property(5, Boolean.class, "isSelcted", false, "IS_SELCTED");
    }

    public AreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, repeating the call on an existing table does nothing instead
        // of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY, it is the SQLite rowid and is assigned whenever it
        // is bound as NULL. Because AREA_ID is UNIQUE, a plain insert of a duplicate areaId fails.
        db.execSQL("CREATE TABLE " + constraint + "\"AREA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AREA_ID\" INTEGER UNIQUE ," + // 1: areaId
                "\"AREA_NAME\" TEXT ," + // 2: areaName
                "\"AREA_CODE\" TEXT ," + // 3: areaCode
                "\"PARENT_ID\" INTEGER ," + // 4: parentId
                "\"IS_SELCTED\" INTEGER);"); // 5: isSelcted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Area entity) {
        // The statement can be reused, and a null field is skipped below. Without this clear, the
        // skipped parameter would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer areaId = entity.getAreaId();
        if (areaId != null) {
            stmt.bindLong(2, areaId);
        }

        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(3, areaName);
        }

        String areaCode = entity.getAreaCode();
        if (areaCode != null) {
            stmt.bindString(4, areaCode);
        }

        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(5, parentId);
        }

        Boolean isSelcted = entity.getIsSelcted();
        if (isSelcted != null) {
            // Stored as an integer: true binds 1, false binds 0, and null stays NULL.
            stmt.bindLong(6, isSelcted ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Area entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the position where this table's columns begin in the cursor row, and _id is
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Area readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because a bare getInt or getLong on NULL may
        // return 0 and turn a missing value into a real one. IS_SELCTED is read with getShort, and
        // any non-zero value becomes true.
        Area entity = new Area( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // areaId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // areaName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // areaCode
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // parentId
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isSelcted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Area entity, int offset) {
        // Uses the same column-to-field mapping as the constructor path above, so the two must
        // change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreaId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAreaName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAreaCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setParentId(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setIsSelcted(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Area entity, long rowId) {
        // rowId is the value SQLite assigned to _id, so from here on the bean and its row share
        // the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Area entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Area entity) {
        // Unlike getKey, this throws NullPointerException when entity is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

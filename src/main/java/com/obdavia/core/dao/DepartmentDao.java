/*
 * Maps Department objects to an eight-column table of integer, text and boolean fields. Each
 * field's Properties ordinal is its column position in createTable and its cursor offset in
 * readEntity, and one more than that is its parameter index in bindValues; for example name,
 * ordinal 4, binds at index 5 and is read from offset + 4. The key is the local row id, filled by
 * SQLite on insert and written back by updateKeyAfterInsert, while the table keeps departmentsId
 * unique.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.Department;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DEPARTMENT". The key is the local row id; departmentsId is unique,
 * so an insert or replace of an entity whose departmentsId is already stored replaces that row.
 */
public class DepartmentDao extends AbstractDao<Department, Long> {

    public static final String TABLENAME = "DEPARTMENT";

    /**
     * Properties of entity Department, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Query conditions name these Property objects; their column strings must match
         * createTable exactly, quotes aside.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property departmentsId = new Property(1, Integer.class, "departmentsId", false, "DEPARTMENTS_ID");
        public final static Property hasChildren = new Property(2, Integer.class, "hasChildren", false, "HAS_CHILDREN");
        public final static Property image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property name = new Property(4, String.class, "name", false, "NAME");
        public final static Property isDisplay = new Property(5, Integer.class, "isDisplay", false, "IS_DISPLAY");
        /**
         * parentId is a plain integer column; the table declares no reference from it to another
         * row, so nothing in the database checks that a parent exists.
         */
        public final static Property parentId = new Property(6, Integer.class, "parentId", false, "PARENT_ID");
        /**
         * Boolean in Java, stored as an INTEGER 0 or 1.
         */
        public final static Property isSelcted = new Property(7, Boolean.class, "isSelcted", false, "IS_SELCTED");
    }

    public DepartmentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite allows several NULLs in a UNIQUE column, so many rows may have no departmentsId,
        // while any non-null value may appear in one row only.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPARTMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEPARTMENTS_ID\" INTEGER UNIQUE ," + // 1: departmentsId
                "\"HAS_CHILDREN\" INTEGER ," + // 2: hasChildren
                "\"IMAGE\" TEXT ," + // 3: image
                "\"NAME\" TEXT ," + // 4: name
                "\"IS_DISPLAY\" INTEGER ," + // 5: isDisplay
                "\"PARENT_ID\" INTEGER ," + // 6: parentId
                "\"IS_SELCTED\" INTEGER);"); // 7: isSelcted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPARTMENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Department entity) {
        // Unbound parameters read as NULL, so clearing first turns each null field skipped below
        // into NULL instead of a value left from an earlier bind.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer departmentsId = entity.getDepartmentsId();
        if (departmentsId != null) {
            stmt.bindLong(2, departmentsId);
        }

        Integer hasChildren = entity.getHasChildren();
        if (hasChildren != null) {
            stmt.bindLong(3, hasChildren);
        }

        String image = entity.getImage();
        if (image != null) {
            // An empty string is bound as text and stored as '', which stays distinct from the
            // NULL stored for a null image.
            stmt.bindString(4, image);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Integer isDisplay = entity.getIsDisplay();
        if (isDisplay != null) {
            stmt.bindLong(6, isDisplay);
        }

        Integer parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(7, parentId);
        }

        Boolean isSelcted = entity.getIsSelcted();
        if (isSelcted != null) {
            // true becomes 1 and false 0; null is left unbound and so stays NULL.
            stmt.bindLong(8, isSelcted ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Department entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Department readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 7 counted from offset, so a cursor holding other
        // columns first can still be read; isSelcted reads any nonzero value as true.
        Department entity = new Department( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // departmentsId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // hasChildren
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isDisplay
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // parentId
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0 // isSelcted
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Department entity, int offset) {
        // Overwrites every field of the given object, id included, from the same columns the
        // constructor path reads.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDepartmentsId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setHasChildren(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsDisplay(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setParentId(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIsSelcted(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Department entity, long rowId) {
        // rowId is the value SQLite gave the new row; storing it makes hasKey true for this entity
        // from then on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Department entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Department entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

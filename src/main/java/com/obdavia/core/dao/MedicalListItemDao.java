/*
 * Stores MedicalListItem objects in a seven-column SQLite table and reads them back through
 * greenDAO's AbstractDao hooks. bindValues writes an entity into insert and update statement
 * parameters, readEntity and readKey rebuild an entity or its key from a cursor row, and
 * updateKeyAfterInsert records the row id SQLite assigns. medicalRecordsId is a nullable Integer
 * kept in an INTEGER column, and every other non-key field is nullable text. The column order in
 * createTable, the Properties ordinals, the 1-based bind indexes and the cursor offsets must match
 * one another.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.MedicalListItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDICAL_LIST_ITEM". The key is the local row id; medicalRecordsId is unique,
 * so an insert or replace of an entity whose medicalRecordsId is already stored replaces that row.
 */
public class MedicalListItemDao extends AbstractDao<MedicalListItem, Long> {

    public static final String TABLENAME = "MEDICAL_LIST_ITEM";

    /**
     * Properties of entity MedicalListItem, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Integer.class lets this value be null; several rows with a NULL here do not clash under
         * the UNIQUE constraint, since SQLite treats NULLs as distinct.
         */
        public final static Property medicalRecordsId = new Property(1, Integer.class, "medicalRecordsId", false, "MEDICAL_RECORDS_ID");
        public final static Property isCurrent = new Property(2, String.class, "isCurrent", false, "IS_CURRENT");
        public final static Property name = new Property(3, String.class, "name", false, "NAME");
        public final static Property mobile = new Property(4, String.class, "mobile", false, "MOBILE");
        public final static Property gender = new Property(5, String.class, "gender", false, "GENDER");
        public final static Property age = new Property(6, String.class, "age", false, "AGE");
    }

    public MedicalListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Passing false makes execSQL throw when the table already exists; true skips creation
        // silently.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICAL_LIST_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"MEDICAL_RECORDS_ID\" INTEGER UNIQUE ," + // 1: medicalRecordsId
                "\"IS_CURRENT\" TEXT ," + // 2: isCurrent
                "\"NAME\" TEXT ," + // 3: name
                "\"MOBILE\" TEXT ," + // 4: mobile
                "\"GENDER\" TEXT ," + // 5: gender
                "\"AGE\" TEXT);"); // 6: age
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICAL_LIST_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MedicalListItem entity) {
        // Unbound parameters read as NULL once cleared, so each null field below reaches the
        // database as NULL instead of a value left over from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays NULL in the statement, and SQLite then assigns the INTEGER PRIMARY KEY
        // itself on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer medicalRecordsId = entity.getMedicalRecordsId();
        if (medicalRecordsId != null) {
            // The Integer is widened to long for bindLong and read back with getInt, so a value
            // such as 42 is stored and returned as 42.
            stmt.bindLong(2, medicalRecordsId);
        }

        String isCurrent = entity.getIsCurrent();
        if (isCurrent != null) {
            // Text parameters start at index 3 because ordinal 2 plus one gives the 1-based
            // statement position.
            stmt.bindString(3, isCurrent);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String mobile = entity.getMobile();
        if (mobile != null) {
            stmt.bindString(5, mobile);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(6, gender);
        }

        String age = entity.getAge();
        if (age != null) {
            stmt.bindString(7, age);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MedicalListItem entity) {
        // Adapts the platform statement so this overload reuses the DatabaseStatement version.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row; the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MedicalListItem readEntity(Cursor cursor, int offset) {
        // Each argument checks isNull first, so a SQL NULL becomes a Java null instead of whatever
        // default the cursor getter would return.
        MedicalListItem entity = new MedicalListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // medicalRecordsId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // isCurrent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mobile
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // gender
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // age
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicalListItem entity, int offset) {
        // Overwrites every field of the passed object, including ones that are NULL in the row,
        // which become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicalRecordsId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setIsCurrent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMobile(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAge(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(MedicalListItem entity, long rowId) {
        // Records the row id SQLite picked, so the same instance can be updated or deleted later
        // by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MedicalListItem entity) {
        if (entity != null) {
            // A null entity yields a null key instead of an exception.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MedicalListItem entity) {
        // Needs a non-null entity, because getId is called on it directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

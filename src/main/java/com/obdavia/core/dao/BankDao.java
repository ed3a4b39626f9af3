/*
 * Maps Bank beans to the four-column BANK table. bindValues fills parameters 1 to 4 from the
 * getters, readEntity reads columns offset to offset+3 back, and updateKeyAfterInsert stores the
 * new row id in the bean. Column order, Property ordinals, bind indexes and cursor offsets must
 * stay in step.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.Bank;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BANK". The key is the local row id; bankId is unique,
 * so an insert or replace of an entity whose bankId is already stored replaces that row.
 */
public class BankDao extends AbstractDao<Bank, Long> {

    public static final String TABLENAME = "BANK";

    /**
     * Properties of entity Bank, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Field names here match the bean's field names, unlike the Property-suffixed names in
         * AreaDao.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property bankId = new Property(1, Integer.class, "bankId", false, "BANK_ID");
        public final static Property name = new Property(2, String.class, "name", false, "NAME");
        public final static Property logo = new Property(3, String.class, "logo", false, "LOGO");
    }

    public BankDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // BANK_ID is UNIQUE, so a second plain insert with the same bankId fails. _id is declared
        // INTEGER PRIMARY KEY and so serves as the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"BANK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"BANK_ID\" INTEGER UNIQUE ," + // 1: bankId
                "\"NAME\" TEXT ," + // 2: name
                "\"LOGO\" TEXT);"); // 3: logo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Bank entity) {
        // Without this clear, a null name or logo would keep the value bound for the previous
        // entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer bankId = entity.getBankId();
        if (bankId != null) {
            stmt.bindLong(2, bankId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Bank entity) {
        // Delegates to the DatabaseStatement overload, so the binding rules live in one place.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column of this entity's block, and a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Bank readEntity(Cursor cursor, int offset) {
        // Columns are read in table order. A NULL column gives null rather than the 0 a bare
        // getter could return.
        Bank entity = new Bank( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // bankId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // logo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Bank entity, int offset) {
        // Overwrites all four fields, so a NULL column clears the bean's old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBankId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Bank entity, long rowId) {
        // Writes the assigned row id back into the bean, which later lets hasKey return true for
        // it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Bank entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Bank entity) {
        // Throws NullPointerException on a null entity, whereas getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

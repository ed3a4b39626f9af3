/*
 * Maps Coupon beans to the six-column COUPON table. bindValues copies the getters into parameters
 * 1 to 6, readEntity reads columns offset to offset+5 into a new or existing bean, and
 * updateKeyAfterInsert sets the bean's id to the assigned row id. COUPON_SUM is an INTEGER column
 * and IS_CHECKED holds the Boolean as 0 or 1, so both make a round trip as numbers, with NULL
 * mapped to null.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.Coupon;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COUPON". The key is the local row id; couponId is unique,
 * so an insert or replace of an entity whose couponId is already stored replaces that row.
 */
public class CouponDao extends AbstractDao<Coupon, Long> {

    public static final String TABLENAME = "COUPON";

    /**
     * Properties of entity Coupon, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal the cursor offsets used in readEntity, so reordering one without
         * the other reads the wrong column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property couponId = new Property(1, Integer.class, "couponId", false, "COUPON_ID");
        public final static Property couponSum = new Property(2, Integer.class, "couponSum", false, "COUPON_SUM");
        public final static Property couponEndTime = new Property(3, String.class, "couponEndTime", false, "COUPON_END_TIME");
        public final static Property state = new Property(4, String.class, "state", false, "STATE");
        /**
         * Typed Boolean.class to match the bean's boxed flag, even though the column itself holds
         * 0 or 1.
         */
        public final static Property isChecked = new Property(5, Boolean.class, "isChecked", false, "IS_CHECKED");
    }

    public CouponDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // COUPON_ID is UNIQUE, so a plain insert of a coupon whose couponId is already stored
        // fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"COUPON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUPON_ID\" INTEGER UNIQUE ," + // 1: couponId
                "\"COUPON_SUM\" INTEGER ," + // 2: couponSum
                "\"COUPON_END_TIME\" TEXT ," + // 3: couponEndTime
                "\"STATE\" TEXT ," + // 4: state
                "\"IS_CHECKED\" INTEGER);"); // 5: isChecked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUPON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Coupon entity) {
        // Clearing first keeps a null field from inheriting the value bound for the previous
        // coupon.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer couponId = entity.getCouponId();
        if (couponId != null) {
            stmt.bindLong(2, couponId);
        }

        Integer couponSum = entity.getCouponSum();
        if (couponSum != null) {
            // bindLong widens the Integer couponSum to a long without any loss.
            stmt.bindLong(3, couponSum);
        }

        String couponEndTime = entity.getCouponEndTime();
        if (couponEndTime != null) {
            stmt.bindString(4, couponEndTime);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(5, state);
        }

        Boolean isChecked = entity.getIsChecked();
        if (isChecked != null) {
            // For example, true binds 1 and false binds 0, while null binds nothing and the column
            // stays NULL.
            stmt.bindLong(6, isChecked ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Coupon entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Coupon readEntity(Cursor cursor, int offset) {
        // IS_CHECKED is read back through getShort: a stored 1 gives true, 0 gives false, and NULL
        // gives null.
        Coupon entity = new Coupon( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // couponId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // couponSum
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // couponEndTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // state
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isChecked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Coupon entity, int offset) {
        // Overwrites every field of the given bean, so values missing from the row become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCouponId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setCouponSum(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setCouponEndTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsChecked(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Coupon entity, long rowId) {
        // SQLite's row id becomes the bean's id, so later calls to getKey and hasKey see it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Coupon entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Coupon entity) {
        // Dereferences entity directly, so a null entity throws NullPointerException here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

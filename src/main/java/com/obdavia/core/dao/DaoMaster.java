/*
 * Ties twelve entity DAOs to one SQLite schema at version 1. The static createAllTables and
 * dropAllTables run each DAO's own table statement. The constructor registers every DAO class, so
 * the inherited daoConfigMap holds one config per class, and newSession hands that map to a
 * DaoSession, which builds the working DAOs. OpenHelper creates the tables when a database file is
 * first opened, and UpgradeHelper handles a version change by dropping every table and recreating
 * it, so all stored rows are lost.
 */
package com.obdavia.core.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to the open helper; raising it makes an existing database run
     * onUpgrade, which in UpgradeHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // An entity added to the schema needs a line here, in dropAllTables, in the constructor
        // and in DaoSession; with ifNotExists false, a table that already exists makes the call
        // fail.
        AreaDao.createTable(db, ifNotExists);
        BankDao.createTable(db, ifNotExists);
        BannerDao.createTable(db, ifNotExists);
        CouponDao.createTable(db, ifNotExists);
        DbVersionDao.createTable(db, ifNotExists);
        DepartmentDao.createTable(db, ifNotExists);
        DoctorDao.createTable(db, ifNotExists);
        InfoCategoryDao.createTable(db, ifNotExists);
        InfoListItemDao.createTable(db, ifNotExists);
        MedicalListItemDao.createTable(db, ifNotExists);
        PositionDao.createTable(db, ifNotExists);
        SysNoticeDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false a missing table throws, so the upgrade path passes true to cope with
        // a partly built schema.
        AreaDao.dropTable(db, ifExists);
        BankDao.dropTable(db, ifExists);
        BannerDao.dropTable(db, ifExists);
        CouponDao.dropTable(db, ifExists);
        DbVersionDao.dropTable(db, ifExists);
        DepartmentDao.dropTable(db, ifExists);
        DoctorDao.dropTable(db, ifExists);
        InfoCategoryDao.dropTable(db, ifExists);
        InfoListItemDao.dropTable(db, ifExists);
        MedicalListItemDao.dropTable(db, ifExists);
        PositionDao.dropTable(db, ifExists);
        SysNoticeDao.dropTable(db, ifExists);
    }

    /**
     * DaoSession looks each config up by DAO class and clones it, so a class left out here makes
     * session construction fail on a null config.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AreaDao.class);
        registerDaoClass(BankDao.class);
        registerDaoClass(BannerDao.class);
        registerDaoClass(CouponDao.class);
        registerDaoClass(DbVersionDao.class);
        registerDaoClass(DepartmentDao.class);
        registerDaoClass(DoctorDao.class);
        registerDaoClass(InfoCategoryDao.class);
        registerDaoClass(InfoListItemDao.class);
        registerDaoClass(MedicalListItemDao.class);
        registerDaoClass(PositionDao.class);
        registerDaoClass(SysNoticeDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so two loads of one row within this session
        // return the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /**
     * The tables only cache server data, so an upgrade drops them all and creates them anew.
     */
    public static class UpgradeHelper extends OpenHelper {
        public UpgradeHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}

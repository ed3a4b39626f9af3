/*
 * Application subclass that, at process start, stores itself in a static field and opens the
 * "dxyy.db" database through DaoMaster's upgrade helper, keeping one DaoSession for the whole app.
 * Other code reaches that session, a table reset and the bundled certificate through
 * getInstance(), which returns null until onCreate has run.
 */
package com.obdavia.core;

import android.app.Application;

import com.obdavia.core.dao.DaoMaster;
import com.obdavia.core.dao.DaoSession;

import java.io.IOException;
import java.io.InputStream;

public class AppContext extends Application {

    protected static AppContext instance;
    private DaoMaster.UpgradeHelper dbHelper;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initDatabase();
    }

    private void initDatabase() {
        dbHelper = new DaoMaster.UpgradeHelper(this, "dxyy.db", null);
        DaoMaster daoMaster = new DaoMaster(dbHelper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public static AppContext getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Drops and recreates every table through the helper's writable database; the existing
     * daoSession is kept and reused.
     */
    public void resetDatabase() {
        DaoMaster.dropAllTables(dbHelper.getWritableDb(), true);
        DaoMaster.createAllTables(dbHelper.getWritableDb(), false);
    }

    /**
     * Prints the stack trace and returns null if the asset cannot be opened; the caller owns the
     * stream and must close it.
     */
    public InputStream openCertificate() {
        InputStream certificate = null;
        try {
            certificate = getAssets().open("dxyy.crt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return certificate;
    }

}

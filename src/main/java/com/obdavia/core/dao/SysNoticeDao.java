/*
 * Maps SysNotice objects to a five-column SQLite table through greenDAO's AbstractDao hooks.
 * bindValues turns an entity into statement parameters for inserts and updates, readEntity and
 * readKey build an entity or its key from a cursor row, and updateKeyAfterInsert stores the row id
 * SQLite assigns. noticeId is a nullable Integer in an INTEGER column, and title, content and
 * creatTime are nullable text. The order of columns in createTable, the Properties ordinals, the
 * 1-based bind indexes and the cursor offsets must stay in step.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.SysNotice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYS_NOTICE". The key is the local row id; noticeId is unique,
 * so an insert or replace of an entity whose noticeId is already stored replaces that row.
 */
public class SysNoticeDao extends AbstractDao<SysNotice, Long> {

    public static final String TABLENAME = "SYS_NOTICE";

    /**
     * Properties of entity SysNotice, for QueryBuilder conditions.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Integer.class keeps null possible; rows with a NULL noticeId do not conflict under
         * UNIQUE, since SQLite treats NULLs as distinct.
         */
        public final static Property noticeId = new Property(1, Integer.class, "noticeId", false, "NOTICE_ID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property creatTime = new Property(4, String.class, "creatTime", false, "CREAT_TIME");
    }

    public SysNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without the IF NOT EXISTS clause, a second call would make execSQL fail on the existing
        // table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SYS_NOTICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NOTICE_ID\" INTEGER UNIQUE ," + // 1: noticeId
                "\"TITLE\" TEXT ," + // 2: title
                "\"CONTENT\" TEXT ," + // 3: content
                "\"CREAT_TIME\" TEXT);"); // 4: creatTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYS_NOTICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SysNotice entity) {
        // Needed because null fields bind nothing: after clearing they read as NULL, otherwise a
        // reused statement would keep the earlier entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves the key parameter NULL, so SQLite assigns a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer noticeId = entity.getNoticeId();
        if (noticeId != null) {
            // Widens the Integer to long for binding; reading uses getInt, so for example 7 is
            // stored and read as 7.
            stmt.bindLong(2, noticeId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String creatTime = entity.getCreatTime();
        if (creatTime != null) {
            stmt.bindString(5, creatTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SysNotice entity) {
        // Wraps the platform statement so one binding routine serves both statement types.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SysNotice readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so SQL NULL maps to Java null rather than a
        // cursor default.
        SysNotice entity = new SysNotice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // noticeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // creatTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SysNotice entity, int offset) {
        // Overwrites all fields of the given object, setting those that are NULL in the row to
        // null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoticeId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreatTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(SysNotice entity, long rowId) {
        // Gives the entity the row id SQLite picked and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SysNotice entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SysNotice entity) {
        // Calls getId without a check, so a non-null entity is required.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

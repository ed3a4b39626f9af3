/*
 * Maps InfoListItem objects to a nine-column SQLite table through greenDAO's AbstractDao hooks.
 * Writing runs from the entity through bindValues into a prepared statement; reading runs from a
 * cursor row through readEntity, with readKey reading only the key column; updateKeyAfterInsert
 * feeds the new row id back into the object. Eight fields are nullable objects that bind nothing
 * when null, while isIndex is a primitive boolean kept as 0 or 1 in a NOT NULL column. Column
 * order in createTable, the Properties ordinals, the bind indexes (ordinal + 1) and the cursor
 * offsets must stay aligned.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.InfoListItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "INFO_LIST_ITEM". The key is the local row id; articleId is unique,
 * so an insert or replace of an entity whose articleId is already stored replaces that row.
 */
public class InfoListItemDao extends AbstractDao<InfoListItem, Long> {

    public static final String TABLENAME = "INFO_LIST_ITEM";

    /**
     * Properties of entity InfoListItem, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark the key column that readKey, getKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property articleId = new Property(1, String.class, "articleId", false, "ARTICLE_ID");
        public final static Property articleTitle = new Property(2, String.class, "articleTitle", false, "ARTICLE_TITLE");
        public final static Property digest = new Property(3, String.class, "digest", false, "DIGEST");
        public final static Property categoryName = new Property(4, String.class, "categoryName", false, "CATEGORY_NAME");
        public final static Property createDate = new Property(5, String.class, "createDate", false, "CREATE_DATE");
        public final static Property image = new Property(6, String.class, "image", false, "IMAGE");
        public final static Property url = new Property(7, String.class, "url", false, "URL");
        /**
         * boolean.class is the primitive type, matching the NOT NULL column: this property can
         * never be null, unlike the other eight.
         */
        public final static Property isIndex = new Property(8, boolean.class, "isIndex", false, "IS_INDEX");
    }

    public InfoListItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint string makes the statement fail if the table already exists; passing
        // true makes repeated calls harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INFO_LIST_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ARTICLE_ID\" TEXT UNIQUE ," + // 1: articleId
                "\"ARTICLE_TITLE\" TEXT ," + // 2: articleTitle
                "\"DIGEST\" TEXT ," + // 3: digest
                "\"CATEGORY_NAME\" TEXT ," + // 4: categoryName
                "\"CREATE_DATE\" TEXT ," + // 5: createDate
                "\"IMAGE\" TEXT ," + // 6: image
                "\"URL\" TEXT ," + // 7: url
                "\"IS_INDEX\" INTEGER NOT NULL);"); // 8: isIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INFO_LIST_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, InfoListItem entity) {
        // Parameters left unbound after clearing are NULL, which is how each null field below
        // reaches its column; without clearing, a reused statement would keep the previous
        // entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        // When id is null nothing is bound here, the key parameter stays NULL, and SQLite assigns
        // a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String articleId = entity.getArticleId();
        if (articleId != null) {
            // Index 2 is ordinal 1 plus one, since statement parameters count from 1 while
            // Properties ordinals count from 0.
            stmt.bindString(2, articleId);
        }

        String articleTitle = entity.getArticleTitle();
        if (articleTitle != null) {
            stmt.bindString(3, articleTitle);
        }

        String digest = entity.getDigest();
        if (digest != null) {
            stmt.bindString(4, digest);
        }

        String categoryName = entity.getCategoryName();
        if (categoryName != null) {
            stmt.bindString(5, categoryName);
        }

        String createDate = entity.getCreateDate();
        if (createDate != null) {
            stmt.bindString(6, createDate);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        // Bound on every call with no null check, because the NOT NULL column would reject a
        // missing value; true becomes 1 and false becomes 0.
        stmt.bindLong(9, entity.getIsIndex() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, InfoListItem entity) {
        // Wraps the platform statement so both overloads share the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0; offset shifts every column read when this entity's columns
        // do not start the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public InfoListItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the table's column order; isIndex gets no isNull check since its column
        // is NOT NULL, and any nonzero value reads as true, so a stored 1 gives true and 0 gives
        // false.
        InfoListItem entity = new InfoListItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // articleId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // articleTitle
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // digest
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // categoryName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createDate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.getShort(offset + 8) != 0 // isIndex
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, InfoListItem entity, int offset) {
        // Refills an existing object in place rather than allocating a new one, with the same null
        // checks as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setArticleId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setArticleTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDigest(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoryName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateDate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Same rule as the constructor path: 0 reads as false, anything else as true.
        entity.setIsIndex(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(InfoListItem entity, long rowId) {
        // Stores the row id chosen by SQLite in the entity and also returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(InfoListItem entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(InfoListItem entity) {
        // Dereferences the entity without a null check, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

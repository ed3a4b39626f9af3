/*
 * Maps Doctor objects to a twenty-column table in which every field except the row id and the
 * unique doctorId is a String stored as TEXT. Properties, createTable, bindValues and the two
 * readEntity methods all list the columns in one order: ordinal n is column n in the table,
 * parameter n + 1 when binding and cursor column offset + n when reading. The key is the local row
 * id, which SQLite fills on insert and updateKeyAfterInsert copies into the entity. Because
 * isEntityUpdateable returns true, saved rows can be updated through this DAO.
 */
package com.obdavia.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.obdavia.core.bean.Doctor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOCTOR". The key is the local row id; doctorId is unique,
 * so an insert or replace of an entity whose doctorId is already stored replaces that row.
 */
public class DoctorDao extends AbstractDao<Doctor, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DOCTOR";

    /**
     * Properties of entity Doctor, for QueryBuilder conditions.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; the others are plain columns.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property doctorId = new Property(1, Integer.class, "doctorId", false, "DOCTOR_ID");
        /**
         * doctorRole and isUserChat are text, not integer or boolean, so queries compare them as
         * strings.
         */
        public final static Property doctorRole = new Property(2, String.class, "doctorRole", false, "DOCTOR_ROLE");
        public final static Property isUserChat = new Property(3, String.class, "isUserChat", false, "IS_USER_CHAT");
        /**
         * Prices are held as text, so SQL comparisons and ORDER BY on them sort as text, for
         * example '10' before '9'.
         */
        public final static Property directPrice = new Property(4, String.class, "directPrice", false, "DIRECT_PRICE");
        public final static Property triagePrice = new Property(5, String.class, "triagePrice", false, "TRIAGE_PRICE");
        public final static Property visitPrice = new Property(6, String.class, "visitPrice", false, "VISIT_PRICE");
        public final static Property showDirectPrice = new Property(7, String.class, "showDirectPrice", false, "SHOW_DIRECT_PRICE");
        public final static Property showTriagePrice = new Property(8, String.class, "showTriagePrice", false, "SHOW_TRIAGE_PRICE");
        public final static Property showVisitPrice = new Property(9, String.class, "showVisitPrice", false, "SHOW_VISIT_PRICE");
        public final static Property trueName = new Property(10, String.class, "trueName", false, "TRUE_NAME");
        public final static Property distance = new Property(11, String.class, "distance", false, "DISTANCE");
        public final static Property imUserId = new Property(12, String.class, "imUserId", false, "IM_USER_ID");
        public final static Property hospitalName = new Property(13, String.class, "hospitalName", false, "HOSPITAL_NAME");
        public final static Property departmentsName = new Property(14, String.class, "departmentsName", false, "DEPARTMENTS_NAME");
        public final static Property positionalTitlesName = new Property(15, String.class, "positionalTitlesName", false, "POSITIONAL_TITLES_NAME");
        public final static Property thumbnailIcon = new Property(16, String.class, "thumbnailIcon", false, "THUMBNAIL_ICON");
        /**
         * latitude and longitude are text as well, so range conditions on them compare strings,
         * not numbers.
         */
        public final static Property latitude = new Property(17, String.class, "latitude", false, "LATITUDE");
        public final static Property longitude = new Property(18, String.class, "longitude", false, "LONGITUDE");
        public final static Property skilled = new Property(19, String.class, "skilled", false, "SKILLED");
    }

    public DoctorDao(DaoConfig config, DaoSession daoSession) {
        // Built by DaoSession with a cloned config, which supplies this DAO's column list and
        // identity scope.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY aliases SQLite's row id; DOCTOR_ID is UNIQUE, so a second plain
        // insert with a stored doctorId fails, while any number of rows may leave it NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOCTOR_ID\" INTEGER UNIQUE ," + // 1: doctorId
                "\"DOCTOR_ROLE\" TEXT ," + // 2: doctorRole
                "\"IS_USER_CHAT\" TEXT ," + // 3: isUserChat
                "\"DIRECT_PRICE\" TEXT ," + // 4: directPrice
                "\"TRIAGE_PRICE\" TEXT ," + // 5: triagePrice
                "\"VISIT_PRICE\" TEXT ," + // 6: visitPrice
                "\"SHOW_DIRECT_PRICE\" TEXT ," + // 7: showDirectPrice
                "\"SHOW_TRIAGE_PRICE\" TEXT ," + // 8: showTriagePrice
                "\"SHOW_VISIT_PRICE\" TEXT ," + // 9: showVisitPrice
                "\"TRUE_NAME\" TEXT ," + // 10: trueName
                "\"DISTANCE\" TEXT ," + // 11: distance
                "\"IM_USER_ID\" TEXT ," + // 12: imUserId
                "\"HOSPITAL_NAME\" TEXT ," + // 13: hospitalName
                "\"DEPARTMENTS_NAME\" TEXT ," + // 14: departmentsName
                "\"POSITIONAL_TITLES_NAME\" TEXT ," + // 15: positionalTitlesName
                "\"THUMBNAIL_ICON\" TEXT ," + // 16: thumbnailIcon
                "\"LATITUDE\" TEXT ," + // 17: latitude
                "\"LONGITUDE\" TEXT ," + // 18: longitude
                "\"SKILLED\" TEXT);"); // 19: skilled
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this throws when the table is missing; the upgrade path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Doctor entity) {
        // Parameters left unbound are NULL and each null field below is skipped, so clearing first
        // stops a reused statement from carrying a value over from the previous Doctor.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, which lets SQLite choose the row id on insert.
            stmt.bindLong(1, id);
        }

        Integer doctorId = entity.getDoctorId();
        if (doctorId != null) {
            // The Integer widens to long for bindLong, and the INTEGER column keeps it as an
            // integer.
            stmt.bindLong(2, doctorId);
        }

        String doctorRole = entity.getDoctorRole();
        if (doctorRole != null) {
            // From here on every field is text; an empty string is stored as '' and stays distinct
            // from NULL.
            stmt.bindString(3, doctorRole);
        }

        String isUserChat = entity.getIsUserChat();
        if (isUserChat != null) {
            stmt.bindString(4, isUserChat);
        }

        String directPrice = entity.getDirectPrice();
        if (directPrice != null) {
            // Price strings are stored exactly as given, with no check that they hold a number.
            stmt.bindString(5, directPrice);
        }

        String triagePrice = entity.getTriagePrice();
        if (triagePrice != null) {
            stmt.bindString(6, triagePrice);
        }

        String visitPrice = entity.getVisitPrice();
        if (visitPrice != null) {
            stmt.bindString(7, visitPrice);
        }

        String showDirectPrice = entity.getShowDirectPrice();
        if (showDirectPrice != null) {
            // The show fields are columns separate from the plain prices and are bound
            // independently of them.
            stmt.bindString(8, showDirectPrice);
        }

        String showTriagePrice = entity.getShowTriagePrice();
        if (showTriagePrice != null) {
            stmt.bindString(9, showTriagePrice);
        }

        String showVisitPrice = entity.getShowVisitPrice();
        if (showVisitPrice != null) {
            stmt.bindString(10, showVisitPrice);
        }

        String trueName = entity.getTrueName();
        if (trueName != null) {
            // Indices keep counting as ordinal + 1: trueName, ordinal 10, binds at 11.
            stmt.bindString(11, trueName);
        }

        String distance = entity.getDistance();
        if (distance != null) {
            stmt.bindString(12, distance);
        }

        String imUserId = entity.getImUserId();
        if (imUserId != null) {
            stmt.bindString(13, imUserId);
        }

        String hospitalName = entity.getHospitalName();
        if (hospitalName != null) {
            // hospitalName and departmentsName are copied as plain text; nothing links them to the
            // DEPARTMENT table.
            stmt.bindString(14, hospitalName);
        }

        String departmentsName = entity.getDepartmentsName();
        if (departmentsName != null) {
            stmt.bindString(15, departmentsName);
        }

        String positionalTitlesName = entity.getPositionalTitlesName();
        if (positionalTitlesName != null) {
            stmt.bindString(16, positionalTitlesName);
        }

        String thumbnailIcon = entity.getThumbnailIcon();
        if (thumbnailIcon != null) {
            // thumbnailIcon holds whatever string is set, since the TEXT column declares no length
            // limit.
            stmt.bindString(17, thumbnailIcon);
        }

        String latitude = entity.getLatitude();
        if (latitude != null) {
            // latitude, ordinal 17, binds at 18, and longitude binds at 19.
            stmt.bindString(18, latitude);
        }

        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(19, longitude);
        }

        String skilled = entity.getSkilled();
        if (skilled != null) {
            // The last field binds at 20, matching the twenty columns of the table.
            stmt.bindString(20, skilled);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Doctor entity) {
        // Wraps the Android statement so the one routine above serves both binding paths.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Doctor readEntity(Cursor cursor, int offset) {
        // Arguments are in column order from offset, and each isNull check turns a NULL column
        // into null rather than relying on what getInt or getString returns for it; with offset 0,
        // skilled comes from column 19.
        Doctor entity = new Doctor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // doctorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // doctorRole
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // isUserChat
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // directPrice
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // triagePrice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // visitPrice
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // showDirectPrice
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // showTriagePrice
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // showVisitPrice
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // trueName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // distance
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // imUserId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // hospitalName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // departmentsName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // positionalTitlesName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // thumbnailIcon
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // latitude
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // longitude
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // skilled
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Doctor entity, int offset) {
        // Same columns and order as the constructor path, but written into an existing object so
        // references to it see the values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDoctorId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setDoctorRole(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsUserChat(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDirectPrice(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTriagePrice(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVisitPrice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setShowDirectPrice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setShowTriagePrice(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setShowVisitPrice(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTrueName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDistance(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setImUserId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHospitalName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDepartmentsName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPositionalTitlesName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setThumbnailIcon(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setLatitude(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setLongitude(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // skilled is the last column read, at offset + 19, so the cursor must hold all twenty
        // columns from offset.
        entity.setSkilled(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(Doctor entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, after which hasKey is true
        // and update or delete can locate the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Doctor entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Doctor entity) {
        // Needs a non-null entity; a Doctor built without an id and never inserted reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows saved Doctors to be changed through update calls.
        return true;
    }
}

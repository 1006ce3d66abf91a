/*
 * Maps Image objects to and from rows of the images table for greenDAO's AbstractDao. bindValues
 * fills insert and update statements, readKey and both readEntity methods turn cursor rows back
 * into objects, and updateKeyAfterInsert puts the new row id on the entity. Each Property's
 * ordinal fixes its column: cursor columns are read at offset plus that ordinal, and statement
 * parameters are bound at ordinal plus one because SQLite numbers parameters from 1.
 */
package com.torvalin.mobilepic.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "images", in greenDAO's generated style. The table itself is created by
 * ImageDatabaseHelper through ImageTable; this class only maps its columns. greenDAO selects and
 * inserts the columns in the ordinal order of Properties, so the cursor and statement indexes
 * below follow that order.
 */
public class ImageDao extends AbstractDao<Image, Long> {

    /**
     * Taken from ImageTable so the DAO and the schema share one table name constant.
     */
    public static final String TABLENAME = ImageTable.TABLE_IMAGES;

    /**
     * Properties of entity Image.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key; ordinal 0 means cursor column offset+0 and
         * statement parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, ImageTable.COLUMN_ID);
        public final static Property Image64 = new Property(1, String.class, "image64", false, ImageTable.COLUMN_IMAGE64);
        public final static Property Longitude = new Property(2, String.class, "longitude", false, ImageTable.COLUMN_LON);
        public final static Property Latitude = new Property(3, String.class, "latitude", false, ImageTable.COLUMN_LAT);
        public final static Property Date = new Property(4, String.class, "date", false, ImageTable.COLUMN_DATE);
        public final static Property VehicleRegNumber = new Property(5, String.class, "vehicleRegNumber", false, ImageTable.COLUMN_VEHICLE_REG_NUMBER);
        public final static Property CategoryId = new Property(6, String.class, "categoryId", false, ImageTable.COLUMN_CATEGORY_ID);
        public final static Property CategoryName = new Property(7, String.class, "categoryName", false, ImageTable.COLUMN_CATEGORY_NAME);
    }

    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Every column but the id is NOT NULL, so each value is bound as it is: a null one fails here
     * instead of in the database.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Image entity) {
        // greenDAO reuses statements, so the previous entity's values are cleared first; without
        // this, an entity with a null id would keep the earlier entity's id in parameter 1.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getImage64());
        stmt.bindString(3, entity.getLongitude());
        stmt.bindString(4, entity.getLatitude());
        stmt.bindString(5, entity.getDate());
        stmt.bindString(6, entity.getVehicleRegNumber());
        stmt.bindString(7, entity.getCategoryId());
        stmt.bindString(8, entity.getCategoryName());
    }

    /**
     * Same bindings for the platform statement type; both overloads must be kept in step when a
     * column changes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Image entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getImage64());
        stmt.bindString(3, entity.getLongitude());
        stmt.bindString(4, entity.getLatitude());
        stmt.bindString(5, entity.getDate());
        stmt.bindString(6, entity.getVehicleRegNumber());
        stmt.bindString(7, entity.getCategoryId());
        stmt.bindString(8, entity.getCategoryName());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // getLong would turn SQL NULL into 0, so the isNull check is what lets an absent key come
        // back as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Image readEntity(Cursor cursor, int offset) {
        // The offset lets greenDAO read an entity whose columns do not start at cursor column 0;
        // the arguments follow the constructor's order.
        Image entity = new Image( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // image64
            cursor.getString(offset + 2), // longitude
            cursor.getString(offset + 3), // latitude
            cursor.getString(offset + 4), // date
            cursor.getString(offset + 5), // vehicleRegNumber
            cursor.getString(offset + 6), // categoryId
            cursor.getString(offset + 7) // categoryName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Image entity, int offset) {
        // Fills an existing instance in place instead of creating one, using the same offsets as
        // the method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImage64(cursor.getString(offset + 1));
        entity.setLongitude(cursor.getString(offset + 2));
        entity.setLatitude(cursor.getString(offset + 3));
        entity.setDate(cursor.getString(offset + 4));
        entity.setVehicleRegNumber(cursor.getString(offset + 5));
        entity.setCategoryId(cursor.getString(offset + 6));
        entity.setCategoryName(cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(Image entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; once it is stored, hasKey returns true for
        // this entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Image entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Image entity) {
        // Unlike getKey, this dereferences the entity, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO run update statements for Image entities.
        return true;
    }

}

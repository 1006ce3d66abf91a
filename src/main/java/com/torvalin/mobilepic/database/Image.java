/*
 * A plain mutable record: the constructor sets all eight fields at once and each getter or setter
 * reads or replaces a single field with no checks. ImageDao builds instances from cursor rows
 * through the constructor, refills existing ones through the setters, and reads the getters when
 * it writes a row.
 */
package com.torvalin.mobilepic.database;

/**
 * Entity mapped to table "images" (see ImageTable), in greenDAO's generated style. image64 holds
 * the path of the picture file; the coordinates and the date are kept as text.
 */
public class Image {

    /**
     * Null until the row is inserted; ImageDao then stores the new row id here, and its hasKey
     * treats a null id as an entity not yet stored.
     */
    private Long id;
    private String image64;
    private String longitude;
    private String latitude;
    private String date;
    private String vehicleRegNumber;
    private String categoryId;
    private String categoryName;

    /**
     * The parameter order matches the column order ImageDao reads from the cursor, so reordering
     * parameters here must be mirrored in ImageDao.readEntity.
     */
    public Image(Long id, String image64, String longitude, String latitude, String date,
                 String vehicleRegNumber, String categoryId, String categoryName) {
        this.id = id;
        this.image64 = image64;
        this.longitude = longitude;
        this.latitude = latitude;
        this.date = date;
        this.vehicleRegNumber = vehicleRegNumber;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImage64() {
        return image64;
    }

    public void setImage64(String image64) {
        this.image64 = image64;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVehicleRegNumber() {
        return vehicleRegNumber;
    }

    public void setVehicleRegNumber(String vehicleRegNumber) {
        this.vehicleRegNumber = vehicleRegNumber;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}

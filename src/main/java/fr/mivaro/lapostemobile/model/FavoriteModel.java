/*
 * Carries one favourite between storage and sync code as a plain bean: ten string fields, each
 * with a getter and setter, and no logic beyond the two defaults set at construction.
 */
package fr.mivaro.lapostemobile.model;

/**
 * A favourite (post office, tariff or tracked parcel) of the table tbl_favorite.
 * A new favourite is active (status "1") and counts as synchronised (isSync "1") until marked otherwise.
 */
public class FavoriteModel {

    /**
     * Every field, dates and timestamp included, is text, so parsing, ordering or comparing them
     * as dates or numbers is up to the code that reads them.
     */
    private String uid;
    private String date;
    private String dateChange;
    private String favoriteType;
    private String favoriteId;
    private String favoriteData;
    private String favoriteUrl;
    private String status = "1";
    private String timestamp;
    private String isSync = "1";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateChange() {
        return dateChange;
    }

    public void setDateChange(String dateChange) {
        this.dateChange = dateChange;
    }

    public String getFavoriteType() {
        return favoriteType;
    }

    public void setFavoriteType(String favoriteType) {
        this.favoriteType = favoriteType;
    }

    public String getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(String favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteData() {
        return favoriteData;
    }

    public void setFavoriteData(String favoriteData) {
        this.favoriteData = favoriteData;
    }

    public String getFavoriteUrl() {
        return favoriteUrl;
    }

    public void setFavoriteUrl(String favoriteUrl) {
        this.favoriteUrl = favoriteUrl;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores any string as given, null included; nothing here checks that the value is a known
     * status code.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsSync() {
        return isSync;
    }

    /**
     * Takes the flag as given with no validation, so any string, null included, can replace the
     * default.
     */
    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }
}

/*
 * Plain holder for one stored push notification: four string fields with getters and setters and
 * no defaults, so any field not set stays null.
 */
package fr.mivaro.lapostemobile.model;

/**
 * A received push notification of the table tbl_notification.
 */
public class NotificationModel {

    private String uid;
    private String title;
    private String message;
    /**
     * Kept as text, so any ordering by date is left to the reader.
     */
    private String date;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

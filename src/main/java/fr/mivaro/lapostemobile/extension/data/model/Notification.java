package fr.mivaro.lapostemobile.extension.data.model;

/**
 * An alert of the delivery service about a parcel (pli).
 */
public class Notification {

    private String id;

    private String pliNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPliNumber(String pliNumber) {
        this.pliNumber = pliNumber;
    }
}

/*
 * Holds one advertising banner as two plain strings, an id and the ad identifier pubid, set
 * through setters.
 */
package fr.mivaro.lapostemobile.model;

/**
 * An advertising banner of the manifest ("monetisation").
 */
public class BannerModel {

    private String id;
    private String pubid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPubid() {
        return pubid;
    }

    public void setPubid(String pubid) {
        this.pubid = pubid;
    }
}

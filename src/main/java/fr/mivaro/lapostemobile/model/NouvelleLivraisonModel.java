/*
 * Serializable holder for one delivery entry, with getters and setters that do no checks: number,
 * dates, location, price, article number, title and the URL of its order detail, each kept as a
 * plain String.
 */
package fr.mivaro.lapostemobile.model;

import java.io.Serializable;

public class NouvelleLivraisonModel implements Serializable {

    /**
     * Kept fixed so that serialized instances stay readable after compatible changes to the class;
     * changing it makes older serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 5216198681573939614L;

    private String deliveryNumber;
    /**
     * Dates and price are stored as text exactly as given, with no parsing or formatting here, and
     * every field stays null until its setter runs.
     */
    private String date;
    private String location;
    private String dateOfDemande;
    private String price;
    private String numArticle;
    private String commandDetailUrl;
    private String title;


    public String getDeliveryNumber() {
        return deliveryNumber;
    }

    public void setDeliveryNumber(String deliveryNumber) {
        this.deliveryNumber = deliveryNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDateOfDemande() {
        return dateOfDemande;
    }

    public void setDateOfDemande(String dateOfDemande) {
        this.dateOfDemande = dateOfDemande;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumArticle() {
        return numArticle;
    }

    public void setNumArticle(String numArticle) {
        this.numArticle = numArticle;
    }

    public String getCommandDetailUrl() {
        return commandDetailUrl;
    }

    public void setCommandDetailUrl(String commandDetailUrl) {
        this.commandDetailUrl = commandDetailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

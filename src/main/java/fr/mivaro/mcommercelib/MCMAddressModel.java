package fr.mivaro.mcommercelib;

import fr.mivaro.mcommercelib.helper.StringHelper;

/**
 * A postal address as the shop's screens handle it, laid out like the French address lines:
 * name, apartment, building, street, locality, postcode and city, country.
 */
public class MCMAddressModel {

    private String title;
    private String firstName;
    private String lastName;
    private String apartment;
    private String building;
    private String streetNumber;
    private String locality;
    private String postCode;
    private String city;
    private String country;
    /**
     * True while the fields come from a location lookup that has not been shown yet.
     */
    private boolean fromLocation;

    public MCMAddressModel() {
    }

    public MCMAddressModel(MCMAddressModel address) {
        title = address.title;
        firstName = address.firstName;
        lastName = address.lastName;
        apartment = address.apartment;
        building = address.building;
        streetNumber = address.streetNumber;
        locality = address.locality;
        postCode = address.postCode;
        city = address.city;
        country = address.country;
        fromLocation = address.fromLocation;
    }

    /**
     * First and last name, e.g. "Marie Durand".
     */
    public String getLine0() {
        return StringHelper.buildStringWithSpaces(firstName, lastName);
    }

    /**
     * Apartment and building; "" when both are empty, never null.
     */
    public String getLine1() {
        return StringHelper.buildStringWithSpaces(apartment, building);
    }

    /**
     * Street number and name, then the locality.
     */
    public String getLine2() {
        return StringHelper.buildStringWithSpaces(streetNumber, locality);
    }

    /**
     * Postcode and city, e.g. "75001 Paris".
     */
    public String getLine3() {
        return StringHelper.buildStringWithSpaces(postCode, city);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isFromLocation() {
        return fromLocation;
    }

    public void setFromLocation(boolean fromLocation) {
        this.fromLocation = fromLocation;
    }
}

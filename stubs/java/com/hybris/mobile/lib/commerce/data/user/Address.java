/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A postal address (of the user's address book, a cart's delivery or a payment's billing). */
package com.hybris.mobile.lib.commerce.data.user;

import java.io.Serializable;

/**
 * Serializable postal address: title and title code, names, company, two street lines, postal
 * code, town, region and a Country, each read and written through a plain getter and setter with
 * no checks.
 */
public class Address implements Serializable {

    private String id;
    private String title;
    private String titleCode;
    private String firstName;
    private String lastName;
    private String companyName;
    private String line1;
    private String line2;
    private String postalCode;
    private String town;
    private String region;
    private Country country;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getTitleCode() { return titleCode; }

    public void setTitleCode(String titleCode) { this.titleCode = titleCode; }

    public String getFirstName() { return firstName; }

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public String getLastName() { return lastName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public String getCompanyName() { return companyName; }

    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public String getLine1() { return line1; }

    public void setLine1(String line1) { this.line1 = line1; }

    public String getLine2() { return line2; }

    public void setLine2(String line2) { this.line2 = line2; }

    public String getPostalCode() { return postalCode; }

    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }

    public String getTown() { return town; }

    public void setTown(String town) { this.town = town; }

    public String getRegion() { return region; }

    public void setRegion(String region) { this.region = region; }

    public Country getCountry() { return country; }

    public void setCountry(Country country) { this.country = country; }
}

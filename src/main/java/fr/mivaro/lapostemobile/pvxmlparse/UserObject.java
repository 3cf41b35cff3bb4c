/*
 * Plain data holder for a customer profile, filled by UserXMLHandler from XML or restored from
 * JSON saved in preferences, and copied field by field with clone.
 */
package fr.mivaro.lapostemobile.pvxmlparse;

import android.content.Context;

import com.google.gson.Gson;

import fr.mivaro.lapostemobile.util.PreferenceUtils;

public class UserObject {
	
	public String uid;
	public String customerId;
	public String title;
	public String name;
	public String firstName;
	public Boolean acceptEmailsFromLaPoste;
	public Boolean acceptEmailsFromPartners;
	public Boolean acceptSmsFromLaPoste;
	public Boolean acceptTermsOfUse;
	public String address_sna1;
	public String address_sna2;
	public String address_sna3;
	public String address_sna4;
	public String address_sna5;
	public String locality;
	public String postalCode;
	/**
	 * Defaults to fr. The XML handler replaces it only when a countryIsoCode element is present. A
	 * Gson restore keeps it when the JSON lacks the field, because Gson runs the no-argument
	 * constructor.
	 */
	public String countryIsoCode="fr";
	public String countryIsoName;
	public String mascadiaState;
	public String phoneNumber;
	public String birthDate;
	public String mail;

    /**
     * Rebuilds the profile from the JSON string stored under USER_INFO. Returns null when nothing
     * is stored, and Gson exceptions on malformed JSON reach the caller.
     */
    public static UserObject from(Context context) {
        String user = PreferenceUtils.getString(context, "USER_INFO", "");
        UserObject object = null;
        if (user != null && user != "") {
            Gson gson = new Gson();
            object = gson.fromJson(user, UserObject.class);
        }
        return object;
    }

    /**
     * Clone this object to an independent object
     */
    @Override
    public UserObject clone(){
        // Every field is a String or Boolean, both immutable, so sharing the references still
        // gives a copy that later changes to this object cannot affect.
        UserObject object=new UserObject();
        object.uid=this.uid;
        object.customerId=this.customerId;
        object.title=this.title;
        object.name=this.name;
        object.firstName=this.firstName;
        object.acceptEmailsFromLaPoste=this.acceptEmailsFromLaPoste;
        object.acceptEmailsFromPartners=this.acceptEmailsFromPartners;
        object.acceptSmsFromLaPoste=this.acceptSmsFromLaPoste;
        object.acceptTermsOfUse=this.acceptTermsOfUse;
        object.address_sna1=this.address_sna1;
        object.address_sna2=this.address_sna2;
        object.address_sna3=this.address_sna3;
        object.address_sna4=this.address_sna4;
        object.address_sna5=this.address_sna5;
        object.locality=this.locality;
        object.postalCode=this.postalCode;
        object.countryIsoCode=this.countryIsoCode;
        object.countryIsoName=this.countryIsoName;
        object.mascadiaState=this.mascadiaState;
        object.phoneNumber=this.phoneNumber;
        object.birthDate=this.birthDate;
        object.mail=this.mail;
        return object;
    }
}

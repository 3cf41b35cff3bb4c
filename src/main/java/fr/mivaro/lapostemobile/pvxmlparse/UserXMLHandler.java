/*
 * SAX handler that builds a UserObject from a customer profile document. A PartCustomer start tag
 * creates a fresh object, and each later end tag whose name matches a field stores the text
 * gathered since the last start tag. The result lives in a static field shared by all instances,
 * so it must be read only after a parse ends, and a second parse overwrites it.
 */
package fr.mivaro.lapostemobile.pvxmlparse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserXMLHandler extends DefaultHandler{
	/**
	 * Stays null until a PartCustomer element is seen, and each new PartCustomer replaces the
	 * previous result.
	 */
	public static UserObject data = null;
	public static UserObject getXMLData() {
		return data;
	}
	public static void setXMLData(UserObject data) {
		UserXMLHandler.data = data;
	}
    String elementValue = null;
    Boolean elementOn = false;
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        elementOn = true;
        // Reset to null rather than to an empty string, so an element without text stores null and
        // its Boolean fields become false.
        elementValue = null;
        // This test is case-sensitive while end-tag matching ignores case, so partcustomer would
        // not start an object.
        if (localName.equals("PartCustomer")) {
        	data = new UserObject();
        }
	}
    public void endElement(String uri,String localName, String qName) throws SAXException {
        elementOn = false;
        
        // Elements met before PartCustomer are skipped, since there is no object to fill yet.
        if(data!=null){
        	if (localName.equalsIgnoreCase("uid")) {
        		data.uid = elementValue;
        	} else if (localName.equalsIgnoreCase("customerId")) {
        		data.customerId = elementValue;
        	} else if (localName.equalsIgnoreCase("title")) {
        		data.title = elementValue;
        	}else if (localName.equalsIgnoreCase("name")) {
        		data.name = elementValue;
        	}else if (localName.equalsIgnoreCase("firstName")) {
        		data.firstName = elementValue;
        	}else if (localName.equalsIgnoreCase("acceptEmailsFromLaPoste")) {
        		// Boolean.valueOf gives true only for the text true in any letter case. Any other
        		// text, such as yes or 1, gives false.
        		data.acceptEmailsFromLaPoste = Boolean.valueOf(elementValue);
        	}else if (localName.equalsIgnoreCase("acceptEmailsFromPartners")) {
        		data.acceptEmailsFromPartners = Boolean.valueOf(elementValue);
        	}else if (localName.equalsIgnoreCase("acceptSmsFromLaPoste")) {
        		data.acceptSmsFromLaPoste = Boolean.valueOf(elementValue);
        	}else if (localName.equalsIgnoreCase("acceptTermsOfUse")) {
        		data.acceptTermsOfUse = Boolean.valueOf(elementValue);
        	}else if (localName.equalsIgnoreCase("sna1")) {
        		data.address_sna1 = elementValue;
        	}else if (localName.equalsIgnoreCase("sna2")) {
        		data.address_sna2 = elementValue;
        	}else if (localName.equalsIgnoreCase("sna3")) {
        		data.address_sna3 = elementValue;
        	}else if (localName.equalsIgnoreCase("sna4")) {
        		data.address_sna4 = elementValue;
        	}else if (localName.equalsIgnoreCase("sna5")) {
        		data.address_sna5 = elementValue;
        	}else if (localName.equalsIgnoreCase("locality")) {
        		data.locality = elementValue;
        	}else if (localName.equalsIgnoreCase("postalCode")) {
        		data.postalCode = elementValue;
        	}else if (localName.equalsIgnoreCase("countryIsoCode")) {
        		data.countryIsoCode = elementValue;
        	}else if (localName.equalsIgnoreCase("mascadiaState")) {
        		data.mascadiaState = elementValue;
        	}else if (localName.equalsIgnoreCase("phoneNumber")) {
        		data.phoneNumber = elementValue;
        	}else if (localName.equalsIgnoreCase("birthDate")) {
        		// countryIsoName and mail have no branch here and keep their existing values.
        		data.birthDate = elementValue;
        	}
        }
       
    }
    /**
     * Text chunks after a start tag are joined until the end tag, so text split by the parser is
     * kept whole.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (elementOn) {
            String chunk = new String(ch, start, length);
            // The null check keeps the first chunk from being prefixed with the text null.
            elementValue = (elementValue == null) ? chunk : elementValue + chunk;
        }
    }
}

package fr.mivaro.lapostemobile.pvxmlparse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the answer to an e-mail change: the new tokens (accessToken, refreshToken,
 * tokenType, uid) go into the static data, a "message" element into errorMessage, which stays ""
 * when the change succeeded.
 */
public class EmailUpdateXMLHandler extends DefaultHandler{
	/**
	 * Static and shared by all parses; each parse starts with a new one.
	 */
	public static EmailUpdateObject data = null;
	public String errorMessage = "";
    String elementValue = null;
    Boolean elementOn = false;

	public void startDocument() throws SAXException {
		data = new EmailUpdateObject();
	}
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        elementOn = true;
        elementValue = null;
	}
    public void endElement(String uri,String localName, String qName) throws SAXException {
        elementOn = false;
        if (localName.equalsIgnoreCase("accessToken")) {
        	data.accessToken = elementValue;
        } else if (localName.equalsIgnoreCase("refreshToken")) {
        	data.refreshToken = elementValue;
        } else if (localName.equalsIgnoreCase("tokenType")) {
        	data.tokenType = elementValue;
        } else if (localName.equalsIgnoreCase("uid")) {
        	data.uid = elementValue;
        } else if (localName.equalsIgnoreCase("message")) {
        	errorMessage = elementValue;
        }
    }
    /**
     * Text chunks after a start tag are joined until the end tag, as in the other handlers.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (elementOn) {
            String chunk = new String(ch, start, length);
            elementValue = (elementValue == null) ? chunk : elementValue + chunk;
        }
    }
}

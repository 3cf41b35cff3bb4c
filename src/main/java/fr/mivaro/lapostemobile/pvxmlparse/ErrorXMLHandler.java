package fr.mivaro.lapostemobile.pvxmlparse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for an error answer of the account service, such as
 * &lt;error&gt;&lt;code&gt;...&lt;/code&gt;&lt;message&gt;...&lt;/message&gt;&lt;/error&gt;.
 * The code and the message go into the static fields, which every parse first clears.
 */
public class ErrorXMLHandler extends DefaultHandler{
	public static String errorCode = null;
	public static String message = null;
    String elementValue = null;
    Boolean elementOn = false;

	public void startDocument() throws SAXException {
		errorCode = null;
		message = null;
	}
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        elementOn = true;
        elementValue = null;
	}
    public void endElement(String uri,String localName, String qName) throws SAXException {
        elementOn = false;
        if (localName.equalsIgnoreCase("code")) {
        	errorCode = elementValue;
        } else if (localName.equalsIgnoreCase("message")) {
        	message = elementValue;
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

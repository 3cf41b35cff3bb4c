package fr.mivaro.lapostemobile.pvxmlparse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a user creation response. Token and session values go into this instance's
 * fields. The static data only gets a new empty UserObject when PartCustomerResponse opens.
 */
public class CreateUserXMLHandler extends DefaultHandler{
	/**
	 * Static, so every instance of this handler and every parse shares it. Each
	 * PartCustomerResponse start replaces it.
	 */
	public static UserObject data = null;
	public static UserObject getXMLData() {
		return data;
	}
	public static void setXMLData(UserObject data) {
		CreateUserXMLHandler.data = data;
	}
    String elementValue = null;
    Boolean elementOn = false;
    private String uid;
    private String customerId;
    private String creationTime;
    private String updateTime;
    private String oauth2Token;
    private String tokenType;
    private String accessToken;
    private String idSession;
    
    
	/**
	 * Any start tag arms elementOn and clears elementValue, so characters() collects the text after it. This
	 * name test is case-sensitive, unlike the ones in endElement.
	 */
	public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
        elementOn = true;
        elementValue = "";
        if (localName.equals("PartCustomerResponse")) {
        	data = new UserObject();
        }
	}
    /**
     * elementValue is cleared at each start tag. A matched element with no text of its own
     * gets an empty value.
     */
    public void endElement(String uri,String localName, String qName) throws SAXException {
        elementOn = false;
        
        if (localName.equalsIgnoreCase("uid")) {
        	uid = elementValue;
        } else if (localName.equalsIgnoreCase("customerId")) {
        	customerId = elementValue;
        } else if (localName.equalsIgnoreCase("creationTime")) {
        	creationTime = elementValue;
        }else if (localName.equalsIgnoreCase("updateTime")) {
        	updateTime = elementValue;
        }else if (localName.equalsIgnoreCase("oauth2Token")) {
        	oauth2Token = elementValue;
        }else if (localName.equalsIgnoreCase("tokenType")) {
        	tokenType = elementValue;
        }else if (localName.equalsIgnoreCase("accessToken")) {
        	accessToken = elementValue;
        }else if (localName.equalsIgnoreCase("id_session")) {
        	idSession = elementValue;
        }
       
    }
    /**
     * Every chunk after a start tag is appended. If the parser splits an element's text
     * over several calls, all parts are kept. Text after an end tag is ignored.
     */
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (elementOn) {
            elementValue = elementValue + new String(ch, start, length);
        }
    }
	public String getUid() {
		return uid;
	}
	public String getCustomerId() {
		return customerId;
	}
	public String getCreationTime() {
		return creationTime;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public String getOauth2Token() {
		return oauth2Token;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public String getTokenType() {
		return tokenType;
	}
	public String getIdSession() {
		return idSession;
	}
	public void setIdSession(String idSession) {
		this.idSession = idSession;
	}
	
}

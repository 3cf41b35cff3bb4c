/*
 * Holds an access token, refresh token, token type and user id together.
 */
package fr.mivaro.lapostemobile.pvxmlparse;

public class EmailUpdateObject {
	
	public String accessToken;
	public String uid;
	public String tokenType;
	public String refreshToken;
	
}

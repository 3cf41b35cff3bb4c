/*
 * Contract for reading the signed-in user's details, bearer token, login state and session id.
 */
package fr.mivaro.lapostemobile.extension.bridge;

import fr.mivaro.lapostemobile.extension.data.model.UserInfo;

public interface LaPosteAPIWrapper {

    UserInfo getUserInfo();

    String getToken();

    boolean isUserLoggedIn();

    String getJSessionId();
}

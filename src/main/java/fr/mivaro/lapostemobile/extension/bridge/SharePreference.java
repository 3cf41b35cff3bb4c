/*
 * Contract for reading the stored user info from preferences.
 */
package fr.mivaro.lapostemobile.extension.bridge;

import fr.mivaro.lapostemobile.extension.data.model.UserInfo;

public interface SharePreference {

    UserInfo getUserInfo();
}

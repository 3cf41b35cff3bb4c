package fr.mivaro.lapostemobile.extension.data.model;

/**
 * The signed-in user as the extension sees it.
 */
public class UserInfo {

    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}

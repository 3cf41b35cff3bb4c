package fr.mivaro.lapostemobile.model;

/**
 * InscriptionUserModel.java
 */
public class InscriptionUserModel {

    /**
     * current user type.
     */
    public String userType = "";
    /**
     * email for login if log in is tbv.
     */
    public String emailLogin = "";
    /**
     * birthdate for login if log in is tbv.
     */
    public String birthDate = "";
    /**
     * password for login if log in is tbv.
     */
    public String passLogin = "";
    /**
     * remember me login.
     */
    public boolean isCheckRemember = false;

    /**
     * log in or other.
     */
    public boolean isFromLogin = false;

    /**
     * phone number.
     */
    public String phoneNumber;

    /**
     * true if checked "Autorise le groupe La poste Ã  contacter votre conseiller par mail".
     */
    public boolean partnerByEmail;

    /**
     * true if validated user type.
     */
    public boolean isValidatedUserType = true;
    /**
     * true if user is migrated.
     */
    public boolean isMigrated;
    /**
     * true if user is superviseur.
     */
    public boolean superviseur;

    /**
     * user first name.
     */
    public String firstName;

    /**
     * user name.
     */
    public String name;

    /**
     * user title.
     */
    public String title;
}

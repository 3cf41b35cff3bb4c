/*
 * Holds the app's shared string and number constants in one place. It covers key names for JSON,
 * XML, SharedPreferences and Intent extras, tracking labels, URL prefixes, colors, font paths and
 * integer codes, grouped into nested classes and read as Constants.Group.NAME. The class declares
 * no methods, and only the two non-final file-name fields can change at run time. Because
 * Constants extends CommonConstants, static members declared there are also reachable through the
 * Constants name. Each static final field initialized with a literal is a compile-time constant
 * that javac copies into every class reading it, so an edited value only reaches those classes
 * once they are recompiled.
 */
package fr.mivaro.lapostemobile.util;

/**
 * A class for Constants
 */
public class Constants extends CommonConstants {

    /**
     * Not final, so this is not a compile-time constant. Readers fetch it at run time, and any
     * assignment to it from anywhere in the process changes the name seen by every later reader.
     */
    public static String JSON_CGU_FILE_NAME = "contentCGU_CCU.json";

    /**
     * Also non-final, like JSON_CGU_FILE_NAME. A new value assigned at run time replaces this name
     * for all code that reads it afterwards, while classes compiled earlier keep no copy of the
     * old text.
     */
    public static String APP_MANIFEST_FILE_NAME = "lapostemanifestablet.json";

    /**
     * Written in #RRGGBB hex form, which android.graphics.Color.parseColor accepts and treats as
     * fully opaque. For example, FFC526 splits into red FF = 255, green C5 = 197 and blue 26 = 38.
     */
    public static final String ACTION_BAR_COLOR = "#FFC526";

    /**
     * Same #RRGGBB form as ACTION_BAR_COLOR. E7511E gives red 231, green 81 and blue 30. Dropping
     * the leading # would make parseColor throw IllegalArgumentException.
     */
    public static final String ACTION_BAR_YELLO_COLOR = "#E7511E";

    /**
     * A complete User-Agent header value kept as one fixed string. Whatever it is applied to
     * reports this text as it stands, regardless of the device or system version the app actually
     * runs on.
     */
    public static final String AGENT_STRING_WEBVIEW = "Mozilla/5.0 (Linux; U; Android 2.2; fr-fr; GT-I9000 Build/FROYO) AppleWebKit/5533.1 (KHTML, like Gecko) Version/4.0 Mobile FAKE/533.1";

    /**
     * Each group here is an inner (non-static) class. Before Java 16, an inner class may hold a
     * static field only when it is a constant variable, that is static final with a constant
     * initializer. Every group in this file keeps to that rule. Adding a computed static value or
     * a static method would fail to compile on those versions unless the group is first declared
     * static.
     */
    public class Mascadia {
        /**
         * Both values are single letters compared as exact text. String.equals is case-sensitive,
         * so a lowercase letter would match neither constant.
         */
        public final static String MASCADIA_STATE_SUGGESS = "V";
        public final static String MASCADIA_STATE = "F";
    }

    /**
     * Element names for XML parsing. XML names are case-sensitive, so the mixed-case values such
     * as mTELOrder and lREOrderLine must match the incoming document letter for letter.
     */
    public class XMLTag {

        public static final String COMMAND_DETAIL_URL_TAG = "commandDetailUrl";

        public static final String MTEL_ORDER_TAG = "mTELOrder";

        public static final String LRE_ORDER_LINE_TAG = "lREOrderLine";

        /**
         * The value is lELOrders, in the plural, unlike the singular lREOrderLine above. The text
         * in the value is what gets matched, not the constant's name.
         */
        public static final String LEL_ORDER_LINE_TAG = "lELOrders";

        public static final String FORMAT_NAME_TAG = "formatName";

        public static final String SUPPORT_NAME_TAG = "supportName";

        public static final String QUANTITY_TAG = "quantity";

        public static final String TOTAL_PRICE_TAG = "totalPrice";

        public static final String ORDER_DATE_TAG = "orderDate";

        public static final String ORDER_ID_TAG = "orderID";

    }

    /**
     * Field names for an e-mail update reply. Most constant names repeat their key text exactly,
     * except email_update_response, whose value starts with a capital E.
     */
    public class EmailUpdateResponse {

        public static final String email_update_response = "EmailUpdateResponse";

        public static final String accessToken = "accessToken";

        public static final String expiresIn = "expiresIn";

        public static final String refreshToken = "refreshToken";

        public  static final String tokenType = "tokenType";

        public static final String uid = "uid";

        public static final String oauth2Token = "oauth2Token";

    }

    /**
     * Keys and code values for an error reply. The code and message constants name the JSON
     * fields, and the remaining constants are values expected in the code field.
     */
    public class ErrorCodeResponse {

        public static final String code = "code";

        public static final String message = "message";

        /**
         * Each value holds only the code text. The HTTP status number that appears in the
         * constant's name is not part of the value, so matching a reply against these constants
         * compares the code field alone.
         */
        public static final String error_code_http_400_FL_003_i7h_ccu = "FL_003_i7h_ccu";

        public static final String error_code_http_400_TL_001_i7h_ccu = "TL_001_i7h_ccu";

        public static final String error_code_http_401_TL_100_i7h_ccu = "TL_100_i7h_ccu";

        public static final String error_code_http_401_TL_101_i7h_ccu = "TL_101_i7h_ccu";

        public static final String error_code_http_500_TL_000_i7h_ccu = "TL_000_i7h_ccu";

    }

    /**
     * Field names for a customer record. Several of these share their text with
     * EmailUpdateResponse: uid, accessToken, tokenType and oauth2Token spell the same keys in both
     * groups.
     */
    public class Customer {

        public static final String PartCustomer = "PartCustomer";

        public static final String PartCustomerResponse = "PartCustomerResponse";

        public static final String customerId = "customerId";

        public static final String uid = "uid";

        /**
         * The constant is named sessionId, but the key it matches is id_session, with an
         * underscore and the words in reverse order.
         */
        public static final String sessionId = "id_session";

        public static final String title = "title";

        public static final String firstName = "firstName";

        public static final String name = "name";

        /**
         * The key is birthDate, with a capital D, even though the constant name is all lowercase.
         * A case-sensitive lookup for birthdate would miss it.
         */
        public static final String birthdate = "birthDate";

        public static final String phoneNumber = "phoneNumber";

        /**
         * sna1 to sna5 follow one pattern, so the same five keys also come out of "sna" + i for i
         * running from 1 to 5.
         */
        public static final String sna1 = "sna1";

        public static final String sna2 = "sna2";

        public static final String sna3 = "sna3";

        public static final String sna4 = "sna4";

        public static final String sna5 = "sna5";

        public static final String postalCode = "postalCode";

        public static final String locality = "locality";

        public static final String countryIsoCode = "countryIsoCode";

        /**
         * Key text for a state field. The letters it may hold are not tied to the Mascadia group
         * anywhere in this class.
         */
        public static final String mascadiaState = "mascadiaState";

        /**
         * These three accept* keys and acceptTermsOfUse name separate fields, each read on its
         * own.
         */
        public static final String acceptEmailsFromLaPoste = "acceptEmailsFromLaPoste";

        public static final String acceptEmailsFromPartners = "acceptEmailsFromPartners";

        public static final String acceptSmsFromLaPoste = "acceptSmsFromLaPoste";

        public static final String acceptTermsOfUse = "acceptTermsOfUse";

        public static final String creationTime = "creationTime";

        public static final String updateTime = "updateTime";

        public static final String oauth2Token = "oauth2Token";

        public static final String accessToken = "accessToken";

        public static final String tokenType = "tokenType";

    }

    /**
     * Two distinct ints. Code that switches on them needs the values to stay different, and any
     * other number matches neither branch.
     */
    public class CAMERA_TYPE {

        public static final int MEDIA_TYPE_IMAGE = 1;

        public static final int MEDIA_TYPE_VIDEO = 2;

    }

    /**
     * The value repeats the constant's name, so an extra stored under it shows the same word in a
     * Bundle dump.
     */
    public static final String DEEP_LINK_EXTRA = "DEEP_LINK_EXTRA";

    /**
     * Five characters long. For example, indexOf("href=") in <a href="x"> returns 3, and adding
     * the length 5 lands on index 8, the opening quote of the attribute value.
     */
    public static final String HREF_TAG = "href=";

    /**
     * Log tag with 10 characters. Android releases before 8.0 reject tags longer than 23
     * characters in Log.isLoggable, so a longer tag would need checking against that limit.
     */
    public static final String TAG = "LaPosteApp";

    /**
     * The permission result callback returns this number, so it has to differ from any other
     * request code the same activity or fragment tests in that callback.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    public static final int COOKIE_DAY = 13;

    /**
     * Ids kept as Strings, so they are passed on as text and never parsed. A leading zero or other
     * text formatting would survive unchanged.
     */
    public class AdPubId {

        public static final String lex = "10844";

        public static final String loc = "10841";

        public static final String pre = "10843";

        public static final String suv = "10842";

        public static final String burger = "10845";

        public static final String cart = "10844";

        public static final String interstitiel = "10840";

    }

    /**
     * Holds two encodings of yes: Value_Yes is the single letter Y, and Value_YES_Accengage is the
     * word YES. Code comparing a received flag has to use the encoding that the matching field
     * actually carries.
     */
    public class TrackingAccengage{
        public static final String Value_Yes = "Y";
		public static final String Value_No = "N";
		public static final String Key_Client_id = "client_id";
		public static final String Key_Email = "email";
		public static final String Key_Inscription = "inscription";
		public static final String Value_YES_Accengage = "YES";
        public static final String Key_profil = "profil";
        public static final String Value_User_1 = "nouveau";
        public static final String Value_User_3 = "boutique";
        public static final String Value_User_4 = "client";
        public static final String Value_User_5 = "compte li\u00e9";
        public static final String Value_User_6 = "compte non li\u00e9";
        /**
         * Held as the String 10, while the next constant is a long. The two are not
         * interchangeable without conversion: "10".equals(10L) is false.
         */
        public static final String Label_User_Type_Inscription = "10";
		/**
		 * The literal is an int widened to long. Because the field is a constant variable, it is
		 * still allowed inside this inner class.
		 */
		public static final long Label_User_Type_Connexion = 1001;
    }

    /**
     * Key names inside a tracking JSON payload. Keys such as level2 and setLevel2 are distinct
     * strings, and JSON lookups compare them exactly, case included.
     */
    public class TrackingJSONTag{
        public static final String myPageLabel = "myPageLabel";
        public static final String andPageChapter = "andPageChapter";
        public static final String typein = "typein";
        public static final String click_name = "click_name";
        public static final String level2 = "level2";
        public static final String setLevel2 = "setLevel2";
        public static final String clicktype = "clicktype";
    }

    /**
     * Natif and Webview start with a capital letter, while page and click are lowercase. Equality
     * checks against received values must keep that casing.
     */
    public class TrackingType{
        public static final String natif = "Natif";
        public static final String webview = "Webview";
        public static final String page = "page";
        public static final String click = "click";
    }

    /**
     * Chapter values written in snake_case. Several of them, such as accueil, interstitiel and
     * notifications, have the same text as constants in MyPageLabel, so a record using either
     * reads identically.
     */
    public class AndPageChapter{
        public static final String accueil = "accueil";
        public static final String calcul_tarifs_memorises = "calcul_tarifs_memorises";
        public static final String mentions_legales = "mentions_legales";
        public static final String notifications = "notifications";
        public static final String interstitiel = "interstitiel";
        public static final String bureau_et_relais_favoris = "bureau_et_relais_favoris";
        public static final String produits_favoris = "produits_favoris";
        public static final String suivi_envois_en_cours = "suivi_envois_en_cours";
    }

    /**
     * Unlike the other tracking groups, most values here are readable phrases with spaces and
     * capitals, while level8 and accueil use snake_case. Field names level1 to level8 give no hint
     * of the text, so code should refer to the constants rather than to the numbers.
     */
    public class SetLevel2{
        public static final String level1 = "Menu Burger";
        public static final String level2 = "Transverse";
        public static final String level3 = "Localiser un envoi";
        public static final String level4 = "Suivre un envoi";
        public static final String level5 = "Preparer un envoi";
        public static final String level6 = "Calculer un tarif";
        public static final String level7 = "Carte personnalisee";
        public static final String level8 ="messagerie_laposte_net";
        public static final String accueil ="accueil";

    }

    /**
     * Page and click labels. Many values are paths joined by ::, for example
     * mon_compte::parametres_compte::modif_email, which goes from the broadest section to the
     * specific screen or field. Values ending in %s or holding {0} are templates that need an
     * argument before they form a full label.
     */
    public class MyPageLabel{
        /**
         * Level2 is the digit 2 and Level8 the digit 8 as Strings. SetLevel2.level2, by contrast,
         * holds the text Transverse, so the two level2 names carry different values.
         */
        public static final String Level2 ="2";
        public static final String Level8 ="8";
        public static final String accueil = "accueil";
        public static final String affranchir ="affranchir";
        public static final String localiser ="localiser";
        public static final String affranchir_en_ligne ="affranchir_en_ligne";
        public static final String recherche_code_postal_commune="Recherche_code_postal_commune";
        /**
         * Begins with mon_compte::inscription::, whereas the parametres_inscription_* labels below
         * begin directly with inscription::. The full text is what gets recorded.
         */
        public static final String faire_plus_tard="mon_compte::inscription::compte_espace_client_devient_compte_LP::faire_plus_tard";
        public static final String preparer_un_envoi ="preparer_un_envoi";
        public static final String visite_guidee = "visite_guidee";
        public static final String mention_legale="mention_legale";
        public static final String calcul_de_tarif= "calcul_de_tarif";
        public static final String liste="liste";
        /**
         * The value contains an apostrophe. Run through java.text.MessageFormat, the apostrophe
         * would be dropped, because a single quote starts quoted text in that format.
         */
        public static final String conseils_pour_lemballage="conseils_pour_l'emballage";
        public static final String regles_pour_adresse ="regles_pour_adresse";
        public static final String suivi_d_envoi ="suivi_d_envoi";
        public static final String test_adresse ="test_adresse";
        public static final String autres_applications ="autres_applications";
        public static final String autres_applis_services_liste = "autres_applis_services::liste";
        /**
         * {0} is a java.text.MessageFormat placeholder. For example,
         * MessageFormat.format(autres_applis_services_detail, "x") gives
         * autres_applis_services::x. String.format would leave {0} unchanged.
         */
        public static final String autres_applis_services_detail = "autres_applis_services::{0}";
        public static final String faq="faq";
        public static final String fermeture = "fermeture";
        public static final String suivre_un_envoi= "suivre_un_envoi";
        public static final String bureau_de_poste ="bureau_de_poste";
        public static final String carte_personnalise = "carte_personnalise";
        public static final String comment_ca_marche = "comment_ca_marche";
        public static final String suivi_envois_en_cours_inscription = "suivi_envois_en_cours::inscription_push::inscription";
        public static final String suivi_envois_en_cours_desinscription = "suivi_envois_en_cours::inscription_push::desinscription";
        public static final String commencer_personnalisation = "commencer_personnalisation";
        /**
         * %s is a java.util.Formatter placeholder. String.format(ce_champ_est_obligatoire, "nom")
         * yields nom_ce_champ_est_obligatoire. Any literal percent sign added to such a label
         * would have to be written as %%.
         */
        public static final String ce_champ_est_obligatoire = "%s_ce_champ_est_obligatoire";
        public static final String votre_adresse_postale = "mon_compte::parametres_compte::votre_adresse_postale";
        public static final String votre_adresse_postale_confirmation = "mon_compte::parametres_compte::votre_adresse_postale::confirmation";
        public static final String votre_adresse_postale_confirmation_suggestions = "mon_compte::parametres_compte::votre_adresse_postale::confirmation_suggestions";
        public static final String votre_adresse_postale_confirmer_adresse_postale = "mon_compte::parametres_compte::modif_infos_perso::confirmer_adresse_postale";
        public static final String votre_adresse_postale_suggestion_modifier  = "mon_compte::parametres_compte::votre_adresse_postale::suggestion_modifier";

        public static final String parametres_inscription_confirmation_inscription = "inscription::confirmation_inscription";
        public static final String parametres_inscription_formulaire = "inscription::formulaire";
        /**
         * Each *_error template appends _%s to the label above it. For example,
         * String.format(parametres_inscription_formulaire_error, "email") gives
         * inscription::formulaire_email, one level below inscription::formulaire.
         */
        public static final String parametres_inscription_formulaire_error = "inscription::formulaire_%s";
        public static final String parametres_inscription_nouveau_mdp = "inscription::nouveau_mdp";
        public static final String parametres_inscription_nouveau_mdp_error = "inscription::nouveau_mdp_%s";
        public static final String parametres_inscription_saisie_email_ou_social_connect = "inscription::saisie_email_ou_social_connect";
        public static final String parametres_inscription_saisie_email_ou_social_connect_error = "inscription::saisie_email_ou_social_connect_%s";
        public static final String parametres_inscription_validation_CGU = "inscription::validation_CGU";
        public static final String parametres_inscription_validation_CGU_error = "inscription::validation_CGU_%s";
        public static final String parametres_inscription_compte_espace_client_devient_compte_LP = "inscription::compte_espace_client_devient_compte_LP";
        public static final String parametres_inscription_compte_espace_client_devient_compte_LP_error = "inscription::compte_espace_client_devient_compte_LP_%s";
        public static final String parametres_inscription_lier_compte_espace_client = "inscription::lier_compte_espace_client";
        public static final String parametres_inscription_lier_compte_espace_client_error = "inscription::lier_compte_espace_client_%s";
        public static final String parametres_inscription_compte_boutique_devient_compte_LP = "inscription::compte_boutique_devient_compte_LP";
        public static final String parametres_inscription_compte_boutique_devient_compte_LP_error = "inscription::compte_boutique_devient_compte_LP_%s";
        public static final String parametres_inscription_confirmation_compte_LP_existant = "inscription::confirmation_compte_LP_existant";
        public static final String parametres_inscription_confirmation_compte_LP_existant_error = "inscription::confirmation_compte_LP_existant_%s";
        public static final String parametres_connection = "connexion::connexion";
        public static final String parametres_connection_error = "connexion::connexion_%s";
        /**
         * Holds the same text as connection_view_forgot_pass further down, so records sent with
         * either constant are identical. Editing one of them leaves the other's value as it was.
         */
        public static final String parametres_forgot_password = "connexion::mdp_oublie::saisie_email";
        public static final String parametres_forgot_password_error = "connexion::mdp_oublie::saisie_email_%s";
        public static final String parametres_forgot_password_confirm = "connexion::mdp_oublie::validation";
        public static final String parametres_cookies_fermer = "bandeau_message_cookies::fermer";
        public static final String parametres_cookies_savoir_plus = "bandeau_message_cookies::savoir_plus";
        public static final String parametres_compte_identifiants_connexion = "mon_compte::parametres_compte::identifiants_connexion";
        public static final String parametres_popin_redirect_preferences_livraison = "mon_compte::suivi_services::popin_redirect_preferences_livraison";
        public static final String parametres_popin_redirect_procuration = "mon_compte::suivi_services::popin_redirect_procuration";
        public static final String parametres_popin_redirect_prestation_service = "mon_compte::suivi_services::popin_redirect_prestation_service";
        public static final String parametres_popin_redirect_nouvelle_livraison = "mon_compte::suivi_services::popin_redirect_nouvelle_livraison";
        public static final String parametres_compte_modif_infos_perso = "mon_compte::parametres_compte::modif_infos_perso";
        public static final String parametres_compte_modif_mdp = "mon_compte::parametres_compte::modif_mdp";
        public static final String parametres_compte_modif_email = "mon_compte::parametres_compte::modif_email";
        public static final String parametres_compte_lier_mon_compte = "mon_compte::parametres_compte::lier_mon_compte";
        public static final String parametres_compte_modif_infos_perso_erreur = "mon_compte::parametres_compte::modif_infos_perso_%s";
        public static final String parametres_compte_modif_mdp_erreur = "mon_compte::parametres_compte::modif_mdp_%s";
        public static final String parametres_compte_modif_email_erreur = "mon_compte::parametres_compte::modif_email_%s";
        public static final String parametres_compte_lier_mon_compte_erreur = "mon_compte::parametres_compte::lier_mon_compte_%s";
        public static final String parametres_compte_modif_infos_perso_confirmation = "mon_compte::parametres_compte::modif_infos_perso_confirmation";
        public static final String parametres_compte_modif_mdp_confirmation = "mon_compte::parametres_compte::modif_mdp_confirmation";
        public static final String parametres_compte_modif_email_confirmation = "mon_compte::parametres_compte::modif_email_confirmation";
        public static final String parametres_compte_lier_mon_compte_confirmation = "mon_compte::parametres_compte::lier_mon_compte_confirmation";
        public static final String lexique = "lexique";
        public static final String liste_mes_commandes = "mon_compte::suivi_services::liste_mes_commandes";
        public static final String liste_nouvelle_livraison = "mon_compte::suivi_services::liste_nouvelle_livraison";
        public static final String mon_compte_suivi_services_redirect_preferences_livraison = "mon_compte::suivi_services::redirect_preferences_livraison";
        public static final String mon_compte_suivi_services_redirect_procuration = "mon_compte::suivi_services::redirect_procuration";
        public static final String mon_compte_suivi_services_redirect_prestation_de_services = "mon_compte::suivi_services::redirect_prestation_de_services";
        public static final String mon_compte_suivi_services_redirect_nouvelle_livraison = "mon_compte::suivi_services::redirect_nouvelle_livraison";
        public static final String popin_redirect_espace_client_modif_livraison = "mon_compte::suivi_services::popin_redirect_espace_client_modif_livraison";
        public static final String popin_redirect_espace_client_modif_commande = "mon_compte::suivi_services::popin_redirect_espace_client_modif_commande";
        public static final String account_not_connected = "mon_compte::accueil::mon_compte_non_connecte";
        public static final String account_connected = "mon_compte::accueil::mon_compte_connecte";
        public static final String account_favoris_connected = "mon_compte::favoris::favoris_connecte";
        public static final String connected_view_deconnexion_click = "mon_compte::deconnexion";
        public static final String deconnection_pagename = "mon_compte::confirmation_deconnexion";
        public static final String connection_view_forgot_pass = "connexion::mdp_oublie::saisie_email";
        /**
         * Same text as connection_view_forgot_pass_email_validate and
         * parametres_forgot_password_error. All three expand to the same label for a given
         * argument.
         */
        public static final String connection_view_forgot_pass_error = "connexion::mdp_oublie::saisie_email_%s";
        public static final String connection_view_forgot_pass_confirm = "connexion::mdp_oublie::validation";
        public static final String connection_view_forgot_pass_email_validate = "connexion::mdp_oublie::saisie_email_%s";
        public static final String connection_forgot_pass_continue_button_popin = "connexion::mdp_oublie::redirect_ma_boite_mail";
        public static final String connection_view_forgot_pass_mail_box = "connexion::mdp_oublie::redirect_ma_boite_mail";
        public static final String connection_view_cocher_rester_connecte  = "mon_compte::connexion::cocher_rester_connecte";
        public static final String connection_view_champ_mdp  = "mon_compte::connexion::champ_mdp";
        public static final String connection_view_champ_email  = "mon_compte::connexion::champ_email";
        public static final String connection_view_oublie_champ_email = "mon_compte::connexion_mdp_oublie::champ_email";
        public static final String incription_user1_view_formulaire_cgu  = "mon_compte::inscription::formulaire::cgu";
        public static final String incription_user_2_view_champ_mdp  = "mon_compte::confirmation_compte_LP_existant::champ_mdp";
        public static final String incription_user_2_view_cocher_rester_connecte  = "mon_compte::confirmation_compte_LP_existant::cocher_rester_connecte";
        public static final String incription_user_3_view_cocher_rester_connecte  = "mon_compte::inscription::compte_boutique_devient_compte_LP::cocher_rester_connecte";
        public static final String incription_user_3_view_coche_champ_email  = "mon_compte::inscription::compte_boutique_devient_compte_LP::coche_champ_email";
        public static final String incription_user_3_view_champ_mdp  = "mon_compte::inscription::lier_compte_espace_client::champ_mdp";
        public static final String incription_user_4_view_champ_nouveau_mdp  = "mon_compte::inscription::nouveau_mdp::champ_nouveau_mdp";
        public static final String incription_user_4_view_champ_mdp  = "mon_compte::inscription::nouveau_mdp::champ_mdp";
        public static final String incription_user_3_focus_pass = "mon_compte::inscription::compte_boutique_devient_compte_LP::champ_mdp";
        public static final String incription_user_4_view_cocher_rester_connecte  = "mon_compte::inscription::compte_espace_client_devient_compte_LP::cocher_rester_connecte";
        public static final String incription_user_4_view_champ_email = "mon_compte::inscription::compte_espace_client_devient_compte_LP::champ_email";
        public static final String incription_user_4_view_compte_champ_mdp  = "mon_compte::inscription::compte_espace_client_devient_compte_LP::champ_mdp";
        public static final String incription_user_6_view_champ_mdp  = "mon_compte::inscription::lier_compte_espace_client::champ_mdp";
        public static final String incription_user_6_view_coche_champ_email = "mon_compte::inscription::lier_compte_espace_client::champ_email";
        public static final String incription_view_formulaire_cgu  = "mon_compte::inscription::validation_CGU::cgu";
        public static final String incription_view_validation_cgu = "mon_compte::inscription::validation_CGU::cocher_valider_cgu";
        /**
         * Although the name says incription, the value lies under
         * mon_compte::parametres_compte::modif_email, the same text as
         * mon_compte_parametres_compte_modif_email_champ_email. Recorded labels follow the value,
         * not the name.
         */
        public static final String incription_view_champ_email = "mon_compte::parametres_compte::modif_email::champ_email";
        public static final String mon_compte_parametres_compte_modif_email_champ_email = "mon_compte::parametres_compte::modif_email::champ_email";
        public static final String incription_view_champ_repeter_email = "mon_compte::inscription::formulaire::champ_repeter_email";
        public static final String mon_compte_parametres_compte_modif_email_champ_repeter_email = "mon_compte::parametres_compte::modif_email::champ_repeter_email";
        public static final String lier_mes_compte_champ_email = "mon_compte::parametres_compte::compte_espace_client_devient_compte_LP::champ_email";
        public static final String lier_mes_compte_champ_mdp = "mon_compte::parametres_compte::compte_espace_client_devient_compte_LP::champ_mdp";
        public static final String lier_mes_compte_view = "mon_compte::parametres_compte::compte_espace_client_devient_compte_LP";
        public static final String lier_mes_compte_view_error = "mon_compte::parametres_compte::compte_espace_client_devient_compte_LP_%s";
        public static final String mon_compte_inscription_saisie_email_ou_social_connect_champ_email = "mon_compte::inscription::saisie_email_ou_social_connect::champ_email";
        public static final String mon_compte_parametres_compte_modif_mdp_champ_mdp_actuel = "mon_compte::parametres_compte::modif_mdp::champ_mdp_actuel";
        public static final String incription_view_champ_mdp_actuel = "mon_compte::parametres_compte::modif_mdp::champ_mdp_actuel";
        public static final String incription_view_champ_nouveau_mdp = "mon_compte::inscription::formulaire::champ_mdp";
        public static final String mon_compte_parametres_compte_modif_mdp_champ_champ_nouveau_mdp = "mon_compte::parametres_compte::modif_mdp::champ_nouveau_mdp";
        public static final String incription_view_champ_repeter_mdp = "mon_compte::inscription::formulaire::champ_repeter_mdp";
        public static final String mon_compte_parametres_compte_modif_mdp_champ_repeter_mdp = "mon_compte::parametres_compte::modif_mdp::champ_repeter_mdp";
        public static final String incription_view_coche_monieur = "mon_compte::inscription::formulaire::coche_monsieur";
        public static final String incription_view_coche_madame = "mon_compte::inscription::formulaire::coche_madame";
        public static final String incription_view_champ_nom = "mon_compte::inscription::formulaire::champ_nom";
        public static final String incription_view_champ_prenom = "mon_compte::inscription::formulaire::champ_prenom";
        public static final String incription_view_birthday_day = "mon_compte::inscription::formulaire::champ_naissance_jour";
        public static final String incription_view_birthday_month = "mon_compte::inscription::formulaire::champ_naissance_mois";
        public static final String incription_view_birthday_year = "mon_compte::inscription::formulaire::champ_naissance_annee";
        public static final String incription_view_champ_telephone = "mon_compte::inscription::formulaire::champ_telephone";
        public static final String incription_view_champ_appartment = "mon_compte::parametres_compte::modif_infos_perso::champ_appartement";
        public static final String incription_view_champ_batiment = "mon_compte::parametres_compte::modif_infos_perso::champ_batiment";
        public static final String incription_view_coche_emails_la_poste = "mon_compte::inscription::formulaire::coche_emails_la_poste";
        public static final String incription_view_coche_emails_partenaires = "mon_compte::inscription::formulaire::coche_emails_partenaires";
        public static final String incription_view_coche_cgu = "mon_compte::inscription::formulaire::coche_cgu";
        public static final String parametres_compte_select_civility_monsieur = "mon_compte::parametres_compte::modif_infos_perso::coche_monsieur";
        public static final String parametres_compte_select_civility_madame = "mon_compte::parametres_compte::modif_infos_perso::coche_madame";
        public static final String parametres_compte_input_fname = "mon_compte::parametres_compte::modif_infos_perso::champ_nom";
        public static final String parametres_compte_input_lname = "mon_compte::parametres_compte::modif_infos_perso::champ_prenom";
        public static final String parametres_compte_input_phone = "mon_compte::parametres_compte::modif_infos_perso::champ_telephone";
        public static final String information_view_champ_ville = "mon_compte::parametres_compte::modif_infos_perso::champ_ville";
        public static final String information_view_champ_code_postal = "mon_compte::parametres_compte::modif_infos_perso::champ_code_postal";
        public static final String information_view_champ_lieu_dit = "mon_compte::parametres_compte::modif_infos_perso::champ_lieu_dit";
        public static final String information_view_champ_numero_libelle = "mon_compte::parametres_compte::modif_infos_perso::champ_numero_libelle";
        public static final String information_view_champ_appartment = "mon_compte::parametres_compte::modif_infos_perso::champ_appartement";
        public static final String information_view_champ_batimanet = "mon_compte::parametres_compte::modif_infos_perso::champ_batiment";
        public static final String bureau_et_relais_favoris = "bureau_et_relais_favoris";
        public static final String produits_favoris = "produits_favoris";
        public static final String suivi_envois_en_cours = "suivi_envois_en_cours";
        public static final String messagerie_laposten_et = "messagerie_laposte_net";
        public static final String calcul_tarifs_memorises ="calcul_tarifs_memorises" ;
        public static final String interstitiel = "interstitiel";
        public static final String notifications = "notifications";
		public static final String mise_en_background = "mise_en_background";
    }

    /**
     * SVE_NUM, LOC_BP and AFF_RCH are uppercase type codes. The Key_* constants are lowercase key
     * names, and both kinds are compared as exact text.
     */
    public class FavoriteType{
        public static final String SVE_NUM ="SVE_NUM";
        public static final String LOC_BP = "LOC_BP";
        public static final String AFF_RCH = "AFF_RCH";
        /**
         * Key_Urldetailpage, Key_Callback and Key_Unlock name fields to look up. Their lowercase
         * values are the actual key text.
         */
        public static final String Key_Urldetailpage = "urldetailpage";
        public static final String Fake_Customer_ID = "5357488637043";
		public static final String Key_Callback ="callback";
        public static final String Key_Unlock ="unlock";
    }

    /**
     * Short lowercase codes. Several of them spell the same words as AdPubId field names, such as
     * lex, pre, suv, loc, burger and interstitiel, while aff and mcp do not appear in AdPubId.
     */
    public class BannerID {
        public static final String LEXIQUE = "lex";
        public static final String AFFRANCHIR = "aff";
        public static final String PREPARER_UN_ENVOI = "pre";
        public static final String SUIVRE_UN_ENVOI = "suv";
        public static final String LOCALISER = "loc";
        public static final String MA_CARTE_A_MOI = "mcp";
        public static final String BURGER = "burger";
        public final static String INTERSTITIEL = "interstitiel";
    }


    /**
     * The Intent extra key is switch_module, which differs from the #switchmodule? prefix in
     * URLPrefixNonHttp. The two are separate strings for separate lookups.
     */
    public class SwitchModuleExtras {
        public static final String SWITCH_MODULE = "switch_module";
    }

    /**
     * Intent extra keys, all in lowercase snake_case. A receiver reading them must use the same
     * constants, because Bundle lookups by a mistyped key return null or the supplied default.
     */
    public class AppDetailExtras {
        public static final String APP_DESC = "app_desc";
        public static final String APP_TITLE = "app_title";
        public static final String APP_SUBTITLE = "app_subtitle";
        public static final String APP_STORE_LINK = "app_store_link";
        public static final String APP_ICON_URL = "app_icon_url";
    }

    /**
     * Prefixes that start with # and mostly end with ?. The trailing ? keeps similar names apart:
     * #tracking? is not a prefix of #trackingwithcustoms?, and #openpanel? is not a prefix of
     * #openloginpanel?, so a startsWith test on one never catches the other.
     */
    public class URLPrefixNonHttp {
        public static final String SOCIAL_NETWORK_CNX = "#socialnetworkcnx?";
        public static final String NAV_BACK = "#navback?";
        public static final String TRACKING = "#tracking?";
        public static final String TRACKING_WITH_CUSTOMS = "#trackingwithcustoms?";
        public static final String OPEN_CAMERA = "#opencamera?";
        public static final String OPEN_PHOTO_LIBRARY = "#openphotolibrary?";
        public static final String EXTERNAL_LINK = "#externallink?";
        public static final String EXTERNAL_POPIN = "#externalPopin?";
        public static final String AD4_PUSH_TRACKER = "#ad4pushtracker?";
        public static final String GET_NOTIF_STATUS = "#getnotif?";
        public static final String SWITCH_MODULE = "#switchmodule?";
        public static final String BACK_TO_FIRST_MODULE_PAGE = "#backtofirstmodulepageloaded?";
        public static final String UPDATE_USER_DATA = "#updateuserdata?";
        /**
         * This prefix, like SECTION_INVISIBLE and GO_ACCUEIL, ends without a ?. It therefore also
         * matches as a prefix of any longer string that begins with the same letters.
         */
        public static final String RESET_FORM = "#resetform";
        public static final String SCAN_BARCODE = "#scanbarcode?";
        public static final String USER_IS_LOGGED = "#userislogged?";
        public static final String GET_USER_DATA = "#getuserdata?";
        public static final String GET_USER_LOCATION = "#getuserlocation?";
        public static final String REMOVE_TEMP_JSON = "#removetempjson?";
        public static final String WRITE_TOKEN = "#writetoken?";
        public static final String WRITE_JSON = "#writejson?";
        public static final String WRITE_TEMP_JSON = "#writetempjson?";
        public static final String REDIRECT = "#redirect?";
        public static final String SET_FAVORITE = "#setfavorite?";
        public static final String REMOVE_FAVORITE = "#removefavorite?";
        public static final String SECTION_INVISIBLE = "#sectioninvisible";
        public static final String OPEN_LOGIN_PANEL = "#openloginpanel?";
        public static final String OPEN_PANEL = "#openpanel?";
        public static final String ALERT_POPIN = "#alertpopin?";
        public static final String CLOSE_POPIN = "#closepopin?";
        public static final String DISPLAY_POPIN = "#displaypopin?";
        public static final String DISPLAY_LOADER = "#displayloader?";
        public static final String HIDE_LOADER = "#hideloader?";
        public static final String NAVIGATION_TITLE = "#navigationtitle?";
        public static final String TRIGGER_TUTORIAL = "#triggerTutorial?";
        public static final String POP_TO_FIRST_PAGE = "#popToFirstPage?";
        public static final String GO_ACCUEIL = "#accueil";
    }

    public class URLPrefix {
        public static final String TRACKING = "http://tracking/";
        public static final String REDIRECT = "http://redirect/";
        public static final String WRITE_JSON = "http://writejson/";
        public static final String SET_FAVORITE = "http://setfavorite/";
        public static final String REMOVE_FAVORITE = "http://removefavorite/";
        public static final String DISPLAY_POPIN = "http://displaypopin/";
        public static final String ALERT_POPIN = "http://alertpopin/";
        public static final String REMOVE_TEMP_JSON = "http://removetempjson/";
        public static final String WRITE_TOKEN = "http://writetoken/";
        public static final String WRITE_TEMP_JSON = "http://writetempjson/";
        public static final String HIDE_LOADER = "http://hideloader/";
        public static final String DISPLAY_LOADER= "http://displayloader/";
        public static final String NAVIGATION_TITLE= "http://navigationtitle/";
        /**
         * Ends with #access_token=, so in a URL that starts with this text, the token is
         * everything after the =, inside the fragment, as in the OAuth 2.0 implicit flow.
         */
        public static final String INSTAGRAM_LOGIN_SUCCESS = "http://www.agency.example/#access_token=";
        /**
         * The Facebook login success form of the same pattern. Characters after #access_token= are
         * the token, up to any following & parameter.
         */
        public static final String FACEBOOK_LOGIN_SUCCESS = "https://www.facebook.com/connect/login_success.html#access_token=";
        /**
         * Ends with redirect_uri=. What follows it in a matching URL is the encoded address the
         * dialog returns to, not a token.
         */
        public static final String FACEBOOK_LOGIN_SUCCESS_REDIRECT = "https://m.facebook.com/v1.0/dialog/oauth?redirect_uri=";
        public static final String HYBRIS_PAYMENT_WEBSITE = "https://rcet-payment.sips-atos.com/cgis-payment/prod/callpayment";
        public static final String WEB_MACARTEAMOI_COMPLETE ="https://web.cards.example/cards/mobile/complete";
        public static final String WEB_MACARTEAMOI_CANCEL = "https://web.cards.example/cards/mobile/cancel";
    }

    /**
     * A suffix with a leading underscore. Appended to a base name such as menu, it gives
     * menu_sub_icon, which fits Android's resource naming rule of lowercase letters, digits and
     * underscores.
     */
    public class ImageResourceTag {
        public static final String TAG_MENU_ICON = "_sub_icon";
    }

    /**
     * Hex colors in #RRGGBB form, as in ACTION_BAR_COLOR at the top. For example, LOCALISER 0192D5
     * gives red 1, green 146 and blue 213.
     */
    public class ACTIONBAR_COLOR {
        public static final String LEXIQUE = "#EF4238";
        public static final String LOCALISER = "#0192D5";
        public static final String AFFRANCHIR = "#E95006";
        public static final String PREPARE = "#015998";
        public static final String SUIVRE = "#22AF47";
    }

    /**
     * Keys and values for broadcast extras. Each value repeats its constant's name, and a Bundle
     * keyed by them is read with the same exact strings.
     */
    public class ReceiverExtras {
        public static final String MODULE_TYPE_SUBMENU = "MODULE_TYPE_SUBMENU";
        public static final String MODULE_TYPE_HOME_NAV_BACK = "MODULE_TYPE_HOME_NAV_BACK";
        public static final String MODULE_TYPE_WEBVIEW = "MODULE_TYPE_WEBVIEW";
        public static final String MODULE_TYPE_EXTERNAL = "MODULE_TYPE_EXTERNAL";
        public static final String MODULE_TYPE_MENTION = "MODULE_TYPE_MENTION";
        public static final String MODULE_TYPE_DIDAC = "MODULE_TYPE_DIDAC";
        public static final String MODULE_TYPE_CLICK = "MODULE_TYPE_CLICK";
        public static final String MODULE_TYPE_WEBVIEW_NAV_BACK = "MODULE_TYPE_WEBVIEW_NAV_BACK";
        public static final String MODULE_TYPE_WEBVIEW_OVERRIDE = "MODULE_TYPE_WEBVIEW_OVERRIDE";
        public static final String MODULE_TYPE_WEBVIEW_CLOSE_POPIN = "MODULE_TYPE_WEBVIEW_CLOSE_POPIN";
        public static final String SUBMENU_SELECT_STATE = "SUBMENU_SELECT_STATE";
        public static final String SUBMENU_SELECT_STATE_CHANGE = "SUBMENU_SELECT_STATE_CHANGE";
        public static final String SUBMENU_SELECT_STATE_COLLAPSE = "SUBMENU_SELECT_STATE_COLLAPSE";
        public static final String SUBMENU_SELECT_STATE_EXPAND = "SUBMENU_SELECT_STATE_EXPAND";
        public static final String QUICK_MENU_HIDE = "QUICK_MENU_HIDE";
        public static final String MENU_ID = "MENU_ID";
        public static final String EXTERNAL_URL = "EXTERNAL_URL";
        public static final String EXTERNAL_MENU_ID = "EXTERNAL_MENU_ID";
        public static final String EXTERNAL_TRACKING_ID = "EXTERNAL_TRACKING_ID";
        public static final String HTML_FULL = "HTML_FULL";
        public static final String HTML_FOLDER_NAME = "HTML_FOLDER_NAME";
        public static final String DIALOG_MESSAGE = "DIALOG_MESSAGE";
        public static final String DIALOG_ICON = "DIALOG_ICON";
        public static final String DISPLAY_POPIN = "DISPLAY_POPIN";
        public static final String CLOSE_POPIN_ERROR_CALLBACK = "CLOSE_POPIN_ERROR_CALLBACK";
    }

    /**
     * Action names for broadcasts. IntentFilter compares actions as exact strings, so a receiver
     * registered for REFRESH_VIEW only reacts to that exact text.
     */
    public class ActionReceiver {
        public static final String CLICK_ON_MAIN_MENU = "CLICK_ON_MAIN_MENU";
        public static final String REFRESH_VIEW = "REFRESH_VIEW";
        public static final String START_SCALE_UP_ANIMATION = "START_SCALE_UP_ANIMATION";
        public static final String REFRESH_NOTIFICATION = "REFRESH_NOTIFICATION";
        public static final String ACTION_RECEIVER = "ACTION_RECEIVER";
    }

    /**
     * SharedPreferences keys. Renaming a value orphans data saved under the old key: a later read
     * with the new key finds nothing and returns the caller's default, for instance false for
     * getBoolean.
     */
    public class SharedPrefs {
        /**
         * Unlike most keys in this group, this value is lowercase and differs from the constant's
         * name. The stored key is the value, last_recorded_app_version.
         */
        public static final String LAST_RECORDED_VERSION_KEY = "last_recorded_app_version";
        public static final String APP_VERSION = "APP_VERSION";
        public static final String SCANPAY_CARD_NUMBER = "SCANPAY_CARD_NUMBER";
        public static final String SCANPAY_CARD_VAL_MONTH = "SCANPAY_CARD_VAL_MONTH";
        public static final String SCANPAY_CARD_VAL_YEAR = "SCANPAY_CARD_VAL_YEAR";
        public static final String SCANPAY_CVV_KEY = "SCANPAY_CVV_KEY";
        public static final String GCM_REG_ID = "GCM_REG_ID";
        public static final String REGISTER_NOTIFICATION_ID = "REGISTER_NOTIFICATION_ID";
        public static final String CURRENT_SCANPAY_JS_METHOD = "CURRENT_SCANPAY_JS_METHOD";
        public static final String CURRENT_SESSION_ID = "CURRENT_SESSION_ID";
        public static final String CURRENT_MENU_ID = "CURRENT_MENU_ID";
        public static final String CURRENT_CUSTOMER_ID = "CURRENT_CUSTOMER_ID";
        public static final String CURRENT_TOKEN = "CURRENT_TOKEN";
        public static final String CURRENT_REFRESH_TOKEN = "CURRENT_REFRESH_TOKEN";
        public static final String CURRENT_EMAIL = "CURRENT_EMAIL";
        public static final String CURRENT_PASSWORD = "CURRENT_PASSWORD";
        public static final String CURRENT_MD5 = "CURRENT_MD5";
        public static final String USER_INFO = "USER_INFO";
        public static final String USER_VERSION = "USER_VERSION";
        public static final String REMEMBER_LOGIN = "REMEMBER_LOGIN";
        public static final String REMEMBER_CHECKED = "REMEMBER_CHECKED";
        public static final String FIRST_LAUCH = "FIRST_LAUCH";
        public static final String FIRST_LAUCH_DOWNLOAD_MODULE = "FIRST_LAUCH_DOWNLOAD_MODULE";
        public static final String FIRST_TUTORIAL_LOCALISER = "FIRST_TUTORIAL_LOCALISER";
        public static final String FIRST_TUTORIAL_CAL = "FIRST_TUTORIAL_CAL";
        public static final String FIRST_TUTORIAL_SUIVI = "FIRST_TUTORIAL_SUIVI";
        public static final String FIRST_TUTORIAL_MON_COMPTE_LAUCH = "FIRST_TUTORIAL_MON_COMPTE_LAUCH";
        public static final String FIRST_TUTORIAL_NAVIGATION_LAUCH = "FIRST_TUTORIAL_NAVIGATION_LAUCH";
        public static final String FROM_SWITCH_MODULE = "FROM_SWITCH_MODULE";
        public static final String USER_6_INSCRIPTION_DONE = "USER_6_INSCRIPTION_DONE";
        public static final String CAN_SHOW_COOKIE_ALERT = "CAN_SHOW_COOKIE_ALERT";
        public static final String MODULES_STATE = "MODULES_STATE";
        public static final String CURRENT_BACKGROUND_COLOR = "current_background_color";
        public static final String COMMON_STATE = "common_state";
        public static final String EXTERNAL_DIR = "external_dir";
        public static final String FIRST_COPY_MODULE = "FIRST_COPY_MODULE";
        public static final String COUNT_WARNING_UPDATE = "COUNT_WARNING_UPDATE";
    }

    /**
     * Intent extra key for a manifest passed as a JSON string rather than a parsed object.
     */
    public class GeneralExtras {
        public static final String JSON_STRING_MANIFEST = "json_string_manifest";
    }

    /**
     * JSON_NODE holds html_file_path, the same text as PopinActivityExtras.HTML_FILE_PATH, and
     * TEXT_TITLE and BACKGROUND_COLOR also match keys in other groups. On a single Intent, putting
     * both under the same key keeps only the last value.
     */
    public class TextDecsExtras {
        public static final String JSON_NODE = "html_file_path";
        public static final String TEXT_TITLE = "text_title";
        public static final String BACKGROUND_COLOR = "background_color";
    }

    /**
     * HTML_FOLDER_PATH is html_file_path_folder, so it is distinct from HTML_FILE_PATH. Both can
     * travel on one Intent without overwriting each other.
     */
    public class PopinActivityExtras {
        public static final String HTML_FILE_PATH = "html_file_path";
        public static final String HTML_FOLDER_PATH = "html_file_path_folder";
        public static final String TEXT_TITLE = "text_title";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String CALL_BACK = "call_back";
    }

    /**
     * Every key carries a second_ prefix, so none equals a WebViewSubMenuExtras key, and both sets
     * can share one Bundle without overwriting each other.
     */
    public class SecondWebViewExtras {
        public static final String MODULE = "second_module";
        public static final String HTML_FOLDER_PATH = "second_html_folder_path";
        public static final String HTML_FULL_PATH = "second_html_full_path";
        public static final String TEXT_TITLE = "second_text_title";
        public static final String TEXT_INFO = "second_text_info";
        public static final String MENU_ICON = "second_menu_icon";
        public static final String BACKGROUND_COLOR = "second_background_color";

    }

    /**
     * Single Intent or Bundle key, matched exactly as state_flesh.
     */
    public class InscriptionFragmentExtras {
        public static final String STATE_FLESH = "state_flesh";

    }

    /**
     * Mostly Intent extra keys, except HTML_EMPTY, which is page content. TEXT_TITLE,
     * BACKGROUND_COLOR and MENU_ICON have the same text as keys in other groups.
     */
    public class WebViewSubMenuExtras {
        public static final String MODULE = "module";
        public static final String SET_JSESSIONID_COOKIE = "set_jsessionid_cookie";
        public static final String HTML_FOLDER_PATH = "html_folder_path";
        public static final String HTML_FULL_PATH = "html_full_path";
        /**
         * A minimal HTML document with no body content. Loaded into a WebView, it shows a blank
         * page.
         */
        public static final String HTML_EMPTY = "<html></html>";
        public static final String TEXT_TITLE = "text_title";
        public static final String TEXT_INFO = "text_info";
        public static final String BACKGROUND_COLOR = "background_color";
        public static final String MENU_ICON = "menu_icon";
        /**
         * Shares its simple name with the outer Constants.ACTION_BAR_COLOR, a color value. Inside
         * this group, the unqualified name refers to this key, actionBarColor, so the color must
         * be written as Constants.ACTION_BAR_COLOR.
         */
        public static final String ACTION_BAR_COLOR = "actionBarColor";

    }

    /**
     * Four lowercase display kinds. String.equals is case-sensitive, so a received Popin or POPIN
     * would match none of them.
     */
    public class DisplayType {
        public static final String CUSTOM = "custom";
        public static final String NAVIGATION = "navigation";
        public static final String POPIN = "popin";
        public static final String EXTERNAL = "external";

    }

    /**
     * Intent extra keys. MENU_ICON is menu_icon, the same text as WebViewSubMenuExtras.MENU_ICON,
     * while TEXT_TITLE and BACKGROUND_COLOR here have their own distinct strings.
     */
    public class MenuExtras {
        public static final String TEXT_TITLE = "text_title_sub_menu";
        public static final String MENU_ID = "menu_id";
        public static final String BACKGROUND_COLOR = "menu_background_color";
        public static final String MENU_ICON = "menu_icon";
        public static final String COMMON = "common_content";
        public static final String LIST_MODULE = "list_module_content";
        public static final String LIST_MENU = "list_menu_content";
        public static final String FAVORITE_TYPE = "favorite_type";
        public static final String FOLDER_NAME = "folder_name";
        public static final String DEEP_LINK = "deep_link";
    }

    /**
     * Two distinct result codes. A value equal to neither is neither a success nor a failure for
     * code that tests both.
     */
    public class HandleStatus {
        public static final int HANDLER_REQUEST_SUCCESS = 1;
        public static final int HANDLER_REQUEST_FAIL = 2;
    }

    public class ConnectionExtras {
        /**
         * 1000000 is an int, well under the int maximum of 2147483647, and passes unchanged to any
         * int or long parameter.
         */
        public static final int TIMEOUT_LIMIT = 1000000;
    }

    /**
     * Separate codes for each started activity. The result callback receives the code back, so the
     * three values must stay distinct for each result to reach the right branch.
     */
    public class RequestCodeActivity {
        public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1;
        public static final int PICK_IMAGE_GALLERY_REQUEST_CODE = 2;
        public static final int START_SCAN_PAY_REQUEST_CODE = 3;

    }

    /**
     * Relative asset paths in the form Typeface.createFromAsset takes. FONT ends in .otf and the
     * other two in .ttf, and each must match the file name exactly, including case, or loading
     * fails.
     */
    public class AppSetting {
        public static final String FONT = "fonts/DINPro-Regular.otf";
        public static final String FONT_BOLD = "fonts/DINPro-Bold.ttf";
        public static final String FONT_MEDIUM = "fonts/ufonts.com_din_medium.ttf";
    }

    /**
     * Numbered 1 to 29 without gaps or repeats. A new entry should take 30 so that a switch on
     * these ints can still tell every screen apart.
     */
    public class TopBuggerMenu {
        public static final int BUGGER_BUREAU = 1;
        public static final int BUGGER_TARIFS = 2;
        public static final int BUGGER_SUIVIT = 3;
        public static final int BUGGER_NOTIF = 4;
        public static final int BUGGER_VOTRE = 5;
        public static final int BUGGER_FORGOT = 6;
        public static final int BUGGER_CONNECTED = 7;
        public static final int BUGGER_IDENTIFIANTS = 8;
        public static final int BUGGER_MODIFIER_EMAIL = 9;
        public static final int BUGGER_MODIFIER_PASS = 10;
        public static final int BUGGER_INSCRIPTION = 11;
        public static final int BUGGER_INSCRIPTION_USER1 = 12;
        public static final int BUGGER_INSCRIPTION_USER2 = 13;
        public static final int BUGGER_INSCRIPTION_USER4_STEP2 = 14;
        public static final int BUGGER_INSCRIPTION_USER345_STEP1 = 15;
        public static final int BUGGER_INSCRIPTION_USER6_STEP_LAST = 16;
        public static final int BUGGER_INSCRIPTION_USER345_STEP_LAST = 17;
        public static final int BUGGER_INFORMATION_PERSONNEL = 18;
        public static final int BUGGER_LIER_MES_COMPTE = 19;
        public static final int BUGGER_NOUVELLE_LIVRAISON = 20;
        public static final int BUGGER_COMMANDES = 21;
        public static final int BUGGER_TERM_CONDITION = 22;
        public static final int BUGGER_CART = 23;
        public static final int BUGGER_DELIVERY_PREFERENCES = 24;
        public static final int BUGGER_INFORMATION_PERSONNEL_NEW = 25;
        public static final int BUGGER_ADDRESS_POSTALE_1 = 26;
        public static final int BUGGER_ADDRESS_POSTALE_2 =  27;
        public static final int BUGGER_INSCRIPTION_ROCS = 28;
        public static final int BUGGER_DASHBORAD_PROFIL = 29;
    }

    /**
     * Three distinct states numbered 1 to 3. A state variable holding any other number matches
     * none of them.
     */
    public class MainMenuState {
        public static final int WEBVIEW_HOME =  1;
        public static final int WEBVIEW_MODULE =  2;
        public static final int SUBMENU_SELECTED =  3;
    }

}

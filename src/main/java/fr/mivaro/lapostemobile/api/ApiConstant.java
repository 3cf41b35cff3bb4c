/*
 * Holds the fixed strings used to talk to the app's remote services: the API enum names each
 * supported call, the nested classes group the key literals read from or written to each section
 * of the service data, and CCUWebserviceBody holds XML request templates. There is no state and no
 * logic; every member is a compile-time constant. The templates are meant for String.format, which
 * fills each %s in order from its arguments, so the argument count and order must follow the
 * element order of the template.
 */
package fr.mivaro.lapostemobile.api;

public class ApiConstant {

    /**
     * Each value names one remote operation and carries no data; its ordinal follows declaration
     * order, so inserting a value in the middle shifts the ordinal of every value after it.
     */
    public enum API {
        CCU_LOGIN, CCU_CALL_USER_INFO,
        CCU_UPDATE_EMAIL, CCU_UPDATE_PASSWORD,
        CCU_UPDATE_INFO, CCU_CREATE_USER_CCU,
        CCU_GET_USER_TYPE, CCU_CREATE_USER_LPFR,
        CCMU_LOGIN, CCMU_LOGIN_1, CCMU_MIGRATION,
        CCMU_ACCOUNT_MIGRATED, CCU_FORGET_PASSWORD,
        CCU_CHANGE_EMAIL, SYNC_FAVORIS
    }

    /**
     * Several literals here ("md5", "title", "id") recur in other nested classes; each section
     * keeps its own constant, so changing one does not change the key used by the other sections.
     */
    public static class Common {
        public static final String JSON_ATRR_TOKEN = "token";
        public static final String JSON_OBJ_WEBSERVICES = "webservices";
        public static final String JSON_OBJ_DATA = "data";
        public static final String MD5 = "md5";
        public static final String LINK = "link";
    }

    public static class App {
        public static final String APPSTORE = "appstore";
        public static final String GOOGLEPLAY = "googleplay";
        public static final String GOOGLE_URL = "google_url";
        public static final String ICON_URL = "icone_google_url";
        public static final String STORE_URL = "store_url";
        public static final String SECTION = "section";
        public static final String TITLE = "title";
        public static final String DESC = "desc";
        public static final String SUBTITLE ="subtitle";
        public static final String ID ="id";

    }

    public static class Session {
        public static final String TITLE = "title";
        public static final String APPSTORE = "appstore";
        public static final String GOOGLEPLAY = "googleplay";
        public static final String ID = "id";

    }

    public static class Banner {
        public static final String ID = "id";
        public static final String PUBLIC_ID = "pubid";

    }

    public static class Button {
        public static final String TITLE = "title";
        public static final String CALL_BACK = "callback";

    }

    /**
     * The literal, not the constant name, is the key that gets matched, so changing a spelling
     * here, such as "aplicationsservices", changes which key is looked up.
     */
    public static class NodeConstants {
        /**
         * The value is "and", while ARR_BANNER_ANDROID is "android", so the two keys cannot be
         * swapped.
         */
        public static final String ANDROID = "and";
        public static final String APP_VERSION = "app_version";
        public static final String MD5 = "md5";
        public static final String OBJ_BANNIERES = "bannieres";
        public static final String ARR_BANNER_ANDROID = "android";

        public static final String ARR_MENU = "menu";
        public static final String ARR_FILE = "file";
        public static final String ARR_MODULE = "module";

        public static final String OBJ_REFERENCES = "references";
        public static final String OBJ_APP_SERVICES = "aplicationsservices";
        public static final String OBJ_CGU = "cgu";
        public static final String OBJ_MONETISATION = "monetisation";
        public static final String OBJ_MODULE = "modules";
        public static final String ARR_ARTICLES = "articles";
        public static final String OBJ_MANIFEST = "manifest";
        public static final String ARR_BANNIERES_ANDROID = "bannieres_android";

    }

    public static class Menu {
        public static final String ID = "id";
        public static final String ITEM = "item";
        public static final String APP_ID = "appid";
        public static final String LOCALE = "locale";
        public static final String TITLE = "title";
        public static final String TEXT = "text";
        public static final String URL = "url";
        public static final String ICON = "icone";
        public static final String PARENT = "parent";
        public static final String STATUS = "status";
        public static final String LEVEL = "level";
        public static final String SUBTITLE = "subtitle";
        public static final String COLOR = "color";
        /**
         * Hyphenated "background-color", unlike Module.BACKGROUND_COLOR, which is
         * "backgroundcolor"; each must be used only for its own section.
         */
        public static final String BACKGROUND_COLOR= "background-color";
        public static final String JSON_NODE = "jsonnode";
        public static final String DEEPLINK = "deeplink";
        public static final String DISPLAY = "display";
        public static final String TRACKINGID= "trackingid";
        public static final String MODULE = "module";
        public static final String TARGET_LEVEL = "targetlevel";
    }

    public static class Module {
        public static final String TITLE = "title";
        public static final String DOWNLOAD = "download";
        public static final String STATUS = "status";
        public static final String REF = "ref";
        public static final String INDEX = "index";
        public static final String MD5 = "md5";
        public static final String NAV_COLOR = "navcolor";
        public static final String BACKGROUND_COLOR = "backgroundcolor";


    }

    public static class CGU {
        public static final String MD5 = "md5";
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String DESC = "desc";
        public static final String APP = "app";
        public static final String EXTERNAL_LINK = "externallink_cookies";
        public static final String CGU = "cgu";
        public static final String SECTIONS = "sections";
        public static final String SECTION = "section";

    }

    public static class ExternalLinkTrack {
        public static final String TYPE = "type";
        public static final String COLISID = "colisid";
        public static final String UNSUBSCRIBE="unsubscribe";
        public static final String SUBSCRIBE="subscribe";

    }

    /**
     * The snake_case keys grant_type, refresh_token and redirect_uri are the standard OAuth 2.0
     * parameter names; the camelCase keys are specific to the customer service. The CCUID constant
     * holds "customerId".
     */
    public static class CCUParams {
        public static final String CCUID = "customerId";
        public static final String CURRENT_PWD = "currentPwd";
        public static final String NEW_PWD = "newPwd";
        public static final String GRANT_TYPE = "grant_type";
        public static final String FORMAT = "format";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String EMAIL = "email";
        public static final String REMEMBER_ME = "rememberMe";
        public static final String REFRESH_TOKEN = "refresh_token";
        public static final String REDIREC_URI = "redirect_uri";
    }

    public static class CCUWebserviceBody {

        /**
         * Takes nine arguments. The first three are joined by single spaces inside one sna1
         * element, then four go to sna2 to sna5 and one each to locality and postalCode. The
         * country code and state are fixed. The result is a run of sibling elements with no root,
         * so on its own it is not a complete XML document.
         */
        public static final String UPDATE_INFO_ADDRESS_BODY = "<sna1>%s %s %s</sna1>" +
                "<sna2>%s</sna2><sna3>%s</sna3><sna4>%s</sna4><sna5>%s</sna5><locality>%s</locality>" +
                "<postalCode>%s</postalCode><countryIsoCode>fr</countryIsoCode>" +
                "<mascadiaState>F</mascadiaState>";

        /**
         * Takes eleven arguments in element order: uid, title, name, firstName, birthDate,
         * address, phoneNumber and the four accept flags. String.format inserts each value
         * verbatim without XML escaping, so values must already be valid element text. Too few
         * arguments throws MissingFormatArgumentException, and extra arguments are ignored.
         */
        public static final String UPDATE_INFO_BODY = "<PartCustomer xmlns=\"http://ccu.example/xml/customer\">" +
                "<uid>%s</uid><title>%s</title><name>%s</name><firstName>%s</firstName>" +
                "<birthDate>%s</birthDate><address>%s</address><phoneNumber>%s</phoneNumber>" +
                "<acceptEmailsFromLaPoste>%s</acceptEmailsFromLaPoste><acceptEmailsFromPartners>" +
                "%s</acceptEmailsFromPartners><acceptSmsFromLaPoste>%s</acceptSmsFromLaPoste>" +
                "<acceptTermsOfUse>%s</acceptTermsOfUse></PartCustomer>";

        /**
         * Takes two arguments, uid then pwd.
         */
        public static final String UPDATE_EMAIL_BODY = "<EmailUpdate xmlns=\"http://ccu.example/xml/customer\">" +
                "<uid>%s</uid><pwd>%s</pwd></EmailUpdate>";

        /**
         * The oauthClientId element is fixed text, not a placeholder. The template then takes
         * eleven arguments: uid, pwd, title, name, firstName, birthDate, phoneNumber and the four
         * accept flags. Unlike UPDATE_INFO_BODY, it has a pwd element and no address element, so
         * argument lists built for one template do not fit the other.
         */
        public static final String CREATE_USER = "<PartCustomer xmlns=\"http://ccu.example/xml/customer\">" +
                "<oauthClientId>YOUR_OAUTH_CLIENT_ID</oauthClientId><uid>%s</uid><pwd>%s</pwd><title>%s</title><name>%s" +
                "</name><firstName>%s</firstName><birthDate>%s</birthDate><phoneNumber>%s</phoneNumber>" +
                "<acceptEmailsFromLaPoste>%s</acceptEmailsFromLaPoste><acceptEmailsFromPartners>" +
                "%s</acceptEmailsFromPartners><acceptSmsFromLaPoste>%s</acceptSmsFromLaPoste><acceptTermsOfUse>" +
                "%s</acceptTermsOfUse></PartCustomer>";
    }
}

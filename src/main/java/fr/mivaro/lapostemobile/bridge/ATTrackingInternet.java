/*
 * Sends analytics hits for page views, clicks, cart confirmations, payments, orders and form data
 * through AT Internet. The constructor builds two clients together: an ATInternetAdapter, called
 * both through the Tracker API (Context, Cart, Orders, Screens) and through xt_-prefixed setters,
 * and a static ATTag that this class reads only for its offline hit count. Each tracking method
 * loads the shared tracker with a page or click label, a level2 value, the "an"/"ac" entries and
 * the login criterion, then sends with sendView or xt_sendTag. Labels come either from chapter and
 * page joined by "::" or from buildTag, which cleans each segment first.
 */
package fr.mivaro.lapostemobile.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.atinternet.tag.ATParams;
import com.atinternet.tag.ATTag;
import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.Product;
import com.atinternet.tracker.Tracker;

import fr.mivaro.lapostemobile.R;
import fr.mivaro.lapostemobile.compat.atinternet.ATInternetAdapter;
import fr.mivaro.lapostemobile.system.UserSetting;
import fr.mivaro.lapostemobile.util.GeneralUtils;
import fr.mivaro.mcommercelib.data.model.CartModel;
import fr.mivaro.mcommercelib.data.model.OrdersEntryModel;
import fr.mivaro.mcommercelib.data.model.ProductModel;
import fr.mivaro.mcommercelib.data.model.VouchersModel;
import fr.mivaro.mcommercelib.data.model.payment.PaymentResponse;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ATTrackingInternet {

    /**
     * Lowercase substrings that both string-based click methods look for in the caller's click
     * type to pick the matching ATParams.clicType.
     */
    public static final String CLICK_TYPE_NAVIGATION = "navigation";
    public static final String CLICK_TYPE_DOWNLOAD = "download";
    public static final String CLICK_TYPE_EXIT_PAGE = "exitpage";
    public static final String CLICK_TYPE_ACTION = "action";
    /**
     * Label passed as the third argument of Delivery().set in trackPayment, next to the delivery
     * cost.
     */
    private static final String DELIVERY_TAG = "3[livraison_standard]";
    /**
     * Separator placed between label segments, both in buildTag and in the chapter::page labels of
     * the page methods.
     */
    private final static String DELIMITER = "::";

    /**
     * Passed both as the "log" entry of the adapter configuration and as the log argument of
     * ATTag.init, so both clients get the same value.
     */
    private static String SUBDOMAIN = "logc406";

    /**
     * Every hit in this class goes through this one adapter, so any value put on it stays for
     * later hits until another method overwrites it.
     */
    ATInternetAdapter tracker;
    /**
     * Static, so every instance shares it, and each run of the constructor replaces it.
     */
    public static ATTag attag = null;

    /**
     * Used for the site id string resource and for the console logging in trackingOrder,
     * trackingTarif and trackingWithCustom.
     */
    private Context mContext;
    private static ATTrackingInternet sAttTrackInternet = null;
    
    /**
     * Reads mContext, so it only works after the constructor has assigned that field. The
     * "androidId" identifier matches the ANDROID_ID identifier type passed to ATTag.init.
     */
    private HashMap<String, Object> buildConfig() {
    	HashMap<String, Object> configuration = new HashMap<String, Object>();
        configuration.put("log", SUBDOMAIN);
        configuration.put("site", (mContext.getString(R.string.attag_site_id)));
        configuration.put("identifier", "androidId");
        return configuration;
    }

    /**
     * Constructeur
     * @param context
     */
    public ATTrackingInternet(final Context context) {
        // Has to come first, because buildConfig and the resource lookup below both read mContext.
        mContext = context;
        tracker = new ATInternetAdapter(context, buildConfig());
        attag = ATTag.init(context, SUBDOMAIN, mContext.getString(R.string.attag_site_id), ATTag.IdentifierType.ANDROID_ID);
    }


    /**
     * Instance du singleton
     * @param context
     */
    public static ATTrackingInternet getInstance(final Context context) {
        // Only the first call creates the instance, so the context passed on later calls is
        // ignored. The constructor stays public, so separate instances are still possible, and
        // each one replaces the shared attag.
        if (sAttTrackInternet == null) {
            sAttTrackInternet = new ATTrackingInternet(context);
        }
        return sAttTrackInternet;
    }


    /**
     * Recuperation de l'objet tracker
     */
    public Tracker getTracker() {
        // Hands back the adapter itself, which works here because ATInternetAdapter is returned
        // under the Tracker type. Callers therefore share state with every hit this class sends.
        return tracker;
    }


	/**
	 * Envoi page de confirmation commande
	 * @param cart
	 * @param tags
	 */
	public void trackCartConfirmation(final CartModel cart, final String... tags) {
		// A null cart sends nothing at all. Once the cart is filled, a basket screen is sent and
		// the cart is then unset, so its products do not carry over into later hits.
		if(cart != null) {
			// Champ de page level2
	        tracker.Context().setLevel2(10);
	        // Identifiant du panier
	        tracker.Cart().set("3");
	        // Ajout du panier au tracker
	        addCartToTracker(cart);
	        // Status de connection de l'utilisateur
	        String lpmobileCustomVar = UserSetting.loginInApp ? "1" : "0";
	        // Custom variable 1 holds "1" when the user is logged in and "0" when not, the same
	        // values the xt_ methods send as custom criterion 1.
	        tracker.CustomVars().add(1, lpmobileCustomVar, CustomVar.CustomVarType.App);
	        //Envoi de la page
	        tracker.Screens().add(buildTag(tags)).setIsBasketScreen(true).sendView();
	        // Reset du panier
	        tracker.Cart().unset();
		}
	}


	/**
	 * Envoi l'event de paiement
	 * @param paymentReponse
	 * @param cart
	 * @param tags
	 */
    public void trackPayment(final PaymentResponse paymentReponse, final CartModel cart, final String... tags) {
    	// Only the cart is checked for null; paymentReponse is dereferenced for the command number
    	// once the cart is present.
    	if(cart != null) {
    		// Champ de page level2
    		tracker.Context().setLevel2(10);
    		// Ajout du panier au tracker
    		addCartToTracker(cart);
    		// Valeur par defaut
    		double discountValue = 0d;
    		// With no voucher applied, the order goes out with a discount of 0 and a null discount
    		// name.
    		String discountName = null;
    		// Si on utilise une reduction
    		if(!cart.getAppliedVouchers().isEmpty()) {
    			// When one or more vouchers are applied, only the main voucher supplies the
    			// discount value and name.
    			VouchersModel.VoucherModel voucherModel = cart.getAppliedVouchers().mainVoucher();
    			discountValue = voucherModel.getValue();
    			discountName = voucherModel.getName();
    		}
    		// Tracking de la commande
    		tracker.Orders().add(paymentReponse.getCommandNumber(), cart.getSubTotalValue(), 3)
    		.setNewCustomer(true)
    		.Amount().set(cart.getSubTotalValue(), cart.getSubTotalValue(), cart.getTotalTaxValue())
    		.Delivery().set(cart.getDeliveryCostValue(), cart.getDeliveryCostValue(), DELIVERY_TAG)
    		.Discount().set(discountValue, discountValue, discountName);
    		//Envoi de la page
            tracker.Screens().add(buildTag(tags)).sendView();
            // Reset du panier
            tracker.Cart().unset();
    	}
	}


	/**
	 * Ajout du panier au tracker
	 * @param cart
	 */
	public void addCartToTracker(final CartModel cart) {
		// Ajout d'un id au panier
		tracker.Cart().setCartId(cart.getCode());
		//On parcoure la liste des produits
		for (OrdersEntryModel.OrderEntryModel productEntry : cart.getEntries()) {
			// Ajout du produit au tracker
			ProductModel product = productEntry.getProduct();
			// The product name goes through formatTag, so for example "Carte - Fête" is sent as
			// "Carte_Fete". A null name would throw inside formatTag.
			Product addedProduct = tracker.Cart().Products().add(formatTag(product.getName()));
			// Ajout de la categorie niveau 1
			String category1 = product.getCategory1();
		    // An empty or null category is not sent, and the product keeps no category 1.
		    if (!TextUtils.isEmpty(category1)) {
		        addedProduct.setCategory1(category1);
		    }
		    // The base price is sent both as the tax-free and as the tax-included unit price, with
		    // a discount of 0 for each line.
		    addedProduct.setQuantity(productEntry.getQuantity().intValue()).
		    setUnitPriceTaxFree(productEntry.getBasePrice()).
		    setUnitPriceTaxIncluded(productEntry.getBasePrice()).
		    setDiscountTaxIncluded(0d);
		}
	}


	/**
	 * Suivi d'une page
	 * @param pageID
	 * @param pageChapter
	 */
    @SuppressLint("SimpleDateFormat")
	public void trackingPage(final String pageID, final String pageChapter) {
        // The label is the page id alone when the chapter is empty or the page is "accueil" or
        // "interstitiel". Otherwise it is chapter::page, so ("mes_commandes", "mon_compte") gives
        // "mon_compte::mes_commandes". A null chapter does not match "", so it yields
        // "null::pageID".
        String tag = pageID;

        if ("".equals(pageChapter) || "accueil".equals(pageID) || "interstitiel".equals(pageID)) {
            tag = pageID;
        } else {
            tag = pageChapter + DELIMITER + pageID;
        }

        // AT Internet custom variables
        if (UserSetting.loginInApp) {
            // Logged-in hits also identify the visitor by customer id and user type. Anonymous
            // hits set only criterion 1 to "0".
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }

        tracker.setPage(tag);

        // Empties "an" and "ac" so that values left by an earlier hit, such as the offline count
        // from trackPage, are not sent again with this page.
        tracker.put("an", "");
        tracker.put("ac", "");
        tracker.xt_sendTag();
    }

    /**
	 * Suivi d'une page
	 * @param pageID
	 * @param pageChapter
     * @param setlevle2 les niveau de la page
	 */
    @SuppressLint("SimpleDateFormat")
	public void trackingPage(final String pageID, final String pageChapter,final String setlevle2) {
        // Same label rules and sequence as the two-argument trackingPage, but it also sets level2
        // just before the hit is sent.
        String tag = pageID;

        if ("".equals(pageChapter) || "accueil".equals(pageID) || "interstitiel".equals(pageID)) {
            tag = pageID;
        } else {
            tag = pageChapter + DELIMITER + pageID;
        }

        // AT Internet custom variables
        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }

        tracker.setPage(tag);

        tracker.put("an", "");
        tracker.put("ac", "");
        tracker.setLevel2(setlevle2);
        tracker.xt_sendTag();
    }

	/**
    * Track the chapter page for AT Internet
    * @param chapterPage
    * @param tag
    */
    public void trackPage(final int chapterPage, final String... tag) {
        // Each segment is cleaned by buildTag, so trackPage(5, "Mon compte", "Détail") sends page
        // "Mon_compte::Detail" with level2 "5".
        tracker.setPage(buildTag(tag));
        // The constructor sets attag, so the offline hit count can be read here. Unlike
        // trackingPage, "ac" is not cleared.
        tracker.put("an", String.valueOf(attag.getNbHitsOffline()));
        tracker.setLevel2(String.valueOf(chapterPage));

        // AT Internet custom variables
        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }

        tracker.xt_sendTag();
    }

    /**
     * Construction du tag en fonction des parametres
     * @param tags
     */
    private String buildTag(final String... tags) {
    	// Segments are joined with "::" after formatTag. ("Mes commandes", "a - b") gives
    	// "Mes_commandes::a_b", because the hyphen is removed before the run of spaces turns into
    	// one underscore. Calling it with no segments returns an empty label.
    	StringBuilder tag = new StringBuilder();
    	if(tags.length == 0) {
    		return "";
    	}
    	// Ajout des tags
    	tag.append(formatTag(tags[0]));
    	for(int i = 1; i < tags.length; i++) {
            tag.append(DELIMITER).append(formatTag(tags[i]));
        }
    	Timber.i("tag: " + tag.toString());
    	return tag.toString();
    }

    private String formatTag(String tag) {
    	// The hyphens have to go before the whitespace is replaced, so that the spaces around a
    	// hyphen merge into a single underscore. A null tag throws a NullPointerException.
    	return removeSpecialChars(tag.replace("-", "").replaceAll("\\s+", "_"));
    }
    private String removeSpecialChars(final String str) {
    	// NFD splits accented letters into base letter plus combining mark, and the regex then
    	// drops the marks, so "é" becomes "e". Other punctuation is kept.
    	return Normalizer.normalize(str, Normalizer.Form.NFD).replaceAll("[\\p{InCombiningDiacriticalMarks}]","");
    }
    
    /**
     * Suivi d'une page
     * @param pageID
     * @param pageChapter
     * @param setlevle2
     */
    public void trackingPageCCU(final String pageID, final String pageChapter,final String setlevle2) {
        new ATParams();
        // The label rule matches trackingPage, but here the page is set and "an"/"ac" cleared
        // before the login criterion, and level2 is set last.
        String tag = pageID;

        if ("".equals(pageChapter) || "accueil".equals(pageID) || "interstitiel".equals(pageID)) {
            tag = pageID;
        } else {
            tag = pageChapter + DELIMITER + pageID;
        }

        tracker.setPage(tag);

        tracker.put("an", "");
        tracker.put("ac", "");

        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }
        
        tracker.setLevel2(setlevle2);
        tracker.xt_sendTag();
    }

    /**
     * Track the click event
     * @param eventName
     * @param tag
     */
    public void trackingClick(final int eventName, final String...tag) {
        // The click type is always action. The event number is sent as the click's level2 and the
        // cleaned tag segments as its name.
        ATParams.clicType clicType = ATParams.clicType.action;
        // "an" carries the offline hit count here, so a later method that does not clear it would
        // send it again.
        tracker.put("an", String.valueOf(attag.getNbHitsOffline()));
        tracker.xt_click(String.valueOf(eventName), buildTag(tag), clicType);
        
        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }
        
        tracker.xt_sendTag();
    }


    /**
     * Track the click event
     * @param level2
     * @param clickName
     * @param clickType
     */
    public void trackingClick(final String level2, final String clickName,final String clickType) {
        // The first match wins, and the check is on a substring of the lowercased type, so
        // "Navigation" maps to navigation. A type that matches none of the four stays action, and
        // a null type throws before any hit is sent.
        ATParams.clicType clickType2 = ATParams.clicType.action;
        String val = clickType.toLowerCase();
        if (val.contains(CLICK_TYPE_ACTION)) {
            clickType2 = ATParams.clicType.action;
        } else if (val.contains(CLICK_TYPE_DOWNLOAD)) {
            clickType2 = ATParams.clicType.download;
        } else if (val.contains(CLICK_TYPE_EXIT_PAGE)) {
            clickType2 = ATParams.clicType.exitPage;
        } else if (val.contains(CLICK_TYPE_NAVIGATION)) {
            clickType2 = ATParams.clicType.navigation;
        }
        
        // AT Internet custom variables
        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }
        
        // Clears "an" and "ac" so that the click does not carry values left by an earlier hit.
        tracker.put("an", "");
        tracker.put("ac", "");
        
        tracker.xt_click(level2, clickName, clickType2);
        tracker.xt_sendTag();
    }

    /**
     * Track the click event
     * @param level2
     * @param clickName
     * @param clickType
     */
    public void trackingClickCCU(final String level2, final String clickName,final String clickType) {
        // Same mapping and hit as trackingClick with three strings; only the order differs, with
        // "an"/"ac" cleared before the login criterion is set.
        ATParams.clicType clickType2 = ATParams.clicType.action;
        String val = clickType.toLowerCase();
        if (val.contains(CLICK_TYPE_ACTION)) {
            clickType2 = ATParams.clicType.action;
        } else if (val.contains(CLICK_TYPE_DOWNLOAD)) {
            clickType2 = ATParams.clicType.download;
        } else if (val.contains(CLICK_TYPE_EXIT_PAGE)) {
            clickType2 = ATParams.clicType.exitPage;
        } else if (val.contains(CLICK_TYPE_NAVIGATION)) {
            clickType2 = ATParams.clicType.navigation;
        }

        tracker.put("an", "");
        tracker.put("ac", "");

        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }

        tracker.xt_click(level2, clickName, clickType2);
        tracker.xt_sendTag();
    }

    /**
     * Suivi de la confirmation de commande
     * @param data
     */
    public void trackingOrder(final JSONObject data){
        // The order screen uses a fixed page label and level2 "7". The tax-free price is sent
        // empty, and the tax-included and order prices are read from the JSON keys xt_totalATI and
        // xt_roimt.
        tracker.put("an", "");
        tracker.put("ac", "");
        // Ecran de confirmation de commande
        try {
            tracker.setPage("envoyer_une_carte::confirmation");
            tracker.setLevel2("7");
            // If xt_orderid or either price key is missing, the JSONException skips the rest of
            // the try block, including the login criterion. It is only logged, and xt_sendTag
            // below still sends whatever was set before the failure.
            tracker.setOrderId(data.getString("xt_orderid"));
            tracker.setOrderPriceWithoutTaxes("");
            tracker.setOrderPriceWithTaxes(data.getString("xt_totalATI"));
            tracker.setOrderPrice(data.getString("xt_roimt"));

            // AT Internet custom variables
            if (UserSetting.loginInApp) {
                tracker.setCustomCritera("1", "1");
                tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
            } else {
                tracker.setCustomCritera("1", "0");
            }
        } catch (JSONException e) {
            GeneralUtils.writeConsoleLog(mContext, e.getMessage());
        }

        tracker.xt_sendTag();
    }

    /**
     * @param pageLabel
     * @param data
     * @throws JSONException 
     */
    public void trackingTarif(final String pageLabel, final String setLevel2, final JSONObject data) throws JSONException{
        // The "trackingOrder" text in this log line does not name this method.
        GeneralUtils.writeConsoleLog(mContext, "trackingOrder: " + data);

        tracker.put("an", "");
        tracker.put("ac", "");

        tracker.setPage(pageLabel);
        tracker.setLevel2(setLevel2);

        // AT Internet custom variables
        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }

        // A missing or non-object "other" entry throws JSONException to the caller, after page,
        // level2 and the login criterion are already on the tracker but before the hit is sent.
        JSONObject other = data.getJSONObject("other");

        Iterator<?> otherKeys = other.keys();

        while (otherKeys.hasNext()) {
            String key = (String) otherKeys.next();
            try {
                // Each entry in "other" becomes one custom form field. If a single value cannot be
                // read, its stack trace is printed and the loop goes on with the next key.
                tracker.setCustomForm(key, other.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        tracker.xt_sendTag();
    }
    /**
     * @param pageID
     * @param pageChapter
     * @param setLevel2
     * @param data
     * @throws JSONException 
     */
    public void trackingWithCustom(final String pageID, final String pageChapter,final String setLevel2, final JSONObject data) throws JSONException {
    	
    	// Builds the label the same way as trackingPage and sends custom form fields the same way
    	// as trackingTarif. Here "an" is the offline hit count and "ac" is not cleared.
    	GeneralUtils.writeConsoleLog(mContext, "trackingOrder: " + data);
    	
    	 String tag = pageID;

        if ("".equals(pageChapter) || "accueil".equals(pageID) || "interstitiel".equals(pageID)) {
            tag = pageID;
        } else {
            tag = pageChapter + DELIMITER + pageID;
        }
        tracker.setPage(tag);
        tracker.put("an", String.valueOf(attag.getNbHitsOffline()));
        tracker.setLevel2(setLevel2);
        
        // A missing "other" object throws before the login criterion is set and before any hit is
        // sent, while page, "an" and level2 stay on the tracker.
        JSONObject other = data.getJSONObject("other");
        Iterator<?> otherKeys = other.keys();
        
    	
    	while (otherKeys.hasNext()) {
            String key = (String) otherKeys.next();
            
            try {
                tracker.setCustomForm(key, other.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }   
            
        }
        
    	// AT Internet custom variables
        if (UserSetting.loginInApp) {
            tracker.setCustomCritera("1", "1");
            tracker.setVisitorIdentified(true, UserSetting.getInstance().getUserInfo().customerId, UserSetting.userType);
        } else {
            tracker.setCustomCritera("1", "0");
        }
        
        tracker.xt_sendTag();
    	
     }

    /**
     * Label fragments for the page and click methods above. Some hold spaces or capitals, such as
     * "code a bar"; buildTag turns the space into an underscore but keeps capitals. SUMMARY and
     * RESUMEN hold the same value.
     */
    public static class Tag{
        public static String CATEGORIES = "categories";
        public static String WELLCOME = "accueil";
        public static String CATEGORIES_LIST = "liste_categories";
        public static String PRODUCTS_LIST = "liste_produits";
        public static String MAINTENANCE = "maintenance";
        public static String PRODUCT_DETAIL = "fiche_produit";
        public static String TUNNEL= "tunnel";
        public static String DELIVERY = "livraison";
        public static String DELIVERY_MODE = "mode_de_livraison";
        public static String CART = "panier";
        public static String COMMANDE = "commande";
        public static String CART_SIMPLY = "panier_simplifie";
        public static String RESUMEN_DETAIL = "recapitulatif_en_detail";
        public static String RESUMEN = "recapitulatif";
        public static String REDUCTION_CODE = "code_de_reduction";
        public static String CONTACT_DELIVERY = "coordonnees_de_livraison";
        public static String LOCATION = "utiliser_ma_position";
        public static String ADDRESS_MODIFY = "modifier_cette_adresse";
        public static String ADDRESS_ADD = "ajouter_une_nouvelle_adresse";
        public static String CART_BANK = "carte_bancaire";
        public static String COMMANDE_CONFIRMATION = "confirmation_commande";
        public static String COMMANDE_ERROR = "erreur_commande";
        public static String MY_ACCOUNT = "mon_compte";
        public static String DETAIL_ORDER = "detail_commande";
        public static String NULL_ORDER = "retourner_la_commande";
        public static String MY_ORDER = "mes_commandes";
        public static String POPIN = "popin";
        public static String ACCEDER = "acceder";
        public static String CONNEXION = "connexion";
        public static String INSCRIPTION = "inscription";
        public static String HEADER = "header";
        public static String HOME = "home";
        public static String RETURN = "retour";
        public static String LAST_PAGE = "derniere_page";
        public static String VALID_VOUCHER = "code_promo_valider";
        public static String ALERT_EMAIL = "etre_alerte_par_mail";
        public static String ADD_PRODUCT = "CTA_ajout_panier";
        public static String TOP_LIST = "en_haut";
        public static String FILTER = "filtre";
        public static String SORT = "tri";
        public static String BILL_DOWNLOAD = "telecharger_la_facture";
        public static String LR = "lr";
        public static String PARTICULAR = "particulier";
        public static String PROFESSIONAL = "professionnel";
        public static String RECIPIENT = "destinataire";
        public static String BAR_CODE = "code a bar";
        public static String SHIPPER = "expediteur";
        public static String CONFIRMATION = "confirmation";
        public static String NAME_SENDING = "nommer_l_envoi";
        public static String NAME_VALIDE = "nommer_valider";
        public static String CHOICE = "choix";
        public static String FORM = "formulaire";
        public static String RETURN_HOME = "retour_a_l_accueil";
        public static String GO_PROFIL = "acceder_a_mon_espace";
        public static String SEARCH_OFFICE = "rechercher_un_bp";
        public static String GO_SETTING = "acceder_notifications";
        public static String SUMMARY = "recapitulatif";
        public static String FLASH_OK ="flash_ok";
        public static String SAISIE_OK = "saisie_ok";
        public static String INDICATE = "indiquer";
        public static String FLASHER = "flasher";
        public static String DISCOVER_THE_SERVICE = "decouvrir_le_service";
        public static String NAME_IGNORE = "nommer_ignorer";
        public static String NAME = "nommer";
        public static String SEND_FROM_THIS_ADDRESS = "envoyer_depuis_cette_adresse";
        public static String USE_ANOTHER_ADDRESS = "utiliser_une_autre_adresse";
        public static String PROPOSES_ADDRESS = "proposition_adresse";
        public static String MASCADIA = "Mascadia";
    }
}

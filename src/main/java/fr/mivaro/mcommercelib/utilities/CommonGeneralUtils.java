/*
 * Static helpers for catalog and filter screens. They load product images through Picasso from a
 * backend base URL, and map category ids and filter keys to drawables and localized labels. They
 * also hide groups of views and make touches outside enabled inputs dismiss the soft keyboard. The
 * filter child labels depend on FiltersAdapter for group names. No state is shared between
 * methods, and each one works only from its arguments and resources.
 */
package fr.mivaro.mcommercelib.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import fr.mivaro.mcommercelib.R;
import fr.mivaro.mcommercelib.presentation.custom.ValidatedEditText;
import fr.mivaro.mcommercelib.presentation.filters.FiltersAdapter;

public class CommonGeneralUtils {
	/**
	 * Category ids are kept as strings and matched by String equality in
	 * getImageDrawableForCategoryId.
	 */
	public static final String CATEGORIE_BEAUX_TIMBRES = "112";
	public static final String CATEGORIE_PRODUITS_DE_COLLECTION = "230";
	public static final String CATEGORIE_TIMBRES_MARIANNE = "222";
	public static final String CATEGORIE_CARTERIE = "181";
	public static final String CATEGORIE_ENVELOPPES_PRE_AFFRANCHIES = "126";


	/**
	 * Use this method to set an image for an ImageView object
	 * @param pContext
	 * @param pUrl
	 * @param pImageView
	 */
	public static void loadImage(Context pContext,String pUrl,ImageView pImageView) {

		// The final URL is the url_backend string resource followed directly by pUrl, with no
		// separator added, so pUrl must be a path relative to that base. Picasso loads
		// asynchronously, shows white while loading and shows the no-image product drawable if the
		// load fails.
		Picasso.with(pContext)
		.load(pContext.getString(R.string.url_backend)+pUrl)
		.placeholder(R.color.mc_white)
		.error(R.drawable.mc_no_image_product)
		.into(pImageView);
	}

	/**
	 * Returns the drawable for the given pCategory
	 * @param pCategory
	 * @return
	 */
	public static int getImageDrawableForCategoryId(String pCategory){
		int ret;

		// A switch on a String throws NullPointerException when pCategory is null. Any id outside
		// the five constants, including an empty string, falls to the generic no-image drawable.
		switch (pCategory) {
		case CATEGORIE_TIMBRES_MARIANNE:
			ret = R.drawable.mc_ic_timbres_mariannes;
			break;
		case CATEGORIE_BEAUX_TIMBRES:
			ret = R.drawable.mc_ic_beaux_timbres;
			break;
		case CATEGORIE_CARTERIE:
			ret = R.drawable.mc_ic_carterie;
			break;
		case CATEGORIE_ENVELOPPES_PRE_AFFRANCHIES:
			ret = R.drawable.mc_ic_pap;
			break;
		case CATEGORIE_PRODUITS_DE_COLLECTION:
			ret = R.drawable.mc_ic_produits_collection;
			break;
		default:
			ret = R.drawable.mc_no_image;
			break;
		}

		return ret;
	}

	// The list bellow contains all the filters that displays right now
	public static final String FILTER_NUMEROSSUIVI = "numerossuivi";
	/**
	 * Each of these keys is a case label in getFilterCustomNameForFilterName, so changing a value
	 * changes which incoming filter name it matches.
	 */
	public static final String FILTER_AUTEUR = "auteur";
	public static final String FILTER_VALEURPERMANENTE = "valeurPermanente";
	public static final String FILTER_TYPEPRODUIT = "typeProduit";
	public static final String FILTER_DESTINATIONENVOI = "destinationEnvoi";
	public static final String FILTER_DATEANNEEEMISSIONLEGALES = "dateAnneeEmissionLegales";
	public static final String FILTER_POIDSMAXENVOITIMBRE = "poidsMaxEnvoiTimbre";
	public static final String FILTER_POIDSMAXENVOIENVELOPPE = "poidsMaxEnvoiEnveloppe";
	public static final String FILTER_FENETRE = "fenetre";
	public static final String FILTER_BULLE = "bulle";
	public static final String FILTER_TECHNIQUEIMPRESSION = "techniqueImpression";
	public static final String FILTER_DESTINATIONENVOI2 = "destinationEnvoi2";
	public static final String FILTER_ASSURANCE = "assurance";
	public static final String FILTER_FAMILLE = "famille";
	public static final String FILTER_TYPECOLLAGE = "typeCollage";
	public static final String FILTER_PACKAGING = "packaging";
	public static final String FILTER_NBTIMBREPARPRESENTATION = "nbTimbreParPresentation";
	public static final String FILTER_TYPEENVELOPPE = "typeEnveloppe";
	public static final String FILTER_ACCUSERECEPTION = "accuseReception";
	public static final String FILTER_DELAIENVOI = "delaiEnvoi";
	public static final String FILTER_LASTDAYSFORPRODUCT = "lastDaysForProduct";
	public static final String FILTER_ALLCATEGORIES = "allCategories";
	public static final String FILTER_LISTTHEMATIQUES = "listThematiques";
	public static final String FILTER_LISTPRODUCTREGIONS = "listProductRegions";
	public static final String FILTER_MARCHANDISECOURRIER = "marchandiseCourrier";
	public static final String FILTER_PRICE = "price";
	public static final String FILTER_CATEGORYPATH = "categoryPath";

	/**
	 * return custom name for a given filter
	 * @param pFilterName
	 * @return
	 */
	public static String getFilterCustomNameForFilterName(String pFilterName, Context pContext){

		String val;
		// Matching is exact and case-sensitive. A null name throws NullPointerException, and any
		// unlisted name gets the generic "other" label.
		switch (pFilterName) {

			case FILTER_NUMEROSSUIVI:
				val = pContext.getString(R.string.filtre_numero_suivi);
				break;
			case FILTER_AUTEUR:
				val = pContext.getString(R.string.filtre_auteur);
				break;
			case FILTER_VALEURPERMANENTE:
				val = pContext.getString(R.string.filtre_valeur_permenante);
				break;
			case FILTER_TYPEPRODUIT:
				val = pContext.getString(R.string.filtre_type_produit);
				break;
			case FILTER_DESTINATIONENVOI:
				val = pContext.getString(R.string.filtre_destination_envoi);
				break;
			case FILTER_DATEANNEEEMISSIONLEGALES:
				val = pContext.getString(R.string.filtre_annee_emission);
				break;
			case FILTER_POIDSMAXENVOITIMBRE:
			// Both maximum-weight keys, for stamps and for envelopes, share one display label.
			case FILTER_POIDSMAXENVOIENVELOPPE:
				val = pContext.getString(R.string.filtre_poids_max);
				break;
			case FILTER_FENETRE:
				val = pContext.getString(R.string.filtre_fenetre);
				break;
			case FILTER_BULLE:
				val = pContext.getString(R.string.filtre_bulle);
				break;
			case FILTER_TECHNIQUEIMPRESSION:
				val = pContext.getString(R.string.filtre_technique_impression);
				break;
			case FILTER_DESTINATIONENVOI2:
				val = pContext.getString(R.string.filtre_destination_envoi2);
				break;
			case FILTER_ASSURANCE:
				val = pContext.getString(R.string.filtre_assurance);
				break;
			case FILTER_FAMILLE:
				val = pContext.getString(R.string.filtre_famille);
				break;
			case FILTER_TYPECOLLAGE:
				val = pContext.getString(R.string.filtre_type_collage);
				break;
			case FILTER_PACKAGING:
				val = pContext.getString(R.string.filtre_packaging);
				break;
			case FILTER_NBTIMBREPARPRESENTATION:
				val = pContext.getString(R.string.filtre_nbr_timbres);
				break;
			case FILTER_TYPEENVELOPPE:
				val = pContext.getString(R.string.filtre_type_enveloppe);
				break;
			case FILTER_ACCUSERECEPTION:
				val = pContext.getString(R.string.filtre_accuse_reception);
				break;
			case FILTER_DELAIENVOI:
				val = pContext.getString(R.string.filtre_nature_envoi);
				break;
			case FILTER_LASTDAYSFORPRODUCT:
				val = pContext.getString(R.string.filtre_dernier_jour);
				break;
			case FILTER_ALLCATEGORIES:
				val = pContext.getString(R.string.filtre_toutes_categories);
				break;
			case FILTER_LISTTHEMATIQUES:
				val = pContext.getString(R.string.filtre_thematique);
				break;
			case FILTER_LISTPRODUCTREGIONS:
				val = pContext.getString(R.string.filtre_region);
				break;
			case FILTER_MARCHANDISECOURRIER:
				val = pContext.getString(R.string.filtre_marchandise);
				break;
			case FILTER_PRICE:
				val = pContext.getString(R.string.filtre_prix);
				break;
			case FILTER_CATEGORYPATH:
				val = pContext.getString(R.string.filtre_acces_categorie);
				break;
			default:
				val = pContext.getString(R.string.filtre_autre);
				break;
		}

    	return val;
    }

	/**
	 * Filter child values compared case-sensitively, so "True" or "TRUE" are not translated.
	 */
	public static final String FILTER_CHILD_TRUE="true";
	public static final String FILTER_CHILD_FALSE="false";

	/**
	 * return custom name for a given filter child
	 * @param pGroupPosition
	 * @param pChildName
	 * @return
	 */
	public static String getFilterChildCustomNameForFilterName(int pGroupPosition, String pChildName, Context pContext){

		// Starting from the raw child name means any value other than "true" or "false" is
		// returned unchanged. For example, with group position 2 and child "true", the result is
		// the name FiltersAdapter gives group 2, then " : ", then the yes label. With position -1,
		// it is just the yes label.
		String val = pChildName;
		switch (val) {
			case FILTER_CHILD_TRUE:
				if(pGroupPosition > -1) {
					val = FiltersAdapter.getGroupName(pGroupPosition) + " : " + pContext.getString(R.string.filtre_oui);
				} else{
					val = pContext.getString(R.string.filtre_oui);
				}
				break;
			case FILTER_CHILD_FALSE:
				if(pGroupPosition > -1) {
					val = FiltersAdapter.getGroupName(pGroupPosition) + " : " + pContext.getString(R.string.filtre_non);
				} else{
					val = pContext.getString(R.string.filtre_non);
				}
				break;
			default:
				break;
		}

    	return val;
    }

	/**
	 * hide a given view array (set the visibility of each view to GONE)
	 * @param pViews
	 */
	public static void hideViews(View... pViews) {
		// GONE removes each view from layout entirely rather than leaving empty space. A call with
		// no arguments does nothing.
		for(View v : pViews) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Walks the view tree depth-first from view. It attaches a keyboard-hiding touch listener to
	 * every view except enabled ValidatedEditText instances, so only touches on active inputs keep
	 * the keyboard open. mContext is cast to Activity when a touch happens.
	 */
	public static void setupUI(final Context mContext, View view) {

		if (!(view instanceof ValidatedEditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard((Activity) mContext);
					// Returning false leaves the touch unconsumed, so clicks and scrolling on the
					// view still work.
					return false;
				}
			});
		} else if (!((ValidatedEditText) view).isEnabled()) {
			view.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard((Activity) mContext);
					return false;
				}
			});
		}

		// Recursing into every child means one call on a root layout covers the whole hierarchy
		// present at that moment. Views added later get no listener.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(mContext, innerView);
			}
		}
	}
	public static void hideSoftKeyboard(Activity activity) {
		try {
			// When no view has focus, getCurrentFocus returns null. The resulting exception is
			// caught and printed, so the call becomes a no-op instead of a crash.
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package fr.mivaro.mcommercelib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import fr.mivaro.mcommercelib.presentation.activities.BoutiqueActivity;

import java.util.Set;

import timber.log.Timber;

/**
 * This class manage the incoming Intent from DeepLink, creates the right Intent and open the
 * correct page for the current DeepLink
 */
class DeepLinkManager {

    private Context context;

    /**
     * Public constructor to instanciate the DeepLinkManager.
     */
    public DeepLinkManager(Context context) {
        this.context = context;
    }

    /**
     * Called when an intent is incoming.
     *
     * @param intent the Intent incoming
     * @return a new Intent to redirect the user or null if the Intent is not an Intent for hybris DeepLink.
     */
    @Nullable
    public Intent manageIntent(Intent intent) {

        // Only intents whose URI matches the configured scheme and host are routed. Null is
        // returned otherwise, so the caller can handle the intent itself.
        if (checkUriWellFormed(intent) != null) {
            return makeBoutiqueIntent(intent);
        }

        return null;
    }

    /**
     * Construct the correct Intent to the accurate destination for the BoutiqueActivity.
     *
     * @param intent the incoming Intent
     * @return the correctly configured Intent.
     */
    @NonNull
    private Intent makeBoutiqueIntent(Intent intent) {
        Intent outgoingIntent = null;
        String paramName;
        Uri existingUri = intent.getData();

        if (existingUri != null) {
            Set<String> paramSet = existingUri.getQueryParameterNames();
            // an empty set still yields a single null entry, leading to the catalog intent
            String[] params = paramSet.toArray(new String[1]);

            if (params.length != 0) {
                // Only the first query parameter name in the set decides the destination; any
                // other parameters are ignored for routing.
                paramName = params[0];

                if (paramName == null) {
                    outgoingIntent = MCMManager.getInstance().getCatalogIntent();
                } else if (paramName.equals(context.getString(R.string.dl_param_name_catalog))) {
                    // The whole URI is passed so the catalogue query can be built from its
                    // parameters.
                    MCMProductsQuery query = MCMProductsQuery.fromUri(context, existingUri);
                    outgoingIntent = BoutiqueActivity.getIntentForCatalogue(context, query);
                } else if (paramName.equals(context.getString(R.string.dl_param_name_product_detail))) {
                    // The value of the product-detail parameter is used as the product code.
                    String code = existingUri.getQueryParameter(paramName);
                    outgoingIntent = BoutiqueActivity.getIntentForProductDetail(context, code);
                } else {
                    // An unrecognised parameter name opens the catalogue with no query.
                    outgoingIntent = BoutiqueActivity.getIntentForCatalogue(context);
                }
            }
        }

        return outgoingIntent;
    }

    /**
     * Check if the Uri is a DeepLink and it's well formed.
     *
     * @param intent the Intent incoming from the App
     * @return the Uri found in the intent or null if the Uri is not from DeepLink which is not well formed
     */
    @Nullable
    private Uri checkUriWellFormed(Intent intent) {
        // Both scheme and host must equal the configured strings exactly, using a case-sensitive
        // comparison. On any mismatch, an error is logged and null is returned.
        Uri data = null;

        if (intent != null && intent.getData() != null) {
            data = intent.getData();

            if (!TextUtils.isEmpty(data.getScheme()) && data.getScheme().equals(context.getString(R.string.dl_scheme))) {
                if (TextUtils.isEmpty(data.getHost()) || !data.getHost().equals(context.getString(R.string.dl_host))) {
                    Timber.e("Deep link with no host specified:" + data);
                    data = null;
                }
            } else {
                Timber.e("Try to manage no-hybris deeplink by hybris :" + data);
                data = null;
            }
        }

        return data;
    }
}

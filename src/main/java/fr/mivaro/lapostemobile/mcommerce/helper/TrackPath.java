/*
 * Builds a tracking URI by appending a path fragment to a given URI. The Builder collects a link,
 * a rubrique, a button type and an xtpage. buildTrackedUri then formats them into the
 * track_fragment string resource, together with the app string and a site string chosen from the
 * link.
 */
package fr.mivaro.lapostemobile.mcommerce.helper;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import fr.mivaro.lapostemobile.R;

public class TrackPath {

    /**
     * proboutique .
     */
    private static final String PRO_BOUTIQUE = "pro.boutique.mivaro.fr";

    /**
     * Link string .
     */
    private final String mLink;

    /**
     * rubrique string .
     */
    private final String mRubrique;

    /**
     * button string .
     */
    private final String mButtonType;

    /**
     * xtpage string .
     */
    private final String mXtPage;

    private TrackPath(Builder builder) {
        mLink = builder.link;
        mRubrique = builder.rubrique;
        mButtonType = builder.button;
        mXtPage = builder.xtpage;
    }

    private String getTrackingPath(@NonNull Context pContext) {
        String xtore_site;

        // The link must be set on the Builder, since contains is called on it; a link containing
        // PRO_BOUTIQUE selects the pro site string, and any other link selects the part site
        // string.
        if (mLink.contains(PRO_BOUTIQUE)) {
            xtore_site = pContext.getString(R.string.xtore_site_pro);
        } else {
            xtore_site = pContext.getString(R.string.xtore_site_part);
        }

        return pContext.getString(R.string.track_fragment, pContext.getString(R.string.xtore_app),
                xtore_site, mRubrique, mButtonType, mXtPage);
    }

    public Uri buildTrackedUri(Context pContext, Uri pUri) {
        String trackPath = getTrackingPath(pContext);
        // appendEncodedPath adds the fragment without percent-encoding it, so any slash in the
        // formatted values starts a new path segment.
        return pUri.buildUpon().appendEncodedPath(trackPath).build();
    }

    /**
     * Each setter returns the builder for chaining, and any field left unset reaches TrackPath as
     * null.
     */
    public static class Builder {
        private String link;

        private String rubrique;

        private String button;

        private String xtpage;

        public Builder link(String pLink) {
            link = pLink;
            return this;
        }

        public Builder rubrique(String pRubrique) {
            rubrique = pRubrique;
            return this;
        }

        public Builder button(String pButton) {
            button = pButton;
            return this;
        }

        public Builder xtpage(String pXtPage) {
            xtpage = pXtPage;
            return this;
        }

        public TrackPath build(){
            return new TrackPath(this);
        }
    }
}

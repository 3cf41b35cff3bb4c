/*
 * Holds fixed ad placement identifiers per screen: a site id, a page id string and a format id.
 * The interstitial uses its own format id while the four other placements share one.
 */
package fr.mivaro.lapostemobile.util;

public enum SmartAdConfig {

    INTERSTITIEL(0, "000000", 47448),
    HOME_LOCALISER(0, "000000", 47447),
    SUIVI_D_ENVOI(0, "000000", 47447),
    PREPARER_ENVOI(0, "000000", 47447),
    CALCUL_TARIF(0, "000000", 47447);

    private final int siteId;

    private final String pageId;

    private final int formatId;

    SmartAdConfig(final int siteId, final String pageId, final int formatId) {
        this.siteId = siteId;
        this.pageId = pageId;
        this.formatId = formatId;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getPageId() {
        return pageId;
    }

    public int getFormatId() {
        return formatId;
    }
}

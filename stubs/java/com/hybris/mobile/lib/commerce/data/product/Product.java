/* Stand-in for the hybris commerce SDK (com.hybris.mobile.lib, not served by any registry): a small working replacement.
 * A catalogue product, read from the catalogue data file (stubs/resources/hybris/catalog.json). */
package com.hybris.mobile.lib.commerce.data.product;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Product implements Serializable {

    private String code;
    private String name;
    private String description;
    private Price price;
    private List<Price> volumePrices;
    private Stock stock;
    /** Ids of the (lowest) categories the product is in. */
    private List<String> categories;
    private String imageThumbnailUrl;
    private List<Image> imagesGallery;
    private Integer nbTimbreParPresentation;
    private Integer poidsMaxEnvoi;
    private String zoneValidite;
    private Date dateEmissionLegale;
    private Boolean valeurPermanente;
    private boolean modulo;
    private boolean degressivite;
    private int nombreCommandes;
    private Label packaging;
    private Label typeCollage;
    private Label destinationEnvoi;
    private Label destinationEnvoi2;
    private Label famille;
    private Label delaiEnvoi;

    public String getCode() { return code; }

    public String getName() { return name; }

    public String getDescription() { return description; }

    public Price getPrice() { return price; }

    public List<Price> getVolumePrices() { return volumePrices; }

    public Stock getStock() { return stock; }

    public List<String> getCategories() { return categories; }

    public String getImageThumbnailUrl() { return imageThumbnailUrl; }

    public List<Image> getImagesGallery() { return imagesGallery; }

    public Integer getNbTimbreParPresentation() { return nbTimbreParPresentation; }

    public Integer getPoidsMaxEnvoi() { return poidsMaxEnvoi; }

    public String getZoneValidite() { return zoneValidite; }

    public Date getDateEmissionLegale() { return dateEmissionLegale; }

    public Boolean getValeurPermanente() { return valeurPermanente; }

    public boolean isModulo() { return modulo; }

    public boolean isDegressivite() { return degressivite; }

    /** Orders so far, for the best-sellers sort. */
    public int getNombreCommandes() { return nombreCommandes; }

    public Label getPackaging() { return packaging; }

    public Label getTypeCollage() { return typeCollage; }

    public Label getDestinationEnvoi() { return destinationEnvoi; }

    public Label getDestinationEnvoi2() { return destinationEnvoi2; }

    public Label getFamille() { return famille; }

    public Label getDelaiEnvoi() { return delaiEnvoi; }

    public static class Stock implements Serializable {

        /** At or under this level the stock is low. */
        private static final long LOW_STOCK_LEVEL = 10;

        private Long stockLevel;

        public Long getStockLevel() { return stockLevel; }

        public void setStockLevel(Long stockLevel) { this.stockLevel = stockLevel; }

        public String getStockLevelStatus() {
            long level = stockLevel == null ? 0 : stockLevel;
            return level <= 0 ? "outOfStock" : level <= LOW_STOCK_LEVEL ? "lowStock" : "inStock";
        }
    }

    /** A value of a product attribute, shown by its label. */
    public static class Label implements Serializable {

        private String label;

        public String getLabel() { return label; }
    }
}

/*
 * Wraps a commerce-library Product and exposes its fields as plain values. When stock, price or a
 * count is missing, the getter returns null, -1 or "", as noted on each getter. Label getters
 * without such a check expect the product to carry that field. Some data is available under two
 * getter names.
 */
package fr.mivaro.mcommercelib.data.model;

import com.hybris.mobile.lib.commerce.data.product.Image;
import com.hybris.mobile.lib.commerce.data.product.Price;
import com.hybris.mobile.lib.commerce.data.product.Product;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ProductModel<T> implements Serializable{

    private Product mProduct;
    /**
     * Stock level status strings; of the three, only UNAVAILABLE is compared against in this
     * class.
     */
    public static final String AVAILABLE = "inStock";
	public static final String LOWLABLE = "lowStock";
    public static final String UNAVAILABLE = "outOfStock";

    public ProductModel(Product product){
        this.mProduct = product;
    }


    public String getName(){
        return mProduct.getName();
    }


    public String getCategory1(){
        // Returns the toString of the first element of the categories collection's array form, or
        // null when the collection is null or empty.
        return (mProduct.getCategories() != null && !mProduct.getCategories().isEmpty()) ? mProduct.getCategories().toArray()[0].toString() : null;
    }

    public int getNbrTimbres(){
        // -1 marks a missing count, so callers can tell it apart from a real zero.
        return (mProduct.getNbTimbreParPresentation() == null) ? -1 : mProduct.getNbTimbreParPresentation().intValue();
    }

    public String getImageThumbnailUrl(){
        return mProduct.getImageThumbnailUrl();
    }

    public String getCode(){
        return mProduct.getCode();
    }

    public boolean isAvailable(){
        // True when a status exists and differs from outOfStock. For example, lowStock or inStock
        // give true, and a product with no stock gives false.
        return getLevelStatus() != null && !mProduct.getStock().getStockLevelStatus().equals(UNAVAILABLE);
    }

    public String getLevelStatus()
    {
        return (mProduct.getStock() != null) ? mProduct.getStock().getStockLevelStatus() : null;
    }

    public long getStockLevel(){
        // Stays -1 when the product has no stock or the stock has no level.
        long level = -1;
        if(mProduct.getStock() != null ){
            Long l = mProduct.getStock().getStockLevel();
            level = (l != null) ? l.longValue() : level;
        }
        return level;
    }

    public String getTitle(){
        // Returns the same value as getName.
        return mProduct.getName();
    }

    public String getPrice(){
        // Same result as getPriceFormatted: null when the product has no price.
        return (mProduct.getPrice() != null) ? mProduct.getPrice().getFormattedValue() : null;
    }

    public  Integer getWeight()
    {
        // Returns the same value as getPoidsMaxEnvoi.
        return mProduct.getPoidsMaxEnvoi();
    }

    public  List<Image> getImagesGallery()
    {
        return mProduct.getImagesGallery();
    }

    public String getPriceFormatted()
    {
        return (mProduct.getPrice() != null) ? mProduct.getPrice().getFormattedValue() : null;
    }

    public String getDescription()
    {
        return mProduct.getDescription();
    }
    public String getPackaging()
    {
        return mProduct.getPackaging().getLabel();
    }

    public String getTypeCollage()
    {
        return mProduct.getTypeCollage().getLabel();
    }

    public String getZoneValidite()
    {
        return mProduct.getZoneValidite();
    }

    public String getDestinationEnvoi()
    {
        // A missing destination gives ""; getDestinationEnvoi2 reads its label without this check.
        return (mProduct.getDestinationEnvoi() != null) ? mProduct.getDestinationEnvoi().getLabel() : "";
    }

    public String getDestinationEnvoi2()
    {
        return mProduct.getDestinationEnvoi2().getLabel();
    }

    public Date getDateEmissionLegale()
    {
        return mProduct.getDateEmissionLegale();
    }

    public Boolean getValeurPermanente()
    {
        return mProduct.getValeurPermanente();
    }

    public Integer getPoidsMaxEnvoi()
    {
        return mProduct.getPoidsMaxEnvoi();
    }

    public String getFamille()
    {
        return mProduct.getFamille().getLabel();
    }

    public BigDecimal getPriceValue() {
        // Raw BigDecimal price for exact arithmetic, or null when there is no price.
        return (mProduct.getPrice() != null) ? mProduct.getPrice().getValue() : null;
    }

    public String getDelaiEnvoi()
    {
        return mProduct.getDelaiEnvoi().getLabel();
    }

    public boolean isModulo()
    {
        return mProduct.isModulo();
    }

    public boolean isDegressivite()
    {
        return mProduct.isDegressivite();
    }

    public List<Price> getVolumePrices()
    {
        return mProduct.getVolumePrices();
    }

    /**
     * Exposes the wrapped Product itself, so changes made through it are seen by this model.
     */
    public Product getmProduct() { return mProduct; }
}

/*
 * Describes one product line of a payment reply, filled by Gson from JSON keys and read through
 * getters only. Absent numeric keys leave 0 and absent flags false, so a quantity of 0 may also
 * mean the key was missing.
 */
package fr.mivaro.mcommercelib.data.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductsForOrder implements Serializable {


    @SerializedName("productType")
    private Object productType;

    @SerializedName("quantite")
    private int quantite;

    @SerializedName("famille")
    private Object famille;

    @SerializedName("productName")
    private String productName;

    /**
     * title, label, productType and famille are untyped, so Gson picks their shape: a JSON string
     * arrives as a String and a number as a Double.
     */
    @SerializedName("title")
    private Object title;

    @SerializedName("label")
    private Object label;

    @SerializedName("renewed")
    private boolean renewed;

    @SerializedName("nombreDestinataires")
    private int nombreDestinataires;

    @SerializedName("isError")
    private boolean isError;


    public Object getProductType() {
        return productType;
    }

    public Object getFamille() {
        return famille;
    }

    public String getProductName() {
        return productName;
    }

    public Object getTitle() {
        return title;
    }

    public Object getLabel() {
        return label;
    }

    public boolean isRenewed() {
        return renewed;
    }

    public int getNombreDestinataires() {
        return nombreDestinataires;
    }

    public int getQuantite() {
        return quantite;
    }

    public boolean isError() {
        return isError;
    }
}

/*
 * Holds a payment reply whose fields Gson fills from the keys named in @SerializedName, and
 * derives two values from it: whether the transaction was accepted and the total amount as a
 * number. No method here changes a field after deserialization; they are only read back through
 * getters. Lists start empty, so a reply that omits a list key still gives an empty list. Untyped
 * Object fields take whatever shape Gson builds for the JSON value.
 */
package fr.mivaro.mcommercelib.data.model.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class PaymentResponse implements Serializable {

    /**
     * Exact status text counted as success; isSuccess compares case-sensitively, so "accepted"
     * does not match.
     */
    private static final String TRANSACTION_ACCEPTED = "ACCEPTED";

    /**
     * Starts empty, as do the other list fields, so an absent key leaves an empty list; Gson
     * builds each entry as a ProductsForOrder.
     */
    @SerializedName("ProductsForOrder")
    private List<ProductsForOrder> ProductsForOrder = new ArrayList<>();

    @SerializedName("transactionStatus")
    private String transactionStatus;

    @SerializedName("paymentDate")
    private String paymentDate;

    @SerializedName("email")
    private String email;

    @SerializedName("merchantId")
    private String merchantId;

    @SerializedName("transactionId")
    private String transactionId;

    /**
     * Kept as the raw text sent in the reply; priceWithTaxes parses it with French number rules.
     */
    @SerializedName("totalAmount")
    private String totalAmount;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("cardValidity")
    private String cardValidity;

    @SerializedName("authorisationId")
    private String authorisationId;

    @SerializedName("paymentCertificate")
    private String paymentCertificate;

    @SerializedName("paiymentMeans")
    private String paiymentMeans;

    /**
     * Entries of untyped lists come back as Gson's generic values: strings, Doubles, booleans,
     * nested lists or maps.
     */
    @SerializedName("mtamProduits")
    private List<Object> mtamProduits = new ArrayList<>();

    @SerializedName("paiementImmediat")
    private boolean paiementImmediat;

    /**
     * An Object field receives whatever Gson builds for the JSON value: a JSON number 3 arrives as
     * the Double 3.0, and an absent key leaves null.
     */
    @SerializedName("formatCode")
    private Object formatCode;

    @SerializedName("supportCode")
    private Object supportCode;

    @SerializedName("support")
    private String support;

    /**
     * Primitive counters stay 0 when the key is absent, just as paiementImmediat stays false.
     */
    @SerializedName("nombreTotalTimbres")
    private int nombreTotalTimbres;

    @SerializedName("nombreTotalLogo")
    private int nombreTotalLogo;

    /**
     * Unlike the other totals, this one stays text and is never parsed here.
     */
    @SerializedName("nombreTotalLogoToRenew")
    private String nombreTotalLogoToRenew;

    @SerializedName("nombreTotalDestinataireLREL")
    private int nombreTotalDestinataireLREL;

    @SerializedName("listNombreTotalDestinataireLREL")
    private List<Object> listNombreTotalDestinataireLREL = new ArrayList<>();

    @SerializedName("nombreTotalDestinataireLTREL")
    private int nombreTotalDestinataireLTREL;

    @SerializedName("listNombreTotalDestinataireLTREL")
    private List<Object> listNombreTotalDestinataireLTREL = new ArrayList<>();

    @SerializedName("nombreTotalDestinataireLEL")
    private int nombreTotalDestinataireLEL;

    @SerializedName("listNombreTotalDestinataireLEL")
    private List<Object> listNombreTotalDestinataireLEL = new ArrayList<>();

    @SerializedName("commandNumber")
    private String commandNumber;

    @SerializedName("nomMtamProduit")
    private Object nomMtamProduit;

    @SerializedName("qteMtamProduit")
    private Object qteMtamProduit;

    @SerializedName("lel")
    private List<Object> lel = new ArrayList<>();

    @SerializedName("lsel")
    private List<Object> lsel = new ArrayList<>();

    @SerializedName("lrel")
    private List<Object> lrel = new ArrayList<>();

    @SerializedName("lrtel")
    private List<Object> lrtel = new ArrayList<>();

    @SerializedName("pmna")
    private List<Object> pmna = new ArrayList<>();

    @SerializedName("reel")
    private List<Object> reel = new ArrayList<>();

    @SerializedName("reelDN")
    private List<Object> reelDN = new ArrayList<>();

    @SerializedName("mtel")
    private List<Object> mtel = new ArrayList<>();

    @SerializedName("logo")
    private List<Object> logo = new ArrayList<>();

    @SerializedName("logoToRenew")
    private List<Object> logoToRenew = new ArrayList<>();

    @SerializedName("reexAutoActivate")
    private String reexAutoActivate;

    @SerializedName("reexAMAutoActivate")
    private String reexAMAutoActivate;

    @SerializedName("numerosSuivi")
    private Object numerosSuivi;

    @SerializedName("listColis")
    private List<Object> listColis = new ArrayList<>();

    @SerializedName("vrel")
    private List<Object> vrel = new ArrayList<>();

    /**
     * Calls equals on the status itself, so a reply without transactionStatus must not reach this
     * method; any value other than ACCEPTED, including a different letter case, counts as failure.
     */
    public boolean isSuccess() {
        return transactionStatus.equals(TRANSACTION_ACCEPTED);
    }

    /**
     * Parses totalAmount with French conventions, where the comma is the decimal mark, so "12,50"
     * gives 12.5. Text that does not start with a number, such as "abc", throws ParseException and
     * the method then returns the initial 0.0.
     */
    public double priceWithTaxes() {
        final NumberFormat numberFormat = NumberFormat.getInstance(Locale.FRANCE);
        Number number = 0.0;
        try {
            number = numberFormat.parse(totalAmount);
        } catch (final ParseException e) {
            // Logging is the only handling, so callers cannot tell a failed parse from a real zero
            // total.
            Timber.e(e.getMessage());
        }

        return number.doubleValue();
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardValidity() {
        return cardValidity;
    }

    public String getAuthorisationId() {
        return authorisationId;
    }

    public String getPaymentCertificate() {
        return paymentCertificate;
    }

    public String getEmail() {
        return email;
    }

    public String getPaiymentMeans() {
        return paiymentMeans;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show through this
     * object; the same holds for each list getter below.
     */
    public List<ProductsForOrder> getProductsForOrder() {
        return ProductsForOrder;
    }

    public List<Object> getMtamProduits() {
        return mtamProduits;
    }

    /**
     * Reports the flag as sent; it is also false when the key is absent.
     */
    public boolean isPaiementImmediat() {
        return paiementImmediat;
    }

    public Object getFormatCode() {
        return formatCode;
    }

    public Object getSupportCode() {
        return supportCode;
    }

    public String getSupport() {
        return support;
    }

    public int getNombreTotalTimbres() {
        return nombreTotalTimbres;
    }

    public int getNombreTotalLogo() {
        return nombreTotalLogo;
    }

    /**
     * Returns the text unchanged; callers needing a count must parse it themselves.
     */
    public String getNombreTotalLogoToRenew() {
        return nombreTotalLogoToRenew;
    }

    public int getNombreTotalDestinataireLREL() {
        return nombreTotalDestinataireLREL;
    }

    public List<Object> getListNombreTotalDestinataireLREL() {
        return listNombreTotalDestinataireLREL;
    }

    public int getNombreTotalDestinataireLTREL() {
        return nombreTotalDestinataireLTREL;
    }

    public List<Object> getListNombreTotalDestinataireLTREL() {
        return listNombreTotalDestinataireLTREL;
    }

    public int getNombreTotalDestinataireLEL() {
        return nombreTotalDestinataireLEL;
    }

    public List<Object> getListNombreTotalDestinataireLEL() {
        return listNombreTotalDestinataireLEL;
    }

    public String getCommandNumber() {
        return commandNumber;
    }

    public Object getNomMtamProduit() {
        return nomMtamProduit;
    }

    public Object getQteMtamProduit() {
        return qteMtamProduit;
    }

    public List<Object> getLel() {
        return lel;
    }

    public List<Object> getLsel() {
        return lsel;
    }

    public List<Object> getLrel() {
        return lrel;
    }

    public List<Object> getLrtel() {
        return lrtel;
    }

    public List<Object> getPmna() {
        return pmna;
    }

    public List<Object> getReel() {
        return reel;
    }

    public List<Object> getReelDN() {
        return reelDN;
    }

    public List<Object> getMtel() {
        return mtel;
    }

    public List<Object> getLogo() {
        return logo;
    }

    public List<Object> getLogoToRenew() {
        return logoToRenew;
    }

    public String getReexAutoActivate() {
        return reexAutoActivate;
    }

    public String getReexAMAutoActivate() {
        return reexAMAutoActivate;
    }

    /**
     * Left as Object because Gson decides its shape from the JSON; callers must check the runtime
     * type before casting.
     */
    public Object getNumerosSuivi() {
        return numerosSuivi;
    }

    public List<Object> getListColis() {
        return listColis;
    }

    public List<Object> getVrel() {
        return vrel;
    }
}

/*
 * Holds one favorite as strings and flags, with its dates already formatted as text, and
 * implements Parcelable so it can be passed through Android parcels. The parcel constructor reads
 * the fields back in exactly the order that writeToParcel writes them.
 */
package fr.mivaro.lapostemobile.extension.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

public class Favorite implements Parcelable {

    //L'interface Parcelable doit impérativement définir un attribut de classe nommé @CREATOR
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        // Reads through the private constructor, which expects the field order used by
        // writeToParcel.
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };

    /**
     * Gives the day, the full month name and a four-digit year; month names follow the default
     * locale because getDateFormat passes no locale.
     */
    private static final String DATE_FORMAT = "dd MMMM yyyy";

    /**
     * Stored in place of a formatted date when FavoriteMapper cannot parse a period.
     */
    public static final String NO_DATE_AVAILABLE = "--/--/--";

    /**
     * Key of FavoriteDAO's cache; getFavoriteBy compares the decimal text of this value with the
     * requested id.
     */
    private long rocsId;

    private String choice;

    private String beneficiary;

    private String billingAddress;

    private String prestationId;

    private String fromDate;

    private String toDate;

    private boolean canceled;

    public static SimpleDateFormat getDateFormat() {
        // Returns a fresh formatter on each call, so no SimpleDateFormat state is shared between
        // callers.
        return new SimpleDateFormat(DATE_FORMAT);
    }

    public long getRocsId() {
        return rocsId;
    }

    public void setRocsId(long rocsId) {
        this.rocsId = rocsId;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getBeneficiary() {
        return beneficiary;
    }

    public void setBeneficiary(String beneficiary) {
        this.beneficiary = beneficiary;
    }

    public String getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(String billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getPrestationId() {
        return prestationId;
    }

    public void setPrestationId(String prestationId) {
        this.prestationId = prestationId;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }


    /**
     * Construct Favorite
     */
    public Favorite() {

    }

    /**
     * A field added to the class must be read here at the same position it is written in
     * writeToParcel, or every later field shifts.
     */
    private Favorite(Parcel in) {
        rocsId = in.readLong();
        choice = in.readString();
        beneficiary = in.readString();
        billingAddress = in.readString();
        prestationId = in.readString();
        fromDate = in.readString();
        toDate = in.readString();
        // The boolean travels as a byte, and any nonzero value reads as true.
        canceled = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Zero reports that the contents hold no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(rocsId);
        dest.writeString(choice);
        dest.writeString(beneficiary);
        dest.writeString(billingAddress);
        dest.writeString(prestationId);
        dest.writeString(fromDate);
        dest.writeString(toDate);
        // True is written as 1 and false as 0.
        dest.writeByte((byte) (canceled ? 1 : 0));
    }
}

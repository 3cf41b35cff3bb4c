package fr.mivaro.mcommercelib.data.model.mascadia;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Address API object, sent as request parameters through {@link #toMap()}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MascadiaAddress implements Serializable {

    /**
     * Value of typeResultat, put in every map so the json result type is always requested.
     */
    private static final String FORMAT_JSON = "json";

    private static final String KEY_ID_CLIENT     = "idClient";
    private static final String KEY_PASS_CLIENT   = "passwdClient";
    private static final String KEY_TYPE_RESULTAT = "typeResultat";

    private static final String KEY_LIGNE2 = "ligne2";
    private static final String KEY_LIGNE3 = "ligne3";
    private static final String KEY_LIGNE4 = "ligne4";
    private static final String KEY_LIGNE5 = "ligne5";
    private static final String KEY_LIGNE6 = "ligne6";
    private static final String KEY_LIGNE7 = "ligne7";

    /**
     * Sent under idClient and passwdClient in every map built by toMap().
     */
    private static final String VALUE_ID_CLIENT  = "YOUR_CLIENT_ID";
    private static final String VALUE_PWD_CLIENT = "YOUR_CLIENT_PASSWORD";

    /**
     * These names only drive Gson. toMap() uses its own lowercase keys, so changing a name here
     * does not change the request parameters.
     */
    @SerializedName("Ligne2")
    private String apartment;

    @SerializedName("Ligne3")
    private String building;

    @SerializedName("Ligne4")
    private String streetNumber;

    @SerializedName("Ligne5")
    private String locality;

    @SerializedName("Ligne6-1")
    private String postalCode;

    @SerializedName("Ligne-2")
    private String city;

    @SerializedName("Ligne7")
    private String country;

    /**
     * Fields are copied once, so later calls on the same builder do not alter an address already
     * built.
     */
    private MascadiaAddress(final Builder builder) {
        this.apartment = builder.appartment;
        this.building = builder.building;
        this.streetNumber = builder.streetNumber;
        this.locality = builder.locality;
        this.postalCode = builder.postalCode;
        this.city = builder.city;
        this.country = builder.country;
    }

    /**
     * Builds the request parameters. ligne3, ligne5 and ligne7 are left out when null or empty.
     * ligne2 and ligne4 are always present, even with a null value, which HashMap accepts.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_ID_CLIENT, VALUE_ID_CLIENT);
        map.put(KEY_PASS_CLIENT, VALUE_PWD_CLIENT);
        map.put(KEY_TYPE_RESULTAT, FORMAT_JSON);
        map.put(KEY_LIGNE2, apartment);
        if(!TextUtils.isEmpty(building)) {
            map.put(KEY_LIGNE3, building);
        }
        map.put(KEY_LIGNE4, streetNumber);
        if (!TextUtils.isEmpty(locality)) {
            map.put(KEY_LIGNE5, locality);
        }
        // Postal code and city share one parameter, joined by a space: "75001" and "Paris" give
        // "75001 Paris". A null or empty part is left out, along with the space.
        map.put(KEY_LIGNE6, TextUtils.isEmpty(postalCode) ? (city == null ? "" : city)
                : TextUtils.isEmpty(city) ? postalCode : postalCode + " " + city);
        if (!TextUtils.isEmpty(country)) {
            map.put(KEY_LIGNE7, country);
        }
        return map;
    }

    /**
     * Builder for MascadiaAddress object.
     */
    public static final class Builder {

        /**
         * Unset fields stay null. build() checks nothing, so every field is optional.
         */
        private String appartment;
        private String building;
        private String streetNumber;
        private String postalCode;
        private String locality;
        private String city;
        private String country;

        /**
         * Add an apartment building, appartment floor, appartment number, etc. if needed.
         *
         * @param val : apartment
         * @return this builder
         */
        public Builder apartment(final String val) {
            this.appartment = val;
            return this;
        }

        /**
         * Add building name.
         *
         * @param val : building
         * @return this builder
         */
        public Builder building(final String val) {
            this.building = val;
            return this;
        }

        /**
         * Add number or name of the street.
         *
         * @param val : streetNumber
         * @return this builder
         */
        public Builder streetNumber(final String val) {
            this.streetNumber = val;
            return this;
        }

        /**
         * Add other information about location (zone, district, department, etc.).
         *
         * @param val : locality
         * @return this builder
         */
        public Builder locality(final String val) {
            this.locality = val;
            return this;
        }

        /**
         * Add the postal code.
         *
         * @param val : zip or postal code
         * @return this builder
         */
        public Builder postalCode(final String val) {
            this.postalCode = val;
            return this;
        }

        /**
         * City of the address.
         *
         * @param val : city
         * @return this builder
         */
        public Builder city(final String val) {
            this.city = val;
            return this;
        }

        /**
         * Country of the address.
         *
         * @param val : country
         * @return this builder
         */
        public Builder country(final String val) {
            this.country = val;
            return this;
        }

        /**
         * Builds a MascadiaAddress object.
         *
         * @return the MascadiaAddress object specified by this {@code Builder}.
         */
        public MascadiaAddress build() {
            return new MascadiaAddress(this);
        }
    }
}

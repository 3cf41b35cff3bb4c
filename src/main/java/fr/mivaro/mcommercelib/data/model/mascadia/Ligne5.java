/*
 * Fifth address line holding only value and verifie strings: the same fields as Ligne2, but a
 * separate class.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne5 implements Serializable {

    @SerializedName("value")
    private String value;

    @SerializedName("verifie")
    private String verifie;

    public String getVerifie() {
        return verifie;
    }

    public String getValue() {
        return value;
    }
}

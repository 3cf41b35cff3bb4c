/*
 * Seventh address line with value and verifie strings and a codeIso string, each null when its key
 * is missing from the payload.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne7 implements Serializable {
    @SerializedName("value")
    private String value;

    @SerializedName("verifie")
    private String verifie;

    /**
     * codeIso is stored as given, with no validation or case change.
     */
    @SerializedName("codeIso")
    private String codeIso;

    public String getVerifie() {
        return verifie;
    }

    public String getValue() {
        return value;
    }

    public String getCodeIso() {
        return codeIso;
    }
}

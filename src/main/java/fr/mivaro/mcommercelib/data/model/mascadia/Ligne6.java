/*
 * Sixth address line: the full value and verifie strings plus codePostal, libelleAcheminement and
 * cea parts, all read through @SerializedName.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne6 implements Serializable {

    @SerializedName("value")
    private String value;

    @SerializedName("verifie")
    private String verifie;

    /**
     * codePostal is kept as a String, so leading zeros survive; no format check happens here.
     */
    @SerializedName("codePostal")
    private String codePostal;

    @SerializedName("libelleAcheminement")
    private String libelleAcheminement;

    @SerializedName("cea")
    private String cea;

    public String getVerifie() {
        return verifie;
    }

    public String getValue() {
        return value;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public String getLibelleAcheminement() {
        return libelleAcheminement;
    }

    public String getCea() {
        return cea;
    }
}

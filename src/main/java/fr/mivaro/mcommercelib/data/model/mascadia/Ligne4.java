/*
 * Fourth address line: besides the whole value and its verifie string, it carries the line split
 * into numero, extCourte, extLongue and libelleVoie, plus three cea strings: cea, ceaVoie and
 * ceaNumero.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne4 implements Serializable {

    @SerializedName("verifie")
    private String verifie;

    @SerializedName("value")
    private String value;

    /**
     * These parts are stored separately from value, and nothing here keeps them consistent with
     * it.
     */
    @SerializedName("numero")
    private String numero;

    /**
     * extCourte and extLongue are separate keys; this class does not derive either one from the
     * other.
     */
    @SerializedName("extCourte")
    private String extCourte;

    @SerializedName("libelleVoie")
    private String libelleVoie;

    @SerializedName("cea")
    private String cea;

    /**
     * ceaVoie and ceaNumero are keys distinct from cea; each is read on its own and any of them
     * may be null.
     */
    @SerializedName("ceaVoie")
    private String ceaVoie;

    @SerializedName("ceaNumero")
    private String ceaNumero;

    @SerializedName("voieSynonyme")
    private String voieSynonyme;

    @SerializedName("extLongue")
    private String extLongue;

    public String getVerifie() {
        return verifie;
    }

    public String getValue() {
        return value;
    }

    public String getNumero() {
        return numero;
    }

    public String getExtCourte() {
        return extCourte;
    }

    public String getLibelleVoie() {
        return libelleVoie;
    }

    public String getCea() {
        return cea;
    }

    public String getCeaVoie() {
        return ceaVoie;
    }

    public String getCeaNumero() {
        return ceaNumero;
    }

    public String getVoieSynonyme() {
        return voieSynonyme;
    }

    public String getExtLongue() {
        return extLongue;
    }
}

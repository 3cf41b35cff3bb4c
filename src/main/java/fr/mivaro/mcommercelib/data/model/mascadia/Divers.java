/*
 * Three optional strings from an address's divers block, cea, quartierLettre and
 * ancienQuartierLettre, filled by deserialization and null when their keys are absent.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Divers implements Serializable {
    /**
     * A cea key also appears in Ligne3, Ligne4 and Ligne6, each read separately.
     */
    @SerializedName("cea")
    private String cea;

    @SerializedName("quartierLettre")
    private String quartierLettre;

    @SerializedName("ancienQuartierLettre")
    private String ancienQuartierLettre;

    public String getCea() {
        return cea;
    }

    public String getQuartierLettre() {
        return quartierLettre;
    }

    public String getAncienQuartierLettre() {
        return ancienQuartierLettre;
    }
}

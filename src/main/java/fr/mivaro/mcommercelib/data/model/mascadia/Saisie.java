package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The address lines as they were sent for checking, echoed back by the service. Each line is a
 * plain string and stays null when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Saisie implements Serializable {

    @SerializedName("ligne2")
    private String ligne2;

    @SerializedName("ligne3")
    private String ligne3;

    @SerializedName("ligne4")
    private String ligne4;

    @SerializedName("ligne5")
    private String ligne5;

    @SerializedName("ligne6")
    private String ligne6;

    @SerializedName("ligne7")
    private String ligne7;

    public String getLigne2() {
        return ligne2;
    }

    public String getLigne3() {
        return ligne3;
    }

    public String getLigne4() {
        return ligne4;
    }

    public String getLigne5() {
        return ligne5;
    }

    public String getLigne6() {
        return ligne6;
    }

    public String getLigne7() {
        return ligne7;
    }
}

/*
 * Holds a reply in two parts filled from the blocAdresse and codesEtMessages JSON keys and read
 * through two getters; unknown keys are ignored, and a missing part stays null.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Retour implements Serializable {

    @SerializedName("blocAdresse")
    private BlocAdresse blocAdresse;

    @SerializedName("codesEtMessages")
    private CodesEtMessages codesEtMessages;

    public BlocAdresse getBlocAdresse() {
        return blocAdresse;
    }

    public CodesEtMessages getCodesEtMessages() {
        return codesEtMessages;
    }
}

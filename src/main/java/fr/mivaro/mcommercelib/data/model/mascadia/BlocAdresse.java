/*
 * Holds the list of Adresse entries found under the adresse key.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BlocAdresse implements Serializable {

    @SerializedName("adresse")
    private List<Adresse> adresse;

    public BlocAdresse() {
        // Starts as an empty list, so a fresh instance returns an empty list rather than null.
        this.adresse = new ArrayList<>();
    }

    public List<Adresse> getAdresse() {
        return adresse;
    }

	public void emptyAdresse() {
		// Replaces the list with a new empty one instead of clearing it, so lists already returned
		// by getAdresse keep their entries.
		this.adresse = new ArrayList<>();
	}
}

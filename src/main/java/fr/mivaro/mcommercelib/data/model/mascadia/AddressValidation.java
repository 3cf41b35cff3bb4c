/*
 * Top-level object of an address check response. Gson reads it through the saisie and retour keys,
 * and the class annotation makes Jackson skip any unknown keys.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressValidation implements Serializable {
	@SerializedName("saisie")
	private Saisie saisie;

	@SerializedName("retour")
	private Retour retour;

	public Saisie getSaisie() {
		return saisie;
	}

	public Retour getRetour() {
		return retour;
	}
}

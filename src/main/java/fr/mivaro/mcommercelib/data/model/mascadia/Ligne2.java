/*
 * Second address line: a value string and its verifie string, both mapped by @SerializedName and
 * null when absent.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne2 implements Serializable {

	@SerializedName("verifie")
	private String verifie;

	@SerializedName("value")
	private String value;

	public String getValue() {
		return value;
	}

	public String getVerifie() {
		return verifie;
	}

}

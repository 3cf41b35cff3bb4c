/*
 * Third address line with value and verifie strings plus a cea string; Ligne4 and Ligne6 add more
 * parts to these same three fields.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne3 implements Serializable {
	@SerializedName("verifie")
	private String verifie;

	@SerializedName("value")
	private String value;

	@SerializedName("cea")
	private String cea;

	public String getVerifie() {
		return verifie;
	}

	public String getValue() {
		return value;
	}

	public String getCea() {
		return cea;
	}
}

/*
 * Shared shape for each entry of CodesEtMessages: a single feu string bound by @SerializedName,
 * null when the key is missing.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne implements Serializable{

	@SerializedName("feu")
	private String feu;

	public String getFeu() {
		return feu;
	}

}

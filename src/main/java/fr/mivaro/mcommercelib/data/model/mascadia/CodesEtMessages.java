/*
 * Groups eight Ligne objects, one for each numbered line key plus general, each holding a single
 * feu string bound by @SerializedName.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CodesEtMessages implements Serializable {
	/**
	 * Unlike Adresse, which uses a separate class for each line, every field here shares the one
	 * Ligne type.
	 */
	@SerializedName("ligne1")
	private Ligne ligne1;

	@SerializedName("ligne2")
	private Ligne ligne2;

	@SerializedName("ligne3")
	private Ligne ligne3;

	@SerializedName("ligne4")
	private Ligne ligne4;

	@SerializedName("ligne5")
	private Ligne ligne5;

	@SerializedName("ligne6")
	private Ligne ligne6;

	@SerializedName("ligne7")
	private Ligne ligne7;

	/**
	 * The general key has the same Ligne shape as the seven line keys.
	 */
	@SerializedName("general")
	private Ligne general;

	public Ligne getLigne1() {
		return ligne1;
	}

	public Ligne getLigne2() {
		return ligne2;
	}

	public Ligne getLigne3() {
		return ligne3;
	}

	public Ligne getLigne4() {
		return ligne4;
	}

	public Ligne getLigne5() {
		return ligne5;
	}

	public Ligne getLigne6() {
		return ligne6;
	}

	public Ligne getLigne7() {
		return ligne7;
	}

	public Ligne getGeneral() {
		return general;
	}
}

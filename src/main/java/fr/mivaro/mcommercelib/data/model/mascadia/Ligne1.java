/*
 * First address line, holding a verifie string and person-name parts read through @SerializedName
 * keys.
 */
package fr.mivaro.mcommercelib.data.model.mascadia;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Ligne1 implements Serializable {

    /**
     * Java names differ from the JSON keys here: checked is verifie, civility is civilite, name is
     * nom and firstName is prenom. To follow a renamed key, edit the annotation, not the field.
     */
    @SerializedName("verifie")
    private String checked;

    @SerializedName("civilite")
    private String civility;

    @SerializedName("nom")
    private String name;

    @SerializedName("prenom")
    private String firstName;

    public String getChecked() {
        return checked;
    }

    public String getCivility() {
        return civility;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }
}

package fr.mivaro.lapostemobile.util;

import java.util.ArrayList;
import java.util.Locale;

import fr.mivaro.lapostemobile.model.CountryModel;

/**
 * Countries for the address forms, named in French.
 */
public class LocaleUtils {

    /**
     * @return every ISO country, with its lower-case code and French name (fr = "France")
     */
    public static ArrayList<CountryModel> getCountriesList() {
        ArrayList<CountryModel> countries = new ArrayList<CountryModel>();
        for (String code : Locale.getISOCountries()) {
            String name = new Locale("", code).getDisplayCountry(Locale.FRENCH);
            countries.add(new CountryModel(code.toLowerCase(Locale.US), name));
        }
        return countries;
    }
}

package fr.mivaro.lapostemobile.model;

import java.text.Collator;
import java.util.Locale;

/**
 * A country of the address forms: ISO code and name. Countries sort by name, in French order.
 */
public class CountryModel implements Comparable<CountryModel> {

    private String code;
    private String name;

    public CountryModel(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(CountryModel another) {
        return Collator.getInstance(Locale.FRENCH).compare(name, another.name);
    }
}

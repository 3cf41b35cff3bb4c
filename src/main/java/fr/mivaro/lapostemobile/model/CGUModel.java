package fr.mivaro.lapostemobile.model;

/**
 * An article of the terms and conditions, filled by Gson.
 */
public class CGUModel {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}

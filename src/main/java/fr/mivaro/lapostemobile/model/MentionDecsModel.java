/*
 * Plain string holder filled field by field through its setters; no field has a default, so link,
 * for instance, stays null unless a setter supplies it.
 */
package fr.mivaro.lapostemobile.model;

/**
 * A paragraph of the legal notices: its section, text and optional link.
 */
public class MentionDecsModel {

    private String id;
    private String session;
    private String desc;
    private String link;

    public void setId(String id) {
        this.id = id;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

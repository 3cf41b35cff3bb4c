/*
 * Holds one menu entry as nineteen string fields, each set separately, so a parser can fill only
 * the keys the manifest gives and leave the rest null. Being Serializable, an entry can be written
 * whole with Java serialization, which Android Intent and Bundle extras accept.
 */
package fr.mivaro.lapostemobile.model;

import java.io.Serializable;

/**
 * One entry of the main menu or of a submenu, as read from the manifest's "menu" array.
 */
public class MenuModel implements Serializable {

    /**
     * Fixed version id for serialization: it must change whenever fields change incompatibly, so
     * that old serialized entries are rejected instead of misread.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is a String, so the whole entry serializes with no custom code.
     */
    private String id;
    private String text;
    private String title;
    private String subtitle;
    private String locale;
    /**
     * level, parent and targetLevel are kept as text; any numeric comparison of them is left to
     * callers, which must parse them first.
     */
    private String level;
    private String parent;
    private String targetLevel;
    private String module;
    /**
     * Colours stay in the manifest's string form; turning them into colour ints is left to the
     * code that draws the entry.
     */
    private String color;
    private String appId;
    private String jsonNode;
    private String backgroundColor;
    private String url;
    private String display;
    private String icon;
    private String status;
    private String deeplink;
    private String trackingid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getTargetLevel() {
        return targetLevel;
    }

    public void setTargetLevel(String targetLevel) {
        this.targetLevel = targetLevel;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setJsonNode(String jsonNode) {
        this.jsonNode = jsonNode;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getTrackingid() {
        return trackingid;
    }

    public void setTrackingid(String trackingid) {
        this.trackingid = trackingid;
    }
}

package fr.mivaro.lapostemobile.model;

/**
 * A button of a popin asked for by a web page: its title and the JavaScript run on click.
 */
public class ButtonModel {

    private String title;
    private String callBack;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCallBack() {
        return callBack;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }
}

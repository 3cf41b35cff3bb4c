/*
 * Callbacks AbstractActivity needs from each screen: layout id, header title and colours, and view
 * setup.
 */
package fr.mivaro.lapostemobile.abstracts;

public interface ActivityHolderInterface {
    public int getContentViewId();

    public String getTitleBarTitle();

    public String getHexActionbarColor();

    public int getTitleActionBarColor();

    public void initView();
}

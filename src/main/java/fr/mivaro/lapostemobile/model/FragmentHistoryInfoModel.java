package fr.mivaro.lapostemobile.model;

/**
 * when navigation fragments each other, save needed data for each fragments.
 */

public class FragmentHistoryInfoModel {
    /**
     * transactionTag.
     */
    public String transactionTag;
    /**
     * FolderName.
     */
    public String folderName;

    /**
     * is popin.
     */
    public boolean isPopin;

    /**
     * is Home.
     */
    public boolean isHome;

    /**
     * htmlPath.
     */
    public String htmlPath;

    /**
     * menu to mark selected.
     */
    public String menuId;
}

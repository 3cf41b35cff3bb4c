package fr.mivaro.lapostemobile.model;

/**
 * The common resources zip of the manifest ("references"): link, md5 and the folder it is extracted to.
 */
public class CommonModel {

    private String folderName;
    private String link;
    private String md5;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}

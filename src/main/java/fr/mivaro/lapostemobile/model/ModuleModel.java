/*
 * Plain bean of nine string fields, each set on its own, so a manifest parser can fill whichever
 * keys are present and leave the rest null.
 */
package fr.mivaro.lapostemobile.model;

/**
 * A web module of the manifest: its zip (download URL, md5) and the folder it is extracted to.
 */
public class ModuleModel {

    private String ref;
    /**
     * Kept as the manifest's text; matching it against a downloaded file's digest, including any
     * case rules, is left to the caller.
     */
    private String md5;
    private String folderName;
    /**
     * Stored as given; nothing here checks the form of the URL.
     */
    private String downloadUrl;
    private String index;
    private String navColor;
    private String backgroundColor;
    private String title;
    private String status;

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

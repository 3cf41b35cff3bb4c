package fr.mivaro.lapostemobile.model;

import android.graphics.Bitmap;

/**
 * A downloaded image and the key (URL) it is cached under.
 */
public class CacheBitmap {

    private String key;
    private Bitmap bitmap;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}

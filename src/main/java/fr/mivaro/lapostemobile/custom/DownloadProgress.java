/*
 * Contract for a progress display: maximum, step value, automatic mode, context and type.
 */
package fr.mivaro.lapostemobile.custom;

import android.content.Context;

public interface DownloadProgress {
    void setMax(int max);

    void setContext(final Context context);

    void setProgress(final int progression);

    void setProgressAuto();

    void setTypeProgress(String type);
}

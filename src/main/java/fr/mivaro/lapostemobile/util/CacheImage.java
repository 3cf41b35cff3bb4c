/*
 * Shows the bitmap for a URL in an ImageView, either at once from a process-wide memory cache or
 * after a download on the thread pool through GeneralUtils.downloadImageWithCache. The view's tag
 * holds the URL it last asked for. When a download finishes, the result is shown only if the tag
 * still matches.
 */
package fr.mivaro.lapostemobile.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import fr.mivaro.lapostemobile.model.CacheBitmap;

/**
 * Loads images from the network into image views, keeping them in memory by URL.
 */
public class CacheImage {

    /**
     * sizeOf is not overridden, so the limit counts entries: up to 50 bitmaps of any size, with
     * the least recently used dropped first.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(50);

    public static void startDownloadImage(final Context context, final String url, final ImageView imageView) {
        // A null URL skips the lookup, because LruCache rejects null keys, and goes straight to
        // the download path.
        Bitmap cached = url == null ? null : sCache.get(url);
        if (cached != null) {
            imageView.setTag(url);
            imageView.setImageBitmap(cached);
            return;
        }
        // The view remembers the URL it waits for, so a recycled view shows only its own image.
        imageView.setTag(url);
        new AsyncTask<Void, Void, CacheBitmap>() {
            @Override
            protected CacheBitmap doInBackground(Void... params) {
                return GeneralUtils.downloadImageWithCache(context, url);
            }

            @Override
            protected void onPostExecute(CacheBitmap result) {
                if (result == null || result.getBitmap() == null) {
                    return;
                }
                // Stores the bitmap only when the key returned with it is the URL that was asked
                // for.
                if (url != null && url.equals(result.getKey())) {
                    sCache.put(url, result.getBitmap());
                }
                if (url == null ? imageView.getTag() == null : url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(result.getBitmap());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

/*
 * Loads the favorite list on a background thread for the UI through the support loader framework.
 * It caches the last successful list so that a restarted loader hands it back at once. It fetches
 * again only when content has changed or nothing is cached yet.
 */
package fr.mivaro.lapostemobile.extension.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import fr.mivaro.lapostemobile.extension.data.FavoriteDAO;
import fr.mivaro.lapostemobile.extension.data.model.Favorite;

import java.io.IOException;
import java.util.List;

public class GetFavoriteLoader extends AsyncTaskLoader<LoaderResponse<List<Favorite>>> {

    private final FavoriteDAO favoriteDAO;
    private List<Favorite> favorites;

    public GetFavoriteLoader(Context context, FavoriteDAO favoriteDAO) {
        super(context);
        this.favoriteDAO = favoriteDAO;
    }

    @Override
    public LoaderResponse<List<Favorite>> loadInBackground() {
        LoaderResponse<List<Favorite>> loaderResponse;
        try {
            List<Favorite> favorites = favoriteDAO.getFavorite();
            // Only IOException is caught, and both outcomes are wrapped so the UI receives a
            // single result type.
            loaderResponse = LoaderResponse.success(favorites);
        } catch (IOException e) {
            loaderResponse = LoaderResponse.error(e);
        }
        return loaderResponse;
    }

    @Override
    public void deliverResult(LoaderResponse<List<Favorite>> favoriteLoaderResponse) {
        // save result
        if (!favoriteLoaderResponse.isError()) {
            // An error leaves the previously cached list untouched.
            favorites = favoriteLoaderResponse.getData();
        }
        if (isStarted()) {
            super.deliverResult(favoriteLoaderResponse);
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached data is delivered immediately, before any reload finishes.
        if (favorites != null) {
            deliverResult(LoaderResponse.success(favorites));
        }

        if (takeContentChanged() || favorites == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load, then drops the cache so the next start fetches again.
        onStopLoading();
        if (favorites != null) {
            favorites = null;
        }
    }
}

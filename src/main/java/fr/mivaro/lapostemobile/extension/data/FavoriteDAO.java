package fr.mivaro.lapostemobile.extension.data;

import fr.mivaro.lapostemobile.extension.data.model.Favorite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Caches favorites by rocsId in a static map, so every instance shares one cache. Each read
 * reloads it from doLoad first.
 */
public abstract class FavoriteDAO {

    /**
     * Contains Favorite with rocsId as Key
     */
    private static final Map<Long, Favorite> idFavoriteMap = new HashMap<>();

    /**
     * Returns the favorites.
     *
     * @return the favorites
     */
    public List<Favorite> getFavorite() throws IOException {
        load();
        // Returns a copy, so callers can change the list without touching the cache.
        return new ArrayList<>(idFavoriteMap.values());
    }

    /**
     * Returns the favorite with the given id.
     *
     * @param id the identifier
     * @return the favorite with the given id
     */
    public Favorite getFavoriteBy(String id) throws IOException {
        load();
        for (Map.Entry<Long, Favorite> entry : idFavoriteMap.entrySet()) {
            if (String.valueOf(entry.getKey()).equals(id)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Loads the favorite.
     *
     * @throws IOException the data load exception
     */
    private void load() throws IOException {
        // The cache is cleared before loading, so if doLoad throws it stays empty. A repeated
        // rocsId keeps the last favorite.
        idFavoriteMap.clear();
        for (Favorite favorite : doLoad()) {
            idFavoriteMap.put(favorite.getRocsId(), favorite);
        }
    }

    /**
     * Loads the favorites from the data source.
     *
     * @return the list of favorite
     * @throws IOException the data load exception
     */
    protected abstract List<Favorite> doLoad() throws IOException;

}

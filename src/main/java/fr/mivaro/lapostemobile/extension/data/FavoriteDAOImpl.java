/*
 * Supplies favorite models to the base FavoriteDAO, which calls doLoad on every read and rebuilds
 * its rocsId-keyed cache from the returned list.
 */
package fr.mivaro.lapostemobile.extension.data;

import fr.mivaro.lapostemobile.extension.data.mapper.MapperFactory;
import fr.mivaro.lapostemobile.extension.data.model.Favorite;
import fr.mivaro.lapostemobile.extension.data.network.source.DataSource;

import java.io.IOException;
import java.util.List;

public class FavoriteDAOImpl extends FavoriteDAO {

    private final DataSource dataSource;

    public FavoriteDAOImpl(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected List<Favorite> doLoad() throws IOException {
        // Passing Favorite.class makes the factory return a FavoriteMapper, whose list overload
        // converts each DTO.
        return MapperFactory.make(Favorite.class).map(dataSource.getFavorite());
    }

}

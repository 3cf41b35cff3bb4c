/*
 * Stand-in: favourites sync (sync_favoris), in the replacement server program.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

final class FavouritesService {

    private FavouritesService() {
    }

    static void register(HttpServer server) {
    }
}

/*
 * Stand-in: the app's content server (manifest, module zips), in the replacement server program.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

final class ContentService {

    private ContentService() {
    }

    static void register(HttpServer server) {
    }
}

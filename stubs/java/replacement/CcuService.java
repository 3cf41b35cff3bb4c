/*
 * Stand-in: the sign-in service (CCU, CCMU and create-user paths): accounts in memory, seeded from a data file, in the replacement server program.
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

final class CcuService {

    private CcuService() {
    }

    static void register(HttpServer server) {
    }
}

/*
 * Stand-in: the app's content server (manifest, module zips), in the replacement server program.
 * It publishes a newer manifest than the one the app ships (replacement/manifest.json: one menu
 * title, the manifest md5 and module mod5's md5 changed) and the module zips the build packs from
 * src/main/modules into its assets (the folder the build names in
 * com/android/tools/test_config.properties, key android_merged_assets).
 */
package replacement;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Scanner;

final class ContentService {

    private ContentService() {
    }

    static void register(HttpServer server) {
        server.createContext("/manifest/lapostemanifestablet.json", exchange -> {
            try (Scanner in = new Scanner(ContentService.class.getResourceAsStream("/replacement/manifest.json"), "UTF-8")) {
                ReplacementServer.answer(exchange, 200, "application/json", in.useDelimiter("\\A").next());
            }
        });
        server.createContext("/modules/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/modules/".length());
            File zip = new File(assetsDir(), "zips/" + name);
            if (name.matches("\\w+\\.zip") && zip.isFile()) {
                byte[] bytes = Files.readAllBytes(zip.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            } else {
                ReplacementServer.answer(exchange, 404, "text/plain", "no module " + name);
            }
        });
    }

    /** The build's assets folder; beside a plain build from the repository root when run alone. */
    private static File assetsDir() throws IOException {
        Properties config = new Properties();
        try (InputStream in = ContentService.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            if (in != null) {
                config.load(in);
            }
        }
        return new File(config.getProperty("android_merged_assets", "build/app/target/assets"));
    }
}

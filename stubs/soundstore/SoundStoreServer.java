// Stand-in for the app's sound store (an online file store that can't be had here): a small HTTP
// server on this machine that serves the picture and sound files of one folder by name. Tests and
// the README's start example point the app's "storeUrl" setting at it.
package soundstore;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class SoundStoreServer {
    private final HttpServer server;

    private SoundStoreServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Serves folder on a free port of the loopback interface: GET /name answers the file, or 404.
     */
    public static SoundStoreServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
            boolean found = file.isFile() && file.getParentFile().equals(folder);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return new SoundStoreServer(server);
    }

    /**
     * The store's address, to which file names are appended.
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}

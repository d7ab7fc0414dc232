// Stand-in for the app store's web page that ASyncCheck reads: a local HTTP server on 127.0.0.1.
package storepage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Serves, at /store/apps/details?id=PACKAGE, the store page of one package with the version it
 * was started with (a page without a version when that is null), and the store's not-found text
 * for every other package. Point ASyncCheck at it with the system property crosspromo.store.url
 * set to what start() returns.
 */
public class StorePageServer {

    private final String mPackageName;
    private final String mVersion;
    private HttpServer mServer;

    public StorePageServer(String packageName, String version) {
        mPackageName = packageName;
        mVersion = version;
    }

    /**
     * Starts on a free port and returns the page address without the package name.
     */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/store/apps/details", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
                byte[] body = page(id).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/store/apps/details?id=";
    }

    private String page(String id) {
        if (!mPackageName.equals(id)) {
            return "<html><body>\n<div>We're sorry, the requested URL was not found on this server.</div>\n</body></html>\n";
        }
        String version = mVersion == null ? ""
                : "<div class=\"content\" itemprop=\"softwareVersion\"> " + mVersion + "  </div> </div>\n";
        return "<html><body>\n<h1>" + id + "</h1>\n" + version + "</body></html>\n";
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }
}

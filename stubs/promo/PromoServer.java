// Stand-in for the promotion server that Neev_ImageChooser asks for promoted apps. It runs on this
// machine (port 8765) and serves:
//   /list?package=P  the list in P.json beside this file (JSON: [{"package": ..., "name": ...}])
//   /icon/<app>.png  icon.png beside this file, for every app
//   /click?clicked=C&from=F&type=T  counts a click on C and prints it
// Run it alone with: java stubs/promo/PromoServer.java
package promo;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class PromoServer {

	static final Path DIR = Path.of("stubs", "promo");
	static final Map<String, Integer> clicks = new HashMap<>();
	static HttpServer server;

	public static void main(String[] args) throws IOException {
		start(8765);
	}

	/** Starts the server once in this process. */
	public static synchronized void start(int port) throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/list", ex -> send(ex, DIR.resolve(query(ex).get("package") + ".json"), "application/json"));
		server.createContext("/icon/", ex -> send(ex, DIR.resolve("icon.png"), "image/png"));
		server.createContext("/click", ex -> {
			Map<String, String> q = query(ex);
			int n;
			synchronized (clicks) {
				n = clicks.merge(q.get("clicked"), 1, Integer::sum);
			}
			System.out.println("click " + n + " on " + q.get("clicked") + " from " + q.get("from") + " (" + q.get("type") + ")");
			ex.sendResponseHeaders(204, -1);
			ex.close();
		});
		server.start();
		System.out.println("promotion stand-in on http://localhost:" + port + "/");
	}

	/** How many clicks on the app with this package were reported. */
	public static int clicks(String app) {
		synchronized (clicks) {
			return clicks.getOrDefault(app, 0);
		}
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		return q;
	}

	static void send(HttpExchange ex, Path file, String type) throws IOException {
		if (!Files.isRegularFile(file)) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

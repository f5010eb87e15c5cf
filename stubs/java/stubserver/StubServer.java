// Stand-in web server for the placeholder hosts the code calls (static.example, beacon.example,
// apps.example, calendar.apps.ad-server.example, sensor.example), which the JVM maps to 127.0.0.1
// through stubs/hosts (-Djdk.net.hosts.file). It serves stubs/www/<host>/<path> (under /chunked/<path>
// the same file with no Content-Length, sent in chunks), answers any other request with an empty 200,
// and records every request for runs and tests to read.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class StubServer {
	/** System property under which the one server's request log is shared by every class loader. */
	private static final String KEY = "stubserver.requests";

	private StubServer() {
	}

	/** Starts the server once per JVM; later calls (from any test's class loader) reuse it. */
	@SuppressWarnings("unchecked")
	public static synchronized List<Map<String, String>> start() throws IOException {
		Object log = System.getProperties().get(KEY);
		if (log != null) {
			return (List<Map<String, String>>) log;
		}
		List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> handle(exchange, requests));
		server.start();
		System.getProperties().put(KEY, requests);
		return requests;
	}

	/** The requests received so far, oldest first. */
	public static List<Map<String, String>> requests() throws IOException {
		return start();
	}

	private static void handle(HttpExchange exchange, List<Map<String, String>> requests) throws IOException {
		try {
			String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			String path = exchange.getRequestURI().getRawPath();
			Map<String, String> record = new HashMap<>();
			record.put("method", exchange.getRequestMethod());
			record.put("host", host);
			record.put("path", path);
			record.put("query", String.valueOf(exchange.getRequestURI().getRawQuery()));
			record.put("headers", exchange.getRequestHeaders().entrySet().toString());
			record.put("body", new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			requests.add(record);

			String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
			if (path.equals("/pv") && !cookie.contains("B=")) {
				// A page view without a B cookie is answered with a new one, as the analytics server does.
				exchange.getResponseHeaders().add("Set-Cookie", "B=" + UUID.randomUUID().toString().replace("-", "") + "; path=/");
			}
			boolean chunked = path.startsWith("/chunked/");
			Path file = Paths.get("stubs", "www", host).resolve(path.substring(chunked ? 9 : 1)).normalize();
			byte[] body = new byte[0];
			if (file.startsWith(Paths.get("stubs", "www")) && Files.isRegularFile(file)) {
				body = Files.readAllBytes(file);
				exchange.getResponseHeaders().set("Content-Type", contentType(file.toString()));
			}
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : chunked ? 0 : body.length);
			exchange.getResponseBody().write(body);
		} finally {
			exchange.close();
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".json")) {
			return "application/json";
		} else if (name.endsWith(".xml")) {
			return "text/xml; charset=utf-8";
		} else if (name.endsWith(".png")) {
			return "image/png";
		}
		return "application/octet-stream";
	}
}

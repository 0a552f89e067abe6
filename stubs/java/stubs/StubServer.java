/*
 * Each instance starts at most one localhost HTTP server, which sends every request to handle,
 * turns any exception into a 500 and then closes the exchange; the helpers parse queries, read
 * bodies and load stubs/data files.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared plumbing of the stand-ins: an HTTP server on localhost, started once per process, and
 * helpers to read the request and answer it. Each stand-in reads its data from stubs/data.
 */
abstract class StubServer {

	private HttpServer server;

	/** Starts the server on the port the app's string resources name, if it is not running yet. */
	synchronized void listen(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
			server.createContext("/", exchange -> {
				try {
					handle(exchange);
				} catch (Exception e) {
					respond(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				} finally {
					exchange.close();
				}
			});
			server.start();
		}
	}

	abstract void handle(HttpExchange exchange) throws IOException;

	static Path data(String name) {
		return Paths.get("stubs", "data", name);
	}

	static String read(String name) throws IOException {
		return new String(Files.readAllBytes(data(name)), StandardCharsets.UTF_8);
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	static void respond(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		respond(exchange, status, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	static void respond(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}

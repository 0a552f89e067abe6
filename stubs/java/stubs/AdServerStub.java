/*
 * Matches the width and height in the /ads query against stubs/data/ads.json and answers the last
 * match, or an empty object; /images/ serves files from stubs/data.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server, on localhost:18083: answers an ad request with the ad of the size
 * asked from stubs/data/ads.json, or with no ad, and serves the images the ads name.
 */
public class AdServerStub extends StubServer {

	public static final int PORT = 18083;

	private static final AdServerStub instance = new AdServerStub();

	public static void start() throws IOException {
		instance.listen(PORT);
	}

	@Override
	void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/ads")) {
				Map<String, String> query = query(exchange);
				JSONObject answer = new JSONObject();
				JSONArray ads = new JSONArray(read("ads.json"));
				for (int i = 0; i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					if (String.valueOf(ad.getInt("width")).equals(query.get("width"))
							&& String.valueOf(ad.getInt("height")).equals(query.get("height"))) {
						String base = "http://localhost:" + PORT;
						answer.put("ad", new JSONObject()
								.put("targetURL", ad.getString("targetURL"))
								.put("imageURL", base + "/images/" + ad.getString("image"))
								.put("viewURL", base + "/view/" + i)
								.put("ExtImpression", base + "/view/" + i + "?ext=1")
								.put("TTL", ad.getString("TTL")));
					}
				}
				respond(exchange, 200, "application/json", answer.toString());
			} else if (path.startsWith("/images/") && Files.exists(data(path.substring(8)))) {
				respond(exchange, 200, "image/png", Files.readAllBytes(data(path.substring(8))));
			} else {
				respond(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}

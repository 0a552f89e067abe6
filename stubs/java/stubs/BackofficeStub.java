package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's backoffice, on localhost:18082: the messages of a package, the newest
 * version of a package, the About page, and the error reports it receives, which it keeps. Its
 * data, and the one token it answers, are in stubs/data/backoffice.json.
 */
public class BackofficeStub extends StubServer {

	public static final int PORT = 18082;

	private static final BackofficeStub instance = new BackofficeStub();

	private final List<String> errorReports = new ArrayList<>();

	public static void start() throws IOException {
		instance.listen(PORT);
	}

	/** The bodies of the error reports received so far. */
	public static List<String> errorReports() {
		synchronized (instance) {
			return new ArrayList<>(instance.errorReports);
		}
	}

	@Override
	synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			JSONObject data = new JSONObject(read("backoffice.json"));
			Map<String, String> query = query(exchange);
			String path = exchange.getRequestURI().getPath();
			if (!data.getString("token").equals(query.get("token"))) {
				respond(exchange, 403, "text/plain", "invalid token");
			} else if (path.equals("/bo/messages")) {
				respond(exchange, 200, "application/json", messages(data.getJSONObject("messages").optJSONArray(query.get("package"))));
			} else if (path.equals("/bo/version")) {
				JSONObject version = data.getJSONObject("versions").optJSONObject(query.get("package"));
				respond(exchange, version == null ? 404 : 200, "application/json", String.valueOf(version));
			} else if (path.equals("/bo/errors") && exchange.getRequestMethod().equals("POST")) {
				errorReports.add(body(exchange));
				respond(exchange, 200, "application/json", "{\"result\":\"ok\"}");
			} else if (path.equals("/about")) {
				respond(exchange, 200, "text/html", "<html><body><h1>" + query.get("package") + "</h1><p>" + query.get("version")
						+ " (" + query.get("build") + ")</p></body></html>");
			} else {
				respond(exchange, 404, "text/plain", "not found");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The findMessageResponse shape: one message comes as an object, several as an array.
	 */
	private static String messages(JSONArray messages) throws JSONException {
		JSONObject result = new JSONObject().put("number", String.valueOf(messages == null ? 0 : messages.length()));
		if (messages != null && messages.length() == 1) {
			result.put("messageList", messages.get(0));
		} else if (messages != null) {
			result.put("messageList", messages);
		}
		return new JSONObject().put("findMessageResponse", new JSONObject().put("findMessageResult", result)).toString();
	}
}

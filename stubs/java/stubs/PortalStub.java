package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the hotspot's captive portal, on localhost:18081 (strings service_ptwifi_*). It
 * keeps one session: the state request tells whether the phone is in the hotspot and logged in;
 * login checks the user and password against stubs/data/portal.properties and logs the session in,
 * or answers ERR; logout logs it out. Whether the session starts logged in is set in that file.
 */
public class PortalStub extends StubServer {

	public static final int PORT = 18081;

	private static final PortalStub instance = new PortalStub();

	private Properties data;
	private boolean logged;

	/**
	 * Starts the portal if needed, and (re)opens its session as its data file sets it.
	 */
	public static void start() throws IOException {
		synchronized (instance) {
			instance.data = new Properties();
			instance.data.load(new StringReader(read("portal.properties")));
			instance.logged = Boolean.parseBoolean(instance.data.getProperty("session.logged"));
		}
		instance.listen(PORT);
	}

	@Override
	synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange);
		if (path.equals("/portal/state")) {
			respond(exchange, 200, "text/xml", "<GetStateResponse><InHotspot>true</InHotspot><IsLogged>" + logged
					+ "</IsLogged></GetStateResponse>");
		} else if (path.equals("/portal/login")) {
			String password = data.getProperty("account." + query.get("username"));
			if (password != null && password.equals(query.get("password"))) {
				logged = true;
				respond(exchange, 200, "text/xml", "<LoginResponse><Result>OK</Result></LoginResponse>");
			} else {
				respond(exchange, 200, "text/xml", "<LoginResponse><Result>ERR</Result></LoginResponse>");
			}
		} else if (path.equals("/portal/logout")) {
			logged = false;
			respond(exchange, 200, "text/xml", "<LogoutResponse><Result>true</Result></LogoutResponse>");
		} else {
			respond(exchange, 404, "text/plain", "not found");
		}
	}
}

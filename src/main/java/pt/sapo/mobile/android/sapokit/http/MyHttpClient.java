package pt.sapo.mobile.android.sapokit.http;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Builds Apache HTTP clients with the timeouts and user agent of one configuration.
 */
public class MyHttpClient {

	/**
	 * One instance per configuration, keyed by its equals and hashCode. Entries are never removed.
	 */
	private static final Map<IHttpClientConfiguration, MyHttpClient> instances = new HashMap<IHttpClientConfiguration, MyHttpClient>();

	private final IHttpClientConfiguration configuration;

	private HttpClient threadSafeClient;

	private MyHttpClient(IHttpClientConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * Synchronized so that concurrent callers share one instance per configuration.
	 */
	public static synchronized MyHttpClient getInstance(IHttpClientConfiguration configuration) {
		MyHttpClient instance = instances.get(configuration);
		if (instance == null) {
			instance = new MyHttpClient(configuration);
			instances.put(configuration, instance);
		}
		return instance;
	}

	/**
	 * A new client with a single connection, for one thread at a time.
	 */
	public HttpClient getHttpClient() {
		return getHttpClient(false);
	}

	/**
	 * With threadSafe, the one client of this configuration that tasks on several threads share, over
	 * a pool of connections; otherwise a new single-connection client.
	 */
	public synchronized HttpClient getHttpClient(boolean threadSafe) {
		if (!threadSafe) {
			// A fresh client on every call, with nothing shared between calls.
			return new DefaultHttpClient(params());
		}
		// Built once per instance. Later configuration changes never reach it.
		if (threadSafeClient == null) {
			SchemeRegistry registry = new SchemeRegistry();
			// Only http and https URLs work through the pooled client, on ports 80 and 443 by
			// default.
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			HttpParams params = params();
			// The same params go to both the connection manager and the client, so both use the
			// timeouts and user agent.
			threadSafeClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
		}
		return threadSafeClient;
	}

	/**
	 * Reads the configuration each time it is called.
	 */
	private HttpParams params() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, configuration.getConnectionTimeout());
		HttpConnectionParams.setSoTimeout(params, configuration.getSocketTimeout());
		HttpProtocolParams.setUserAgent(params, configuration.getUserAgent());
		return params;
	}
}

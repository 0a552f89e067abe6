package pt.sapo.mobile.android.sapokit.http;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Builds Apache HTTP clients with the timeouts and user agent of one configuration.
 */
public class MyHttpClient {

	private static final Map<IHttpClientConfiguration, MyHttpClient> instances = new HashMap<IHttpClientConfiguration, MyHttpClient>();

	private final IHttpClientConfiguration configuration;

	private HttpClient threadSafeClient;

	private MyHttpClient(IHttpClientConfiguration configuration) {
		this.configuration = configuration;
	}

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
			return build(new BasicHttpClientConnectionManager());
		}
		if (threadSafeClient == null) {
			threadSafeClient = build(new PoolingHttpClientConnectionManager());
		}
		return threadSafeClient;
	}

	private HttpClient build(HttpClientConnectionManager connectionManager) {
		RequestConfig requestConfig = RequestConfig.custom()
				.setConnectTimeout(configuration.getConnectionTimeout())
				.setSocketTimeout(configuration.getSocketTimeout())
				.build();
		return HttpClientBuilder.create()
				.setConnectionManager(connectionManager)
				.setDefaultRequestConfig(requestConfig)
				.setUserAgent(configuration.getUserAgent())
				.build();
	}
}

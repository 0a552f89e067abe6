package pt.sapo.mobile.android.sapokit.http;

import android.content.Context;
import android.os.Build;

/**
 * The kit's default HTTP configuration: 30 second timeouts and a user agent naming the application,
 * its version and the platform release.
 */
public class HttpClientConfiguration implements IHttpClientConfiguration {

	/**
	 * Process-wide. The first context passed decides the user agent.
	 */
	private static HttpClientConfiguration instance;

	private int connectionTimeout = 30000;
	private int socketTimeout = 30000;
	private String userAgent;

	private HttpClientConfiguration(Context context) {
		String packageName = context.getApplicationContext().getPackageName();
		// Gives, for example, "pkg/1.2 (Android 4.4)". A missing VERSION_NAME shows as "pkg/null".
		userAgent = packageName + "/" + ApplicationVersionReflected.getInstance(packageName).getVersionName()
				+ " (Android " + Build.VERSION.RELEASE + ")";
	}

	/**
	 * Sets the configuration up on the first call; later calls return the same one.
	 */
	public static synchronized HttpClientConfiguration getInstance(Context context) {
		// Contexts passed after the first are ignored.
		if (instance == null) {
			instance = new HttpClientConfiguration(context);
		}
		return instance;
	}

	/**
	 * The configuration set up by getInstance(Context), or null before that.
	 */
	public static synchronized HttpClientConfiguration getInstance() {
		return instance;
	}

	@Override
	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	@Override
	public int getSocketTimeout() {
		return socketTimeout;
	}

	@Override
	public String getUserAgent() {
		return userAgent;
	}

	/**
	 * Setters change the shared instance. Only clients built afterwards see the change, and the
	 * thread-safe client keeps the values it was built with.
	 */
	@Override
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	@Override
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	@Override
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
}

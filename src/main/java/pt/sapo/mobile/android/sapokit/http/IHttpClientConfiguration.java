package pt.sapo.mobile.android.sapokit.http;

/**
 * Timeouts, in milliseconds, and user agent of the HTTP clients that MyHttpClient builds.
 */
public interface IHttpClientConfiguration {

	/**
	 * All values are in milliseconds. A change reaches only clients built after it.
	 */
	public int getConnectionTimeout();

	public int getSocketTimeout();

	public String getUserAgent();

	public void setConnectionTimeout(int connectionTimeout);

	public void setSocketTimeout(int socketTimeout);

	public void setUserAgent(String userAgent);
}

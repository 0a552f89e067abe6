package pt.sapo.mobile.android.sapokit.ads;

import pt.sapo.mobile.android.sapokit.http.IHttpClientConfiguration;

/**
 * Where and how the ads are fetched. The application using the kit implements it and registers it
 * in an AdCache.
 */
public interface IAdConfiguration {

	/** The ad server's URL, before AdsUtils adds the request's parameters. */
	public String getURL();

	/**
	 * The banner size asked of the ad server.
	 */
	public int getBannerWidth();

	public int getBannerHeight();

	/**
	 * The HTTP client settings used for the ad requests.
	 */
	public IHttpClientConfiguration getHttpClientConfiguration();

	/** Whether the ad traffic is tagged in TrafficStats where the platform allows it. */
	public boolean enableTrafficStatsIfPossible();

	/** The URI notified when a new ad is stored. */
	public String getNotificationURI();
}

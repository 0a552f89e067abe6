/*
 * Supplies the fixed values the ad code reads through IAdConfiguration: the ad server address, a
 * 320 by 480 size, the shared HTTP client configuration, traffic tagging turned on, and the URI
 * notified when a new ad is stored.
 */
package pt.sapo.mobile.android.sapokit.example;

import pt.sapo.mobile.android.sapokit.ads.IAdConfiguration;
import pt.sapo.mobile.android.sapokit.http.HttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.IHttpClientConfiguration;

/**
 * A caller's ad configuration: full-screen interstitials from the ad server stand-in.
 */
public class ExampleAdConfiguration implements IAdConfiguration {

	/**
	 * Public so KitExample can observe the same URI that getNotificationURI gives the ad code.
	 */
	public static final String NOTIFICATION_URI = "content://pt.sapo.mobile.android.sapokit.example/interstitial";

	@Override
	public String getURL() {
		return "http://localhost:18083/ads";
	}

	@Override
	public int getBannerWidth() {
		return 320;
	}

	@Override
	public int getBannerHeight() {
		return 480;
	}

	@Override
	public IHttpClientConfiguration getHttpClientConfiguration() {
		return HttpClientConfiguration.getInstance();
	}

	@Override
	public boolean enableTrafficStatsIfPossible() {
		return true;
	}

	@Override
	public String getNotificationURI() {
		return NOTIFICATION_URI;
	}
}

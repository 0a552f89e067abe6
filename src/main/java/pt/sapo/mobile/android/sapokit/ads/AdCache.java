/*
 * Keeps one AdCache per integer id, created on the first request and never removed, each holding
 * the IAdConfiguration a caller registers.
 */
package pt.sapo.mobile.android.sapokit.ads;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad configurations, each under the id the services are started with.
 */
public class AdCache {

	private static final Map<Integer, AdCache> instances = new HashMap<Integer, AdCache>();

	private IAdConfiguration adConfiguration;

	/**
	 * Synchronized so two first requests for the same id share one instance.
	 */
	public static synchronized AdCache getInstance(int id) {
		AdCache cache = instances.get(id);
		if (cache == null) {
			cache = new AdCache();
			instances.put(id, cache);
		}
		return cache;
	}

	public IAdConfiguration getAdConfiguration() {
		return adConfiguration;
	}

	public void setAdConfiguration(IAdConfiguration adConfiguration) {
		this.adConfiguration = adConfiguration;
	}
}

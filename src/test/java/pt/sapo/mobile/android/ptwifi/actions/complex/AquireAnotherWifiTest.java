/*
 * Tests AquireAnotherWifi.availableNetwork against networks set up in Robolectric's WifiManager
 * shadow, with Wi-Fi on but disconnected. configure adds a configuration that is open or WPA-PSK
 * and has a priority. A visible network also gets a scan result in the shared list, which is
 * handed to the shadow again. The tests check which configured network each pair of arguments
 * picks, and that none is picked when the match is already connected or not visible.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

import pt.sapo.mobile.android.ptwifi.start.Host;

/**
 * Which configured network AquireAnotherWifi switches to.
 */
@RunWith(RobolectricTestRunner.class)
public class AquireAnotherWifiTest {

	private Host host;
	private WifiManager wifiManager;
	private final List<ScanResult> visible = new ArrayList<ScanResult>();

	@Before
	public void setUp() {
		host = new Host();
		wifiManager = host.setWifi(false, null);
	}

	/**
	 * WifiConfiguration.SSID holds the SSID in double quotes, so the expected values below are
	 * quoted too. The BSSID ends in the priority digit, which keeps it distinct and well formed
	 * only for priorities 0 to 9. The network id from addNetwork is returned.
	 */
	private int configure(String ssid, boolean open, int priority, boolean isVisible) {
		WifiConfiguration configuration = new WifiConfiguration();
		configuration.SSID = "\"" + ssid + "\"";
		configuration.allowedKeyManagement.set(open ? WifiConfiguration.KeyMgmt.NONE : WifiConfiguration.KeyMgmt.WPA_PSK);
		configuration.priority = priority;
		if (isVisible) {
			visible.add(ShadowScanResult.newInstance(ssid, "00:11:22:33:44:0" + priority, "", -50, 2412));
			shadowOf(wifiManager).setScanResults(visible);
		}
		return wifiManager.addNetwork(configuration);
	}

	@Test
	public void choosesTheVisibleNetworkOfTheWantedKindWithTheHighestPriority() {
		configure("MEO-WiFi", true, 1, true);
		configure("PT-WIFI", true, 6, false);
		configure("Casa", false, 2, true);
		configure("Cafe", true, 4, true);

		// PT-WIFI has the highest priority, 6, but is not visible, so it is never chosen. (true,
		// false) returns the open network of priority 1, (false, true) the WPA network of priority
		// 2, and (false, false) the open network of priority 4.
		assertEquals("\"MEO-WiFi\"", AquireAnotherWifi.availableNetwork(true, false).SSID);
		assertEquals("\"Casa\"", AquireAnotherWifi.availableNetwork(false, true).SSID);
		assertEquals("\"Cafe\"", AquireAnotherWifi.availableNetwork(false, false).SSID);
	}

	@Test
	public void noneWhenTheChoiceIsAlreadyConnectedOrNothingIsVisible() {
		int hotspot = configure("MEO-WiFi", true, 1, true);
		configure("Casa", false, 2, false);
		// The shadow's connection info now reports the hotspot as connected, so the method gives
		// null for it; "Casa" is configured but absent from the scan results, so it gives null as
		// well.
		shadowOf(wifiManager.getConnectionInfo()).setNetworkId(hotspot);

		assertNull(AquireAnotherWifi.availableNetwork(true, false));
		assertNull(AquireAnotherWifi.availableNetwork(false, true));
	}
}

/*
 * Checks which chained action the app queues when the system broadcasts a Wi-Fi change, and what
 * happens once that action runs. Each test sets up the Wi-Fi state through Host and sends a
 * broadcast through send. It then reads the ChainAction carried by the first service that
 * broadcast started. networkState captures the intent Host builds so it can be sent again through
 * send. setUp starts PortalStub before building a new Host for each test.
 */
package pt.sapo.mobile.android.ptwifi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Pair;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.AquireAnotherWifi;
import pt.sapo.mobile.android.ptwifi.actions.complex.WifiNetworkAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.WifiNetworkLossAction;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.sapokit.common.Log;
import stubs.PortalStub;

/**
 * How the app reacts to the system's Wi-Fi broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectivityChangeTest {

	/**
	 * Host builds the application under test; app is that same object cast to PtwifiApp, which
	 * exposes its stored state.
	 */
	private Host host;
	private PtwifiApp app;

	@Before
	public void setUp() throws Exception {
		PortalStub.start();
		host = new Host();
		app = (PtwifiApp) host.app;
	}

	/** The action the broadcast starts, or null; it stays queued for the system to run. */
	private ChainAction send(Intent broadcast) {
		// Clearing first means the peek below can only see a service started by this broadcast.
		// Without it, a service started earlier in the test would be returned.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(broadcast);
		// Idling lets the receiver run on the main looper before the started services are
		// inspected.
		host.idle();
		// Peeking rather than taking leaves the intent queued, so a later runStartedServices call
		// can still run the action.
		Intent service = shadowOf(app).peekNextStartedService();
		return service == null ? null : (ChainAction) service.getSerializableExtra(StateActionEvent.EXTRA_CHAIN_ACTION);
	}

	private Intent networkState(boolean connected) {
		host.broadcastNetworkState(connected);
		// The last recorded broadcast is the one broadcastNetworkState just sent, so tests reuse
		// the exact intent Host builds.
		return shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
	}

	@Test
	public void joiningTheHotspotStartsTheSessionCheck() {
		host.setWifi(true, "MEO-WiFi");

		// Being connected to the hotspot's SSID makes a connected network-state broadcast queue
		// the session check.
		assertTrue(send(networkState(true)) instanceof WifiNetworkAction);
	}

	@Test
	public void joiningAnotherNetworkOrLosingTheSupplicantStartsTheLossCheck() throws Exception {
		host.setWifi(true, "Casa");
		assertTrue(send(networkState(true)) instanceof WifiNetworkLossAction);
		// Running the queued loss action stores WIFI as the widget's Wi-Fi state, because the
		// network joined is not the hotspot.
		host.runStartedServices();
		assertEquals(WidgetWifiState.WIFI, app.getLastStateAsEnums().wifiState);

		// A supplicant disconnection on its own also queues the loss check.
		assertTrue(send(new Intent(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)
				.putExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED, false)) instanceof WifiNetworkLossAction);
	}

	@Test
	public void aDisconnectionAfterAHotspotSessionStartsTheLossCheckOnly() throws Exception {
		host.setWifi(false, null);
		// With nothing stored about an earlier session, a disconnection starts no action at all.
		assertNull(send(networkState(false)));

		// Once a finished, logged-on state is stored, the same disconnection queues the loss
		// check.
		app.storeLastState("content://pt.sapo.mobile.android.ptwifi/wifistate/FINISHED/AUTO/PT_WIFI/LOGGED_ON/1");
		assertTrue(send(networkState(false)) instanceof WifiNetworkLossAction);
	}

	@Test
	public void verboseLoggingShowsAndTracesTheChange() throws Exception {
		// Setting the kit Log's static level to VERBOSE through reflection turns on both the toast
		// and the trace file checked below.
		ReflectionHelpers.setStaticField(Log.class, "level", android.util.Log.VERBOSE);
		host.setWifi(true, "MEO-WiFi");

		send(networkState(true));

		assertTrue(ShadowToast.getTextOfLatestToast().contains("message: will send ptwifi"));
		// The trace is written under external storage and must include the "ConnectivityChange"
		// entry.
		File trace = new File(Environment.getExternalStorageDirectory(), "ptwifi_trace.txt");
		assertTrue(new String(Files.readAllBytes(trace.toPath())).contains("\"ConnectivityChange\""));
	}

	@Test
	public void scanResultsWithAPreferredPrivateNetworkSwitchToIt() throws Exception {
		WifiManager wifiManager = host.setWifi(true, "MEO-WiFi");
		WifiConfiguration home = new WifiConfiguration();
		// WifiConfiguration expects an ASCII SSID wrapped in quotes, while the scan result below
		// carries it bare.
		home.SSID = "\"Casa\"";
		home.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		int homeId = wifiManager.addNetwork(home);
		// One scan result for "Casa" at -40 dBm on 2437 MHz, matching the WPA-PSK configuration
		// added above.
		shadowOf(wifiManager).setScanResults(Arrays.<ScanResult>asList(ShadowScanResult.newInstance("Casa", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2437)));
		Intent scan = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// With the private-network preference still off, the scan results start nothing.
		assertNull(send(scan));

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_private_network_key", true).commit();
		assertTrue(send(scan) instanceof AquireAnotherWifi);
		host.runStartedServices();

		// Robolectric records the enabled network as (networkId, disableOthers), so the action
		// enabled the configured network and disabled the others.
		assertEquals(Pair.create(homeId, true), shadowOf(wifiManager).getLastEnabledNetwork());
	}
}

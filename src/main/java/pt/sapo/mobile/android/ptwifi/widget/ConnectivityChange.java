/*
 * Turns Wi-Fi broadcasts into state-machine actions. onReceive reads the intent's action and
 * extras, and uses the static helpers to check whether the current network's cleaned SSID is one
 * of three hotspot names. From that it picks a WifiNetworkAction or a WifiNetworkLossAction and
 * hands it to StateActionEvent.startService. When nothing was picked but the application's last
 * stored state is logged on or logged off, a loss action is sent instead. Every helper queries the
 * WifiManager live, so each call reflects the connection at that moment.
 */
package pt.sapo.mobile.android.ptwifi.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.WifiNetworkAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.WifiNetworkLossAction;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.sapokit.common.Log;

public class ConnectivityChange extends BroadcastReceiver {

	private static final String TAG = "ConnectivityChange";

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.d(TAG, "onReceive intent = " + intent);

		// Read before any branch so both the fallback below and the verbose trace see the state
		// the app held before this broadcast.
		WifiPtStateManager.AsEnums lastState = PtwifiApp.class.cast(
				context.getApplicationContext()).getLastStateAsEnums();

		ChainAction eventAction = null;

		// Both strings only feed the verbose debug text; the empty defaults appear there when no
		// branch sets them.
		String message = "";
		String networkState = "";

		String action = intent.getAction();

		if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

			if (intent.hasExtra(WifiManager.EXTRA_NETWORK_INFO)) {

				NetworkInfo info = NetworkInfo.class.cast(intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));

				if (info != null) {

					networkState += info.getState();

					// A state other than connected, such as connecting, sets no action here and
					// leaves the choice to the fallback further down.
					if (info.isConnected()) {

						WifiManager wifiManager = WifiManager.class
								.cast(context
										.getSystemService(Context.WIFI_SERVICE));

						// Order matters: hasWifiButNotPTAdquired returns the SSID of any completed
						// connection, so a non-null result means another network only because the
						// hotspot test ran first. If the supplicant has not reached COMPLETED,
						// both return no match and nothing is set.
						if (hasPtwifiAdquired(wifiManager)) {
							eventAction = new WifiNetworkAction();
							message = "will send ptwifi";
						} else if (hasWifiButNotPTAdquired(wifiManager) != null) {
							eventAction = new WifiNetworkLossAction();
							message = "has non ptwifi network";
						}
					}
				} else {
					// A broadcast whose network info extra is null is treated as losing the
					// hotspot.
					eventAction = new WifiNetworkLossAction();
					message = "will send NOptwifi";
				}
			}
		} else if (action
				.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION)) {

			// Only a disconnect counts here; a reconnect sets nothing and falls through to the
			// check below.
			if (!intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED,
					false)) {
				eventAction = new WifiNetworkLossAction();
				message = "will send NOptwifi";
			}

		}

		// With no action chosen, a last state of logged on or logged off still yields a loss so
		// the app leaves that state; any other last state starts no service.
		if ((eventAction == null)
				&& (lastState.isLoggedOn() || lastState.isLoggedOff())) {

			message = "last state connected and no wifi connected";
			eventAction = new WifiNetworkLossAction();

		}

		if (eventAction != null) {
			StateActionEvent.startService(context, eventAction);
		}

		if (Log.isVerbose()) {

			String debug = "lastState: " + lastState + "\nmessage: " + message
					+ "\nnetworkinfo: " + networkState + "\naction: " + action
					+ "\neventIntent: " + eventAction;

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context.getApplicationContext());

			// The preference only silences the toast and defaults to showing it; the trace below
			// runs either way.
			boolean showNotification = prefs.getBoolean(
					context.getString(R.string.preference_show_notification_key),
					true);

			if (showNotification) {
				Toast.makeText(context, debug, Toast.LENGTH_SHORT).show();
			}

			// lastState is passed as both the before and the after state because this receiver
			// changes no state itself.
			GraphController.traceResponses(context.getApplicationContext(),
					"ConnectivityChange", lastState, lastState,
					"connectChange", debug);
		}
	}

	/**
	 * Shares the class lock with the other synchronized helpers. Each comparison calls getSSID
	 * again, so the WifiManager is queried up to three times; the || stops at the first match.
	 */
	public static synchronized boolean hasPtwifiAdquired(
			WifiManager wifiManager) {
		return "PT-WIFI".equals(getSSID(wifiManager))
				|| "MEO-WiFi".equals(getSSID(wifiManager))
				|| "MEO-WiFi-Premium".equals(getSSID(wifiManager));
	}

	public static synchronized String hasWifiButNotPTAdquired(
			WifiManager wifiManager) {

		return getSSID(wifiManager);
	}

	/**
	 * Returns null when Wi-Fi is not fully associated, when there is no connection info, or when
	 * the SSID is null.
	 */
	public static synchronized String getSSID(WifiManager wifiManager) {
		if (isWifiAdquired(wifiManager)) {
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info == null) {
				return null;
			}
			String ssid = info.getSSID();
			if (ssid != null) {
				// Remove ", se existir no início e fim
				if (ssid.startsWith("\"") && ssid.endsWith("\"")
						&& ssid.length() >= 2) {
					// Example: "PT-WIFI" with its quotes is 9 chars, and substring(1, 8) gives
					// PT-WIFI; a lone quote passes both end tests but fails the length check and
					// is kept.
					ssid = ssid.substring(1, ssid.length() - 1);
					Log.d(TAG, "clean ssid " + ssid);
				}

			} else {
				return null;
			}

			return ssid;
		}
		return null;
	}

	/**
	 * True only when Wi-Fi is enabled by both checks and the supplicant state is COMPLETED;
	 * getSSID depends on this before reading the SSID.
	 */
	public static boolean isWifiAdquired(WifiManager wifiManager) {
		return wifiManager.isWifiEnabled()
				&& wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
				&& wifiManager
						.getConnectionInfo()
						.getSupplicantState()
						.ordinal() == SupplicantState.COMPLETED.ordinal();
	}

}

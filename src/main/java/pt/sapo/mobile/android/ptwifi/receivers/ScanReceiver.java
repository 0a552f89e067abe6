/*
 * On any broadcast it reads the private-network preference, and when that is on and
 * AquireAnotherWifi.availableNetwork returns a network, it starts StateActionEvent's service with
 * a new AquireAnotherWifi action.
 */
package pt.sapo.mobile.android.ptwifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;

import pt.sapo.mobile.android.ptwifi.actions.complex.AquireAnotherWifi;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.sapokit.annotation.Inject;
import pt.sapo.mobile.android.sapokit.common.Log;

public class ScanReceiver extends BroadcastReceiver {

	// filled in by the InjectSystemServices aspect on access
	@Inject
	SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to false, so with the preference unset the receiver does nothing.
		boolean wantPriv = sharedPreferences.getBoolean("preference_private_network_key", false);
		Log.d("ScanReceiver","onReceive wantPriv="+wantPriv);
		
		if (wantPriv) {
			WifiConfiguration w = AquireAnotherWifi.availableNetwork(false, wantPriv);
			if (w!=null) {
				StateActionEvent.startService(context, new AquireAnotherWifi(false, true));
			}
		}
	}

}

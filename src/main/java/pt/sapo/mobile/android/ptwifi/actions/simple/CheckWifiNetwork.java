/*
 * Sorts the current connection into PT_WIFI, WIFI or NO_WIFI in the in-progress state, using
 * ConnectivityChange checks on the system WifiManager. It then runs the next chained step if there
 * is one.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.ConnectivityChange;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * Checks wifi state
 * 
 *
 */
public class CheckWifiNetwork extends ChainActionHelper {
    

    private static final String TAG = "CheckLoginWifiState"; 

    
    @Override
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        WifiManager wifiManager = WifiManager.class.cast(
                context.getSystemService(Context.WIFI_SERVICE));
        
        // The PT-WiFi check runs only once wifi is acquired, so PT_WIFI always means a wifi
        // connection. Without one, the state is NO_WIFI whatever the network.
        if (ConnectivityChange.isWifiAdquired(wifiManager)) {
            if (ConnectivityChange.hasPtwifiAdquired(wifiManager)) {
                inProgressState.wifiState = WidgetWifiState.PT_WIFI;
            } else {
                inProgressState.wifiState = WidgetWifiState.WIFI;
            }
        } else {
            inProgressState.wifiState = WidgetWifiState.NO_WIFI;
        }

        // lastState is not changed here; it is only passed on.
        if (nextAction!=null) {
            nextAction.execute(context, lastState, inProgressState);
        }
        
    }

}

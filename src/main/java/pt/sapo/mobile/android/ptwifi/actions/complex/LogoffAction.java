/*
 * Logs off the Wi-Fi session, using a chain of one action wrapped in the same progress and error
 * handling as the other actions. Earlier credential and server errors are cleared, ON_PROGRESS is
 * published, LogoffWifi runs, and FINISHED is published. On failure, a matching error is fired and
 * the finished state is published with the flag true. It changes last and current in place and
 * uses no account id.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.LogoffWifi;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeStateEvent;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * Here follows the activity that is done on Logoff PT-WiFi.
 *
 */
public class LogoffAction extends ChainActionHelper {
	
	/**
	 * Tag for the DisableException warning.
	 */
	private static final String TAG = "LogoffAction";

	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums last, WifiPtStateManager.AsEnums current) {
		ChangeStateEvent changeState = new ChangeStateEvent();
		
		try{
			GraphController.clearCredentialsError(context.getApplicationContext());
			GraphController.clearServerComError(context.getApplicationContext());
			
			current.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
			changeState.changeState(context, last, current, false);
			
			// Set after the first publish, so only later publishes see ON_PROGRESS in last.
			last.taskProgress = current.taskProgress;
			
			// No further action is chained, so the logoff is the whole chain.
			nextAction = new LogoffWifi();
			nextAction.execute(context, last, current);
			
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeState.changeState(context, last, current, false);
		} catch (CommErrorException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			GraphController.fireServerComError(context, last, current, this);
			changeState.changeState(context, last, current,true);
		}  catch (CredentialsOperations.CredentialException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			// A credential failure that follows an earlier successful login is reported as a
			// server error; other credential failures are reported as credentials errors.
			if(e.hadOneSuccessfullLogin()) {
				GraphController.fireServerComError(context, last, current, this);
			} else {
				GraphController.fireCredentialsError(context, last, current, this);
			}
			changeState.changeState(context, last, current,true);
		} catch (DisableException e) {
            current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
            current.wifiState = WidgetWifiState.UNDIFINED;
            current.wifiPtState = WidgetWifiPtState.UNDIFINED;

            WifiManager wifiManager = WifiManager.class.cast(context.getSystemService(Context.WIFI_SERVICE));

            // Disables the network that getConnectionInfo reports as connected now, after both
            // state fields were set to UNDIFINED.
            wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());

            GraphController.fireDisableNotification(context.getApplicationContext());
            changeState.changeState(context, last, current, true);
            if(Log.isWarn()) {
                Log.w(TAG, e);
            }
        }

	}

}

/*
 * Logs off from the widget and then sets the authentication method to MANUAL, the opposite of the
 * widget login, which sets it to AUTO. Around the chain, it clears earlier errors and publishes
 * ON_PROGRESS, then FINISHED on success. Each caught failure fires an error or a disable
 * notification and publishes with the flag true. The last and current state objects are shared
 * with the chain and changed in place.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.LogoffWifi;
import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeStateEvent;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

public class LogoffFromWidgetAction extends ChainActionHelper {
	
	/**
	 * Tag written with the warning from the DisableException path.
	 */
	private static final String TAG = "LogoffAction";
	
	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums last,
			WifiPtStateManager.AsEnums current) {
		ChangeStateEvent changeState = new ChangeStateEvent();
		
		try {
			GraphController.clearCredentialsError(context.getApplicationContext());
			GraphController.clearServerComError(context.getApplicationContext());
			
			current.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
			changeState.changeState(context, last, current, false);
			
			// Copied only after the in-progress publish, so that publish still sees the earlier
			// progress in last.
			last.taskProgress = current.taskProgress;
			
			// ChangeAuthenticatinMethodTask(MANUAL) is chained after LogoffWifi, so the method is
			// changed as the step that follows logoff.
			nextAction = new LogoffWifi().setNextAction(new ChangeAuthenticatinMethodTask(WidgetAuthenticationMethod.MANUAL));
			nextAction.execute(context, last, current);
			
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeState.changeState(context, last, current, false);
		}catch (CommErrorException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			GraphController.fireServerComError(context, last, current, this);
			changeState.changeState(context, last, current,true);
		}catch (CredentialsOperations.CredentialException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			// One earlier successful login turns a credential failure into a server communication
			// error; without one, it is reported as a credentials error.
			if(e.hadOneSuccessfullLogin()) {
				GraphController.fireServerComError(context, last, current, this);
			} else {
				GraphController.fireCredentialsError(context, last, current, this);
			}
			changeState.changeState(context, last, current,true);
		} catch (DisableException e) {
            // Both state fields are set to UNDIFINED and the connected network is disabled before
            // the state is published and the warning is logged.
            current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
            current.wifiState = WidgetWifiState.UNDIFINED;
            current.wifiPtState = WidgetWifiPtState.UNDIFINED;

            WifiManager wifiManager = WifiManager.class.cast(context.getSystemService(Context.WIFI_SERVICE));

            wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());

            GraphController.fireDisableNotification(context.getApplicationContext());
            changeState.changeState(context, last, current, true);

            if(Log.isWarn()) {
                Log.w(TAG, e);
            }
        }
	}

}

/*
 * Runs a login started from the widget. It clears earlier credential and server errors, publishes
 * ON_PROGRESS, then runs a chain that retrieves credentials, logs in, records the success and sets
 * the authentication method to AUTO, and finally publishes FINISHED. The last and current state
 * objects are shared with every step of the chain and are changed in place. Each of the three
 * caught failure types ends with a finished state published with the flag set to true.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.LoginWifi;
import pt.sapo.mobile.android.ptwifi.actions.simple.RetrieveCredentials;
import pt.sapo.mobile.android.ptwifi.actions.simple.StoreLoginSuccess;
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

public class LoginFromWidgetAction extends ChainCredentialsActionHelper {
	
	/**
	 * Log tag, used only when a DisableException is logged as a warning.
	 */
	private static final String TAG = "LoginFromWidgetAction";

	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums last, WifiPtStateManager.AsEnums current) {
		ChangeStateEvent changeState = new ChangeStateEvent();
		
		try{
			GraphController.clearCredentialsError(context.getApplicationContext());
			GraphController.clearServerComError(context.getApplicationContext());
			
			current.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
			changeState.changeState(context, last, current, false);
			
			// Copied after the first publish, so that publish still sees the earlier progress in
			// last, while the final publish sees ON_PROGRESS in last.
			last.taskProgress = current.taskProgress;
			
			if(accountId > 0) {
				// substitute with the account ID of the account we really want
				// to use
				current.accountId = accountId;
			}
			
			// Actions run in nesting order: RetrieveCredentials, LoginWifi(false),
			// StoreLoginSuccess, then ChangeAuthenticatinMethodTask(AUTO). The chain is stored in
			// the inherited nextAction field before it runs.
			nextAction = new RetrieveCredentials().setNextAction(new LoginWifi(false).setNextAction(new StoreLoginSuccess().setNextAction(new ChangeAuthenticatinMethodTask(WidgetAuthenticationMethod.AUTO))));
			nextAction.execute(context, last, current);
			
			// Reached only when no caught exception leaves the chain. The success path publishes
			// with false, and every catch below publishes with true.
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeState.changeState(context, last, current, false);
		}catch (CommErrorException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			GraphController.fireServerComError(context, last, current, this);
			changeState.changeState(context, last, current,true);
		}catch (CredentialsOperations.CredentialException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			// The checks run in this order, so a password error is reported even when an earlier
			// login succeeded. Otherwise, one past successful login turns the failure into a
			// server error rather than a credentials error.
			if(e.isPasswordError()) {
				GraphController.firePasswordError(context, last, current, this);	
			} else if(e.hadOneSuccessfullLogin()) {
				GraphController.fireServerComError(context, last, current, this);
			} else {
				GraphController.fireCredentialsError(context, last, current, this);
			}
			changeState.changeState(context, last, current,true);
		} catch (DisableException e) {
            current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
            current.wifiState = WidgetWifiState.UNDIFINED;
            current.wifiPtState = WidgetWifiPtState.UNDIFINED;

            // The network that is connected now is disabled. Both state fields were reset to
            // UNDIFINED just above, before the state is published.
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

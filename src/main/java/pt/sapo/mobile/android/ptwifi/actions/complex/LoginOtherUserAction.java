/*
 * Switches the logged-in user. After clearing previous errors and publishing ON_PROGRESS, it logs
 * off the current session, retrieves credentials, logs in again and stores the success, then
 * publishes FINISHED. The shared last and current state objects carry progress and account between
 * the steps. Unlike the widget login, no authentication method change follows, and a credential
 * failure never produces a password error.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.LoginWifi;
import pt.sapo.mobile.android.ptwifi.actions.simple.LogoffWifi;
import pt.sapo.mobile.android.ptwifi.actions.simple.RetrieveCredentials;
import pt.sapo.mobile.android.ptwifi.actions.simple.StoreLoginSuccess;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeStateEvent;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

public class LoginOtherUserAction extends ChainCredentialsActionHelper {

	/**
	 * Tag for the warning logged on the DisableException path.
	 */
	private static final String TAG = "LoginOtherUserAction";

	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums last, WifiPtStateManager.AsEnums current) {
		ChangeStateEvent changeState = new ChangeStateEvent();

		try {
			GraphController.clearCredentialsError(context.getApplicationContext());
			GraphController.clearServerComError(context.getApplicationContext());

			current.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
			changeState.changeState(context, last, current, false);

			// Done after the in-progress publish, so the later finished publish sees ON_PROGRESS
			// in last rather than the progress from before the action.
			last.taskProgress = current.taskProgress;

			if (accountId > 0) {
				// substitute with the account ID of the account we really want
				// to use
				current.accountId = accountId;
			}

			// Logoff comes first, ahead of RetrieveCredentials, LoginWifi(false) and
			// StoreLoginSuccess. An exception reaching this call skips the finished publish below
			// and goes to a catch.
			nextAction = new LogoffWifi().setNextAction(new RetrieveCredentials().setNextAction(new LoginWifi(false).setNextAction(new StoreLoginSuccess())));
			nextAction.execute(context, last, current);

			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeState.changeState(context, last, current, false);

		} catch (CommErrorException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			GraphController.fireServerComError(context, last, current, this);
			changeState.changeState(context, last, current, true);
			
		} catch (CredentialsOperations.CredentialException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			// A credential failure after at least one successful login is reported as a server
			// communication error; any other credential failure is reported as a credentials
			// error.
			if(e.hadOneSuccessfullLogin()) {
				GraphController.fireServerComError(context, last, current, this);
			} else {
				GraphController.fireCredentialsError(context, last, current, this);
			}
			changeState.changeState(context, last, current, true);
			
		} catch (DisableException e) {
            // On DisableException, both state fields become UNDIFINED, the connected network is
            // disabled through WifiManager, and a disable notification is fired before publishing.
            // Exception types not caught here leave execute without any finished state being
            // published.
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

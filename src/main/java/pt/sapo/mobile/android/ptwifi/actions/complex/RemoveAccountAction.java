/*
 * Removes a stored account. After clearing earlier errors and publishing ON_PROGRESS, it logs off,
 * retrieves credentials and removes the account, then publishes FINISHED. The account acted on is
 * the inherited accountId when that is positive; otherwise it is whatever current already holds.
 * Failures are handled as in the other actions, with no password error branch and with the
 * finished state published with the flag true.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.LogoffWifi;
import pt.sapo.mobile.android.ptwifi.actions.simple.RemoveAccount;
import pt.sapo.mobile.android.ptwifi.actions.simple.RetrieveCredentials;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeStateEvent;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

public class RemoveAccountAction extends ChainCredentialsActionHelper {
	
	/**
	 * Tag for the warning logged on the DisableException path.
	 */
	private static final String TAG = "RemoveAccountAction";

	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums last, WifiPtStateManager.AsEnums current) {
		ChangeStateEvent changeState = new ChangeStateEvent();
		
		try{
			GraphController.clearCredentialsError(context.getApplicationContext());
			GraphController.clearServerComError(context.getApplicationContext());
			
			current.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
			changeState.changeState(context, last, current, false);
			
			// Done after the first publish, so only later publishes see ON_PROGRESS in last.
			last.taskProgress = current.taskProgress;
			
			// A positive inherited accountId replaces current.accountId before the chain runs,
			// while zero or a negative value keeps the account already in current. For example,
			// accountId 5 sets current to 5, and accountId 0 leaves it unchanged.
			if(accountId > 0) {
				current.accountId = accountId;
			}
			
			// LogoffWifi precedes RetrieveCredentials and RemoveAccount in the chain, so logoff is
			// attempted first.
			nextAction = new LogoffWifi().setNextAction(new RetrieveCredentials().setNextAction(new RemoveAccount()));
			nextAction.execute(context, last, current);
			
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeState.changeState(context, last, current, false);
			
		}catch (CommErrorException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			GraphController.fireServerComError(context, last, current, this);
			changeState.changeState(context, last, current,true);
		}catch (CredentialsOperations.CredentialException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			// A credential failure after an earlier successful login is reported as a server
			// error; otherwise it is reported as a credentials error.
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

            // The network reported as connected is disabled before the disable notification and
            // the publish.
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

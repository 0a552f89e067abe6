/*
 * Handles a Wi-Fi network change. After clearing earlier errors and publishing ON_PROGRESS, it
 * runs a chain that checks the network, checks the login state, retrieves credentials, logs in and
 * records success. If the chain leaves current on PT_WIFI without an account, it opens the
 * Credentials activity with a login extra, then publishes FINISHED. Failures fire the matching
 * error or disable notification and publish with the flag true.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.CheckLoginWifiState;
import pt.sapo.mobile.android.ptwifi.actions.simple.CheckWifiNetwork;
import pt.sapo.mobile.android.ptwifi.actions.simple.LoginWifi;
import pt.sapo.mobile.android.ptwifi.actions.simple.RetrieveCredentials;
import pt.sapo.mobile.android.ptwifi.actions.simple.StoreLoginSuccess;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.Credentials;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeStateEvent;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 *
 * Here follows the activity that is done on Wifi Network change
 * 
 */
public class WifiNetworkAction extends ChainActionHelper {
	
	/**
	 * Tag for the warning logged on the DisableException path.
	 */
	private static final String TAG = "WifiNetworkAction";

	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums last, WifiPtStateManager.AsEnums current) {
		ChangeStateEvent changeState = new ChangeStateEvent();

		try{
			GraphController.clearCredentialsError(context.getApplicationContext());
			GraphController.clearServerComError(context.getApplicationContext());
			
			current.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
			changeState.changeState(context, last, current, false);
			
			// Copied after the first publish, so the finished publish sees ON_PROGRESS in last.
			last.taskProgress = current.taskProgress;
			
			// Five actions run in nesting order: CheckWifiNetwork, CheckLoginWifiState,
			// RetrieveCredentials, LoginWifi(true), StoreLoginSuccess. This class has no inherited
			// accountId to put into current first.
			nextAction = new CheckWifiNetwork().setNextAction(new CheckLoginWifiState().setNextAction(new RetrieveCredentials().setNextAction(new LoginWifi(true).setNextAction(new StoreLoginSuccess()))));
			nextAction.execute(context, last, current);
			
			// Tested after the chain, so it reads the wifiState and accountId the chain left in
			// current. An exception reaching this method skips the check entirely.
			if(current.wifiState == WidgetWifiState.PT_WIFI) {
				// automatically open the credentials activity if no accounts are present
				// so that the user can choose which one to use
				if(current.accountId < 1) {
					// For example, accountId 0 launches the activity and accountId 3 does not.
					Intent intent = new Intent(context.getApplicationContext(), Credentials.class);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
					// activity. NO_HISTORY keeps the screen out of the back stack once it is left.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("EXTRA_DO_LOGIN", true);
					context.startActivity(intent);
				}
			}
			
			// The activity is started before this publish, while the published progress is still
			// ON_PROGRESS.
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeState.changeState(context, last, current, false);
		} catch (CommErrorException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			GraphController.fireServerComError(context, last, current, this);
			changeState.changeState(context, last, current,true);
		} catch (CredentialsOperations.CredentialException e) {
			current.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			// Password errors are checked first; after that, one earlier successful login turns
			// the failure into a server error instead of a credentials error.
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

            // The network reported as connected is disabled, after both state fields were reset to
            // UNDIFINED.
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

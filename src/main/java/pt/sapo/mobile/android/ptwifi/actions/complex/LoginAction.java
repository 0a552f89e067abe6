/*
 * Runs a freshly built chain of RetrieveCredentials, LoginWifi and StoreLoginSuccess between an
 * ON_PROGRESS and a FINISHED progress update. Credentials come from setUserPass in the base class,
 * but only the account id is passed on, through the current state. Checked failures from the chain
 * are turned into error reports here, so execute itself throws none of them.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.LoginWifi;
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

public class LoginAction extends ChainCredentialsActionHelper  {	
	
	private static final String TAG = "LoginAction";
	
	
	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums initialState,
			WifiPtStateManager.AsEnums currentState) {

		ChangeStateEvent changeStateEvent = new ChangeStateEvent();

		try {
			GraphController.clearCredentialsError( context.getApplicationContext());
			GraphController.clearServerComError( context.getApplicationContext() );
			currentState.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
			
			changeStateEvent.changeState(context, initialState,
					currentState, false);
			initialState.taskProgress = currentState.taskProgress;
			
			// Zero, the default before setUserPass, or a negative id leaves the account already in
			// the current state untouched.
			if( accountId > 0 ) currentState.accountId = accountId;
			
			// Built on each call, replacing any nextAction set earlier, so setNextAction has no
			// effect on this action; the nesting makes RetrieveCredentials the head of the chain.
			this.nextAction = new RetrieveCredentials()
					.setNextAction(// retrieves the credentials
					new LoginWifi( false)// logs into pt wifi 
					.setNextAction(
					new StoreLoginSuccess() ));// stores the last success
													// time stamp

			this.nextAction.execute(context, initialState, currentState);

			// Only reached when the whole chain returned without a checked exception.
			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeStateEvent.changeState(context, initialState,
					currentState, false);

		} catch (CommErrorException ce) {

			// A server or network failure is reported as a server error and published with the
			// flag set to true.
			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;

			GraphController.fireServerComError(context, initialState,
					currentState, this);

			changeStateEvent.changeState(context, initialState,
					currentState, true);
		} catch (CredentialsOperations.CredentialException cre) {
			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			// after one successful login the failure is reported as a
			// server error
			if( cre.hadOneSuccessfullLogin() )
				GraphController.fireServerComError(context, initialState, currentState, this);
			else
				GraphController.fireCredentialsError(context, initialState,
						currentState, this);
			changeStateEvent.changeState(context, initialState,
					currentState, true);

		}catch( DisableException de ){
			// Clears both widget states and disables the connected network before the disable
			// notification is shown.
			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			currentState.wifiState = WidgetWifiState.UNDIFINED;
			currentState.wifiPtState = WidgetWifiPtState.UNDIFINED;
			WifiManager wifi = WifiManager.class.cast( context.getSystemService(Context.WIFI_SERVICE));
			wifi.disableNetwork( wifi.getConnectionInfo().getNetworkId() );
			
			GraphController.fireDisableNotification( context.getApplicationContext() );
			changeStateEvent.changeState(context, initialState, currentState, true );
			// Warn logging is checked first, so nothing is logged when warnings are off.
			if( Log.isWarn() ) Log.w( TAG , de);
		}

	}
}

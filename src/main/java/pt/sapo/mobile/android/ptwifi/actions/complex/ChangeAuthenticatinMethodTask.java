/*
 * Runs a single ChangeAuthenticationMethodAction for the chosen method, wrapped in progress
 * reporting: ON_PROGRESS is published first and FINISHED afterwards. Each checked failure is
 * mapped to an error report and a state change with its flag set to true. A DisableException also
 * resets the widget states and disables the currently connected network.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.ChangeAuthenticationMethodAction;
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

public class ChangeAuthenticatinMethodTask extends ChainActionHelper {
	
	private static final String TAG = "ChangeAuthenticatinMethodTask";
	
	/**
	 * Method handed to the inner action on every execute.
	 */
	WidgetAuthenticationMethod changeTo;

	public ChangeAuthenticatinMethodTask( WidgetAuthenticationMethod authMethod ) {
		this.changeTo = authMethod;
	}

	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums initialState,
			WifiPtStateManager.AsEnums currentState) throws CredentialsOperations.CredentialException, CommErrorException {

		ChangeStateEvent changeStateEvent = new ChangeStateEvent();

		// Unchecked exceptions are not caught here and leave progress at ON_PROGRESS.
		try{
			GraphController.clearCredentialsError( context.getApplicationContext());
			GraphController.clearServerComError( context.getApplicationContext() );
			currentState.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;

			changeStateEvent.changeState(context, initialState,

					currentState, false);
			// Both states now carry ON_PROGRESS, so later changes start from it.
			initialState.taskProgress = currentState.taskProgress;

			// Replaces any action set through setNextAction, so this task always ends after the
			// inner action.
			nextAction = new ChangeAuthenticationMethodAction( changeTo );

			this.nextAction.execute(context, initialState, currentState);

			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeStateEvent.changeState(context, initialState,
					currentState, false);

		}catch(CommErrorException ce){

			// On this path the normal FINISHED update is skipped, so progress is set here instead.
			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;

			GraphController.fireServerComError(context, initialState,
					currentState, this);

			changeStateEvent.changeState(context, initialState,
					currentState, true);

		} catch (CredentialsOperations.CredentialException cre) {

			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;

			// after one successful login the failure is reported as a server error
			if( cre.hadOneSuccessfullLogin() )
				GraphController.fireServerComError(context, initialState, currentState, this);
			else
				GraphController.fireCredentialsError(context, initialState,
						currentState, this);

			changeStateEvent.changeState(context, initialState,
					currentState, true);

		}catch( DisableException de ){
			// Resets both states to UNDIFINED, then disables the network the device is connected
			// to, using its id from the current connection info.
			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			currentState.wifiState = WidgetWifiState.UNDIFINED;
			currentState.wifiPtState = WidgetWifiPtState.UNDIFINED;
			WifiManager wifi = WifiManager.class.cast( context.getSystemService(Context.WIFI_SERVICE));
			wifi.disableNetwork( wifi.getConnectionInfo().getNetworkId() );
			
			GraphController.fireDisableNotification( context.getApplicationContext() );
			changeStateEvent.changeState(context, initialState, currentState, true );
			// Only logged at warn level; unlike the other branches, no error is fired.
			if( Log.isWarn() ) Log.w( TAG , de);
		}

	}

}

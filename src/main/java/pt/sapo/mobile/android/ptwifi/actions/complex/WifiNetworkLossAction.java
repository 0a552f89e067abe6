/*
 * Re-detects the wifi network after a network loss and publishes the progress through state change
 * events. It clears the stored credential and server errors, sends an in-progress event, and then
 * runs a fresh CheckWifiNetwork step on the two shared state objects, which are changed in place.
 * After that it sends a finished event. Each checked exception that escapes the chain is mapped to
 * a GraphController error or notification, followed by a final event whose last argument is true
 * instead of false.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.content.Context;
import android.net.wifi.WifiManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.simple.CheckWifiNetwork;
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
 * After a network loss, clears the error states and checks the wifi network again,
 * reporting the progress and any error through state change events.
 */
public class WifiNetworkLossAction extends ChainActionHelper {

    private static final String TAG = "WifiNetworkAction";

    /**
     * The same event object is used for the start event and for whichever event ends the run,
     * normal or failing.
     */
    @Override
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) {
        ChangeStateEvent changeStateEvent = new ChangeStateEvent();
        try {
            // Both error records are cleared before the in-progress event fires, so a failure from
            // an earlier run does not stay recorded while this one runs.
            GraphController.clearCredentialsError(context.getApplicationContext());
            GraphController.clearServerComError(context.getApplicationContext());
            inProgressState.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;
            changeStateEvent.changeState(context, lastState, inProgressState, false);
            
            // After the start event, lastState takes ON_PROGRESS as well, so both states agree on
            // progress until FINISHED is set below.
            lastState.taskProgress = inProgressState.taskProgress;
            
            // CheckWifiNetwork only writes wifiState, so the login state stays UNDIFINED unless a
            // step chained after it sets one.
            inProgressState.wifiPtState = WidgetWifiPtState.UNDIFINED;
            
            // Each call replaces this action's nextAction field with a new CheckWifiNetwork and
            // runs it directly; exceptions from it or from anything it chains land in the handlers
            // below.
            nextAction = new CheckWifiNetwork();
            nextAction.execute(context, lastState, inProgressState);

            // Reached only when the chain returned without a checked exception.
            inProgressState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
            changeStateEvent.changeState(context, lastState, inProgressState, false);
        } catch (CommErrorException e) {
            inProgressState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
            GraphController.fireServerComError(context, lastState, inProgressState, this);
            changeStateEvent.changeState(context, lastState, inProgressState, true);
        } catch (CredentialsOperations.CredentialException e) {
            inProgressState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
            if (e.hadOneSuccessfullLogin()) {
                GraphController.fireServerComError(context, lastState, inProgressState, this);
            } else {
                GraphController.fireCredentialsError(context, lastState, inProgressState, this);
            }
            changeStateEvent.changeState(context, lastState, inProgressState, true);
            
        } catch (DisableException e) {
            // Both wifi states are reset, the network currently connected is disabled by its
            // connection id, and a disable notification is fired. The exception is logged only
            // when warning level is enabled.
            inProgressState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
            inProgressState.wifiState = WidgetWifiState.UNDIFINED;
            inProgressState.wifiPtState = WidgetWifiPtState.UNDIFINED;
            WifiManager wifiManager = WifiManager.class.cast(
                    context.getSystemService(Context.WIFI_SERVICE));
            wifiManager.disableNetwork(wifiManager.getConnectionInfo()
                    .getNetworkId());
            GraphController.fireDisableNotification(context.getApplicationContext());
            changeStateEvent.changeState(context, lastState, inProgressState, true);
            if (Log.isWarn())Log.w(TAG, e);
        }
    }
    
}

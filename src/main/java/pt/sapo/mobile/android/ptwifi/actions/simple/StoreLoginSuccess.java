/*
 * Runs after a login attempt. When the in-progress state is LOGGED_ON, it records the current time
 * as the last successful access for the inherited account id and starts the BackofficeIntegration
 * service. In every case it then runs the next chained step.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

import pt.sapo.mobile.android.ptwifi.BackofficeIntegration;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * If logged on, stores the successful access of the account in the credential database
 * and starts the backoffice integration service.
 *
 */
public class StoreLoginSuccess extends ChainCredentialsActionHelper {

    private static final String TAG = "RetrieveCredentials";

    @Override
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {

        // Any state other than LOGGED_ON skips both the store and the service start.
        if (inProgressState.wifiPtState == WidgetWifiPtState.LOGGED_ON) {
            // accountId is the inherited field that a preceding step fills through setUserPass, as
            // RetrieveCredentials and LoginWifi do.
            CredentialsOperations.storeLastSuccessfullAccess(context, accountId, new Date());
            
            // The service is started each time a LOGGED_ON state passes through this step, not
            // just the first time.
            Intent backofficeIntent = new Intent(context.getApplicationContext(), BackofficeIntegration.class);
            context.startService(backofficeIntent);
            
        }

        if (nextAction!=null) {
            nextAction.execute(context, lastState, inProgressState);
        }
    }

}

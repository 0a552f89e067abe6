/*
 * Deletes the stored account whose id is in the in-progress state when that id is positive, resets
 * the id to 0, and then runs the next chained step.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;
import android.widget.Toast;

import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * Removes the account referenced by the state's account id and clears that id.
 */
public class RemoveAccount extends ChainActionHelper {

    private static final String TAG = "RetrieveCredentials";
    String login;
    String storeValue;
    int accountId = 0;
    long lastSuccessLogin = 0;
    
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        int accountIdExtra = inProgressState.accountId;
        
        if (accountIdExtra>0) {
            // A failure to remove the account is logged and shown as a long toast; the chain still
            // continues and the id is still reset.
            try {
                CredentialsOperations.removeAccount(context.getApplicationContext(), accountIdExtra);
            } catch (Exception e) {
                Log.e(TAG, "Erro ao remover conta", e);
                Toast.makeText(context, "Erro ao remover conta.", Toast.LENGTH_LONG).show();
            }
        }
        
        // The reset also happens when the id was already 0 or negative, so later steps always see
        // no account id.
        inProgressState.accountId=0;
        if (nextAction!=null) {
            nextAction.execute(context, lastState, inProgressState);
        }
    }
    
}

/*
 * Puts the authentication method given at construction into the in-progress state, saves that
 * method as the login preference, and then runs the next chained step if one is set.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;

import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeLoginConfig;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * Changes the authentication method in the state and stores it as the login preference.
 */
public class ChangeAuthenticationMethodAction extends ChainActionHelper {

    private static final String TAG = "ChangeAuthenticationMethodAction";
    
    WidgetAuthenticationMethod changeTo;
    
    public ChangeAuthenticationMethodAction(WidgetAuthenticationMethod changeTo) {
        this.changeTo = changeTo;
    }

    @Override
    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        // The check only skips an assignment that changes nothing; the preference below is written
        // on every call, whether or not the value changed.
        if (inProgressState.authenticationMethod!=changeTo) {
            inProgressState.authenticationMethod = changeTo;
        }
        ChangeLoginConfig.setPreferenceLoginState(context, inProgressState.authenticationMethod);
        
        // Without a next step the chain ends here and lastState is left untouched.
        if (nextAction!=null) {
            nextAction.execute(context, lastState, inProgressState);
        }
    }

    
}

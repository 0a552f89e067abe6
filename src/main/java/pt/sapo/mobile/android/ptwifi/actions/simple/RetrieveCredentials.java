/*
 * Loads an account and hands its login data to the next chained step. The lookup is by the
 * in-progress account id when it is positive, otherwise the last used account is taken. The
 * instance fields collect the id, login, stored password and last success time. The id is written
 * back into the state, and the chain continues only when a login is known.
 */
package pt.sapo.mobile.android.ptwifi.actions.simple;

import android.content.Context;

import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsAction;
import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * 
 * Retrieve credentials data related with accountId, from WifiPtStateManager.AsEnums inProgressState.
 * If no account id is set, the last used account is taken.
 *
 */
public class RetrieveCredentials extends ChainActionHelper {

    private static final String TAG =
   "RetrieveCredentials";
    
    /**
     * These fields are not reset at the start of execute, so values from an earlier call on the
     * same instance remain when a later lookup finds no account.
     */
    String login;
    String storeValue;
    int accountId = 0;
    long lastSuccessLogin = 0;


    public void execute(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums inProgressState) throws CredentialsOperations.CredentialException, CommErrorException, DisableException {
        int accountIdExtra = inProgressState.accountId;
        
        Account account = null;

        if (accountIdExtra>0) {
            account = CredentialsOperations.getAccount(context
                    .getApplicationContext(), accountIdExtra);
        } else {
            account = CredentialsOperations
                    .getLastUsedAccount(context.getApplicationContext());
        }

        if (account != null) {
            if (account.getAccountId() != null) {
                accountId = account.getAccountId();
                login = account.getLogin();
                storeValue = account.getPassword();
                // Reset to 0 first, so a missing timestamp does not keep an older time; a present
                // one is stored as epoch milliseconds.
                lastSuccessLogin = 0;
                if (account.getLastSuccessfullTimestamp() != null) {
                    lastSuccessLogin = account.getLastSuccessfullTimestamp()
                            .getTime();
                }
            }
            // The account's cursor is closed and cleared whether or not an id was found.
            if (account.lgetCursor() != null) {
                account.lgetCursor().close();
                account.lsetCursor(null);
            }
        }
        
        // Written even when nothing was found, in which case it holds 0 on a fresh instance.
        inProgressState.accountId = accountId;
        
        // With no login the chain stops here quietly, without an exception and without running
        // later steps.
        if (login != null && nextAction!=null) {
            if (nextAction instanceof ChainCredentialsAction) {
                ChainCredentialsAction.class.cast(nextAction).setUserPass(accountId, login, storeValue, lastSuccessLogin);
            }
            nextAction.execute(context, lastState, inProgressState);
        }

    }

}

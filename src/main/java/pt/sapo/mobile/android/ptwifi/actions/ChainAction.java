/*
 * Contract for serializable actions linked into a chain, each one running with a Context and the
 * initial and current widget states.
 */
package pt.sapo.mobile.android.ptwifi.actions;

import android.content.Context;

import java.io.Serializable;

import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

public interface ChainAction extends Serializable {
	
	/**
	 * The helper base class returns this, so links can be nested inline while a chain is built.
	 */
	public ChainAction setNextAction( ChainAction action );
	
	public void execute( Context context, WifiPtStateManager.AsEnums initialState, WifiPtStateManager.AsEnums currentState ) 
	throws CredentialsOperations.CredentialException, CommErrorException, DisableException;
}

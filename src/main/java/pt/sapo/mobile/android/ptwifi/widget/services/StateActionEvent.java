/*
 * IntentService that deserializes a ChainAction from EXTRA_CHAIN_ACTION and runs it against the
 * state last stored in the application object. Callers either build the intent with
 * getActionIntent, as ChangeStateEvent does for the widget, or start the service through
 * startService. Intents are handled one at a time on the service's worker thread. On success, the
 * state the action updated is stored as the new last state.
 */
package pt.sapo.mobile.android.ptwifi.widget.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

/**
 * This service runs a user action on the WifiSpot
 */
public class StateActionEvent extends IntentService {
	public static final String TAG = "StateActionEvent";

	public static final String EXTRA_CHAIN_ACTION = "EXTRA_CHAIN_ACTION";
	
	public static final String ACTION_JUST_START = "content://pt.sapo.mobile.android.ptwifi/actionstart";
	public StateActionEvent() {
		super(TAG);
		
	}
	
	public static final Intent getActionIntent(Context context, ChainAction actionToRun) {
		Intent intentToLoadLogic = new Intent( context.getApplicationContext(),StateActionEvent.class);
		intentToLoadLogic.putExtra(StateActionEvent.EXTRA_CHAIN_ACTION, (actionToRun));
		return intentToLoadLogic;
	}
	
	public static final void startService(Context context, ChainAction actionToRun) {
		Intent intentToLoadLogic = getActionIntent(context, actionToRun);
		context.startService(intentToLoadLogic);
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		
		ChainAction actionToRun = (ChainAction.class).cast(intent.getSerializableExtra(StateActionEvent.EXTRA_CHAIN_ACTION));
		
		Log.d(TAG,"action="+actionToRun);
		
		
		PtwifiApp ptwifiApp =  (PtwifiApp.class).cast(getApplicationContext());
		
		WifiPtStateManager.AsEnums lastState = ptwifiApp.getLastStateAsEnums();
		// The action receives lastState together with a second state built from it; only this
		// second state is stored afterwards.
		WifiPtStateManager.AsEnums inprogressState = new WifiPtStateManager.AsEnums(lastState);
		
		// If execute throws, the store is skipped and the previous last state remains; the three
		// exceptions caught here are logged only at verbose level.
		try {
			actionToRun.execute( ptwifiApp,lastState, inprogressState);
			
			ptwifiApp.storeLastState(  inprogressState.toString() );
		
		} catch (CredentialsOperations.CredentialException e) {
			
			if(Log.isVerbose())
				Log.v(TAG, "shold already be caugth", e);
		
		} catch (CommErrorException e) {
			if(Log.isVerbose())
				Log.v(TAG, "shold already be caugth", e);
		} catch (DisableException e) {
			if(Log.isVerbose())
				Log.v(TAG, "shold already be caugth", e);
		}
		
		
		
	}
	
	
}

/*
 * Turns a change of the Wi-Fi connection state into output the user sees. One of three branches
 * (logged on, logged off behind a walled page, or any other network or none) fills the instance
 * fields. Those fields hold the dialog texts, the widget drawable and text, the notification
 * texts, and the ChainAction to offer. changeState then stores the new state in the application
 * object and may post a notification whose intent opens WidgetStatesActionDialog with those texts.
 * Finally it notifies content observers of the state URI and updates the widget. The fields carry
 * values from the chosen branch to these output steps within one call.
 */
package pt.sapo.mobile.android.ptwifi.widget.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.AquireAnotherWifi;
import pt.sapo.mobile.android.ptwifi.actions.complex.LoginFromWidgetAction;
import pt.sapo.mobile.android.ptwifi.actions.simple.LogoffWifi;
import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.ConnectivityChange;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.WidgetStatesActionDialog;
import pt.sapo.mobile.android.sapokit.common.Log;

public class ChangeStateEvent {

	
	public static final String TAG = "ChangeStateEvent";
	
	ChainAction dialogChainAction = null;
	String dialogMessage = null;
	String dialogTitle = null;
	String dialogAction = null;
	
	/**
	 * Output fields overwritten by each changeState call; widgetDrawable stays 0 only until a
	 * branch sets it.
	 */
	int widgetDrawable = 0;
	String widgetText ;
	
	int icon= 0;
	String title = null;
	String description = null;
	
	public void changeState(Context context, WifiPtStateManager.AsEnums lastState, WifiPtStateManager.AsEnums newState, boolean alreadyFireNotification) {
		//TODO: add locale args on resource strings

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Notifications count as enabled when the preference was never stored.
		boolean showNotifications = sharedPreferences.getBoolean(context.getString(R.string.preference_show_notification_key), true);
		
		// A notification fires only when notifications are enabled, the caller has not already
		// fired one, and equalsIngnoringTaskProgress reports the new state as different from the
		// last.
		boolean fireStateNotification = showNotifications  && !alreadyFireNotification &&  !newState.equalsIngnoringTaskProgress(lastState);
		
		Log.d(TAG, "changeState notificationsActive="+showNotifications +", alreadyFireNotification="+alreadyFireNotification+", IngnoringTaskProgress="+newState.equalsIngnoringTaskProgress(lastState)+", fireStateNotification="+fireStateNotification);
		
		if(newState.isLoggedOn()){//logged on
			// Only the login name is needed; the account's cursor is closed and cleared right
			// after it is read.
			Account account = CredentialsOperations.getAccount( context.getApplicationContext(), newState.accountId  );
			String user = account.getLogin();
			if(account.lgetCursor()!=null){
				account.lgetCursor().close();
				account.lsetCursor(null);
			}
			
			dialogTitle=    context.getString(R.string.state_connected_dialog_title);
			dialogMessage = context.getString(R.string.state_connected_dialog_message, user);
			dialogAction =  context.getString(R.string.state_connected_dialog_action);
			
			widgetDrawable = R.drawable.widget_ligado_outra;
			
			title = context.getString(R.string.state_connected_notification_title);
			description = context.getString(R.string.state_connected_notification_summary, user);
			
			widgetText = user;
			
			// The offered action logs off and then chains AquireAnotherWifi with false.
			dialogChainAction = (new LogoffWifi()).setNextAction(new AquireAnotherWifi(false));
		}else if(newState.isLoggedOff()){//autenticado but WALLED
			dialogTitle = context.getString(R.string.state_walled_dialog_title);
			dialogMessage = context.getString(R.string.state_walled_dialog_message);
			dialogAction = context.getString(R.string.state_walled_dialog_action);
			
			widgetDrawable = R.drawable.widget_amarelo;
			
			title = context.getString(R.string.state_walled_notification_title);
			description = context.getString(R.string.state_walled_notification_summary);
			
			widgetText = "MEO WiFi";//TODO add to resource
			
			// A login method of "auto", compared case-insensitively and also assumed when unset,
			// offers AquireAnotherWifi; any other value offers LoginFromWidgetAction.
			boolean defaultIsReListen = "auto".equalsIgnoreCase(sharedPreferences.getString(context.getString(R.string.preference_session_init_method_key), "auto"));
			
			dialogChainAction = defaultIsReListen ? new AquireAnotherWifi(false)  : new LoginFromWidgetAction();
			
		}else{// a 1.º aviso que irá ligar
			
			Log.d(TAG, "changeState anotherNetwork");
			
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			// A null SSID is taken to mean no network at all, which selects the disconnected
			// drawable and title.
			widgetText = ConnectivityChange.getSSID( wifiManager );
			// no SSID means no network
			if(widgetText == null){
				dialogTitle = "SEM REDE" ;//TODO add to resource
				widgetText = dialogTitle;
				
				widgetDrawable = R.drawable.widget_disconnected;
			}else{
			
				dialogTitle = "Ligado a " + widgetText;//TODO add to resource
				
				widgetDrawable = R.drawable.widget_ligado_outra;
			}
			
			title =  widgetText;
			description = context.getString(R.string.state_connected_notification_summary);
			
			dialogMessage = "O sistema irá ligar à rede MEO WiFi, se a mesma estiver disponível"; //TODO add to resource
			// A warning line is appended when the private-network preference is on.
			if(sharedPreferences.getBoolean("preference_private_network_key", false)){
				dialogMessage+="\nAtenção que tem configurada a opção de \"Preferir redes privadas\"";//TODO add to resource
			}
			dialogAction = "Ligar a MEO WiFi";//TODO add to resource
			
			dialogChainAction = new AquireAnotherWifi(true);
		
		}
		
		icon =  R.drawable.notification_icon;
		
        // The application context must be a PtwifiApp, or the cast throws ClassCastException.
        PtwifiApp ptwifiApp =  (PtwifiApp.class).cast(context.getApplicationContext());
        
        // StateActionEvent later reads this stored state as its lastState when it runs the offered
        // action.
        ptwifiApp.storeLastState( newState.toString()  );
        
        if(fireStateNotification){
	        // The intent carries everything the dialog shows, plus the chain action it runs if the
	        // user accepts.
	        Intent dialogIntent = new Intent(context, WidgetStatesActionDialog.class)
	        .putExtra(WidgetStatesActionDialog.EXTRA_DIALOG, WidgetStatesActionDialog.DIALOG_STATE)
	        .setData(Uri.parse("content://pt.sapo.mobile.android.ptwifi/widgetstatedialog/state"))//TODO:add global constant
	        .putExtra(StateActionEvent.EXTRA_CHAIN_ACTION, dialogChainAction)
	        .putExtra(WidgetStatesActionDialog.EXTRA_DIALOG_TITLE, dialogTitle)
	        .putExtra(WidgetStatesActionDialog.EXTRA_DIALOG_DESCRIPTION, dialogMessage)
	        .putExtra(WidgetStatesActionDialog.EXTRA_DIALOG_ACTION_TITLE, dialogAction)
	        ;
	        
	        GraphController.fireStateNotification( context, icon, title, description, dialogIntent);
        
        }
        
        // Observers registered on the URI built from the state string are told that it changed.
        context.getContentResolver().notifyChange(Uri.parse(newState.toString()), null);
        
        //update widget
        Intent widgetAction;
        int widgetLayout;
        
        // While a task is in progress, the widget gets the progress layout and an empty Intent
        // with no component; otherwise a click starts StateActionEvent with the offered chain
        // action.
        if(newState.taskProgress == WidgetWifiPtTaskProgress.ON_PROGRESS){
        	widgetAction = new Intent();//nop
    		widgetLayout = R.layout.widget_progress;
        }else{
        	widgetAction = StateActionEvent.getActionIntent( context , dialogChainAction);
    		widgetLayout = R.layout.widget;
        }
        
        GraphController.launchWidgetUpdate(context, widgetDrawable, widgetLayout, widgetAction, widgetText);
	}
		
}

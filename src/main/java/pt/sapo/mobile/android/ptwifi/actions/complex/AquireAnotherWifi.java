/*
 * Tries to move the device onto another saved Wi-Fi network in range: either an open PT hotspot,
 * or a non-PT network that may be required to be secured. execute publishes ON_PROGRESS, takes a
 * candidate from availableNetwork, enables it exclusively, calls reenableNetworks, and always
 * publishes FINISHED. The rest of the chain runs only when no candidate was found.
 */
package pt.sapo.mobile.android.ptwifi.actions.complex;

import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.sapo.mobile.android.ptwifi.GraphController;
import pt.sapo.mobile.android.ptwifi.actions.ChainActionHelper;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.DisableException;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeStateEvent;
import pt.sapo.mobile.android.sapokit.annotation.Background;
import pt.sapo.mobile.android.sapokit.annotation.Inject;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.CommErrorException;

@SuppressWarnings("unused")
public class AquireAnotherWifi extends ChainActionHelper {

	/**
	 * Shared by all instances; must be injected before availableNetwork runs.
	 */
	@Inject
	static WifiManager wifiManager;

	@Inject
	static NotificationManager notificationManager;

	private boolean foundAnotherWifi;

	boolean wantPtWifi;
	boolean wantPriv;

	public AquireAnotherWifi( boolean wantPtWifi ){
		this( wantPtWifi , false );
	}

	/**
	 * Outside the key-management fallback, wantPriv only matters when wantPtWifi is false.
	 */
	public AquireAnotherWifi( boolean wantPtWifi , boolean wantPriv ){
		this.wantPtWifi = wantPtWifi;
		this.wantPriv = wantPriv;
	}

	@Override
	public void execute(Context context, WifiPtStateManager.AsEnums initialState,
			WifiPtStateManager.AsEnums currentState) throws CredentialsOperations.CredentialException, CommErrorException,
			DisableException {

		ChangeStateEvent changeStateEvent = new ChangeStateEvent();

		try{
			GraphController.clearCredentialsError( context.getApplicationContext());
			GraphController.clearServerComError( context.getApplicationContext() );
			currentState.taskProgress = WidgetWifiPtTaskProgress.ON_PROGRESS;

			changeStateEvent.changeState(context, initialState,

					currentState, false);
			initialState.taskProgress = currentState.taskProgress;


			WifiConfiguration conf = availableNetwork( this.wantPtWifi , this.wantPriv );
			foundAnotherWifi = ( conf != null );
			if( foundAnotherWifi ){
				Log.d( "AquireAnotherWifi" , "execute connecting to "  + conf.SSID  );
				// enables the configuration to be connected to
				// disables all others
				if( wifiManager.enableNetwork (conf.networkId,  true) )
				{

					// Null makes it reload the saved list and, after 20 seconds, enable every
					// network again without disabling the others.
					reenableNetworks(null);

				}

			}
		}catch( Exception e ){
			// Failures are only logged; FINISHED is still published.
			Log.d( "AquireAnotherWifi" , "execute error" , e );
		}finally{
			currentState.taskProgress = WidgetWifiPtTaskProgress.FINISHED;
			changeStateEvent.changeState(context, initialState,
					currentState, false);
		}

		// A found network ends the chain here; otherwise, including the already-connected case,
		// the same states go on to nextAction.
		if(! foundAnotherWifi ){
			if( this.nextAction != null )
				nextAction.execute(context, initialState, currentState);
		}
	}


	/**
	 * Returns the highest priority saved network in range that matches the wanted kind, or null
	 * when the scan results or saved networks are empty, when nothing matches, or when the first
	 * match is already connected.
	 */
	public static WifiConfiguration availableNetwork( boolean wantPtWifi , boolean wantPriv ) {
		List<ScanResult> results = wifiManager.getScanResults();
		// Keyed by unquoted SSID so scan results can be matched to saved configurations; a
		// duplicate SSID keeps the last scan result.
		Map<String, ScanResult> availableMap = new HashMap<String, ScanResult>();
		if (results != null && results.size() > 0) {
			for( ScanResult res : results )
				availableMap.put( stripSSID( res.SSID ) , res );

			List<WifiConfiguration> configNets = wifiManager.getConfiguredNetworks();
			if( configNets != null && configNets.size() > 0){

				Collections.sort( configNets , new Comparator<WifiConfiguration>() {

					@Override
					public int compare(WifiConfiguration lhs,
							WifiConfiguration rhs) {
						// Descending priority: for priorities 5 and 2 this gives 2 - 5 = -3, so
						// the priority 5 network is tried first.
						return rhs.priority - lhs.priority;
					}
				});

				for( WifiConfiguration conf : configNets ){
					String stripSSID = stripSSID( conf.SSID );
					if( availableMap.get( stripSSID ) != null ){
						Log.d("AquireAnotherWifi", "execute could connect to "  +  conf.SSID + "," + conf.priority );
						boolean isPtwifi = "PT-WIFI".equals( stripSSID ) || "MEO-WiFi".equals( stripSSID ) || "MEO-WiFi-Premium".equals( stripSSID ) ;
						boolean isPriv = false;
						try{
							// Bit 0 of allowedKeyManagement is KeyMgmt.NONE, so a network counts
							// as private when that bit is clear; if reading it fails, isPriv
							// becomes the opposite of wantPriv.
							isPriv = ! conf.allowedKeyManagement .get( 0 );
						}catch( Exception e ){
							isPriv = ! wantPriv;
						}
						// wantPtWifi: an open pt wifi network
						// otherwise: a network that is not pt wifi, and private if wantPriv
						boolean found =( wantPtWifi && isPtwifi && !isPriv ) || 
								( !wantPtWifi && !isPtwifi && ( !wantPriv || isPriv ) );
						
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						if( found && wifiInfo != null && wifiInfo.getNetworkId() == conf.networkId ) return null;

						Log.d( "AquireAnotherWifi" , 
								String.format("wantPtwifi =%s, wantPriv =%s, isPtwifi=%s, isPriv=%s, found=%s, keyMgmt=%s" , 
										wantPtWifi , wantPriv , isPtwifi , isPriv , found , conf.allowedKeyManagement.cardinality() ));
						if( found ) return conf;
					}else {
						Log.d("AquireAnotherWifi", "execute could not find "  +  conf.SSID + "," + conf.priority );
					}
				}	
			}
		}

		return null;
	}

	@Background
	private static void reenableNetworks( final List<WifiConfiguration> configNets) {
		try {
			Thread.sleep(20000);
			final List<WifiConfiguration> _configNets = configNets==null?wifiManager.getConfiguredNetworks():configNets;
			for( WifiConfiguration _conf : _configNets ){
				wifiManager.enableNetwork(_conf.networkId, false);
			}
		
		} catch (Exception e) {
			// Errors, including an interrupted sleep, are only printed.
			e.printStackTrace();
		}
	}

	/**
	 * Removes one leading and one trailing double quote if present, so "\"PT-WIFI\"" becomes
	 * PT-WIFI; null or empty input gives an empty string.
	 */
	static String stripSSID( String ssid ){
		if( TextUtils.isEmpty(ssid) ) return "";
		int init = ssid.charAt(0) == '"' ? 1 : 0;
		int last = ssid.length() - ( ssid.charAt(ssid.length()-1) == '"' ? 1 : 0 );
		return ssid.substring( init , last );

	}
}

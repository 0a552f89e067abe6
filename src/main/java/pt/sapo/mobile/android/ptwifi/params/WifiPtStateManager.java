/*
 * Keeps the widget's last state in the default shared preferences under LAST_STATE, as a content
 * URI string whose five path parts after wifistate hold task progress, authentication method, wifi
 * state, PT login state and account id. AsEnums is the parsed form: its String constructor reads
 * the parts back by position, while buildStateUri and toString write them with the same pattern,
 * so both directions must keep one order. getLastStateAsEnums returns null when nothing is stored
 * yet.
 */
package pt.sapo.mobile.android.ptwifi.params;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.List;

public class WifiPtStateManager {

	/**
	 * Each %s fills one path segment; segment 0 is wifistate, so parsed values start at index 1.
	 */
	static final public String BASE_WIFI_STATE_URI = "content://pt.sapo.mobile.android.ptwifi/wifistate/%s/%s/%s/%s/%s";


	public String getLastState(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("LAST_STATE", null);
	}

	/**
	 * Parsing throws if the stored string lacks a segment or holds a name no enum constant has.
	 */
	public AsEnums getLastStateAsEnums(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String last = sp.getString("LAST_STATE", null);
		AsEnums asEnums = null;

		if (last != null) {
			asEnums = new AsEnums(last);
		}

		return asEnums;
	}

	public void storeLastState(Context context, String state) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes before returning, so a read right after sees the new value.
		sp.edit().putString("LAST_STATE", state).commit();
	}

	public void storeLastState(Context context, AsEnums state) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putString("LAST_STATE", buildStateUri(state)).commit();
	}

	public String buildStateUri(AsEnums state) {
		return String.format(BASE_WIFI_STATE_URI,
				state.taskProgress.name(),
				state.authenticationMethod.name(),
				state.wifiState.name(),
				state.wifiPtState.name(),
				state.accountId
		);		
	}

	static public class AsEnums {
		public WidgetWifiPtTaskProgress taskProgress;
		public WidgetAuthenticationMethod authenticationMethod;
		public WidgetWifiState wifiState;
		public WidgetWifiPtState wifiPtState;
		public int accountId;

		public AsEnums(WidgetWifiPtTaskProgress taskProgress,
				WidgetAuthenticationMethod authenticationMethod,
				WidgetWifiState wifiState, WidgetWifiPtState wifiPtState,
				int accountId) {
			super();

			this.taskProgress = taskProgress;
			this.authenticationMethod = authenticationMethod;
			this.wifiState = wifiState;
			this.wifiPtState = wifiPtState;
			this.accountId = accountId;
		}

		public AsEnums(AsEnums original) {
			this.taskProgress = original.taskProgress;
			this.authenticationMethod = original.authenticationMethod;
			this.wifiState = original.wifiState;
			this.wifiPtState = original.wifiPtState;
			this.accountId = original.accountId;
		}
		
		public AsEnums(String uriString) {
			super();

			Uri uri = Uri.parse(uriString);
			List<String> segments = uri.getPathSegments();

			// Example: .../wifistate/FINISHED/AUTO/PT_WIFI/LOGGED_ON/7 yields FINISHED, AUTO,
			// PT_WIFI, LOGGED_ON and 7; valueOf matches constant names, not the lowercase
			// preference strings.
			this.taskProgress = WidgetWifiPtTaskProgress.valueOf(segments.get(1));
			this.authenticationMethod = WidgetAuthenticationMethod.valueOf(segments.get(2));
			this.wifiState = WidgetWifiState.valueOf(segments.get(3));
			this.wifiPtState = WidgetWifiPtState.valueOf(segments.get(4));
			this.accountId = Integer.valueOf(segments.get(5));
		}

		@Override
		public String toString() {
			return String.format(BASE_WIFI_STATE_URI,
					taskProgress.name(),
					authenticationMethod.name(),
					wifiState.name(),
					wifiPtState.name(),
					accountId+""
			);
		}

		/**
		 * Built from the same string that equals compares, so equal states hash equally.
		 */
		@Override
		public int hashCode() {
			return toString().hashCode();
		}

		/**
		 * Equal when the other is a state with the same URI string.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			}

			return (obj instanceof AsEnums && toString().equals(obj.toString()));
		}
		
		/**
		 * Compares every field except taskProgress, so states that differ only in progress match.
		 */
		public boolean equalsIngnoringTaskProgress(AsEnums obj) {
			if (obj == null) {
				return false;
			}

			return (authenticationMethod == obj.authenticationMethod &&
					wifiState == obj.wifiState &&
					wifiPtState == obj.wifiPtState &&
					accountId == obj.accountId 
					);
		}

		/**
		 * Auto and manual hold only off PT_WIFI; on PT_WIFI the login checks below apply instead.
		 */
		public boolean isAuto() {
			return (wifiState != WidgetWifiState.PT_WIFI && authenticationMethod == WidgetAuthenticationMethod.AUTO);
		}

		public boolean isManual() {
			return (wifiState != WidgetWifiState.PT_WIFI && authenticationMethod == WidgetAuthenticationMethod.MANUAL);
		}

		/**
		 * Any state other than LOGGED_ON, UNDIFINED included, counts as logged off; logged on also
		 * needs a positive account id, so LOGGED_ON with id 0 is neither.
		 */
		public boolean isLoggedOff() {
			return (wifiState == WidgetWifiState.PT_WIFI && wifiPtState != WidgetWifiPtState.LOGGED_ON);
		}
		
		public boolean isLoggedOn() {
			return (wifiState == WidgetWifiState.PT_WIFI && wifiPtState == WidgetWifiPtState.LOGGED_ON && accountId > 0);
		}
	}

}

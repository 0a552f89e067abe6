/*
 * Login states that AsEnums stores and writes out by name().
 */
package pt.sapo.mobile.android.ptwifi.params;

public enum WidgetWifiPtState {
	UNDIFINED,
	LOGGED_ON,
	LOGGED_OFF	
}

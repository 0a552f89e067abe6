/*
 * Network kinds the widget tracks; PT_WIFI decides which AsEnums checks can be true.
 */
package pt.sapo.mobile.android.ptwifi.params;

public enum WidgetWifiState {
	UNDIFINED,
	WIFI,
	PT_WIFI,
	NO_WIFI
}

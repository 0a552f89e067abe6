/*
 * Whether a widget task runs or has ended; written by name() in state URIs.
 */
package pt.sapo.mobile.android.ptwifi.params;

public enum WidgetWifiPtTaskProgress {
	ON_PROGRESS,
	FINISHED
}

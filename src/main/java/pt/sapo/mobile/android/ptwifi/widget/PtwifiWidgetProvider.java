package pt.sapo.mobile.android.ptwifi.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeStateEvent;

/**
 * The home-screen widget. On update it draws the last stored state; ChangeStateEvent draws every
 * later one.
 */
public class PtwifiWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// The cast requires the application class to be PtwifiApp; any other Application class
		// throws ClassCastException here.
		WifiPtStateManager.AsEnums lastState = PtwifiApp.class.cast(context.getApplicationContext()).getLastStateAsEnums();
		// Drawn as already notified, so an update posts no notification.
		new ChangeStateEvent().changeState(context, lastState, lastState, true);
	}
}

package pt.sapo.mobile.android.ptwifi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.widget.PtwifiWidgetProvider;

/**
 * The phone around the app under Robolectric: its Android id and Wi-Fi, the system's Wi-Fi
 * broadcasts, the services the app starts, run as the system runs them, and the home-screen widget.
 * Background tasks (AsyncTask) run at once on the calling thread.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();

	private int startId;

	public Host() {
		// Runs every AsyncTask body inline on the calling thread, so a task's result is in place
		// when the call that started it returns. The override is static, so it holds for every
		// Host.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	public void setAndroidId(String androidId) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
	}

	/**
	 * Wi-Fi on, connected to the SSID or to nothing, as Robolectric's WifiManager shadow reports it.
	 */
	public WifiManager setWifi(boolean connected, String ssid) {
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		if (connected) {
			shadowOf(info).setSSID(ssid);
			// The id 1 is what SessionTest reads back from the connection info as the hotspot's
			// network.
			shadowOf(info).setNetworkId(1);
		}
		// The supplicant state is set in both cases, so the disconnected phone reads as not
		// associated.
		shadowOf(info).setSupplicantState(connected ? SupplicantState.COMPLETED : SupplicantState.DISCONNECTED);
		shadowOf(wifiManager).setConnectionInfo(info);
		return wifiManager;
	}

	/**
	 * Sends the system's broadcast of the Wi-Fi network state to the manifest's receivers.
	 */
	public void broadcastNetworkState(boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
		// Idles so the receivers' main-thread work has run before this returns.
		idle();
	}

	/**
	 * Binds a widget of the app on the home screen; its provider draws it at once.
	 */
	public int bindWidget() {
		int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(PtwifiWidgetProvider.class, R.layout.widget);
		// Idles so the provider's update has drawn the widget before its id is handed out.
		idle();
		return widgetId;
	}

	/**
	 * Runs each service the app has started, and those they start, as the system runs them: created,
	 * started, its work done, destroyed.
	 */
	@SuppressWarnings("unchecked")
	public void runStartedServices() throws ClassNotFoundException {
		ShadowApplication shadowApp = shadowOf(app);
		// Drains main-thread work first, so services it queues are picked up by this loop.
		idle();
		// Loops until the queue is empty, so services started by a running service are run in this
		// same call.
		for (Intent intent; (intent = shadowApp.getNextStartedService()) != null;) {
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// Each start gets a fresh, increasing start id, as the system hands out.
			ServiceController<? extends Service> controller = Robolectric.buildService(service, intent).create().startCommand(0, ++startId);
			if (controller.get() instanceof IntentService) {
				// An IntentService works on its own looper, which idling the main looper never
				// drains.
				shadowOf((Looper) ReflectionHelpers.getField(controller.get(), "mServiceLooper")).idle();
			}
			idle();
			// Destroyed only after its work and the main-thread posts it made have run; a second
			// idle runs what onDestroy posts.
			controller.destroy();
			idle();
		}
	}

	/**
	 * Lets the time pass on the main thread, running what the app posted for then.
	 */
	public void passTime(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Runs the app once under Robolectric in a fixed order and prints what a user would see. It reads
 * the Wi-Fi state from a properties file and starts the portal, backoffice and ad server stubs.
 * Through Host it then sets the device id and Wi-Fi, binds the widget, runs the started services,
 * sends the network-state broadcast, runs services again and lets six seconds pass. Only after
 * that does it open the Launcher. The settings rows, notifications, widget text and any activities
 * the app opened go to standard out, and the Launcher's drawn window goes to a PNG.
 */
package pt.sapo.mobile.android.ptwifi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.time.Duration;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import pt.sapo.mobile.android.ptwifi.Launcher;
import pt.sapo.mobile.android.ptwifi.R;
import stubs.AdServerStub;
import stubs.BackofficeStub;
import stubs.PortalStub;

/**
 * The start: runs the app in Robolectric as a phone would, with the stand-ins running, and prints
 * what the settings screen shows, the notifications posted and the widget's text; the Launcher
 * window is written to target/launcher.png. The phone's Wi-Fi comes from the file named by
 * -Dphone (stubs/data/phone-hotspot.properties by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {

	@Test
	public void start() throws Exception {
		Properties phone = new Properties();
		// Boolean.parseBoolean reads a missing or misspelled wifi.connected value as false, so
		// such a file runs the phone disconnected.
		phone.load(new FileReader(System.getProperty("phone", "stubs/data/phone-hotspot.properties")));
		boolean connected = Boolean.parseBoolean(phone.getProperty("wifi.connected"));
		// The stubs are started before Host exists, so they are already listening when the first
		// service run below happens.
		PortalStub.start();
		BackofficeStub.start();
		AdServerStub.start();

		Host host = new Host();
		host.setAndroidId(phone.getProperty("android.id"));
		host.setWifi(connected, phone.getProperty("wifi.ssid"));
		// The widget is bound before any service runs, so it is on the home screen while the app
		// computes its state; widgetId is kept to read the widget's view at the end.
		int widgetId = host.bindWidget();
		// This first run handles the services started by the app's creation and by the widget
		// binding. The broadcast can start more, so the run is repeated after it.
		host.runStartedServices();
		host.broadcastNetworkState(connected);
		host.runStartedServices();
		// Advances the main looper by six seconds, so work the app posted with delays up to that
		// long runs before the screen is opened.
		host.passTime(Duration.ofSeconds(6));

		Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
		// setup() takes the activity through create, start and resume, so the preference list is
		// built; the next run handles any services the Launcher started.
		Launcher launcher = Robolectric.buildActivity(Launcher.class, launch).setup().get();
		host.runStartedServices();

		System.out.println("== Settings screen");
		ListView list = launcher.getListView();
		ListAdapter adapter = list.getAdapter();
		// Category rows are printed in brackets. Other rows are indented, marked "(disabled)" when
		// the adapter reports them not enabled, and get a second line only for a non-empty
		// summary. Because text() returns "" for a missing view, rows without a summary view print
		// one line.
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			if (adapter.getItem(i) instanceof PreferenceCategory) {
				System.out.println("[" + text(row, android.R.id.title) + "]");
			} else {
				System.out.println("  " + text(row, android.R.id.title) + (adapter.isEnabled(i) ? "" : "  (disabled)")
						+ (text(row, android.R.id.summary).isEmpty() ? "" : "\n    " + text(row, android.R.id.summary)));
			}
		}
		System.out.println("== Notifications");
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			System.out.println(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		System.out.println("== Widget");
		View widget = shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(widgetId);
		System.out.println(text(widget, R.id.widget_text));
		// Drains Robolectric's queue of started activities, so each intent the app issued is
		// printed once and the queue is left empty.
		for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null;) {
			System.out.println("== Activity the app opened: " + started.getComponent().getShortClassName());
		}

		View window = launcher.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size from setup(). Under GraphicsMode NATIVE
		// the draw call produces real pixels that can be written as PNG.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Launcher window: target/launcher.png");
	}

	/**
	 * Returns the text of the view with that id under the given view. It returns "" when there is
	 * no such view, when it is not a TextView, or when its text is null, so callers can
	 * concatenate the result or call isEmpty without null checks.
	 */
	private static String text(View view, int id) {
		View text = view.findViewById(id);
		return text instanceof TextView && ((TextView) text).getText() != null ? ((TextView) text).getText().toString() : "";
	}
}

/*
 * Tests the app's start and the Launcher settings screen under Robolectric, with the portal and
 * backoffice stubs running. Host makes background tasks run inline, so each test can set Wi-Fi and
 * run the started services before launching the Launcher. The screen then shows the state those
 * services computed. Preferences are looked up by their string-resource keys. Results are read
 * from PtwifiApp's state enums, the default shared preferences, started activities, notifications
 * and the options menu.
 */
package pt.sapo.mobile.android.ptwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.ptwifi.widget.activities.Credentials;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.sapokit.about.AboutActivity;
import pt.sapo.mobile.android.sapokit.common.Log;
import stubs.BackofficeStub;
import stubs.PortalStub;

/**
 * The app's start and its settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	private Host host;
	private PtwifiApp app;

	/**
	 * The stubs are started before Host is built and before any service runs. The application
	 * instance is cast to PtwifiApp, so the manifest's application class must be that type.
	 */
	@Before
	public void setUp() throws Exception {
		PortalStub.start();
		BackofficeStub.start();
		host = new Host();
		app = (PtwifiApp) host.app;
	}

	/**
	 * Builds the Launcher and takes it through create, start and resume; services it starts are
	 * not run here.
	 */
	private Launcher launch() {
		return Robolectric.buildActivity(Launcher.class).setup().get();
	}

	/**
	 * Looks a preference up by the string behind the resource id, which is how the screen keys its
	 * rows.
	 */
	private Preference row(Launcher launcher, int key) {
		return launcher.findPreference(launcher.getString(key));
	}

	@Test
	public void startWritesDefaultsAndChecksTheHotspotSession() throws Exception {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(sp.getBoolean(app.getString(R.string.preference_show_notification_key), false));
		assertEquals("auto", sp.getString(app.getString(R.string.preference_session_init_method_key), null));
		assertEquals(WidgetWifiState.UNDIFINED, app.getLastStateAsEnums().wifiState);

		host.setWifi(true, "MEO-WiFi");
		host.runStartedServices();

		assertEquals(WidgetWifiState.PT_WIFI, app.getLastStateAsEnums().wifiState);
		assertEquals(WidgetWifiPtState.LOGGED_ON, app.getLastStateAsEnums().wifiPtState);
		Intent noAccount = shadowOf(app).getNextStartedActivity();
		assertEquals(Credentials.class.getName(), noAccount.getComponent().getClassName());
		assertTrue(noAccount.getBooleanExtra(Credentials.EXTRA_DO_LOGIN, false));
	}

	@Test
	public void aStartWithAStoredStateKeepsTheUsersChoices() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		sp.edit().putString(app.getString(R.string.preference_session_init_method_key), "manual").commit();
		// Clears the queue of started services so the final assertNull sees only what this second
		// onCreate started; with a stored "manual" method it keeps that value and starts no
		// service.
		shadowOf(app).clearStartedServices();

		app.onCreate();

		assertEquals("manual", sp.getString(app.getString(R.string.preference_session_init_method_key), null));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void screenShowsTheStateTheAccountsAndTheOptions() throws Exception {
		// Stores one account with a null password and the label "Casa", so the accounts category
		// below gets exactly one row with that title.
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", null, "Casa");
		host.setWifi(true, "MEO-WiFi");
		host.runStartedServices();

		Launcher launcher = launch();

		Preference wifi = row(launcher, R.string.preference_wifi_connected_to_key);
		assertEquals("Ligado a \"MEO-WiFi\"", wifi.getTitle().toString());
		assertEquals("Internet", wifi.getSummary().toString());
		// The accounts category is the preference at index 1 of the screen.
		PreferenceCategory accounts = (PreferenceCategory) launcher.getPreferenceScreen().getPreference(1);
		assertEquals(1, accounts.getPreferenceCount());
		assertEquals("Casa", accounts.getPreference(0).getTitle().toString());
		Preference method = row(launcher, R.string.preference_session_init_method_key);
		assertEquals("Início de sessão: Automático", method.getTitle().toString());
		assertEquals(launcher.getString(R.string.preference_session_init_method_summary_auto), method.getSummary().toString());
		assertEquals("Mostrar notificações", row(launcher, R.string.preference_show_notification_key).getTitle().toString());
		assertNotNull(row(launcher, R.string.preference_add_account_key).getIntent());
	}

	@Test
	public void screenWithoutWifiShowsNoNetwork() throws Exception {
		// Wi-Fi enabled but not connected, so the first row shows "Sem rede" with "Rede por
		// adquirir".
		host.setWifi(false, null);
		host.runStartedServices();

		Preference wifi = row(launch(), R.string.preference_wifi_connected_to_key);

		assertEquals("Sem rede", wifi.getTitle().toString());
		assertEquals("Rede por adquirir", wifi.getSummary().toString());
	}

	@Test
	public void choosingManualChangesTheSessionMethod() throws Exception {
		host.runStartedServices();
		Launcher launcher = launch();
		Preference method = row(launcher, R.string.preference_session_init_method_key);

		// The test calls the listener directly, as the preference UI would when the user picks
		// "manual". A true result means the value is accepted. Running the services afterwards
		// moves the app's method to MANUAL and updates the row title.
		assertTrue(method.getOnPreferenceChangeListener().onPreferenceChange(method, "manual"));
		host.runStartedServices();

		assertEquals(WidgetAuthenticationMethod.MANUAL, app.getLastStateAsEnums().authenticationMethod);
		assertEquals("manual", PreferenceManager.getDefaultSharedPreferences(app).getString(launcher.getString(R.string.preference_session_init_method_key), null));
		assertEquals("Início de sessão: Manual", method.getTitle().toString());
	}

	@Test
	public void turningNotificationsOffTakesThemDown() throws Exception {
		host.setWifi(true, "MEO-WiFi");
		host.runStartedServices();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Connecting to the hotspot posts exactly one notification; passing false to the
		// show-notifications listener cancels every notification and changes the title.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
		Launcher launcher = launch();
		CheckBoxPreference show = (CheckBoxPreference) row(launcher, R.string.preference_show_notification_key);

		assertTrue(show.getOnPreferenceChangeListener().onPreferenceChange(show, false));

		assertEquals("Notificações desligadas", show.getTitle().toString());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void optionsMenuOpensTheAboutScreen() {
		Launcher launcher = launch();
		// RoboMenu collects the items onCreateOptionsMenu adds; at the default log level that is
		// only the About item.
		Menu menu = new RoboMenu(launcher);
		launcher.onCreateOptionsMenu(menu);

		MenuItem about = menu.findItem(R.id.sapokit_menu_item_about);
		assertEquals("Sobre", about.getTitle().toString());
		assertEquals(AboutActivity.class.getName(), about.getIntent().getComponent().getClassName());
		assertEquals(1, menu.size());

		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about.getIntent()).setup().get();
		WebView page = (WebView) activity.findViewById(R.id.webviewAbout);
		// The URL holds the about stub's port and the app's package, version name and build
		// number, so changing any of these changes the expected string.
		assertEquals("http://localhost:18082/about?package=pt.sapo.mobile.android.ptwifi&version=1.3.2&build=10250&terminal=mobile&lang=pt&token=ptwifi-7f3c9a",
				shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void verboseLoggingAddsTheTraceFileItems() throws Exception {
		// Raising Log's static level to VERBOSE before the Launcher is built makes
		// onCreateOptionsMenu add the trace-file items at positions 0 and 1.
		ReflectionHelpers.setStaticField(Log.class, "level", android.util.Log.VERBOSE);
		Launcher launcher = launch();
		Menu menu = new RoboMenu(launcher);
		launcher.onCreateOptionsMenu(menu);
		File trace = new File(Environment.getExternalStorageDirectory(), "ptwifi_trace.txt");

		// Clicking item 0 writes a separator naming "Launcher" into ptwifi_trace.txt on external
		// storage, and clicking item 1 deletes that file.
		assertTrue(menu.getItem(0).getTitle().toString().equals("InsertTraceFileSeparator"));
		((RoboMenuItem) menu.getItem(0)).click();
		assertTrue(new String(Files.readAllBytes(trace.toPath())).contains("\"Launcher\""));
		((RoboMenuItem) menu.getItem(1)).click();
		assertFalse(trace.exists());
	}
}

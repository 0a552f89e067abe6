/*
 * Tests hotspot login, logout, account switching, post-login work and failure reporting under
 * Robolectric against the portal and backoffice stubs. setUp fixes the device id and connects
 * Wi-Fi to the hotspot SSID. Each test then stores accounts and runs the started services through
 * Host. It checks the portal stub's state over HTTP, PtwifiApp's state enums and the posted
 * notifications. The failure tests replace the HTTP client held by FakeHttpClientConfiguration
 * with one whose interceptor throws, and the @After method clears that field so the client does
 * not carry over to the next test.
 */
package pt.sapo.mobile.android.ptwifi.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import pt.sapo.mobile.android.ptwifi.Launcher;
import pt.sapo.mobile.android.ptwifi.MyEditCredentialsPreference;
import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.ptwifi.widget.FakeHttpClientConfiguration;
import pt.sapo.mobile.android.ptwifi.widget.activities.Credentials;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.WidgetStatesActionDialog;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.ptwifi.actions.complex.ChangeAuthenticatinMethodTask;
import stubs.BackofficeStub;
import stubs.PortalStub;

/**
 * Logging in, out and to another account on the hotspot, what follows a login, and how the actions
 * report failures.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private Host host;
	private PtwifiApp app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		PortalStub.start();
		BackofficeStub.start();
		host = new Host();
		app = (PtwifiApp) host.app;
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		host.setAndroidId("3f2a9c1b7e4d5a60");
		host.setWifi(true, "MEO-WiFi");
	}

	@After
	public void restorePortalClient() {
		ReflectionHelpers.setField(FakeHttpClientConfiguration.getInstance(), "httpclient", null);
	}

	/**
	 * Sends a GET to a path under /portal/ on the stub's port and returns the whole body, since
	 * the "\A" delimiter makes Scanner read the stream as one token; an empty body makes next()
	 * throw. It is used both to drive the stub (logout) and to read its state.
	 */
	private static String portal(String request) throws IOException {
		try (InputStream in = new URL("http://localhost:" + PortalStub.PORT + "/portal/" + request).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/**
	 * Titles come in the order the shadow returns them; String.valueOf turns a notification
	 * without a title into "null".
	 */
	private List<String> notificationTitles() {
		List<String> titles = new ArrayList<String>();
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			titles.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
		}
		return titles;
	}

	/**
	 * Returns the intent saved in the content PendingIntent of the notification with this id,
	 * which is what tapping it would launch.
	 */
	private Intent notificationIntent(int id) {
		return shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
	}

	/**
	 * Account rows are the children of the category at screen index 1, in the order the accounts
	 * were stored.
	 */
	private MyEditCredentialsPreference accountRow(Launcher launcher, int index) {
		return (MyEditCredentialsPreference) ((PreferenceCategory) launcher.getPreferenceScreen().getPreference(1)).getPreference(index);
	}

	/**
	 * Passes the action string as the new value, as the row's UI would, then runs the services the
	 * listener started.
	 */
	private void choose(Preference row, String action) throws Exception {
		row.getOnPreferenceChangeListener().onPreferenceChange(row, action);
		host.runStartedServices();
	}

	@Test
	public void automaticLoginWithAStoredPasswordEndsInThePasswordError() throws Exception {
		// Logs the stub out first so the app has to log in itself. With the stored password the
		// automatic login ends in one notification, "Erro na password", whose intent opens
		// Credentials for account 1, the id the first stored account gets.
		portal("logout");
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", "CIFRA", "Casa");

		host.runStartedServices();

		assertEquals("[Erro na password]", notificationTitles().toString());
		Intent retype = notificationIntent(42);
		assertEquals(Credentials.class.getName(), retype.getComponent().getClassName());
		assertEquals(1, retype.getIntExtra("EXTRA_ACCOUNT_ID", 0));
	}

	@Test
	public void loginFromTheScreenEndsInTheCredentialsError() throws Exception {
		portal("logout");
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", "CIFRA", "Casa");
		host.runStartedServices();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		// A login started from the account row fails differently from the automatic one:
		// notification 42 opens WidgetStatesActionDialog with DIALOG_AUTENTICATION_FAIL for
		// account 1.
		choose(accountRow(launcher, 0), MyEditCredentialsPreference.LOGIN_ACTION);

		assertEquals("[Erro de autenticação]", notificationTitles().toString());
		Intent dialog = notificationIntent(42);
		assertEquals(WidgetStatesActionDialog.class.getName(), dialog.getComponent().getClassName());
		assertEquals(WidgetStatesActionDialog.DIALOG_AUTENTICATION_FAIL, dialog.getIntExtra(WidgetStatesActionDialog.EXTRA_DIALOG, -1));
		assertEquals(1, dialog.getIntExtra("EXTRA_ACCOUNT_ID", 0));
	}

	@Test
	public void logoutFromTheScreenLogsThePortalSessionOut() throws Exception {
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", null, "Casa");
		host.runStartedServices();
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		choose(accountRow(launcher, 0), MyEditCredentialsPreference.LOGOUT_ACTION);

		// After logout from the row, the app, the portal stub and the screen's Wi-Fi row all agree
		// that the session is off.
		assertEquals(WidgetWifiPtState.LOGGED_OFF, app.getLastStateAsEnums().wifiPtState);
		assertTrue(portal("state").contains("<IsLogged>false</IsLogged>"));
		assertEquals("Acesso limitado", launcher.findPreference("preference_wifi_connected_to_key").getSummary().toString());
	}

	@Test
	public void switchingAccountLogsOutAndLogsInWithTheOther() throws Exception {
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", "CIFRA", "Casa");
		// The second stored account gets id 2. After the first service run account 1 is current,
		// as the next assertion checks.
		CredentialsOperations.storeAccount(app, 0, "visitante@example.pt", "CIFRA2", "Visita");
		host.runStartedServices();
		assertEquals(1, app.getLastStateAsEnums().accountId);
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

		// Choosing row 1 logs the portal out and then tries a login as account 2, which becomes
		// current; the login fails with the authentication error on notification 42.
		choose(accountRow(launcher, 1), MyEditCredentialsPreference.LOGIN_ACTION);

		assertTrue(portal("state").contains("<IsLogged>false</IsLogged>"));
		assertEquals(2, app.getLastStateAsEnums().accountId);
		assertEquals("Erro de autenticação", shadowOf(notifications).getNotification(42).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void aLoggedInSessionStoresTheSuccessAndRunsTheBackoffice() throws Exception {
		// The time is taken before the services run, so the account's last-success timestamp must
		// be at least this value.
		long before = System.currentTimeMillis();
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", null, "Casa");

		host.runStartedServices();
		// Six seconds of main-looper time lets the backoffice work posted after the login run,
		// which adds the hotspot, maintenance and new-version notifications; the new-version one
		// has id 1.
		host.passTime(Duration.ofSeconds(6));

		assertTrue(CredentialsOperations.getAccount(app, 1).getLastSuccessfullTimestamp().getTime() >= before);
		List<String> titles = notificationTitles();
		assertTrue(titles.toString(), titles.contains("Novos hotspots"));
		assertTrue(titles.toString(), titles.contains("Manutenção"));
		assertEquals("Nova versão 1.4.0 de Sessão Wi-Fi",
				shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void anUnreachablePortalShowsTheServerErrorUntilTheNextAction() throws Exception {
		DefaultHttpClient failing = new DefaultHttpClient();
		// The interceptor throws before any request is sent, so every portal call fails as if the
		// server could not be reached.
		failing.addRequestInterceptor((request, context) -> {
			throw new IOException("connection refused");
		});
		ReflectionHelpers.setField(FakeHttpClientConfiguration.getInstance(), "httpclient", failing);

		host.runStartedServices();

		assertEquals("[Erro de comunicação]", notificationTitles().toString());
		assertEquals(WidgetStatesActionDialog.DIALOG_SERVER_COM_ERROR, notificationIntent(42).getIntExtra(WidgetStatesActionDialog.EXTRA_DIALOG, -1));

		// A later action, here switching the method to AUTO, removes the communication error
		// notification.
		StateActionEvent.startService(app, new ChangeAuthenticatinMethodTask(WidgetAuthenticationMethod.AUTO));
		host.runStartedServices();
		assertTrue(notificationTitles().isEmpty());
	}

	@Test
	public void aWrongCertificateDisablesTheNetwork() throws Exception {
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		int hotspot = wifiManager.getConnectionInfo().getNetworkId();
		// The hotspot is enabled first, so the final check shows that the app disabled it rather
		// than that it was never enabled.
		wifiManager.enableNetwork(hotspot, false);
		DefaultHttpClient wrongCertificate = new DefaultHttpClient();
		wrongCertificate.addRequestInterceptor((request, context) -> {
			// SSLPeerUnverifiedException is an IOException subtype, yet the app reports it apart
			// from the communication error: a certificate notification, the Wi-Fi state reset to
			// UNDIFINED, and the network disabled.
			throw new SSLPeerUnverifiedException("peer not authenticated");
		});
		ReflectionHelpers.setField(FakeHttpClientConfiguration.getInstance(), "httpclient", wrongCertificate);

		host.runStartedServices();

		assertEquals("[Certificado inválido]", notificationTitles().toString());
		assertEquals(WidgetWifiState.UNDIFINED, app.getLastStateAsEnums().wifiState);
		// The shadow's set of enabled network ids is read through reflection.
		Set<Integer> enabled = ReflectionHelpers.getField(shadowOf(wifiManager), "enabledNetworks");
		assertFalse(enabled.contains(hotspot));
	}
}

/*
 * Exercises ChangeStateEvent.changeState, which turns a move between two Wi-Fi states into a
 * notification with id 42, a widget view and a dialog intent. That intent carries the ChainAction
 * to run on confirmation. change parses both states from URI paths, runs the change and returns
 * the intent saved in the notification's content PendingIntent, or null if none was posted. dialog
 * opens WidgetStatesActionDialog from such an intent, and click presses a button then idles. The
 * test then reads the service or activity that started. In the paths, the trailing number is the
 * account id, so /1 refers to the account stored in setUp.
 */
package pt.sapo.mobile.android.ptwifi.widget.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.AquireAnotherWifi;
import pt.sapo.mobile.android.ptwifi.actions.complex.LoginAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.LoginFromWidgetAction;
import pt.sapo.mobile.android.ptwifi.actions.simple.LogoffWifi;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager.AsEnums;
import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.ptwifi.widget.activities.Credentials;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.activities.WidgetStatesActionDialog;
import stubs.PortalStub;

/**
 * The state's notification, its dialog and the widget, and the error dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeStateEventTest {

	private Host host;
	private PtwifiApp app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		PortalStub.start();
		host = new Host();
		app = (PtwifiApp) host.app;
		// Notifications are read back by id through this manager's shadow.
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Services started while Host was built are cleared so getNextStartedService later returns
		// the one a dialog button starts.
		shadowOf(app).clearStartedServices();
		// The only account gets id 1, and its login appears in the logged-on dialog's message.
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", "CIFRA", "Casa");
	}

	private static AsEnums state(String path) {
		// AsEnums parses the full state URI, so each path only supplies the part after the
		// wifistate prefix.
		return new AsEnums("content://pt.sapo.mobile.android.ptwifi/wifistate/" + path);
	}

	private Intent change(String from, String to) {
		// The last argument false lets a notification be posted; passing true suppresses it, as
		// shown in noNotificationForProgressAloneOrOnceNotifiedOrWithNotificationsOff.
		new ChangeStateEvent().changeState(app, state(from), state(to), false);
		Notification notification = shadowOf(notifications).getNotification(42);
		// The PendingIntent's saved intent is the one WidgetStatesActionDialog would receive when
		// the notification is tapped.
		return notification == null ? null : shadowOf(notification.contentIntent).getSavedIntent();
	}

	private static ChainAction chain(Intent intent) {
		return (ChainAction) intent.getSerializableExtra(StateActionEvent.EXTRA_CHAIN_ACTION);
	}

	/** Opens the dialog activity and the dialog it shows. */
	private AlertDialog dialog(Intent intent) {
		Robolectric.buildActivity(WidgetStatesActionDialog.class, intent).setup();
		// The activity shows its AlertDialog while being set up, so the latest dialog is the one
		// it opened.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the click's started service or activity be recorded before it is read.
		host.idle();
	}

	@Test
	public void stateRoundTripsThroughItsUriAndComparesWithoutProgress() {
		AsEnums state = state("ON_PROGRESS/MANUAL/PT_WIFI/LOGGED_ON/3");
		// buildStateUri and toString produce the same string, and parsing that string gives back
		// an equal state.
		assertEquals(state.toString(), app.buildStateUri(state));
		assertEquals(state, new AsEnums(state.toString()));
		assertTrue(state.isLoggedOn());

		AsEnums finished = new AsEnums(state);
		finished.taskProgress = pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress.FINISHED;
		assertNotEquals(state, finished);
		// Only task progress is ignored: ON_PROGRESS against FINISHED still matches, while account
		// id 0 against 3 does not, and null never matches.
		assertTrue(state.equalsIngnoringTaskProgress(finished));
		finished.accountId = 0;
		assertFalse(state.equalsIngnoringTaskProgress(finished));
		// With account id 0, a LOGGED_ON state no longer counts as logged on.
		assertFalse(finished.isLoggedOn());
		assertFalse(state.equalsIngnoringTaskProgress(null));
	}

	@Test
	public void loggedOnStateNotifiesAndItsDialogLogsOff() {
		// UNDIFINED is spelled as the enum constant is.
		Intent intent = change("FINISHED/AUTO/UNDIFINED/UNDIFINED/0", "FINISHED/AUTO/PT_WIFI/LOGGED_ON/1");

		assertEquals("Sessão iniciada", shadowOf(notifications).getNotification(42).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(chain(intent) instanceof LogoffWifi);
		AlertDialog dialog = dialog(intent);
		assertEquals("Sessão iniciada", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("cliente@example.pt"));
		// The logged-on dialog's positive button, "Desligar", carries the LogoffWifi chain.
		assertEquals("Desligar", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		click(dialog, AlertDialog.BUTTON_POSITIVE);

		assertTrue(chain(shadowOf(app).getNextStartedService()) instanceof LogoffWifi);
	}

	@Test
	public void walledStateOffersAnotherNetworkInAutoAndALoginInManual() {
		Intent auto = change("FINISHED/AUTO/UNDIFINED/UNDIFINED/0", "FINISHED/AUTO/PT_WIFI/LOGGED_OFF/1");
		assertEquals("Sessão não iniciada", auto.getStringExtra(WidgetStatesActionDialog.EXTRA_DIALOG_TITLE));
		// In AUTO mode, a hotspot with no session offers another network rather than a login.
		assertTrue(chain(auto) instanceof AquireAnotherWifi);

		// With the init method preference set to "manual" and a MANUAL state, the same hotspot
		// state offers LoginFromWidgetAction.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_session_init_method_key", "manual").commit();
		Intent manual = change("FINISHED/AUTO/UNDIFINED/UNDIFINED/0", "FINISHED/MANUAL/PT_WIFI/LOGGED_OFF/1");
		assertTrue(chain(manual) instanceof LoginFromWidgetAction);
	}

	@Test
	public void otherStatesNameTheNetworkAndThePrivateNetworkOption() {
		Intent none = change("FINISHED/AUTO/PT_WIFI/LOGGED_ON/1", "FINISHED/AUTO/NO_WIFI/UNDIFINED/1");
		// A move to NO_WIFI titles the dialog "SEM REDE" and offers another network.
		assertEquals("SEM REDE", none.getStringExtra(WidgetStatesActionDialog.EXTRA_DIALOG_TITLE));
		assertTrue(chain(none) instanceof AquireAnotherWifi);

		host.setWifi(true, "Casa");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_private_network_key", true).commit();
		Intent other = change("FINISHED/AUTO/PT_WIFI/LOGGED_ON/1", "FINISHED/AUTO/WIFI/UNDIFINED/1");
		// The title names the SSID Host reports, and turning the private-network preference on
		// adds that option to the description.
		assertEquals("Ligado a Casa", other.getStringExtra(WidgetStatesActionDialog.EXTRA_DIALOG_TITLE));
		assertTrue(other.getStringExtra(WidgetStatesActionDialog.EXTRA_DIALOG_DESCRIPTION).contains("Preferir redes privadas"));
	}

	@Test
	public void noNotificationForProgressAloneOrOnceNotifiedOrWithNotificationsOff() {
		// A change in task progress alone posts nothing, because the states are equal once
		// progress is ignored.
		assertNull(change("FINISHED/AUTO/WIFI/UNDIFINED/0", "ON_PROGRESS/AUTO/WIFI/UNDIFINED/0"));

		new ChangeStateEvent().changeState(app, state("FINISHED/AUTO/WIFI/UNDIFINED/0"), state("FINISHED/AUTO/NO_WIFI/UNDIFINED/0"), true);
		assertNull(shadowOf(notifications).getNotification(42));

		// With notifications turned off nothing is posted, yet the new state is still stored as
		// the last one.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("preference_show_notification_key", false).commit();
		assertNull(change("FINISHED/AUTO/WIFI/UNDIFINED/0", "FINISHED/AUTO/NO_WIFI/UNDIFINED/0"));
		assertEquals("FINISHED", app.getLastStateAsEnums().taskProgress.name());
	}

	@Test
	public void errorDialogsRetryOrSendToWhereTheErrorIsFixed() {
		LoginAction retry = new LoginAction();
		// EXTRA_DIALOG 0 shows the dialog titled "Erro de autenticação"; the LoginAction passed in
		// is what a retry would run.
		Intent credentials = new Intent(app, WidgetStatesActionDialog.class).putExtra("EXTRA_DIALOG", 0).putExtra("EXTRA_ACCOUNT_ID", 1)
				.putExtra(StateActionEvent.EXTRA_CHAIN_ACTION, retry);
		AlertDialog dialog = dialog(credentials);
		assertEquals("Erro de autenticação", shadowOf(dialog).getTitle().toString());
		// For an account that has never logged in, the neutral button opens Credentials in login
		// mode for account 1.
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		Intent signIn = shadowOf(app).getNextStartedActivity();
		assertEquals(Credentials.class.getName(), signIn.getComponent().getClassName());
		assertTrue(signIn.getBooleanExtra(Credentials.EXTRA_DO_LOGIN, false));
		assertEquals(1, signIn.getIntExtra(Credentials.EXTRA_ACCOUNT_ID, 0));

		// Once the account has a successful login, the same button opens the system's Wi-Fi picker
		// instead.
		dialog = dialog(new Intent(credentials).putExtra(WidgetStatesActionDialog.EXTRA_ACCOUNT_HAS_SUCCESS_LOGIN, true));
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(app).getNextStartedActivity().getAction());

		// EXTRA_DIALOG 2 shows the dialog titled "Erro de comunicação", whose positive button runs
		// the supplied chain again.
		dialog = dialog(new Intent(credentials).putExtra("EXTRA_DIALOG", 2));
		assertEquals("Erro de comunicação", shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertTrue(chain(shadowOf(app).getNextStartedService()) instanceof LoginAction);
	}

	@Test
	public void widgetShowsTheStateAndItsTapRunsTheStatesAction() throws Exception {
		// The widget is bound before the change so changeState has a widget id to update.
		int widgetId = host.bindWidget();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("preference_session_init_method_key", "manual").commit();

		change("FINISHED/MANUAL/PT_WIFI/LOGGED_ON/1", "FINISHED/MANUAL/PT_WIFI/LOGGED_OFF/1");

		View widget = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
		// In manual mode with no session on the hotspot, the widget shows the hotspot label and
		// the widget_amarelo drawable.
		assertEquals("MEO WiFi", ((TextView) widget.findViewById(R.id.widget_text)).getText().toString());
		ImageView icon = (ImageView) widget.findViewById(R.id.ib_widget);
		assertEquals(R.drawable.widget_amarelo, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Tapping the icon starts the same LoginFromWidgetAction that the manual walled state
		// offers.
		icon.performClick();
		Intent tap = shadowOf(app).peekNextStartedService();
		assertTrue(chain(tap) instanceof LoginFromWidgetAction);
	}
}

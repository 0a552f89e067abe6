/*
 * Drives the Credentials screen and CredentialsOperations against the accounts store. Stored rows
 * are checked through accounts(), which flattens each row to "id login name password". fill opens
 * Credentials from an intent, types the three fields and presses the create button. The intent's
 * extras decide whether the screen adds an account, edits one, or also logs in. storeAccount with
 * id 0 adds a new row, and the first row added in a test gets id 1, which later steps use.
 */
package pt.sapo.mobile.android.ptwifi.widget.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pt.sapo.mobile.android.ptwifi.Launcher;
import pt.sapo.mobile.android.ptwifi.MyEditCredentialsPreference;
import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.complex.LoginAction;
import pt.sapo.mobile.android.ptwifi.data.PtwifiDataTypes;
import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.ptwifi.start.Host;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import stubs.PortalStub;

/**
 * Adding, editing and removing accounts, and the accounts store they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private Host host;
	private PtwifiApp app;

	@Before
	public void setUp() throws Exception {
		PortalStub.start();
		host = new Host();
		app = (PtwifiApp) host.app;
		// Running the services queued during startup keeps them from being mistaken for the ones a
		// test triggers, such as the login service read with getNextStartedService.
		host.runStartedServices();
	}

	/** Login, name and stored password of every account, in id order. */
	private List<String> accounts() {
		List<String> rows = new ArrayList<String>();
		// getAccounts returns an Account whose cursor is already on its first row, or a null
		// cursor when nothing is stored. That is why the loop reads the current row before moving
		// on.
		Account account = CredentialsOperations.getAccounts(app);
		if (account.lgetCursor() != null) {
			do {
				rows.add(account.getAccountId() + " " + account.getLogin() + " " + account.getName() + " " + account.getPassword());
			} while (account.lgetCursor().moveToNext());
			// The cursor is closed here once every row is read; callers get only the strings.
			account.lgetCursor().close();
		}
		return rows;
	}

	private Credentials fill(Intent intent, String login, String password, String name) {
		// The activity is returned so callers can check whether saving finished it.
		Credentials credentials = Robolectric.buildActivity(Credentials.class, intent).setup().get();
		((EditText) credentials.findViewById(R.id.login)).setText(login);
		((EditText) credentials.findViewById(R.id.password)).setText(password);
		((EditText) credentials.findViewById(R.id.account_name)).setText(name);
		((Button) credentials.findViewById(R.id.createButton)).performClick();
		return credentials;
	}

	@Test
	public void addingAnAccountStoresItWithAGeneratedId() {
		Credentials credentials = fill(new Intent(app, Credentials.class), "cliente@example.pt", "", "Casa");

		assertTrue(credentials.isFinishing());
		// An empty password is stored as null, shown as the last field.
		assertEquals("[1 cliente@example.pt Casa null]", accounts().toString());
	}

	@Test
	public void addingFromTheHotspotPromptAlsoLogsIn() {
		Intent prompt = new Intent(app, Credentials.class).putExtra(Credentials.EXTRA_DO_LOGIN, true);
		Credentials credentials = fill(prompt, "cliente@example.pt", "", "Casa");

		// Opened with EXTRA_DO_LOGIN, the create button reads "Ligar".
		assertEquals("Ligar", ((Button) credentials.findViewById(R.id.createButton)).getText().toString());
		assertEquals(1, accounts().size());
		// Saving from the prompt both stores the account and starts a service carrying a
		// LoginAction.
		assertTrue(shadowOf(app).getNextStartedService().getSerializableExtra(StateActionEvent.EXTRA_CHAIN_ACTION) instanceof LoginAction);
	}

	@Test
	public void savingAPasswordEndsInTheCodesOwnError() {
		Credentials credentials = fill(new Intent(app, Credentials.class), "cliente@example.pt", "segredo", "Casa");

		// A non-empty password leads to this toast and the screen staying open, with no row
		// stored.
		assertEquals("Erro ao guardar a password.", ShadowToast.getTextOfLatestToast());
		assertFalse(credentials.isFinishing());
		assertTrue(accounts().isEmpty());
	}

	@Test
	public void editingChangesLoginAndNameAndKeepsThePassword() {
		// Stored directly with "CIFRA" as the password value; being the first row, it gets id 1,
		// which the edit intent points at.
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", "CIFRA", "Casa");
		Intent edit = new Intent(app, Credentials.class).putExtra(Credentials.EXTRA_ACCOUNT_ID, 1);
		Credentials credentials = Robolectric.buildActivity(Credentials.class, edit).setup().get();
		// Opening in edit mode fills the fields from the stored row.
		assertEquals("cliente@example.pt", ((EditText) credentials.findViewById(R.id.login)).getText().toString());
		assertEquals("Casa", ((EditText) credentials.findViewById(R.id.account_name)).getText().toString());

		fill(edit, "outro@example.pt", "", "Trabalho");

		// The edit leaves the password empty, so the stored "CIFRA" stays while the login and name
		// change.
		assertEquals("[1 outro@example.pt Trabalho CIFRA]", accounts().toString());
	}

	@Test
	public void removingAnAccountFromTheScreenDeletesIt() throws Exception {
		CredentialsOperations.storeAccount(app, 0, "cliente@example.pt", null, "Casa");
		CredentialsOperations.storeAccount(app, 0, "visitante@example.pt", null, "Visita");
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// The screen's second preference is the accounts category, and its first entry belongs to
		// account 1.
		MyEditCredentialsPreference first = (MyEditCredentialsPreference) ((android.preference.PreferenceCategory) launcher
				.getPreferenceScreen().getPreference(1)).getPreference(0);

		// Calling the listener with REMOVE_ACTION does what choosing remove does. The row count is
		// checked only after the started services have run.
		first.getOnPreferenceChangeListener().onPreferenceChange(first, MyEditCredentialsPreference.REMOVE_ACTION);
		host.runStartedServices();

		assertEquals("[2 visitante@example.pt Visita null]", accounts().toString());
		// The category loses the removed entry along with the row.
		assertEquals(1, ((android.preference.PreferenceCategory) launcher.getPreferenceScreen().getPreference(1)).getPreferenceCount());
	}

	@Test
	public void lastUsedAccountIsTheLatestSuccessThenTheLowestId() {
		CredentialsOperations.storeAccount(app, 0, "a@example.pt", null, "A");
		CredentialsOperations.storeAccount(app, 0, "b@example.pt", null, "B");
		// With no success recorded yet, the lowest id, 1, counts as the last used account.
		assertEquals(Integer.valueOf(1), CredentialsOperations.getLastUsedAccount(app).getAccountId());

		// Marks account 2 as having succeeded at 5000 ms after the epoch, which makes it the last
		// used one.
		CredentialsOperations.storeLastSuccessfullAccess(app, 2, new Date(5000));

		Account last = CredentialsOperations.getLastUsedAccount(app);
		assertEquals(Integer.valueOf(2), last.getAccountId());
		assertEquals(new Date(5000), last.getLastSuccessfullTimestamp());
		assertEquals("b@example.pt", last.getLogin());
	}

	@Test
	public void getAccountReadsOneRowOrNone() {
		CredentialsOperations.storeAccount(app, 0, "a@example.pt", null, null);

		Account account = CredentialsOperations.getAccount(app, 1);
		// The name was stored as null, and getName yields the login in its place.
		assertEquals("a@example.pt", account.getName());
		// An unknown id gives an Account with a null cursor rather than an error.
		assertNull(CredentialsOperations.getAccount(app, 7).lgetCursor());
	}

	@Test
	public void storeChangesNotifyTheContentUri() {
		final List<Boolean> changes = new ArrayList<Boolean>();
		// With notifyForDescendants false, only changes reported on exactly this URI count.
		app.getContentResolver().registerContentObserver(PtwifiDataTypes.Account.lgetContentUri(), false,
				new android.database.ContentObserver(null) {
					@Override
					public void onChange(boolean selfChange) {
						changes.add(selfChange);
					}
				});
		CredentialsOperations.storeAccount(app, 0, "a@example.pt", null, "A");
		// Removing an id that does not exist still notifies, so two changes are counted.
		CredentialsOperations.removeAccount(app, 9);
		// Observer callbacks are delivered while the looper idles, so the count is taken
		// afterwards.
		host.idle();
		assertEquals(2, changes.size());
	}
}

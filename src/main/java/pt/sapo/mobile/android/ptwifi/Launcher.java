/*
 * Shows a settings screen that mirrors the application's last recorded Wi-Fi and login state and
 * lets the user act on saved accounts. onCreate loads the preference XML, writes the current
 * session-init method into the shared preferences and registers this activity as change listener
 * on four keyed preferences. onResume runs refreshInformation and registers content observers;
 * onPause clears actualState and unregisters them. refreshInformation adds and removes account
 * rows to match the account cursor, updates titles and summaries, and enables or disables every
 * row. Choices reach onPreferenceChange, which routes them by key, mostly into
 * StateActionEvent.startService calls carrying action objects.
 */
package pt.sapo.mobile.android.ptwifi;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.sapo.mobile.android.ptwifi.actions.complex.ChangeAuthenticatinMethodTask;
import pt.sapo.mobile.android.ptwifi.actions.complex.LoginAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.LoginOtherUserAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.LogoffAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.RemoveAccountAction;
import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.utils.MenuUtil;
import pt.sapo.mobile.android.ptwifi.widget.activities.Credentials;
import pt.sapo.mobile.android.ptwifi.widget.activities.CredentialsOperations;
import pt.sapo.mobile.android.ptwifi.widget.services.ChangeLoginConfig;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.sapokit.annotation.AboutInjection;
import pt.sapo.mobile.android.sapokit.common.Log;

public class Launcher extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private static final String TAG = "Launcher";

	private WifiManager wifiManager;
	private ContentObserver stateChangeObserver;
	/**
	 * Snapshot of the application's last state, reloaded by each refreshInformation and nulled in
	 * onPause; the refresh and change helpers read it without a null check, so they rely on it
	 * having been loaded first.
	 */
	WifiPtStateManager.AsEnums actualState;
	private ContentObserver inProgressObserver;
	/**
	 * Maps account id to the row added for it in the accounts category, so a refresh adds rows
	 * only for new ids and removes rows whose ids the cursor no longer returns.
	 */
	private Map<Integer, Preference> displayedAccounts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actualState = PtwifiApp.class.cast(getApplication())
				.getLastStateAsEnums();
		displayedAccounts = new HashMap<Integer, Preference>();
		wifiManager = WifiManager.class
				.cast(getSystemService(Context.WIFI_SERVICE));
		addPreferencesFromResource(R.xml.preferences);

		// Overwrites the persisted value with the state's method before the screen is used, so the
		// list preference starts from the application state rather than from whatever was stored
		// before; commit writes synchronously.
		Preference session_init_method = findPreference(getString(R.string.preference_session_init_method_key));
		if (session_init_method != null) {
			session_init_method
					.getSharedPreferences()
					.edit()
					.putString(
							getString(R.string.preference_session_init_method_key),
							actualState.authenticationMethod
									.getPreferenceValue()).commit();
		}

		// Account rows are not listed here; each gets this listener when refreshInformation
		// creates it.
		for (int prefId : new int[] {
				R.string.preference_session_init_method_key,
				R.string.preference_wifi_connected_to_key,
				R.string.preference_add_account_key,
				R.string.preference_show_notification_key }) {
			Preference pref = findPreference(getString(prefId));
			if (pref != null) {
				pref.setOnPreferenceChangeListener(this);
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshInformation();
		Uri stateChangeUri = Uri
				.parse("content://pt.sapo.mobile.android.ptwifi/wifistate");
		Uri inProggressUri = Uri
				.parse("content://pt.sapo.mobile.android.ptwifi/actionstart");
		registObservers(stateChangeUri, inProggressUri);
	}

	private void refreshInformation() {
		PtwifiApp app = PtwifiApp.class.cast(getApplication());
		actualState = app.getLastStateAsEnums();
		Log.d(TAG, "refreshInformation " + actualState.toString());
		// Takes the second top-level item of the screen as the accounts container; the casts to
		// PreferenceCategory below throw ClassCastException if the XML puts anything else there.
		Preference accounts = getPreferenceScreen().getPreference(1);
		Account account = CredentialsOperations
				.getAccounts(getApplicationContext());
		// keys starts as every displayed id, and each id found in the cursor is removed from it,
		// leaving only stale ids; e.g. displayed {1,2} and cursor {2,3} adds a row for 3, removes
		// 2 from keys, and the loop at the end drops row 1.
		List<Integer> keys = new ArrayList<Integer>(displayedAccounts.keySet());
		if (account.lgetCursor() != null) {
			try {
				// The do-while reads the current row before the first moveToNext, so the cursor
				// must already be positioned on its first row when returned non-null.
				do {
					Integer accountId = account.getAccountId();
					if (!keys.contains(accountId)) {
						MyEditCredentialsPreference p = new MyEditCredentialsPreference(
								account.getAccountId(), accounts.getContext());
						p.setTitle(getString(R.string.preference_credentials_title, account.getName()));
						p.setSummary(R.string.preference_credentials_summary);
						p.setOnPreferenceChangeListener(this);
						PreferenceCategory.class
								.cast(accounts).addPreference(p);
						displayedAccounts.put(accountId, p);
					} else {
						// accountId is an Integer, so this calls remove(Object) and drops the
						// value, not the element at that index.
						keys.remove(accountId);
					}
				} while (account.lgetCursor().moveToNext());
			} finally {
				// Runs even if building a row throws, so the cursor is always closed and cleared
				// from the Account once the loop ends.
				if (account.lgetCursor() != null) {
					account.lgetCursor().close();
					account.lsetCursor(null);
				}
			}
		}
		for (Integer key : keys) {
			PreferenceCategory.class.cast(accounts)
					.removePreference(displayedAccounts.remove(key));
		}

		Preference pref = findPreference(getString(R.string.preference_session_init_method_key));
		if (pref != null) {
			preferenceSessionInitMethodRefresh(pref);
		}
		pref = findPreference(getString(R.string.preference_wifi_connected_to_key));
		if (pref != null) {
			preferenceWifiConnectedToRefresh(pref);
		}
		pref = findPreference(getString(R.string.preference_add_account_key));
		if (pref != null) {
			preferenceAddAccountRefresh(pref);
		}
		pref = findPreference(getString(R.string.preference_show_notification_key));
		if (pref != null) {
			preferenceShowNotificationRefresh(pref);
		}

		// preferences are disabled while a task is in progress
		changePreferencesState(getPreferenceScreen(),
				actualState.taskProgress != WidgetWifiPtTaskProgress.ON_PROGRESS,
				actualState.wifiPtState);

	}

	/**
	 * Existing observers are reused and re-registered; the handler on the main looper makes
	 * onChange run on the UI thread, where refreshInformation can touch preference views.
	 */
	private void registObservers(Uri stateChangeUri, Uri inProggressUri) {
		Handler handler = new Handler(getMainLooper());
		if (stateChangeObserver == null) {
			stateChangeObserver = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
					onWidgetState();
				}
			};
		}
		ContentResolver resolver = getContentResolver();

		// notifyForDescendants is true, so changes to URIs under the state path also trigger a
		// refresh; the in-progress URI below is watched only for exact matches.
		resolver.registerContentObserver(stateChangeUri, true,
				stateChangeObserver);

		if (inProgressObserver == null) {
			inProgressObserver = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					super.onChange(selfChange);
				}
			};
		}
		getContentResolver().registerContentObserver(inProggressUri, false,
				inProgressObserver);
	}

	/**
	 * Nulling the fields makes the next registObservers build new observers instead of
	 * re-registering removed ones.
	 */
	private void unregistObservers() {
		if (stateChangeObserver != null) {
			getContentResolver().unregisterContentObserver(stateChangeObserver);
			stateChangeObserver = null;
		}
		if (inProgressObserver != null) {
			getContentResolver().unregisterContentObserver(inProgressObserver);
			inProgressObserver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before unregistering; onResume reloads it through refreshInformation.
		actualState = null;
		unregistObservers();
	}

	public void onWidgetState() {
		refreshInformation();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.d(TAG, "onPreferenceChange pref " + preference.getKey() + " nv = "
				+ newValue);
		// Account rows are created without a key, so only they reach the else branch; any
		// unmatched preference falls to the final false, which rejects the new value.
		if (preference.hasKey()) {
			if (preference.getKey().equals(
					getString(R.string.preference_session_init_method_key))) {
				return preferenceSessionInitMethodChange(preference, newValue);
			}
			if (preference.getKey().equals(
					getString(R.string.preference_wifi_connected_to_key))) {
				return preferenceWifiConnectedToChange(preference, newValue);
			}
			if (preference.getKey().equals(
					getString(R.string.preference_add_account_key))) {
				return preferenceAddAccountChange(preference, newValue);
			}
			if (preference.getKey().equals(
					getString(R.string.preference_show_notification_key))) {
				return preferenceShowNotificationChange(preference, newValue);
			}
		} else {
			if (preference instanceof MyEditCredentialsPreference) {
				return preferenceCredentialsChange(
						MyEditCredentialsPreference.class
								.cast(preference), newValue);

			}
		}
		return false;
	}

	private void preferenceSessionInitMethodRefresh(Preference pref) {
		// setValueIndex uses the enum ordinal, so the list entries in the XML must be in the same
		// order as the WidgetAuthenticationMethod constants.
		WidgetAuthenticationMethod authType = actualState.authenticationMethod;
		final String actualMethod = authType.getPreferenceValue();
		MyListPreference.class.cast(pref)
				.setValueIndex(authType.ordinal());
		pref.setTitle(getString(R.string.preference_session_init_method_title,
				ChangeLoginConfig.getPreferenceLoginStateName(this,
						actualMethod)));
		if (authType == WidgetAuthenticationMethod.AUTO) {
			pref.setSummary(R.string.preference_session_init_method_summary_auto);
		} else {
			pref.setSummary(R.string.preference_session_init_method_summary_manual);
		}

	}

	/**
	 * Starts a ChangeAuthenticatinMethodTask only when the new value differs from the stored one
	 * (the resource default if nothing is stored): AUTO if the value matches AUTO's preference
	 * value, otherwise MANUAL. Returning true lets the list persist the new value.
	 */
	private boolean preferenceSessionInitMethodChange(Preference preference,
			Object newValue) {
		String prefKey = getString(R.string.preference_session_init_method_key);
		SharedPreferences sp = preference.getSharedPreferences();
		String oldValue = sp
				.getString(
						prefKey,
						getString(R.string.preference_session_init_method_default_value));
		if (oldValue != null && newValue != null) {
			if (!newValue.equals(oldValue)) {
				boolean newAuto = WidgetAuthenticationMethod.AUTO
						.matchPreferenceValue(newValue.toString());
				WidgetAuthenticationMethod method = newAuto ? WidgetAuthenticationMethod.AUTO
						: WidgetAuthenticationMethod.MANUAL;
				StateActionEvent.startService(this, new ChangeAuthenticatinMethodTask(method));

			}
		}
		return true;
	}

	private void preferenceWifiConnectedToRefresh(Preference preference) {
		this.wifiManager = WifiManager.class
				.cast(getSystemService(Context.WIFI_SERVICE));
		// Three cases: PT_WIFI and WIFI show the SSID in the title (null becomes an empty string),
		// anything else shows the no-Wi-Fi title. For PT_WIFI the summary is cleared first, so a
		// wifiPtState other than LOGGED_ON or LOGGED_OFF leaves it empty.
		if (actualState.wifiState == WidgetWifiState.PT_WIFI) {
			String ssid = wifiManager.getConnectionInfo().getSSID();
			if(ssid==null){
				ssid = "";
			}
			preference.setTitle(getString(
					R.string.preference_wifi_connected_to_title_wifi, ssid));
			preference.setSummary("");
			if (actualState.wifiPtState == WidgetWifiPtState.LOGGED_ON) {
				preference
						.setSummary(R.string.preference_wifi_connected_to_summary_net);
			} else if (actualState.wifiPtState == WidgetWifiPtState.LOGGED_OFF) {
				preference
						.setSummary(R.string.preference_wifi_connected_to_summary_walled);
			}
		} else if (actualState.wifiState == WidgetWifiState.WIFI) {
			String ssid = wifiManager.getConnectionInfo().getSSID();
			if(ssid==null){
				ssid = "";
			}
			preference.setTitle(getString(
					R.string.preference_wifi_connected_to_title_wifi, ssid));
			preference
					.setSummary(R.string.preference_wifi_connected_to_summary_nonet);
		} else {
			preference
					.setTitle(R.string.preference_wifi_connected_to_title_nowifi);
			preference
					.setSummary(R.string.preference_wifi_connected_to_summary_nonet);
		}

	}

	/**
	 * Always false, so the row is informational and never persists a value.
	 */
	private boolean preferenceWifiConnectedToChange(Preference preference,
			Object newValue) {
		return false;
	}

	/**
	 * newObject is the entry value chosen in the row's dialog, one of the action codes defined in
	 * MyEditCredentialsPreference. For login while already logged on, a different account triggers
	 * relogin and the same account does nothing. Returning false means the ListPreference never
	 * stores the chosen value.
	 */
	private boolean preferenceCredentialsChange(
			MyEditCredentialsPreference preference, Object newObject) {
		// objectValue popup menu
		if (newObject.equals("0")) {// pop up menu login clicked

			if (actualState.wifiPtState == WidgetWifiPtState.LOGGED_ON) {
				int accountId = preference.getAccountId();
				if (accountId != actualState.accountId) {
					relogin(preference.getAccountId());
				}
			} else {
				login(preference.getAccountId());
			}
		} else if (newObject.equals("1")) {// pop up menu logout clicked
			logout();
		} else if (newObject.equals("2")) {// pop up menu edit clicked
			edit(preference.getAccountId());
		} else if (newObject.equals("3")) {// pop up menu remove clicked
			remove(preference.getAccountId());
		}

		return false;
	}

	private void preferenceAddAccountRefresh(Preference pref) {
	}

	private boolean preferenceAddAccountChange(Preference preference,
			Object newValue) {
		return false;
	}

	/**
	 * Cancels only the notification with id 42.
	 */
	private void cancelAllNotifications() {
		NotificationManager nm = NotificationManager.class
				.cast(getSystemService(Context.NOTIFICATION_SERVICE));
		nm.cancel(42);
	}

	/**
	 * Runs on every refresh, so while the box is unchecked each refresh cancels the notification
	 * again.
	 */
	private void preferenceShowNotificationRefresh(Preference preference) {
		CheckBoxPreference cb = CheckBoxPreference.class
				.cast(preference);
		if (cb.isChecked()) {
			preference
					.setTitle(R.string.preference_show_notification_title_checked);
		} else {
			preference
					.setTitle(R.string.preference_show_notification_title_unchecked);

			cancelAllNotifications();
		}
	}

	/**
	 * Sets the title from newValue because the checkbox's checked state is updated only after this
	 * listener returns true; a non-Boolean value leaves the title unchanged but is still accepted.
	 */
	private boolean preferenceShowNotificationChange(Preference preference,
			Object newValue) {

		if (newValue instanceof Boolean) {
			Boolean setHelp = Boolean.class.cast(newValue);
			if (setHelp.booleanValue()) {
				preference
						.setTitle(R.string.preference_show_notification_title_checked);
			} else {
				preference
						.setTitle(R.string.preference_show_notification_title_unchecked);

				cancelAllNotifications();
			}
		}

		return true;
	}

	@Override
	@AboutInjection
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The two trace items are added only when verbose logging is on; the standard menu is
		// built either way.
		if (Log.isVerbose()) {
			MenuItem nt = menu.add("InsertTraceFileSeparator");
			nt.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					GraphController.traceResponses(getApplicationContext(),
							"Launcher", actualState, actualState, "SEPARATOR",
							"" + System.currentTimeMillis());
					return true;
				}
			});
			nt = menu.add("DeleteTraceFile");
			nt.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					GraphController.deleteTrace();
					return true;
				}
			});

		}
		MenuUtil.buildMenu(menu, this);
		return true;
	}

	/**
	 * Each action below is given only the account id; the other setUserPass arguments are null,
	 * null and 0L.
	 */
	private void relogin(int acountId) {
		StateActionEvent.startService(this,
				new LoginOtherUserAction().setUserPass(acountId, null, null, 0L));
	}

	private void login(int acountId) {
		StateActionEvent.startService(this,
				new LoginAction().setUserPass(acountId, null, null, 0L));
	}

	private void logout() {
		StateActionEvent.startService(this, new LogoffAction());
	}

	/**
	 * The account id travels to Credentials under the extra "EXTRA_ACCOUNT_ID".
	 */
	private void edit(int accountId) {
		startActivity(new Intent(getApplicationContext(), Credentials.class)
				.putExtra("EXTRA_ACCOUNT_ID", accountId));
	}

	protected void remove(int accountId) {
		StateActionEvent.startService(this,
				new RemoveAccountAction().setUserPass(accountId,
						null, null, 0L));
	}

	/**
	 * Walks the group depth-first, applying the same enable flag to every preference, including
	 * each nested category and its children.
	 */
	private void changePreferencesState(PreferenceGroup preferenceCategory,
			boolean enable, WidgetWifiPtState state) {
		for (int i = 0; i < preferenceCategory.getPreferenceCount(); i++) {
			Preference preference = preferenceCategory.getPreference(i);
			preference.setEnabled(enable);
			if (preference instanceof PreferenceCategory) {
				changePreferencesState(PreferenceCategory.class.cast(preference), enable, state);
			}
		}
	}
}

/*
 * Activity that creates or edits a stored hotspot account and can start a login with it. onCreate
 * reads the intent: an account id above zero loads that account's login and name into the form,
 * and the login extra decides whether the main button only saves or saves and connects. yes
 * encrypts a non-empty password with key material from the application, the device MAC address and
 * the login. It stores the account through CredentialsOperations and, when asked, sends a
 * LoginAction to the StateActionEvent service. The activity finishes only after storing succeeds.
 */
package pt.sapo.mobile.android.ptwifi.widget.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import pt.sapo.mobile.android.ptwifi.PtwifiApp;
import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainCredentialsAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.LoginAction;
import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.ptwifi.utils.ReversalCrypto;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.sapokit.common.Log;

public class Credentials extends Activity {

	private static final String TAG = "Credentials";

	public static final String LOGIN = "LOGIN";
	public static final String PASSWORD = "PASSWORD";
	public static final String EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID";
	public static final String EXTRA_DO_LOGIN = "EXTRA_DO_LOGIN";

	private EditText login;
	private EditText password;
	private CheckBox show_password;
	private EditText accountName;

	/**
	 * Holds the field's transformation method captured when the box is unchecked, so it can be
	 * restored when the box is checked again.
	 */
	TransformationMethod safeTransformationMethod;

	private Button cancelButton;
	private Button createButton;

	/**
	 * Set once in onCreate and passed to the application's getOther when a password is encrypted.
	 */
	private String needed;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.register);

		WifiManager wifiManager = WifiManager.class
				.cast(getSystemService(WIFI_SERVICE));

		// the device MAC address is used as entropy for the password encryption
		needed = wifiManager.getConnectionInfo().getMacAddress();

		// The default 0 means a new account; only ids above zero load an existing record.
		int accountId = getIntent().getIntExtra(EXTRA_ACCOUNT_ID, 0);

		String user = null;
		String accountNameString = null;

		if (accountId > 0) {
			Account account = CredentialsOperations.getAccount(
					getApplicationContext(), accountId);

			user = account.getLogin();
			accountNameString = account.getName();

			// The lookup leaves a cursor open on the account; it is closed here once login and
			// name have been copied out.
			if (account.lgetCursor() != null)
				account.lgetCursor().close();

		}

		login = EditText.class.cast(findViewById(R.id.login));
		if (user != null) {
			login.setText(user);
		}

		accountName = EditText.class.cast(findViewById(R.id.account_name));
		if (accountNameString != null) {
			accountName.setText(accountNameString);
		}

		password = EditText.class.cast(findViewById(R.id.password));

		// A saved password is never shown, so editing uses its own hint; leaving the field blank
		// keeps the stored password (see yes).
		if (accountId > 0) {
			password.setHint(R.string.register_layout_password_hint_edit);
		} else {
			password.setHint(R.string.register_layout_password_hint_insert);
		}

		show_password = CheckBox.class.cast(findViewById(R.id.show_password));
		// Set before the listener is attached, so it does not fire; the first check therefore has
		// no saved method and only changes the input type.
		show_password.setChecked(false);
		show_password
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {

							password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

							if (safeTransformationMethod != null) {
								password.setTransformationMethod(safeTransformationMethod);
							}

						} else {

							safeTransformationMethod = password
									.getTransformationMethod();

							password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

							password.setTransformationMethod(new PasswordTransformationMethod());

						}
					}
				});

		createButton = Button.class.cast(findViewById(R.id.createButton));

		// The extra only changes the button label and whether yes starts a login.
		if (getIntent().getBooleanExtra(EXTRA_DO_LOGIN, false)) {
			createButton.setText(R.string.register_layout_connect);
			createButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					yes(true);
				}
			});

		} else {
			createButton.setText(R.string.register_layout_save);
			createButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					yes(false);
				}
			});
		}

		cancelButton = Button.class.cast(findViewById(R.id.cancelButton));
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				no();
			}
		});
	}

	private void yes(boolean doLogin) {

		String passwordCrypt = null;

		String loginString = login.getText().toString();
		String accountNameString = accountName.getText().toString();

		try {

			// An empty or missing password leaves passwordCrypt null, which storeAccount treats as
			// keeping the existing password.
			if (password.getText() != null) {
				String passString = password.getText().toString();

				if (passString != null && passString.length() > 0) {
					char[] other = PtwifiApp
							.class
							.cast(getApplicationContext())
							.getOther(needed);

					byte[] random = PtwifiApp.class.cast(
							getApplicationContext()).getRandom();

					// The login is passed to encrypt as well, beside the MAC-derived chars and the
					// application's random bytes.
					passwordCrypt = ReversalCrypto.getInstance(numberA, numberB, iv)
							.encrypt(other, random, loginString, passString);

				}
			}

			// For a new account this is still 0, so the login action below receives 0 rather than
			// any id the store assigns.
			int accountId = getIntent().getIntExtra(EXTRA_ACCOUNT_ID, 0);

			CredentialsOperations.storeAccount(getApplicationContext(),
					accountId, login.getText().toString(), passwordCrypt,
					accountNameString);

			if (doLogin) {

				ChainCredentialsAction eventAction = new LoginAction();

				eventAction.setUserPass(accountId, login
						.getText().toString(), passwordCrypt, 0l);

				Intent intent = new Intent(this, StateActionEvent.class);
				intent.putExtra(StateActionEvent.EXTRA_CHAIN_ACTION,
						eventAction);

				startService(intent);
			}
			// Reached only when storing and starting the service did not throw; on an error the
			// form stays open with the user's input.
			finish();
		} catch (Exception e) {
			Log.e(TAG, "Erro ao guardar a password", e);
			Toast.makeText(this, "Erro ao guardar a password.",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Closes the form without storing anything.
	 */
	private void no() {
		finish();
	}

	/**
	 * Fixed arguments handed to ReversalCrypto.getInstance when yes encrypts a password.
	 */
	private static final int numberA = 7;
	private static final int numberB = 3;
	private static final byte[] iv = "PLACEHOLDER_SECRET_KEY24".getBytes();

}

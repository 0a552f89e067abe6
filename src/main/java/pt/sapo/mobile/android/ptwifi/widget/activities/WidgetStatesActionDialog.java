/*
 * Shows one of three alert dialogs, chosen by the integer in EXTRA_DIALOG, each of which offers to
 * run a serialized ChainAction carried in the launching intent. onCreate passes that id to
 * showDialog, which leads the platform to call onCreateDialog. That method reads the same intent
 * for the chain action and the account id. Its button listeners either start StateActionEvent with
 * the action, open the Credentials screen, or open the system Wi-Fi picker. Every button dismisses
 * the dialog and finishes the activity, so the activity lasts only as long as its dialog.
 */
package pt.sapo.mobile.android.ptwifi.widget.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;

public class WidgetStatesActionDialog extends Activity {

	/**
	 * Key of the int extra that selects the dialog; its value should be one of the DIALOG_
	 * constants below.
	 */
	public static final String EXTRA_DIALOG = "EXTRA_DIALOG";

	/**
	 * Title, message and positive-button label are read only in the DIALOG_STATE branch; the two
	 * error dialogs take their text from resources instead.
	 */
	public static final String EXTRA_DIALOG_TITLE = "EXTRA_DIALOG_TITLE";
	public static final String EXTRA_DIALOG_DESCRIPTION = "EXTRA_DIALOG_DESCRIPTION";
	public static final String EXTRA_DIALOG_ACTION_TITLE = "EXTRA_DIALOG_ACTION_TITLE";

	/**
	 * Boolean extra read only for DIALOG_AUTENTICATION_FAIL: when it is false or absent, the
	 * neutral button opens Credentials; when it is true, the button opens the Wi-Fi picker.
	 */
	public static final String EXTRA_ACCOUNT_HAS_SUCCESS_LOGIN = "EXTRA_ACCOUNT_HAS_SUCCESS_LOGIN";

	/**
	 * Ids passed to showDialog; any value other than 0 or 2 falls into the state branch of
	 * onCreateDialog.
	 */
	public static final int DIALOG_AUTENTICATION_FAIL = 0;
	public static final int DIALOG_STATE = 1;
	public static final int DIALOG_SERVER_COM_ERROR = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the intent has no EXTRA_DIALOG, the state dialog is shown.
		showDialog(getIntent().getIntExtra(EXTRA_DIALOG, DIALOG_STATE));
	}

	@Override
	protected Dialog onCreateDialog(final int id) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

		// A missing extra gives null here, while a Serializable of another type makes cast throw
		// ClassCastException.
		final ChainAction widgetStates = (ChainAction.class)
				.cast(getIntent().getSerializableExtra(
						StateActionEvent.EXTRA_CHAIN_ACTION));

		// 0 stands for no account; only a positive id is forwarded to the Credentials screen
		// below.
		final int accountId = getIntent().getIntExtra(
				"EXTRA_ACCOUNT_ID", 0);

		// Both error dialogs share the retry and close buttons added after this inner if; only
		// their title, message and neutral button differ.
		if (id == DIALOG_AUTENTICATION_FAIL || id == DIALOG_SERVER_COM_ERROR) {

			if (id == DIALOG_AUTENTICATION_FAIL) {
				dialogBuilder.setTitle(R.string.dialog_credential_error_title);
				dialogBuilder
						.setMessage(R.string.dialog_credential_error_desc);
				final boolean hasSuccessLogin = getIntent().getBooleanExtra(
						EXTRA_ACCOUNT_HAS_SUCCESS_LOGIN, false);
				if (!hasSuccessLogin) {
					dialogBuilder
							.setNeutralButton(
									R.string.dialog_credential_error_neutral_button,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog,
												final int whichButton) {
											final Intent intentToLoadSignIn = new Intent(
													getApplicationContext(),
													Credentials.class);
											// NO_HISTORY keeps the started screen out of the back
											// stack once the user leaves it, and NEW_TASK starts
											// it in a new task.
											intentToLoadSignIn
													.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
															| Intent.FLAG_ACTIVITY_NEW_TASK);
											// Set it to auto login
											intentToLoadSignIn.putExtra(
													"EXTRA_DO_LOGIN",
													true);
											// Without a positive id the extra is left out entirely
											// instead of being sent as 0.
											if (accountId > 0) {
												intentToLoadSignIn
														.putExtra(
																"EXTRA_ACCOUNT_ID",
																accountId);
											}
											startActivity(intentToLoadSignIn);
											dialog.dismiss();
											finish();
										}
									});
				} else {
					dialogBuilder
							.setNeutralButton(
									R.string.dialog_wifi_settings_neutral_button,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog,
												final int whichButton) {
											// Opens the system Wi-Fi network picker through its
											// action string.
											final Intent intent = new Intent(
													"android.net.wifi.PICK_WIFI_NETWORK");
											intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
													| Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											dialog.dismiss();
											finish();
										}
									});
				}
			}else{
				dialogBuilder.setTitle(R.string.dialog_server_com_error_title);
				dialogBuilder.setMessage(R.string.dialog_server_com_error_desc);
				dialogBuilder
						.setNeutralButton(
								R.string.dialog_wifi_settings_neutral_button,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											final DialogInterface dialog,
											final int whichButton) {
										final Intent intent = new Intent(
												"android.net.wifi.PICK_WIFI_NETWORK");
										intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
												| Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										dialog.dismiss();
										finish();
									}
								});
			}

			// Retry hands the captured chain action to the StateActionEvent service, which runs it
			// on its worker thread and not in this activity.
			dialogBuilder
					.setPositiveButton(
							R.string.dialog_credential_error_positive_button,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int whichButton) {
									
									Intent intent = new Intent(
											getApplicationContext(),
											StateActionEvent.class);
									intent.putExtra(
											StateActionEvent.EXTRA_CHAIN_ACTION,
											(widgetStates));
									startService(intent);
									
									dialog.dismiss();
									finish();
								}
							});
			// Close only dismisses the dialog and finishes; no action runs.
			dialogBuilder.setNegativeButton(R.string.dialog_close,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							dialog.dismiss();
							finish();
						}
					});
		} else {

			// action
			DialogInterface.OnClickListener executeAction = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {

					// in here you can do logic when button is clicked
					Intent intent = new Intent(getApplicationContext(),
							StateActionEvent.class);
					intent.putExtra(StateActionEvent.EXTRA_CHAIN_ACTION,
							(widgetStates));
					startService(intent);
					dialog.dismiss();
					finish();
				}
			};

			// set informative text
			String title = getIntent().getStringExtra(EXTRA_DIALOG_TITLE);
			String description = getIntent().getStringExtra(
					EXTRA_DIALOG_DESCRIPTION);
			String actionTitle = getIntent().getStringExtra(
					EXTRA_DIALOG_ACTION_TITLE);
			// These texts come from the intent, which ChangeStateEvent fills according to the
			// connection state it detected.
			dialogBuilder.setTitle(title);
			dialogBuilder.setMessage(description);
			// The positive button runs executeAction, which starts the same service as the error
			// dialogs' retry.
			dialogBuilder.setPositiveButton(actionTitle, executeAction);

			dialogBuilder.setNegativeButton(R.string.dialog_close,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							finish();
						}
					});
		}

		// return dialog
		return dialogBuilder.create();
	}
	
	

}

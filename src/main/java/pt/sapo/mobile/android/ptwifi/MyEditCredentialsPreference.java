/*
 * A list-dialog row for one saved account whose dialog options are action codes that
 * Launcher.preferenceCredentialsChange acts on ("0" login, "1" logout, "2" edit, "3" remove). Each
 * time the row's view is built, getView picks the background level and one of three entry sets
 * from the text of the wifi-connected row and from whether the application's last state belongs to
 * this account.
 */
package pt.sapo.mobile.android.ptwifi;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MyEditCredentialsPreference extends ListPreference {
	public MyEditCredentialsPreference(int accountId, Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.accountId = accountId;
		setEntryValues(entriesValues);
		setEntries(entries);
		setNegativeButtonText("Fechar");
	}

	public MyEditCredentialsPreference(int accountId, Context context) {
		super(context);
		this.accountId = accountId;
		setEntryValues(entriesValues);
		setEntries(entries);
		setNegativeButtonText("Fechar");
	}
	
	/**
	 * Set by both constructors; Launcher reads it to know which account a dialog choice applies
	 * to.
	 */
	int accountId;
	/**
	 * Each label array pairs index by index with its values array: the default set offers login,
	 * edit and remove, the logoff set only logout, and the no-Wi-Fi set edit and remove.
	 */
	public static final CharSequence[] entries = new CharSequence[] { "Ligar", "Editar",
		"Remover" }; 
	public static final CharSequence[] entriesValues = new CharSequence[] { "0",
			"2", "3" };
	
	
	public static final CharSequence[] entriesLogoff = new CharSequence[] { "Desligar" };
	public static final CharSequence[] entriesValuesLogoff = new CharSequence[] { "1" };

	public static final CharSequence[] entriesNoWifi = new CharSequence[] { "Editar",
			"Remover" };
	public static final CharSequence[] entriesValuesNoWifi = new CharSequence[] {
			"2", "3" }; 
	
	
	public static final String LOGIN_ACTION = "0";
	public static final String LOGOUT_ACTION = "1";
	public static final String EDIT_ACTION = "2";
	public static final String REMOVE_ACTION = "3";

	public int getAccountId() {
		return accountId;
	}

	
	
	private Boolean showAllEntries;

	@Override
	public View getView(View convertView, ViewGroup parent) {
		View v =  super.getView(convertView, parent);
		v.setBackgroundResource(R.drawable.login_symbol);
		int widgetStatePrefernceAccountId = PtwifiApp.class.cast(getContext().getApplicationContext()).getLastStateAsEnums().accountId;
		// Requires this row to be attached to the same hierarchy as the wifi-connected row, whose
		// title and summary Launcher sets; the substring tests below depend on those string
		// resources containing the matched words.
		Preference wifiConnectionPreference = findPreferenceInHierarchy(getContext().getString(R.string.preference_wifi_connected_to_key));
		String wifiPrefenceTitleString = wifiConnectionPreference.getTitle().toString();
		String wifiPreferenceSummaryString = wifiConnectionPreference.getSummary().toString();
		// For the active account, no network, "adquirir" and "limitado" use level 3, and a summary
		// containing "Internet" gives level 2 with logout as the only option; if nothing matches,
		// the level and entries stay as they were.
		if(widgetStatePrefernceAccountId==accountId){// se o estado atual for desta conta
			if(wifiPrefenceTitleString.contains("Sem rede")){
				v.getBackground().setLevel(3);
				setEntryValues(entriesValuesNoWifi);
				setEntries(entriesNoWifi);
			}else if(wifiPreferenceSummaryString.contains("limitado")){
				v.getBackground().setLevel(3);
				setEntryValues(entriesValues);
				setEntries(entries);
			}else if(wifiPreferenceSummaryString.contains("adquirir")){
				v.getBackground().setLevel(3);
				setEntryValues(entriesValuesNoWifi);
				setEntries(entriesNoWifi);
			}else if(wifiPreferenceSummaryString.contains("Internet")){
				v.getBackground().setLevel(2);
				setEntryValues(entriesValuesLogoff);
				setEntries(entriesLogoff);
			}
		}else{
			// Any other account always gets level 1; with Internet it keeps the full set, where
			// login makes Launcher start a relogin.
			v.getBackground().setLevel(1);
			if(wifiPrefenceTitleString.contains("Sem rede")){
				setEntryValues(entriesValuesNoWifi);
				setEntries(entriesNoWifi);
			}else if(wifiPreferenceSummaryString.contains("limitado")){
				setEntryValues(entriesValues);
				setEntries(entries);
			}else if(wifiPreferenceSummaryString.contains("adquirir")){
				setEntryValues(entriesValuesNoWifi);
				setEntries(entriesNoWifi);
			}else if(wifiPreferenceSummaryString.contains("Internet")){
				setEntryValues(entriesValues);
				setEntries(entries);
			}
		}
		return v;
	}

	
	
}

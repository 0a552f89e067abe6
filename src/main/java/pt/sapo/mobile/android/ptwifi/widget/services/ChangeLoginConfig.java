/*
 * Reads and writes the login-method preference in the default shared preferences, and maps a
 * stored value to its display label. The value and entry string arrays are loaded together on
 * first use and kept in static fields shared by every caller.
 */
package pt.sapo.mobile.android.ptwifi.widget.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import pt.sapo.mobile.android.ptwifi.R;
import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;

public class ChangeLoginConfig {
	/**
	 * Parallel arrays: the value at index i is labelled by the entry at the same index.
	 */
	private static String[] connnectionMethodsValues;
	private static String[] connnectionMethodsEntries;
	
	/**
	 * Synchronized, so the first caller loads both arrays before any other caller reads them.
	 */
	private static synchronized String[] getConnnectionMethods(Context context, boolean getEntries){
		if(connnectionMethodsValues == null){
			connnectionMethodsValues = context.getResources().getStringArray(R.array.preference_session_init_method_values);
			connnectionMethodsEntries = context.getResources().getStringArray(R.array.preference_session_init_method_entries);
		}
		return  getEntries ?  connnectionMethodsEntries : connnectionMethodsValues;
	}

	
	
	public static final String MANUAL_VALUE = "manual";
	public static final String AUTO_VALUE = "auto";
	public static final String EXTRA_CHANGE_TO = "EXTRA_CHANGE_TO";

	public static void setPreferenceLoginState(
			Context context,
			WidgetAuthenticationMethod changeTo) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// commit writes the value synchronously before this method returns.
		sharedPreferences.edit().putString(
				context.getString(R.string.preference_session_init_method_key),
				changeTo.getPreferenceValue()).commit();
	}
	
	public static String getPreferenceLoginState(Context context) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String active = sharedPreferences.getString(
				context.getString(R.string.preference_session_init_method_key),
				context.getString(R.string.preference_session_init_method_default_value));
		return active ;
	}
	
	/**
	 * Linear search over the values: if preferenceValue equals the second value, the second entry
	 * is returned; a value that matches nothing, or null, yields the first entry.
	 */
	public static String getPreferenceLoginStateName(Context context, String preferenceValue) {
		String[] connnectionMethods = getConnnectionMethods(context,false);
		for(int i = 0; i< connnectionMethods.length;i++){
			if(connnectionMethods[i].equals(preferenceValue)){
				return getConnnectionMethods(context,true)[i];
			}
		}
		return getConnnectionMethods(context,true)[0];
	}

	public static boolean isPreferenceLoginAuto(Context context) {
		String active = getPreferenceLoginState(context);
		return isPreferenceLoginAuto( active);
	}
	
	/**
	 * Case-sensitive comparison with "auto"; a null argument throws NullPointerException.
	 */
	public static boolean isPreferenceLoginAuto(String active) {
		return active.equals("auto");
	}
	
	
}

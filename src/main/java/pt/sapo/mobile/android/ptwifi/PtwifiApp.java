/*
 * Sets up the whole app process and holds the state the rest of the app shares. onCreate registers
 * the ORM data-type and database factories, sets up the HTTP client configuration and creates the
 * state manager. It then opens and closes the database, and on first run writes default
 * preferences and an initial state before starting the StateActionEvent service with a
 * WifiNetworkAction chain. Every state accessor locks on the one wifiPtStateManager, so onCreate
 * must run before any of them. getOther and getRandom derive byte material: one by XOR against
 * OTHER, the other from a seed stored in preferences.
 */
package pt.sapo.mobile.android.ptwifi;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import pt.sapo.mobile.android.ptwifi.actions.ChainAction;
import pt.sapo.mobile.android.ptwifi.actions.complex.WifiNetworkAction;
import pt.sapo.mobile.android.ptwifi.data.PtwifiDataTypeFactory;
import pt.sapo.mobile.android.ptwifi.data.PtwifiDatabaseConfiguration;
import pt.sapo.mobile.android.ptwifi.params.WidgetAuthenticationMethod;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtState;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiPtTaskProgress;
import pt.sapo.mobile.android.ptwifi.params.WidgetWifiState;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager;
import pt.sapo.mobile.android.ptwifi.params.WifiPtStateManager.AsEnums;
import pt.sapo.mobile.android.ptwifi.widget.services.StateActionEvent;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.http.HttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.info.AppInfoHelper;
import pt.sapo.mobile.android.sapokit.notification.Crypto;
import pt.sapo.mobile.android.sapokit.notification.ILastUsageTimestamp;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDataType;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDatabaseConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.content.NewsDatabaseHelper;

public class PtwifiApp extends Application implements ILastUsageTimestamp {

	private static final String TAG = "PtwifiApp";

	public static final String OTHER = "lk)js(d2an#o1a/so5qgclsg";

	/**
	 * Stays null until onCreate assigns it, and it is also the monitor for the state accessors, so
	 * synchronizing before then throws a NullPointerException.
	 */
	WifiPtStateManager wifiPtStateManager;

	/**
	 * Set once per process in onCreate and returned as the global session id, so each new process
	 * gets a new id.
	 */
	private Long creationTimeStamp;

	/**
	 * Kept in memory only and zero until set, so it does not survive a process restart.
	 */
	private long lastUsageTimestamp;

	@Override
	public void setLastUsageTimestamp(long lastUsageTimestamp) {
		Log.d(TAG, "setLastUsageTimestamp = " + lastUsageTimestamp);
		this.lastUsageTimestamp = lastUsageTimestamp;
	}

	@Override
	public long getLastUsageTimestamp() {
		Log.d(TAG, "getLastUsageTimestamp = " + lastUsageTimestamp);
		return lastUsageTimestamp;
	}

	@Override
	public void onCreate() {

		Log.configFromContext(this);

		Log.d(TAG, "onCreate");
		
		creationTimeStamp = System.currentTimeMillis();
		
		super.onCreate();

		IAndroidBeanDataType.Factory.setFactory(new PtwifiDataTypeFactory());
		IAndroidBeanDatabaseConfiguration.Factory
				.setFactory(new PtwifiDatabaseConfiguration());

		// Define a configuração do Cliente de Http
		HttpClientConfiguration.getInstance(getApplicationContext());

		// gestor de estados
		wifiPtStateManager = new WifiPtStateManager();

		// Inicializa DB, mesmo nas actualizações
		NewsDatabaseHelper dbHelper = new NewsDatabaseHelper(
				getApplicationContext());
		// Opening a writable database makes the helper create or upgrade the schema now, even
		// after an app update; the handle is then closed right away.
		dbHelper.getWritableDatabase();
		dbHelper.close();

		// opções por defeito
		String showNotificationKey = getString(R.string.preference_show_notification_key);
		String sessionInitMethodKey = getString(R.string.preference_session_init_method_key);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// A null state means nothing has been stored yet, which is treated as first run; later
		// launches skip this block, so the stored preferences are left as they are.
		AsEnums actualState = getLastStateAsEnums();
		if (actualState == null) {
			Editor editor = sharedPref.edit();
			
			// A system install gets notifications off and MANUAL sign-in, and any other install
			// gets notifications on and AUTO. Each branch stores a matching state with FINISHED
			// progress and both Wi-Fi states UNDIFINED.
			boolean inSystem = AppInfoHelper.isSystem(getApplicationContext());
			if (inSystem) {
				// The same editor is committed twice, so the second commit writes the notification
				// flag again along with the method.
				editor.putBoolean(showNotificationKey, false).commit();
				editor.putString(sessionInitMethodKey, WidgetAuthenticationMethod.MANUAL.getPreferenceValue()).commit();
				
				AsEnums newState = new AsEnums(WidgetWifiPtTaskProgress.FINISHED, WidgetAuthenticationMethod.MANUAL, WidgetWifiState.UNDIFINED,  WidgetWifiPtState.UNDIFINED, 0);
				storeLastState(newState);
			}
			else {
				editor.putBoolean(showNotificationKey, true).commit();
				editor.putString(sessionInitMethodKey, WidgetAuthenticationMethod.AUTO.getPreferenceValue()).commit();
				
				AsEnums newState = new AsEnums(WidgetWifiPtTaskProgress.FINISHED, WidgetAuthenticationMethod.AUTO, WidgetWifiState.UNDIFINED,  WidgetWifiPtState.UNDIFINED, 0);
				storeLastState(newState);
			}

			// fazer check do estado
			ChainAction wifiChainAction = new WifiNetworkAction();
			Intent intent = new Intent(getApplicationContext(),
					StateActionEvent.class);
			intent.putExtra("EXTRA_CHAIN_ACTION",
					wifiChainAction);
			startService(intent);
		}
		
	}

	public char[] getOther(String anotherPartOfTheMessage) {
		String uid = "lixo";
		try {
			// Looks up the app's uid by the package name of this class, and keeps the "lixo"
			// fallback if the lookup fails.
			uid = getPackageManager()
					.getApplicationInfo(this.getClass().getPackage().getName(),
							0).uid
					+ "";
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e(TAG, "application uid", e1);
		}

		// A null message counts as empty. For example, message "ab" with uid "10050" gives 7
		// bytes, and each one is XORed with the OTHER byte at the same index.
		byte[] messageBytes = ((anotherPartOfTheMessage == null ? "" : anotherPartOfTheMessage) + uid).getBytes();
		byte[] resultBytes = new byte[messageBytes.length];
		byte[] keyBytes = OTHER.getBytes();
		// XOR bit a bit toda a string
		for (int i = 0; i < messageBytes.length; i++) {
			resultBytes[i] = (byte) (messageBytes[i] ^ keyBytes[i]);
		}
		char[] result = new String(resultBytes).toCharArray();
		return result;

	}

	public byte[] getRandom() throws NoSuchAlgorithmException {
		String sr = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getString("sr", null);
		// The first call generates a 16-byte seed and stores it as hex under "sr". Later calls
		// decode that same value, so the result stays stable until preferences are cleared.
		if (sr == null) {
			SecureRandom sRandom = SecureRandom.getInstance("SHA1PRNG");
			sr = Crypto.toHex(sRandom.generateSeed(16));
			PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).edit().putString("sr", sr)
					.commit();
		}
		Log.i(TAG, "sr obtained");
		return Crypto.toByte(sr);

	}
	
	public AsEnums getLastStateAsEnums() {
		synchronized (wifiPtStateManager) {
			return wifiPtStateManager.getLastStateAsEnums(this);
		}
	}

	public String getLastState() {
		synchronized (wifiPtStateManager) {
			return wifiPtStateManager.getLastState(this);
		}
	}

	public void storeLastState(String state) {
		synchronized (wifiPtStateManager) {
			wifiPtStateManager.storeLastState(this, state);
		}
	}
		
	public void storeLastState(AsEnums state) {
		synchronized (wifiPtStateManager) {
			wifiPtStateManager.storeLastState(this, state);
		}
	}
	
	public String buildStateUri(AsEnums state) {
		return wifiPtStateManager.buildStateUri(state);
	}

	@Override
	public String getUniqueId() {
		return null;
	}

	@Override
	public void setUniqueId(String uniqueId) {

	}

	@Override
	public Long getUniqueGlobalSessionId() {
		// Returns the onCreate time, which is null if onCreate has not yet run.
		return creationTimeStamp;
	}

}

package pt.sapo.mobile.android.sapokit.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State of the backoffice notification service, kept in the application's preferences.
 */
public class Utils {

	private static final String TIMESTAMP = "sapokit_notification_timestamp";
	private static final String ANSWER_LIST = "sapokit_notification_answer_list";
	private static final String NOTIFICATION_LIST = "sapokit_notification_list";

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	/**
	 * The time of the last run, or null when none was stored.
	 */
	public static Long retrieveTimestamp(Context context) {
		SharedPreferences sp = preferences(context);
		// The contains check tells a stored 0 apart from no stored value.
		return sp.contains(TIMESTAMP) ? sp.getLong(TIMESTAMP, 0) : null;
	}

	public static void storeTimestamp(Context context) {
		// Wall-clock milliseconds at the moment of storing.
		preferences(context).edit().putLong(TIMESTAMP, System.currentTimeMillis()).commit();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The body of a GET on the url.
	 */
	public static String retrieveMessage(Context context, String url, HttpClient httpClient) throws IOException {
		HttpResponse response = httpClient.execute(new HttpGet(url));
		// The response's own charset wins. UTF-8 is used only when the response names none.
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	/**
	 * Ids, separated by commas, of the notifications other applications said they already showed.
	 */
	public static void storeAnswerList(Context context, String answerList) {
		// Storing null removes the key.
		preferences(context).edit().putString(ANSWER_LIST, answerList).commit();
	}

	public static String retrieveAnswerList(Context context) {
		return preferences(context).getString(ANSWER_LIST, null);
	}

	public static ArrayList<Integer> convertStringToArray(String answerList) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// answerList must not be null. Blank pieces are skipped, so "3, ,7" gives [3, 7]. A
		// non-number throws NumberFormatException.
		for (String id : answerList.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		return ids;
	}

	/**
	 * The notifications already asked about, as a JSON array of {"id": time} objects.
	 */
	public static void storeNotificationList(Context context, String notificationList) {
		preferences(context).edit().putString(NOTIFICATION_LIST, notificationList).commit();
	}

	public static String retrieveNotificationList(Context context) {
		return preferences(context).getString(NOTIFICATION_LIST, null);
	}

	/**
	 * An empty array when the text is missing or not a JSON array.
	 */
	public static JSONArray convertString2JSON(String json) {
		// Any exception, a null text included, gives the empty array.
		try {
			return new JSONArray(json);
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	public static String convertJSON2String(JSONArray json) {
		return json.toString();
	}

	/**
	 * The object {"id": when}, or null when the id is missing.
	 */
	public static JSONObject getJsonObjectFromValue(Integer id, Long when) {
		if (id == null) {
			return null;
		}
		try {
			// The key is the id as text, so id 12 and time 1400 give {"12":1400}. A null time
			// leaves the object empty.
			return new JSONObject().put(String.valueOf(id), when);
		} catch (JSONException e) {
			return null;
		}
	}
}

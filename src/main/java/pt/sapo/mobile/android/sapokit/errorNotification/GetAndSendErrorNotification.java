package pt.sapo.mobile.android.sapokit.errorNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.text.MessageFormat;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import pt.sapo.mobile.android.sapokit.backoffice.R;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.http.HttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.MyHttpClient;
import pt.sapo.mobile.android.sapokit.notification.Utils;

/**
 * Sends the errors that Log.e logged to the backoffice's error tracking service.
 */
public class GetAndSendErrorNotification {

	private static final String TAG = "GetAndSendErrorNotification";
	/**
	 * Preference key under which the kept errors are stored as the text of one JSON array.
	 */
	private static final String ERRORS = "sapokit_errors";

	/**
	 * Keeps one logged error until the next send.
	 */
	public static synchronized void keepError(Context context, String error) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing or unreadable stored value starts a new array.
		JSONArray errors = Utils.convertString2JSON(sp.getString(ERRORS, null));
		sp.edit().putString(ERRORS, errors.put(error).toString()).commit();
	}

	/**
	 * Posts the kept errors, as a JSON array, to the error tracking URL ({0} package, {1} Android id,
	 * {2} token) on a background thread, and forgets them once the backoffice took them.
	 */
	public static void sendErrorToBo(Context context) {
		// The background task holds only the application context, never the caller's.
		final Context appContext = context.getApplicationContext();
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(appContext);
		final String errors = sp.getString(ERRORS, null);
		// With nothing kept, nothing is posted.
		if (errors == null) {
			return;
		}
		final String url = MessageFormat.format(appContext.getString(R.string.sapokit_backoffice_error_tracking_service_url),
				appContext.getPackageName(), Utils.getAndroidId(appContext), appContext.getString(R.string.sapokit_token));
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					HttpPost post = new HttpPost(url);
					// The body is the snapshot read above. Errors kept after that read are not in
					// this post.
					post.setEntity(new StringEntity(errors, ContentType.APPLICATION_JSON));
					HttpResponse response = MyHttpClient.getInstance(HttpClientConfiguration.getInstance(appContext))
							.getHttpClient(true).execute(post);
					// Consumes the body so the connection goes back to the shared client's pool.
					EntityUtils.consume(response.getEntity());
					// Any 2xx status counts as taken, for example 204 / 100 == 2.
					if (response.getStatusLine().getStatusCode() / 100 == 2) {
						synchronized (GetAndSendErrorNotification.class) {
							// errors logged while this was sent stay for the next send
							JSONArray kept = Utils.convertString2JSON(sp.getString(ERRORS, null));
							JSONArray rest = new JSONArray();
							// Kept entries past the count sent were added after the snapshot. For
							// example, 3 sent and 5 kept now leaves entries 3 and 4.
							for (int i = new JSONArray(errors).length(); i < kept.length(); i++) {
								rest.put(kept.get(i));
							}
							// Storing null removes the key, so the next send returns early.
							sp.edit().putString(ERRORS, rest.length() == 0 ? null : rest.toString()).commit();
						}
					}
				} catch (Exception e) {
					// On any failure the kept errors stay for a later send.
					Log.w(TAG, "sendErrorToBo", e);
				}
				return null;
			}
		}.execute();
	}
}

package pt.sapo.mobile.android.sapokit.updates;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.http.IHttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.MyHttpClient;

/**
 * A specialization of the generic {@link AsyncTask} that creates a
 * notification that the current app version is out-dated and the newest is
 * available on the Android Market.
 * 
 */
public class AppUpdateTask extends AsyncTask<Void, Integer, Bundle> {

	private final String TAG = "AppUpdateTask";

	protected static final int RETRY_ON_NO_NETWORK_TIMEOUT = 90000;

	protected static final String MARKET_PACKAGE_SEARCH_BASE_URL = "market://search?q=pname:";

	protected IAppUpdateTaskConfiguration appUpdateTaskConfiguration;

	protected IHttpClientConfiguration httpClientConfiguration;

	protected String backofficeToken;

	protected String updateUrl;

	protected Context context;

	protected boolean cancelled;

	/**
	 * Creates an Android Market notification if a new version exists in the
	 * SAPO Backoffice.
	 */
	public AppUpdateTask(final Context context,
			IAppUpdateTaskConfiguration appUpdateTaskConfiguration,
			IHttpClientConfiguration httpClientConfiguration) {
		this.context = context;
		this.appUpdateTaskConfiguration = appUpdateTaskConfiguration;
		this.httpClientConfiguration = httpClientConfiguration;
		this.updateUrl = appUpdateTaskConfiguration.getUpdateUrl();
		this.backofficeToken = appUpdateTaskConfiguration.getBackofficeToken();
	}

	@Override
	protected Bundle doInBackground(Void... params) {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// With no network, the task waits once for RETRY_ON_NO_NETWORK_TIMEOUT ms and then tries
		// anyway. It does not check the network a second time.
		if (networkInfo != null && networkInfo.isConnected()) {
			Log.v(TAG,
					"doInBackground() - Connected to network. Will run background task.");
		} else {
			Log.v(TAG,
					"doInBackground() - Not connected to network. Will sleep for 90 seconds and retry later.");

			// No network connection means any AsyncTask will fail. Thus we
			// sleep for 90 seconds and
			// retry later as we do not want to bother the user with a
			// notification exception.
			try {
				Thread.sleep(RETRY_ON_NO_NETWORK_TIMEOUT);
			} catch (InterruptedException ignored) {/* Do nothing. */
			}
		}

		return backgroundRun(false);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		// Callback after publishProgress is called on the background process
		// thread.
		if (cancelled) {
			return;
		}
	}

	@Override
	protected void onPostExecute(Bundle result) {
		// The callback below is executed on the UI thread after
		// doInBackground
		// has finished.
		updateCover(result);
	}

	@Override
	protected void onCancelled() {
		// Runs only after doInBackground returns; this flag keeps updateCover from showing the
		// notification, while backgroundRun also checks isCancelled() to stop the work.
		cancelled = true;
	}

	/**
	 * A mechanism to run the background thread again. However, the progress
	 * update is not done. This is cenvenient when this task is executed inside
	 * of another.
	 * 
	 * @return a bundle with the update information necessary for
	 *         {@link AppUpdateTask#updateCover(Bundle)}.
	 */
	public Bundle backgroundRun(boolean isTaskSimultaneous) {
		Log.v(TAG, "backgroundRun() - From AppUpdateTask started.");

		if (cancelled || isCancelled()) {
			return null;
		}

		try {

			String packageName = context.getPackageName();

			// Get current version info.
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);

			HttpClient httpClient = MyHttpClient.getInstance(
					httpClientConfiguration).getHttpClient(true);

			// The update URL is a MessageFormat pattern. {0} receives the package name and {1}
			// receives the token.
			String url = MessageFormat.format(updateUrl, packageName,
					backofficeToken);

			// The token is masked so that it does not end up in the logs.
			Log.v(TAG, "backgroundRun() - Fetching from URL="
					+ MessageFormat.format(updateUrl, packageName, "***"));
			HttpGet myGet = new HttpGet(url);

			HttpResponse response = httpClient.execute(myGet);

			// Check to see if the return was a success.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity responseEntity = response.getEntity();

				// When this runs inside another task, it is not on this AsyncTask's worker, so
				// progress is not published.
				if (!isTaskSimultaneous) {
					publishProgress(1);
				}

				// Cancellation is checked again after the network call, which may have taken
				// a long time, before the body is read.
				if (cancelled || isCancelled()) {
					return null;
				}

				String result = EntityUtils.toString(responseEntity);

				Log.d(TAG, "backgroundRun() - Result=" + result);

				// The entity is consumed so that the shared client's connection is released for
				// reuse.
				responseEntity.consumeContent();

				if (!TextUtils.isEmpty(result)) {

					// If the JSON cannot be parsed, this default remains. It parses to 0, so the
					// marketVersion > version check fails and nothing is returned.
					String marketVersionName = "0.0.0";
					String upgradeUrl = null;

					try {
						JSONObject jsonObject = new JSONObject(result);

						marketVersionName = jsonObject
								.getString("numberVersion");
						
						// optString yields an empty string when "url" is absent. updateCover then
						// falls back to the market search intent.
						upgradeUrl = jsonObject.optString("url");
						
					} catch (JSONException e) {
						Log.e(TAG,
								"backgroundRun() - Exception in handling JSON result.",
								e);
					}

					int marketVersion = parseVersionName(marketVersionName,
							"\\.");
					int version = parseVersionName(packageInfo.versionName,
							"\\.");

					Log.i(TAG, "backgroundRun() - Find new apps: " + "market "
							+ (marketVersion) + " " + "installed "
							+ (version));

					// A notification is only prepared when the remote version is strictly newer.
					// Equal or older versions fall through and return null.
					if (marketVersion > version) {
						Bundle bundle = new Bundle();

						bundle.putString("appName",
								appUpdateTaskConfiguration.getAppName());
						bundle.putString("packageName", packageName);
						bundle.putString("versionName", packageInfo.versionName);
						bundle.putString("newVersionName", marketVersionName);
						bundle.putString("upgradeUrl", upgradeUrl);

						return bundle;
					}

				} else {
					Log.w(TAG,
							"backgroundRun() - Response was empty. Make sure there is an APK version stored and configured in the SAPO Backoffice.");
				}

			} else {
				Log.v(TAG,
						"backgroundRun() - Response status code was  "
								+ response.getStatusLine().getStatusCode());
				if (response.getEntity() != null) {
					response.getEntity().consumeContent();
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "backgroundRun() - Version check error.", e);
		}

		return null;
	}

	/**
	 * After the app version comparison, show/update the notification if
	 * necessary.
	 */
	@SuppressWarnings("deprecation")
	public void updateCover(Bundle result) {
		// A null result means there is no newer version or the check failed. Either way, no
		// notification is posted.
		if (cancelled || result == null) {
			return;
		}

		try {

			String appName = result.getString("appName");
			String packageName = result.getString("packageName");
			String versionName = result.getString("versionName");
			String newVersionName = result.getString("newVersionName");
			String upgradeUrl = result.getString("upgradeUrl");

			String title = MessageFormat.format(
					appUpdateTaskConfiguration.getUpdateTitle(), appName,newVersionName);

			String description = MessageFormat.format(
					appUpdateTaskConfiguration.getUpdateDescription(), appName, versionName);

			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Notification notification = new Notification(
					android.R.drawable.stat_notify_sync, title,
					System.currentTimeMillis());

			// By default the notification opens a market search for this package. A non-empty
			// upgradeUrl from the backoffice replaces that target.
			android.content.Intent toMarket = android.content.Intent
					.getIntent(MARKET_PACKAGE_SEARCH_BASE_URL + packageName);
			
			if(!TextUtils.isEmpty(upgradeUrl)){
				toMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl));
			}
			
			// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request
			// code 0 instead of keeping the old ones.
			PendingIntent updateIntent = PendingIntent.getActivity(context, 0,
					toMarket, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.setLatestEventInfo(context, title, description,
					updateIntent);

			// A fixed id of 1 means each new check replaces the previous update notification
			// rather than adding another.
			notificationManager.notify(1, notification);

		} catch (URISyntaxException e) {
			Log.e(TAG,
					"backgroundRun() - Exception in build market request.", e);
		}

	}

	/**
	 * The version values must be less than 1000.
	 * 
	 */
	protected int parseVersionName(String versionName, String delimiter) {
		// Each dot-separated part gets three decimal digits, and the first part is weighted by
		// 1000^2. For example "1.2.3" becomes 1*1000000 + 2*1000 + 3 = 1002003.
		final int maxVersionDigits = 3;
		final int maxVersionValue = 1000;

		int number = 0;

		Pattern periodVersionPattern = Pattern.compile(delimiter);
		String[] versionValues = periodVersionPattern.split(versionName
				.toString());

		for (int i = 0; i < versionValues.length; i++) {
			// From the fourth part on, this goes to zero or below, so the weight stays 1 and those
			// parts are added directly to the last slot rather than being dropped.
			int increaseValue = maxVersionDigits - i - 1;
			int baseValue = 1;

			if (increaseValue > 0) {
				for (int j = 0; j < increaseValue; j++) {
					baseValue *= maxVersionValue;
				}
			}

			// A part that is not a number throws NumberFormatException. backgroundRun catches it
			// as a general error, so no notification is shown.
			int versionDigit = Integer.parseInt(versionValues[i]);

			// Parts of 1000 or more are clamped to 999 so they cannot carry into the next slot. As
			// a result, "1.1000" and "1.999" compare as equal.
			if (versionDigit >= maxVersionValue) {
				versionDigit = maxVersionValue - 1;
			}

			number += versionDigit * baseValue;
		}

		return number;
	}

}

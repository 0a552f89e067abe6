package pt.sapo.mobile.android.sapokit.ads.interstitials;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.ads.AdCache;
import pt.sapo.mobile.android.sapokit.ads.AdsUtils;
import pt.sapo.mobile.android.sapokit.ads.DownloadJSONTask;
import pt.sapo.mobile.android.sapokit.ads.IAdConfiguration;
import pt.sapo.mobile.android.sapokit.ads.ICallbackAction;
import pt.sapo.mobile.android.sapokit.ads.TasksPool;
import pt.sapo.mobile.android.sapokit.common.Log;

/** The Service that is used to customize the {@link InterstitialsAds} */
@SuppressLint("Registered")
public class InterstitialsUpdateService extends Service {

	private static final String TAG = "InterstitialsUpdateService";

	/** The extra referencing the unique id of the {@link IAdConfiguration} */
	public static final String EXTRA_CONFIGURATION_UNIQUE_ID = "EXTRA_CONFIGURATION_UNIQUE_ID";

	/** Marker in the image URL that indicates a 1x1 pixel image (for filtering them out) */
	protected static final String IMAGE1X1 = "/1x1.gif";

	/**
	 * The Binder that is used to clients to bind to this Service.
	 */
	private IBinder binder;

	/**
	 * The {@link IAdConfiguration} that configures the target {@link InterstitialsAds}
	 */
	protected IAdConfiguration configuration;

	/** Internal method for synchronizing the data in the internal storage */
	protected void serviceSync(boolean stopService) {
		if (stopService) {
			stopSelf();
		}

		// stopSelf only asks the system to stop; the sync still runs and its callback may stop the
		// service again.
		yasync();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind() - Start");
		// Binding loads the configuration, so sync through the binder needs a bind with the
		// configuration id extra.
		init(intent);
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate() - Start");
		super.onCreate();
		this.binder = new LocalBinder();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(TAG, "onStart() - Start");
		super.onStart(intent, startId);
		init(intent);
		// A start request syncs once and then stops the service.
		serviceSync(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		stopSelf();
	}

	/**
	 * Interface for the <code>ServiceConnection</code> that is making the connection with the service InterstitialsUpdateService<br>
	 * (in fact, can be called for any service, not only the InterstitialsUpdateService)
	 */
	public static interface ISyncService {

		/**
		 * Requests the InterstitialsUpdateService to sync the data.
		 */
		public void sync();
	}

	/**
	 * The {@link Binder} that is returned to clients (clients like <code>ServiceConnection</code>)
	 */
	public class LocalBinder extends Binder implements ISyncService {

		@Override
		public void sync() {
			serviceSync(false);
		}
	}

	protected void yasync() {
		// init must have run first; configuration is null until then.
		String url = AdsUtils.addAllParametersToUrl(this, configuration.getURL(), configuration.getBannerWidth(), configuration.getBannerHeight());
		Log.d(TAG, "yasync() - Start with URL=" + url);

		if (TextUtils.isEmpty(url)) {
			Log.e(TAG, "yasync() - Fatal! URL is null. Exiting.");
		} else {

			// The download task comes from a shared pool and may already be running for this URL,
			// so it is only executed while still PENDING.
			final DownloadJSONTask downloadJSONTask = TasksPool.getInstance().getDownloadJSONTask(url, this, configuration.getHttpClientConfiguration(), true,
					configuration.enableTrafficStatsIfPossible());

			downloadJSONTask.setCallBackAction(new ICallbackAction<DownloadJSONTask, Object>() {

				@Override
				public void callback(final DownloadJSONTask task, final Object json, final boolean stopService) {
					// Parsing and storing the result run off the main thread.
					AsyncTask<Void, Void, Void> tarefa = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							if ((InterstitialsUpdateService.this == null) == false) {
								if (json != null) {
									Log.d(TAG, "yasync.DownloadJSONTask.callback() - Will parse valid JSON response.");
									parseJsonResponse((JSONObject) json);

								} else {
									Log.e(TAG, "yasync.DownloadJSONTask.callback() - Error fetching JSON response.");
								}

								if (stopService) {
									stopSelf();
								}
							}

							return null;
						}
					};
					tarefa.execute();
				}
			});

			// An AsyncTask can only be executed once; executing a task that has already started
			// would throw.
			if (AsyncTask.Status.PENDING.equals(downloadJSONTask.getStatus())) {
				downloadJSONTask.execute(url);
			}
		}
	}

	/**
	 * The default implementation to parse the retrieved JSON (this method can be overridden by derived classes).
	 * 
	 * @param json
	 *            The retrieved JSON
	 */
	protected void parseJsonResponse(JSONObject json) {
		// A response without an "ad" object stores nothing and sends no notification.
		JSONObject adInfo = json.optJSONObject("ad");
		if (adInfo != null) {
			// optString returns an empty string for missing keys, so the values passed on are
			// never null.
			String targetURL = adInfo.optString("targetURL");
			String imageURL = adInfo.optString("imageURL");
			String viewURL = adInfo.optString("viewURL");
			String extViewURL = adInfo.optString("ExtImpression");
			String expires = adInfo.optString("TTL");

			onAdInfoParsed(targetURL, imageURL, viewURL, extViewURL, expires);
		}
	}

	protected void onAdInfoParsed(String targetURL, String imageURL, String viewURL, String extViewURL, String expires) {
		// A 1x1 image counts as having no ad; the stored values are kept and observers are not
		// notified.
		if (imageURL.contains(IMAGE1X1)) {
			Log.d(TAG, "onAdInfoParsed - Bitmap is 1x1. Ignoring it.");
			return;
		}

		Log.d(TAG, "onAdInfoParsed - targetURL=" + targetURL + ", imageURL=" + imageURL + ", viewURL=" + viewURL + ", extViewURL=" + extViewURL + ", expires=" + expires);
		InterstitialsAds.storeInterstitialValues(getApplicationContext(), expires, viewURL, extViewURL, imageURL, targetURL);
		notifyInterstitialContentResolver();
	}

	/** Method that notifies the InterstitialContentResolver and this way is triggered the onChange of the class that extends <code>InterstitialContentResolver</code> */
	private void notifyInterstitialContentResolver() {
		Log.d(TAG, "notifyInterstitialContentResolver() - Start");
		// Observers registered on the configuration's notification URI learn through this that new
		// interstitial values were stored.
		getContentResolver().notifyChange(Uri.parse(configuration.getNotificationURI()), null);
	}

	protected void init(Intent intent) {
		// Without the extra, id 0 is used to look up the cache.
		int configurationUniqueID = intent.getIntExtra(EXTRA_CONFIGURATION_UNIQUE_ID, 0);
		AdCache cache = AdCache.getInstance(configurationUniqueID);
		configuration = cache.getAdConfiguration();
	}
}

/*
 * Makes one HTTP GET off the main thread through the shared MyHttpClient and parses the body as a
 * JSON object. On the main thread it then passes that object, or null after any exception, to the
 * callback along with the stopService flag given at construction. TasksPool hands out the same
 * instance for a URL until it finishes, so the callback must be set before the task ends or the
 * result is dropped.
 */
package pt.sapo.mobile.android.sapokit.ads;

import android.content.Context;
import android.net.TrafficStats;
import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.http.IHttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.MyHttpClient;

/**
 * Fetches the JSON object at the URL it is executed with and hands it, or null when the fetch or
 * the parse fails, to its callback action.
 */
public class DownloadJSONTask extends AsyncTask<String, Void, Object> {

	private static final String TAG = "DownloadJSONTask";

	private final Context context;
	private final IHttpClientConfiguration httpClientConfiguration;
	private final boolean stopService;
	private final boolean enableTrafficStats;

	private ICallbackAction<DownloadJSONTask, Object> callBackAction;

	public DownloadJSONTask(Context context, IHttpClientConfiguration httpClientConfiguration, boolean stopService,
			boolean enableTrafficStats) {
		// Keeps the application context, so a task that outlives an activity holds no reference to
		// it.
		this.context = context.getApplicationContext();
		this.httpClientConfiguration = httpClientConfiguration;
		this.stopService = stopService;
		this.enableTrafficStats = enableTrafficStats;
	}

	public void setCallBackAction(ICallbackAction<DownloadJSONTask, Object> callBackAction) {
		this.callBackAction = callBackAction;
	}

	@Override
	protected Object doInBackground(String... urls) {
		if (enableTrafficStats) {
			// Tags this worker thread's sockets with the app's uid for traffic accounting; the
			// finally clears the tag because pooled threads are reused.
			TrafficStats.setThreadStatsTag(context.getApplicationInfo().uid);
		}
		try {
			HttpResponse response = MyHttpClient.getInstance(httpClientConfiguration).getHttpClient(true).execute(new HttpGet(urls[0]));
			// The body is decoded as UTF-8; a body that is not a JSON object throws, is caught,
			// and yields null.
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Log.w(TAG, "doInBackground() - Unable to fetch " + urls[0], e);
			return null;
		} finally {
			if (enableTrafficStats) {
				TrafficStats.clearThreadStatsTag();
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// With no callback set, the result is dropped.
		if (callBackAction != null) {
			callBackAction.callback(this, result, stopService);
		}
	}
}

/*
 * Unbound service that, each time it is started, compares a stored timestamp with the current
 * time. When the stamp was missing, or is at least a day old, it starts a messaging task built
 * from a resource URL and an app-update task.
 */
package pt.sapo.mobile.android.ptwifi;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.IBinder;

import java.text.MessageFormat;

import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.http.ApplicationVersionReflected;
import pt.sapo.mobile.android.sapokit.http.HttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.MyHttpClient;
import pt.sapo.mobile.android.sapokit.notification.NotificationTask;
import pt.sapo.mobile.android.sapokit.notification.NotificationTaskInput;
import pt.sapo.mobile.android.sapokit.notification.Utils;
import pt.sapo.mobile.android.sapokit.updates.AppUpdateTask;
import pt.sapo.mobile.android.sapokit.updates.AppUpdateTaskConfiguration;

public class BackofficeIntegration extends Service {

	private static final String TAG = "BackofficeIntegration";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		timestamp(this);
	}

	public void timestamp(ContextWrapper activity) {

		Context context = activity.getApplicationContext();

		final Long now = System.currentTimeMillis();

		Long old_stamp = null;

		try {
			old_stamp = Utils.retrieveTimestamp(activity);
		} catch (Exception e) {
			Log.d(TAG, "Unable to retrieve timestamp value. Making it null.");

			old_stamp = null;
		}

		boolean stampstored = false;

		// A missing, unreadable, equal or future stamp is replaced by now and stored. That makes
		// the difference zero, but stampstored still triggers the work below.
		if (old_stamp == null || old_stamp.compareTo(now) >= 0) {

			old_stamp = now;

			Utils.storeTimestamp(activity);

			stampstored = true;
		}

		// Milliseconds become whole seconds: a stamp 90,000,000 ms old gives 90,000 s, past the
		// 86,400 s (one day) threshold.
		long difference_in_seconds = (now - old_stamp) / 1000L;

		Log.d(TAG, "Difference in seconds between timestamps=" + difference_in_seconds);

		if (difference_in_seconds >= 86400 || stampstored) {

			String appname = activity.getApplicationContext().getPackageName();

			Log.d(TAG, "ASPECT. Application Package Name=" + appname);

			NotificationTaskInput notificationtask_input = new NotificationTaskInput();

			notificationtask_input.context = context;

			// Production mode is read from the version class of the app's own package, and it
			// selects which string resource, looked up by name, holds the URL format.
			boolean production_mode = ApplicationVersionReflected.getInstance(appname).getProductionMode();

			String get_params_fmt = context.getString(context.getResources().getIdentifier(production_mode ? "bo_messaging_url"
					: "bo_dev_messaging_url", "string", context.getPackageName()));

			// The package name and the Android ID fill the format's first and second arguments.
			notificationtask_input.url = MessageFormat.format(get_params_fmt, context.getPackageName(), Utils.getAndroidId(activity));

			notificationtask_input.httpClient = MyHttpClient.getInstance(HttpClientConfiguration.getInstance()).getHttpClient();

			NotificationTask notificationtaskobj = new NotificationTask();

			notificationtaskobj.execute(notificationtask_input);

			// The update task is started right after the messaging task; neither result is awaited
			// here.
			AppUpdateTask aut = new AppUpdateTask(context, AppUpdateTaskConfiguration.getInstance(context),
					HttpClientConfiguration.getInstance());

			aut.execute();

		}
	}
}

/*
 * Runs before any @Timestamp-annotated onCreate whose executing object is a ContextWrapper, such
 * as an activity. It reads four on/off resources, keeps a stored timestamp through Utils, and
 * sends an analytics broadcast on every call when analytics is on. Notification polling, the
 * update check and error sending start only on a first run, or once the stored timestamp is at
 * least 30 minutes old.
 */
package pt.sapo.mobile.android.sapokit.aspect;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import java.text.MessageFormat;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

import pt.sapo.mobile.android.sapokit.backoffice.R;
import pt.sapo.mobile.android.sapokit.common.Log;
import pt.sapo.mobile.android.sapokit.errorNotification.GetAndSendErrorNotification;
import pt.sapo.mobile.android.sapokit.http.HttpClientConfiguration;
import pt.sapo.mobile.android.sapokit.http.MyHttpClient;
import pt.sapo.mobile.android.sapokit.notification.NotificationTask;
import pt.sapo.mobile.android.sapokit.notification.NotificationTaskInput;
import pt.sapo.mobile.android.sapokit.notification.Utils;
import pt.sapo.mobile.android.sapokit.updates.AppUpdateTask;
import pt.sapo.mobile.android.sapokit.updates.AppUpdateTaskConfiguration;

@Aspect
public class Timestamp {

	/**
	 * 30 minutes in milliseconds, 1,800,000; the check below divides it by 1000 and compares it
	 * with a difference in seconds, 1800.
	 */
	private static final int TIME_FOR_OTHER_SERVICES = 30 * 60 * 1000; // 30 minutes

	private static final String TAG = "ASPECT Timestamp";

	public static Timestamp ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;

	static {
		try {
			ajc$postClinit();
		} catch (Throwable e) {
			ajc$initFailureCause = e;
		}
	}

	private static void ajc$postClinit() {
		ajc$perSingletonInstance = new Timestamp();
	}

	public static Timestamp aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("pt_sapo_mobile_android_sapokit_aspect_Timestamp", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	@Pointcut(argNames = "", value = "(execution(@pt.sapo.mobile.android.sapokit.annotation.Timestamp * onCreate(android.os.Bundle)) || execution(@pt.sapo.mobile.android.sapokit.annotation.Timestamp * onCreate()))")
	void ajc$pointcut$$timestamp$a3a() {
	}

	/**
	 * If this advice throws, the intercepted onCreate body does not run.
	 */
	@Before(argNames = "activity", value = "(timestamp() && this(activity))")
	public void ajc$before$pt_sapo_mobile_android_sapokit_aspect_Timestamp$1$f238562a(ContextWrapper activity, JoinPoint.StaticPart jointPoint) {

		Log.d(TAG, "timestamp() - Intercepting JoinPoint: " + jointPoint.getSignature().toString());
		
		boolean useAnalytics = activity.getResources().getBoolean(R.bool.sapokit_config_use_analytics);
		boolean useNotification = activity.getResources().getBoolean(R.bool.sapokit_config_use_notification);
		boolean useUpdate = activity.getResources().getBoolean(R.bool.sapokit_config_use_update);
		boolean useErrors = activity.getResources().getBoolean(R.bool.sapokit_config_use_errors);
		
		Log.d(TAG, "timestamp() - useAnalytics=" + useAnalytics + ", useNotification=" + useNotification + ", useUpdate=" + useUpdate + ", useErrors="  +useErrors);
		
		// The application context, not the activity, is what the notification task, the update
		// task and error sending receive.
		Context context = activity.getApplicationContext();

		boolean firstRun = false;
		Long currentTimestamp = System.currentTimeMillis();
		Long storedTimestamp = Utils.retrieveTimestamp(activity);
		// A missing or zero timestamp, or one equal to or later than now, is replaced by the
		// current time and treated as a first run, giving a difference of 0.
		if (storedTimestamp == null
				|| storedTimestamp == 0
				|| storedTimestamp.compareTo(currentTimestamp) >= 0) {

			Utils.storeTimestamp(activity);
			storedTimestamp = currentTimestamp;
			firstRun = true;
		}
		// Example: stored 1,000,000 ms and now 2,300,000 ms give 1300 seconds, under 1800, so the
		// advice returns after analytics; at 2,900,000 ms the difference is 1600, still under; at
		// 3,000,000 ms it is 2000 and the services start. This advice writes the timestamp only in
		// the reset branch above.
		long diffInSeconds = ((currentTimestamp - storedTimestamp) / 1000);
		Log.d(TAG, "timestamp() - Difference in seconds between timestamps=" + diffInSeconds);

		String applicationPackageName = activity.getApplicationContext().getPackageName();
		Log.d(TAG, "timestamp() - Application Package Name=" + applicationPackageName);

		if (useAnalytics) {
			// The broadcast action is the application package name with .ANALYTICS appended, sent
			// before the 30-minute check.
			String analyticsIntent = applicationPackageName + ".ANALYTICS";
			Log.d(TAG, "timestamp() - Signaling hit for analytics. Sending Intent: " + analyticsIntent);
			activity.sendBroadcast(new Intent(analyticsIntent));
		}

		if (diffInSeconds < TIME_FOR_OTHER_SERVICES / 1000 && !firstRun) {
			return;
		}

		// Initialize the backoffice notification service
		if (useNotification) {
			String authToken = context.getString(R.string.sapokit_token);
			// An empty token or the literal string empty throws UnsupportedOperationException out
			// of the advice, after the analytics broadcast has already gone out.
			if (TextUtils.isEmpty(authToken) || authToken.equals("empty")) {
				Log.e(TAG, "doInBackground() - Invlaid token.");
				throw new UnsupportedOperationException("Invalid ESB Token for the SAPO Backoffice services.");
			}

			NotificationTaskInput taskInput = new NotificationTaskInput();
			taskInput.context = context;
			// The URL format is found by resource name in the application's package at runtime;
			// getIdentifier returns 0 when no such string exists, and getString then throws.
			String urlFormat = context.getString(context.getResources()
					.getIdentifier("sapokit_backoffice_notification_service_url", "string", context.getPackageName()));
			// Fills the format's arguments 0, 1 and 2 with the package name, the Android ID and
			// the token, in that order.
			taskInput.url = MessageFormat.format(urlFormat, context.getPackageName(), Utils.getAndroidId(activity), authToken);
			
			taskInput.httpClient = MyHttpClient.getInstance(HttpClientConfiguration.getInstance(context))
					.getHttpClient(true);

			new NotificationTask().execute(taskInput);
		}

		// Start the app updater
		if (useUpdate) {
			new AppUpdateTask(context, AppUpdateTaskConfiguration.getInstance(context), 
					HttpClientConfiguration.getInstance(context)).execute();
		}

		// Send error through backoffice
		if (useErrors) {
			GetAndSendErrorNotification.sendErrorToBo(context);
		}
	}
}

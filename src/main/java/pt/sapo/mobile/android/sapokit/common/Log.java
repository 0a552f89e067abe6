package pt.sapo.mobile.android.sapokit.common;

import android.content.Context;

import pt.sapo.mobile.android.sapokit.errorNotification.GetAndSendErrorNotification;

/**
 * Logging front end of the kit. Messages below the level named by the string resource
 * pt_sapo_mobile_android_sapokit_common_Log_level are dropped; the rest go to android.util.Log, and
 * errors are also kept for GetAndSendErrorNotification.
 */
public class Log {

	/**
	 * Until configFromContext runs, everything is logged, and errors are not kept because context
	 * is null.
	 */
	private static int level = android.util.Log.VERBOSE;

	private static Context context;

	/**
	 * Reads the level name (VERBOSE, DEBUG, INFO, WARN, ERROR or ASSERT) from the resources; an unknown
	 * name keeps the current level.
	 */
	public static void configFromContext(Context context) {
		Log.context = context.getApplicationContext();
		String name = context.getString(R.string.pt_sapo_mobile_android_sapokit_common_Log_level);
		// The order matches android.util.Log's consecutive constants from VERBOSE (2) to ASSERT
		// (7), so index i maps to VERBOSE + i; WARN, at index 3, gives 5.
		String[] names = { "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT" };
		for (int i = 0; i < names.length; i++) {
			// Matched ignoring case and surrounding spaces.
			if (names[i].equalsIgnoreCase(name.trim())) {
				level = android.util.Log.VERBOSE + i;
			}
		}
	}

	/**
	 * Lets callers test the level before building a message that would be dropped.
	 */
	public static boolean isVerbose() {
		return level <= android.util.Log.VERBOSE;
	}

	public static boolean isWarn() {
		return level <= android.util.Log.WARN;
	}

	public static void v(String tag, String msg) {
		if (level <= android.util.Log.VERBOSE) android.util.Log.v(tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (level <= android.util.Log.VERBOSE) android.util.Log.v(tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		if (level <= android.util.Log.DEBUG) android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (level <= android.util.Log.DEBUG) android.util.Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (level <= android.util.Log.INFO) android.util.Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (level <= android.util.Log.INFO) android.util.Log.i(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		if (level <= android.util.Log.WARN) android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (level <= android.util.Log.WARN) android.util.Log.w(tag, msg, tr);
	}

	public static void w(String tag, Throwable tr) {
		if (level <= android.util.Log.WARN) android.util.Log.w(tag, tr);
	}

	public static void e(String tag, String msg) {
		// Goes through the three-argument form with no throwable, so the error is also kept.
		e(tag, msg, null);
	}

	public static void e(String tag, String msg, Throwable tr) {
		// Only errors that pass the level are kept; at ASSERT level none are logged or kept.
		if (level <= android.util.Log.ERROR) {
			android.util.Log.e(tag, msg, tr);
			if (context != null) {
				// The kept text is "tag: msg", plus " (exception)" when one is given, e.g.
				// "DownloadJSONTask: failed (java.io.IOException)".
				GetAndSendErrorNotification.keepError(context, tag + ": " + msg + (tr == null ? "" : " (" + tr + ")"));
			}
		}
	}
}
